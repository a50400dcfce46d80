// Plain stand-in for the call kit's call controller (com.dortefen.android.wrtckit; no call device runs here): keeps the state of one call and reports it to the IM client through the WRTCListener; a call keeps the chatting service in the foreground.
package com.dortefen.android.wrtckit.controller;

import android.content.Context;
import android.content.Intent;

import com.dortefen.android.wrtckit.api.ImageLoaderProvider;
import com.dortefen.android.wrtckit.api.UserInfoRequestProvider;
import com.dortefen.android.wrtckit.api.WRTCListener;
import com.dortefen.android.wrtckit.command.WRTCCallCommand;
import com.dortefen.android.wrtckit.command.WRTCCommand;
import com.dortefen.android.wrtckit.model.WRTCCallInfo;
import com.dortefen.android.wrtckit.util.WRTCEnvi;

public class WRTCManager {
    /** Told when a call session starts and when it has finished (the chatting service keeps the call in the foreground). */
    public interface SessionStateSubscriber {
        void onStarted();

        void onFinished();
    }

    private static final WRTCManager INSTANCE = new WRTCManager();
    private int env, chattingType = -1;
    private String appId, clientType, imToken, userId;
    private int source;
    private WRTCListener listener;
    private ImageLoaderProvider imageLoaderProvider;
    private UserInfoRequestProvider userInfoRequestProvider;
    private WRTCCallInfo call;
    private SessionStateSubscriber sessionStateSubscriber;

    public static WRTCManager getInstance() {
        return INSTANCE;
    }

    public void setEnv(int env) {
        this.env = env;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setWRTCListener(WRTCListener listener) {
        this.listener = listener;
    }

    public void setImageLoaderProvider(ImageLoaderProvider provider) {
        imageLoaderProvider = provider;
    }

    public void setUserInfoRequestProvider(UserInfoRequestProvider provider) {
        userInfoRequestProvider = provider;
    }

    /** The type of the running call (0 audio, 1 video), or -1 when there is none. */
    public synchronized int getChattingType() {
        return chattingType;
    }

    public void setSessionStateSubscriber(SessionStateSubscriber subscriber) {
        sessionStateSubscriber = subscriber;
    }

    public WRTCCallInfo getCallInfo() {
        return call;
    }

    public void init(String imToken, String userId, int source, String extra, Context context) {
        this.imToken = imToken;
        this.userId = userId;
        this.source = source;
        if (context != null) WRTCEnvi.appContext = context.getApplicationContext();
    }

    /** Calls the other party: the call command goes out through the IM client. */
    public void startCall(String imToken, String deviceId, Context context, WRTCCallCommand command) {
        final WRTCCallInfo info;
        synchronized (this) {
            if (chattingType >= 0 || listener == null) return;
            this.imToken = imToken;
            info = new WRTCCallInfo(true, "video".equals(command.callType) ? 1 : 0, command.senderId, command.senderSource,
                    command.getToId(), command.getToSource(), command.shopId, command.shopSource, command.roomId, command.extend);
            call = info;
            chattingType = info.getCallType();
        }
        startSession(context);
        listener.sendCallCommand(info, (errorCode, errorDes, roomId) -> {
            info.setRoomId(roomId);
            if (errorCode != 0) end(2, errorDes);
        });
    }

    /** An incoming call: it rings until finishCall. */
    public void onReceiveWRTCCommand(WRTCCommand command) {
        if (!(command instanceof WRTCCallCommand)) return;
        WRTCCallCommand c = (WRTCCallCommand) command;
        synchronized (this) {
            if (chattingType >= 0) return;
            call = new WRTCCallInfo(false, "video".equals(c.callType) ? 1 : 0, c.senderId, c.senderSource, c.getToId(), c.getToSource(),
                    c.shopId, c.shopSource, c.roomId, c.extend);
            chattingType = call.getCallType();
        }
        startSession(WRTCEnvi.appContext);
    }

    /** A call keeps the chatting service in the foreground until it ends. */
    private void startSession(Context context) {
        if (context == null) return;
        WRTCEnvi.appContext = context.getApplicationContext();
        context.startService(new Intent(context, ChattingForegroundService.class));
    }

    public void finishCall() {
        end(0, "");
    }

    private void end(int statusCode, String desc) {
        WRTCCallInfo info;
        synchronized (this) {
            info = call;
            if (info == null) return;
            call = null;
            chattingType = -1;
        }
        info.end(statusCode, desc);
        if (sessionStateSubscriber != null) sessionStateSubscriber.onFinished();
        if (listener != null) {
            listener.updateCallState(info);
            listener.insertLocalMessage(info);
        }
    }
}
