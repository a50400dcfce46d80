/*
 * Starts PushApplication on top of the signed-in backend setup and follows one message from
 * arrival to tap. onCreate creates two notification channels, and connectService from a splash
 * activity leads to PermissionActivity asking for POST_NOTIFICATIONS. A MobPush custom message
 * delivered before any listener exists is shown as a notification and held. Setting the listener
 * then hands over the device id and the held message. Tapping the notification opens
 * PushClickActivity, which passes the message with its jumpAction to that listener.
 */
package com.dortefen.commercial.pushlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.dortefen.commercial.AreaTestSupport;
import com.dortefen.wbpush.Push;
import com.dortefen.wbpush.receiver.PushClickActivity;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCustomMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import backend.BackendServer;

/**
 * The app's push hub as HouseApplication starts it: its notification channels, the permission it
 * asks for, messages and the device id held until the main screen listens, and a tapped message's
 * notification handed to that listener with the page to open.
 */
@RunWith(RobolectricTestRunner.class)
public class PushApplicationTest {

    @Test
    public void heldMessagesReachTheListenerAndATappedNotificationCarriesItsPage() throws Exception {
        BackendServer backend = AreaTestSupport.startSignedIn();
        Application app = RuntimeEnvironment.getApplication();
        PushApplication pushApplication = new PushApplication();
        pushApplication.setContext(app);
        pushApplication.onCreate();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The two channel ids are fixed strings, and both must exist right after onCreate.
        assertNotNull(notifications.getNotificationChannel("im-notification"));
        assertNotNull(notifications.getNotificationChannel("default-notification"));

        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        Push.getInstance().connectService(splash);
        // Looks for the permission activity after 300 ms of looper time, so a delayed start within
        // that window is caught.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent permission = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), permission.getComponent().getClassName());
        // The requested permissions travel in the "permissions" string array extra, with
        // POST_NOTIFICATIONS first.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, permission.getStringArrayExtra("permissions")[0]);

        HashMap<String, String> extras = new HashMap<>();
        extras.put("title", "新客户");
        extras.put("content", "有客户咨询了您的房源");
        // custom_content is a JSON string carrying the message id and the page to open.
        extras.put("custom_content", "{\"msgId\":\"m9\",\"jumpAction\":\"wbHouseCommercial://jump/house/main\"}");
        // Delivered before any listener is set, so the hub has to hold the message until one
        // arrives.
        assertTrue(MobPush.deliverCustomMessage(new MobPushCustomMessage("m9", "", extras)));
        shadowOf(Looper.getMainLooper()).idle();

        MainScreen main = new MainScreen();
        pushApplication.setPushListener(main);
        // A listener set after delivery receives exactly one device id and the held message
        // straight away.
        assertEquals(1, main.deviceIds.size());
        assertEquals("新客户", main.arrived.get(0).title);

        // The notification posted for the message; its text is the content extra.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("有客户咨询了您的房源", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The PendingIntent's saved intent targets PushClickActivity, and creating that activity
        // is enough for the tap to reach the listener.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(PushClickActivity.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(PushClickActivity.class, tap).create();
        assertEquals("wbHouseCommercial://jump/house/main",
                JSON.parseObject(main.clicked.get(0).messageContent, PushMsgBean.class).getJumpAction());
        backend.stop();
    }

    /** The main screen's side of the hub (MainActivity implements it). */
    static class MainScreen implements CommercialPushListener {
        /**
         * Calls are recorded in arrival order for the assertions; error and status calls are
         * ignored.
         */
        final List<Push.PushMessage> arrived = new ArrayList<>();
        final List<Push.PushMessage> clicked = new ArrayList<>();
        final List<String> deviceIds = new ArrayList<>();

        public void onMessageArrived(Push.PushMessage message) {
            arrived.add(message);
        }

        public void onNotificationClicked(Push.PushMessage message) {
            clicked.add(message);
        }

        public void onError(int errorCode, String errorString) {
        }

        public void onDeviceIDAvailable(String deviceID) {
            deviceIds.add(deviceID);
        }

        public void onNotificationStatus(int status) {
        }
    }
}
