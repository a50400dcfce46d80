// Working replacement for the IM SDK's public-account menu config (type only) (com.common.gmacs, not served).
package com.common.gmacs.parse.pubcontact;

public class PAFunctionConfig {
}
