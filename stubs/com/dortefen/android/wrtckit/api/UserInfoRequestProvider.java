// Plain stand-in for the call kit's user-name lookup hook (com.dortefen.android.wrtckit; only one file of the kit is in the tree, and no call device runs here).
package com.dortefen.android.wrtckit.api;

public interface UserInfoRequestProvider {
    interface GetUserInfoCb {
        void onGetUserInfo(String name);
    }

    void requestUserInfoAsync(String selfId, int selfSource, String clickedId, int clickedSource, String shopId, int shopSource, GetUserInfoCb cb);
}
