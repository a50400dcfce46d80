// Working replacement for the IM SDK's public-account info (type only) (com.common.gmacs, not served).
package com.common.gmacs.parse.pubcontact;

import com.common.gmacs.parse.contact.UserInfo;

public class PublicContactInfo extends UserInfo {
}
