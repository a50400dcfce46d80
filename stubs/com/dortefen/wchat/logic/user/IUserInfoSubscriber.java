// Working replacement for the IM UI kit's logic layer: user-info change callback (com.dortefen.wchat.logic, not served).
package com.dortefen.wchat.logic.user;

import com.common.gmacs.parse.contact.UserInfo;

public interface IUserInfoSubscriber {
    void onUserInfoChanged(UserInfo userInfo);
}
