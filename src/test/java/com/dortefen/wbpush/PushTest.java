/*
 * Follows one Push instance from initPush to a delivered pass-through message. A Recorder listener
 * keeps the messages that arrive, every error code and every device id.
 * MobPush.deliverCustomMessage injects the messages, and its boolean result says whether a message
 * was taken. The main looper is idled after each step so that queued callbacks reach the listener.
 */
package com.dortefen.wbpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dortefen.wbpush.receiver.PushErrorHelper;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCustomMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Codes passed to onError are recorded whether they report failure or success; BIND_USER_OK
     * arrives this way too.
     */
    static class Recorder implements Push.WPushListener {
        final List<Push.PushMessage> messages = new ArrayList<>();
        final List<Integer> codes = new ArrayList<>();
        final List<String> deviceIds = new ArrayList<>();

        public void onMessageArrived(Push.PushMessage message) { messages.add(message); }
        public void onNotificationClicked(Push.PushMessage message) { }
        public void onError(int errorCode, String errorString) { codes.add(errorCode); }
        public void onDeviceIDAvailable(String deviceID) { deviceIds.add(deviceID); }
        public void onNotificationStatus(int status) { }
        public void onRequiredPermissions(String[] permissions) { }
    }

    /**
     * Only custom_content varies between messages. Its text must be JSON for the message to reach
     * the listener, as the last step shows.
     */
    private static MobPushCustomMessage message(String id, String customContent) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("title", "New client");
        extras.put("content", "A client asked about your office");
        extras.put("custom_content", customContent);
        return new MobPushCustomMessage(id, "", extras);
    }

    /** init, device id, bind user, then a pass-through message through MobPushReceiverImpl and PushDispatcher. */
    @Test
    public void passThroughMessageReachesTheListenerOfTheBoundDevice() throws Exception {
        Activity splash = Robolectric.buildActivity(Activity.class).create().get();
        Recorder listener = new Recorder();
        Push push = Push.getInstance();
        push.addPushListener(listener);
        push.initPush(splash, new PushConfig().setAppId("app").setAppKey("key").setEnableLog(true));
        assertFalse("nothing is delivered before the privacy grant", MobPush.deliverCustomMessage(message("m0", "{}")));

        // bindUser comes before connectService, so the bind can only complete after the device id
        // is known. The BIND_USER_OK check below relies on this.
        push.bindUser("broker-7");
        push.connectService(splash);
        // Advances the main looper by 300 ms of simulated time, so callbacks posted with delays up
        // to that run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, listener.deviceIds.size());
        // Only the length of the device id is checked, and it must be exactly 24 characters.
        assertEquals(24, listener.deviceIds.get(0).length());
        assertTrue("the pending user is bound once the device id is known",
                listener.codes.contains(PushErrorHelper.BIND_USER_OK));

        String content = "{\"msgId\":\"m1\",\"jumpAction\":\"app://jump/house/main\"}";
        assertTrue(MobPush.deliverCustomMessage(message("m1", content)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listener.messages.size());
        Push.PushMessage arrived = listener.messages.get(0);
        assertEquals(Push.MessageType.PassThrough, arrived.messageType);
        assertEquals("mob", arrived.pushType);
        // The message id and msgId are both m1 here, so either one could supply messageID.
        assertEquals("m1", arrived.messageID);
        assertEquals("New client", arrived.title);
        assertEquals("app://jump/house/main", new JSONObject(arrived.messageContent).getString("jumpAction"));

        // Cleared so that the last check sees only the codes from the bad message.
        listener.codes.clear();
        // custom_content that is not JSON is not passed on. The message count stays 1, and
        // ERROR_CUSTOM_CONTENT is the only code reported.
        MobPush.deliverCustomMessage(message("m2", "not json"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listener.messages.size());
        assertEquals(List.of(PushErrorHelper.ERROR_CUSTOM_CONTENT), listener.codes);
    }
}
