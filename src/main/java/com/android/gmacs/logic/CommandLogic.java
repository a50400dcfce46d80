/*
 * Receives call command strings for logged-in clients and hands them to the WRTC call manager on
 * one background thread; it also starts outgoing calls once permissions are granted. dealCommand
 * queues each command with its client on a blocking queue and lazily starts the
 * CallCommandDispatcher thread, which takes them in order. That thread parses each one as a
 * WRTCCommand and, on success, initializes WRTCManager with that client's credentials before
 * passing the command on. Static helpers read call state from WRTCManager's chatting type and
 * refuse calls to an account logged in on the same device.
 */
package com.android.gmacs.logic;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.gmacs.utils.ExecutorUtil;
import com.android.gmacs.utils.ToastUtil;
import com.android.gmacs.utils.UIKitEnvi;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.utils.GLog;
import com.dortefen.android.wrtckit.command.WRTCCallCommand;
import com.dortefen.android.wrtckit.command.WRTCCommand;
import com.dortefen.android.wrtckit.controller.WRTCManager;
import com.dortefen.house.commonlib.util.ActivityStackHelper;
import com.dortefen.house.commonlib.util.PermissionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandLogic {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private volatile static CommandLogic instance;

    private final int CMD_VR_CHANNEL_RTC = 1;
    private final int CMD_VR_CHANNEL_WMRTC = 2;
    private final int CMD_VR_ORDER = 3;
    private final int CMD_OTHER = 4;
    private CallCommandDispatcher dispatcher;
    /**
     * Unbounded, so put never waits for room; dealCommand produces into it and the dispatcher
     * thread consumes from it.
     */
    private LinkedBlockingQueue<CommandWithClient> mBlockingQueue = new LinkedBlockingQueue<>();

    public CommandLogic() {
    }

    public static CommandLogic getInstance() {
        if (instance == null) {
            synchronized (CommandLogic.class) {
                if (instance == null) {
                    instance = new CommandLogic();
                }
            }
        }
        return instance;
    }


    public static int getWRTCChattingType() {
        return WRTCManager.getInstance().getChattingType();
    }

    public static boolean isChatting() {
        // A chatting type of 0 or more means a call is in progress; a negative value means none.
        return getWRTCChattingType() >= 0;
    }

    public static void finishWRTCCall() {
        if (isChatting()) {
            // finishCall is posted to the UI thread, and nothing is posted when no call is in
            // progress.
            ExecutorUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WRTCManager.getInstance().finishCall();
                }
            });
        }
    }

    /**
     * 申请所需权限后发起呼叫
     */
    public static void startCall(final String imToken, final String deviceId, final Context context, final WRTCCallCommand callCommand) {
        // Calls whose target is a client logged in on this device are refused before any
        // permission prompt.
        if (isCallingAnotherAccount(callCommand)) {
            ToastUtil.showToast("同设备上的主账号与子账号无法通话！");
            return;
        }

        // The three lists are index-aligned: "video" yields camera then microphone entries with
        // [CAMERA, RECORD_AUDIO], "audio" yields only the microphone ones, and a null callType
        // counts as non-audio under Objects.equals, so the camera is requested.
        List<String> permissionTitles =new ArrayList<>();
        if (!Objects.equals(callCommand.callType, "audio")) {
            permissionTitles.add("相机权限使用说明");
        }
        permissionTitles.add("麦克风权限使用说明");

        List<String> permissionContents =new ArrayList<>();
        if (!Objects.equals(callCommand.callType, "audio")) {
            permissionContents.add("我们需要您的相机权限,将用于拍照、视频录制、视频通话、内容发布");
        }
        permissionContents.add("我们需要您的麦克风权限,将用于音视频通话、音视频录制、内容发布");

        List<String> needPermissions = new ArrayList<>();
        if (!Objects.equals(callCommand.callType, "audio")) {
            needPermissions.add(Manifest.permission.CAMERA);
        }
        needPermissions.add(Manifest.permission.RECORD_AUDIO);

        // The prompt is shown over the top activity of the stack; the first function runs once
        // permissions are granted, the second receives the denied list.
        PermissionManager.INSTANCE.requestPermissions(
                ActivityStackHelper.getInstance().getTopStackActivity(),
                needPermissions,
                permissionTitles ,
                permissionContents ,
                new Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean aBoolean) {
                        //权限已获取,发起voip通话
                        WRTCManager.getInstance().startCall(imToken, deviceId, context, callCommand);
                        return null;
                    }
                },
                new Function1<List<String>, Unit>() {
                    @Override
                    public Unit invoke(List<String> strings) {
                        //权限获取失败
                        ToastUtil.showToast("获取权限失败");
                        return null;
                    }
                }
        );
    }

    /**
     * 检测当前设备上，是否同时已有其他主子账号处于登陆状态
     * return true ：存在已登录client的userId、source与voip命令中to信息相同
     */
    private static boolean isCallingAnotherAccount(WRTCCallCommand callCommand) {
        // True when any logged-in client's userId and source both equal the command's target;
        // clients not logged in are skipped.
        String toImToken = callCommand.getToId();
        int toSource = callCommand.getToSource();
        List<WChatClient> clients = WChatClient.getClients();
        for (WChatClient client : clients) {
            if (client.isLoggedIn()) {
                if (client.getUserId().equals(toImToken) && client.getSource() == toSource) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Same check on a raw id and source, for callers that hold no WRTCCallCommand.
     */
    public static boolean isCallIngAnotherAccount(String toId, int toSource) {
        List<WChatClient> clients = WChatClient.getClients();
        for (WChatClient client : clients) {
            if (client.isLoggedIn()) {
                if (client.getUserId().equals(toId) && client.getSource() == toSource) {
                    return true;
                }
            }
        }

        return false;
    }

    public void dealCommand(WChatClient inst, final String command) {
        GLog.d("[WCHAT]", "CommandLogic receive msg "+command);

        // Double-checked so that concurrent first calls start only one dispatcher thread.
        if (dispatcher == null) {
            synchronized (this) {
                if (dispatcher == null) {
                    dispatcher = new CallCommandDispatcher();
                    dispatcher.start();
                }
            }
        }
        // Commands for a null or logged-out client are logged and dropped, never queued.
        if (inst != null && inst.isLoggedIn()) {
            CommandWithClient commandWithClient = new CommandWithClient();
            commandWithClient.client = inst;
            commandWithClient.command = command;
            try {
                mBlockingQueue.put(commandWithClient);
            } catch (InterruptedException e) {
                // If the put is interrupted, this command is lost.
                GLog.nativeLog("mBlockingQueue put error "+e.getMessage());
            }

        } else {
            GLog.nativeLog("CommandLogic is not loggedIn");
        }
    }

    /**
     * Returns CMD_OTHER for every input; a parse failure is only printed.
     */
    private int getCallCommandType(String commandJson) {
        try {
            new JSONObject(commandJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return CMD_OTHER;
    }

    /**
     * Pairs a command with the client it arrived for, so the dispatcher initializes WRTC with that
     * client's token, userId and source.
     */
    private static class CommandWithClient {
        WChatClient client;
        String command;
    }

    public class CallCommandDispatcher extends Thread {
        CallCommandDispatcher() {
            super("CallCommandDispatcher");
        }

        @Override
        public void run() {
            super.run();
            // Loops for the thread's lifetime; take() blocks while the queue is empty, and
            // commands are handled one at a time in arrival order.
            while (true) {
                try {
                    CommandWithClient cwc = mBlockingQueue.take();
                    String commandJson = cwc.command;
                    // Null or empty commands are skipped without parsing.
                    if (TextUtils.isEmpty(commandJson)) {
                        GLog.nativeLog("CommandLogic commandJson is Empty!");
                        continue;
                    }
                    switch (getCallCommandType(commandJson)) {
                        case CMD_VR_ORDER:
                            GLog.nativeLog("receive vr order command !!!");
                            break;
                        case CMD_VR_CHANNEL_RTC:
                        case CMD_VR_CHANNEL_WMRTC:
                            GLog.nativeLog("receive wvr audio call command!!!");
                            if (isChatting()) {
                                GLog.nativeLog("wrtc video/audio is chatting!!!");
                                continue;
                            }

                            if (cwc.client != null) {
                                Log.d("WVRChat WVRCommand ", "receive = " + commandJson + " imToken " + cwc.client.getIMToken());
                                JSONObject json = new JSONObject();
                                JSONObject payJson = new JSONObject();
                            }
                            break;
                        default:
                            WRTCCommand wrtcCommand = WRTCCommand.parseWRTCCommand(commandJson);
                            if (wrtcCommand != null) {
                                // video/audio call
                                GLog.nativeLog("receive video/audio call!!!");
                                GLog.nativeLog("receive = " + commandJson);
                                // WRTCManager is initialized with this client's credentials and
                                // the app context before onReceiveWRTCCommand, so the command is
                                // handled for the account it arrived on.
                                WRTCManager.getInstance().init(cwc.client.getIMToken(), cwc.client.getUserId(), cwc.client.getSource(), "", UIKitEnvi.appContext);
                                WRTCManager.getInstance().onReceiveWRTCCommand(wrtcCommand);
                            } else {
                                GLog.nativeLog("receive unknown cmd string!!!");
                            }
                            break;
                    }
                } catch (Throwable e) {
                    // Catching Throwable keeps the thread alive after a failing command; only that
                    // command is lost.
                    GLog.nativeLog("CommandLogic thread receive error " + e.getMessage());
                }
            }
        }
    }
}
