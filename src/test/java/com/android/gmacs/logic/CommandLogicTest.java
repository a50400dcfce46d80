/*
 * Checks the incoming-call path. Client 0 logs in as ivan and client 1 as june, and june's
 * received command JSON is routed into CommandLogic.dealCommand. After ivan starts a call to june,
 * the test polls until CommandLogic reports chatting with type 1. It then ends the call and checks
 * that june's talk with ivan now ends with one unread call record.
 */
package com.android.gmacs.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.gmacs.utils.UIKitEnvi;
import com.common.gmacs.core.CommandManager;
import com.common.gmacs.core.IMServer;
import com.common.gmacs.core.LoginUser;
import com.common.gmacs.core.SDKOptions;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.data.IMCallMsg;
import com.common.gmacs.parse.command.Command;
import com.common.gmacs.parse.talk.Talk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CommandLogicTest {
    @Test
    public void incomingCallCommandRingsAndEndsAsACallRecord() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UIKitEnvi.initialize(app);
        WChatClient.initClients(app, Arrays.asList(new SDKOptions("a"), new SDKOptions("b")));
        WChatClient.loginBatch(Collections.singletonMap(WChatClient.at(0), new LoginUser("ivan", 44, "token-i", "device-i")), null);
        WChatClient.loginBatch(Collections.singletonMap(WChatClient.at(1), new LoginUser("june", 44, "token-j", "device-j")), null);
        // WRTC is set up before the call starts, ahead of any command that june receives.
        WRTCInitLogic.getInstance().initWRTC(WChatClient.getServerEnvi(), "app", "app");
        final WChatClient june = WChatClient.at(1);
        // Only the raw JSON callback is forwarded, and onReceivedCommand is left empty, so parsed
        // commands are ignored here.
        june.getCommandManager().registerOnReceivedCommandListener(new CommandManager.OnReceivedCommandListener() {
            @Override
            public void onReceivedJSONString(String jsonString) {
                CommandLogic.getInstance().dealCommand(june, jsonString);
            }

            @Override
            public void onReceivedCommand(Command command) {
            }
        });

        // The result callback does nothing; the test watches CommandLogic's state instead.
        WChatClient.at(0).getCommandManager().startCall("june", 44, "", -1, "", 1, "", (code, msg, roomId) -> { });
        // The command reaches june asynchronously, so the test polls every 20 ms for at most 100
        // tries, about two seconds, before asserting.
        for (int i = 0; i < 100 && !CommandLogic.isChatting(); i++) Thread.sleep(20);
        assertTrue(CommandLogic.isChatting());
        assertEquals(1, CommandLogic.getWRTCChattingType());

        CommandLogic.finishWRTCCall();
        // Idling the main looper lets any main-thread work queued by finishWRTCCall run before the
        // checks.
        ShadowLooper.idleMainLooper();
        assertFalse(CommandLogic.isChatting());
        Talk talk = IMServer.get().data("june", 44).talks.get(IMServer.key("ivan", 44));
        assertTrue(talk.getLastMessage().getMsgContent() instanceof IMCallMsg);
        // The ended call counts as exactly one unread message in june's talk.
        assertEquals(1, talk.mNoReadMsgCount);
    }
}
