// Plain stand-in for the call kit's hooks into the IM client (com.dortefen.android.wrtckit; only one file of the kit is in the tree, and no call device runs here).
package com.dortefen.android.wrtckit.api;

import com.dortefen.android.wrtckit.command.WRTCEventCommand;
import com.dortefen.android.wrtckit.model.WRTCCallInfo;

public interface WRTCListener {
    interface OnStartCallBack {
        void onStartCall(int errorCode, String errorDes, String roomId);
    }

    void sendEventCommand(WRTCEventCommand eventInfo);

    void sendCallCommand(WRTCCallInfo callInfo, OnStartCallBack callBack);

    void updateCallState(WRTCCallInfo callInfo);

    void insertLocalMessage(WRTCCallInfo callInfo);
}
