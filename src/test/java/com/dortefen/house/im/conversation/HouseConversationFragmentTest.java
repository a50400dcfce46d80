/*
 * Builds the IM conversation list on a bare FragmentActivity. Customers' messages go out through
 * client 1 before the app parts start; then the broker signs in on client 0.
 * HouseConversationFragment is added with commitNow so its RecyclerView exists at once. Each check
 * drains the main looper and lays the list out at a fixed 480 by 800 px, because a RecyclerView
 * has no child rows until it is measured and laid out. The first test reads rows, marks one read,
 * deletes one through the long-press dialog and opens what is left. The second turns notifications
 * off and starts the push part instead of IM.
 */
package com.dortefen.house.im.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.gmacs.utils.UIKitEnvi;
import com.android.gmacs.widget.GmacsDialog;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.IMServer;
import com.common.gmacs.core.LoginUser;
import com.common.gmacs.core.SDKOptions;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.data.IMTextMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.commercial.pushlib.PushApplication;
import com.dortefen.commons.BusinessRegisterApplication;
import com.dortefen.house.commercial.login.LoginApplication;
import com.dortefen.house.commonlib.constant.GlobalConfig;
import com.dortefen.house.commonlib.network.NetworkInitializer;
import com.dortefen.house.im.HouseImApplication;
import com.dortefen.house.im.R;
import com.dortefen.house.im.chat.CommercialChatActivity;
import com.dortefen.house.jumpcenterlib.PageTransferManager;
import com.dortefen.house.jumpcenterlib.TransferHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

/** The IM tab of the main screen: the broker's talks, marking one read, deleting one and opening one. */
@RunWith(RobolectricTestRunner.class)
public class HouseConversationFragmentTest {
    @Test
    public void talksAreListedMarkedReadDeletedAndOpened() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GlobalConfig.getInstance().init(app);
        // The UI kit is set up before the clients that use it.
        UIKitEnvi.initialize(app);
        // Two customers write to the broker from their own devices.
        WChatClient.initClients(app, Arrays.asList(new SDKOptions("a"), new SDKOptions("b")));
        // The names registered here are the names the rows show.
        IMServer.get().addUser("3005", 44, "Broker", "");
        IMServer.get().addUser("k1", 44, "Kim", "");
        IMServer.get().addUser("l1", 44, "Lee", "");
        // Two messages come from k1 and one from l1, in this order, so l1's talk is the newest.
        for (String[] m : new String[][]{{"k1", "is the office free?"}, {"k1", "and the parking?"}, {"l1", "hello"}}) {
            // Client 1 signs in again as each sender before that sender's message.
            WChatClient.loginBatch(Collections.singletonMap(WChatClient.at(1), new LoginUser(m[0], 44, "token", "device")), null);
            WChatClient.at(1).getMessageManager().sendIMMsg(Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), new IMTextMsg(m[1], null), "",
                    new Message.MessageUserInfo("3005", 44), null, null);
            Thread.sleep(5); // the talks sort by the store's clock
        }
        // The app starts its login and IM parts, and the broker is logged in.
        NetworkInitializer.initRxDataManager(app);
        // The login and IM parts start only after the messages exist on the server.
        for (BusinessRegisterApplication part : new BusinessRegisterApplication[]{new LoginApplication(), new HouseImApplication()}) {
            part.setContext(app);
            part.onCreate();
        }
        // The broker signs in on client 0 as "3005", the user the messages were sent to.
        WChatClient.loginBatch(Collections.singletonMap(WChatClient.at(0), new LoginUser("3005", 44, "token-b", "device-b")), null);
        // Registered so that tapping a row can jump to the chat screen.
        PageTransferManager.registerTransferHandler(TransferHandler.getInstance());

        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so its views can be found on the next line.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HouseConversationFragment()).commitNow();
        RecyclerView list = main.findViewById(R.id.rv_conversation_im);
        layout(list);
        // The system-message row, then the talks, newest first.
        assertEquals(3, list.getChildCount());
        // Lee's talk is newest, so it comes before Kim's.
        View lee = list.getChildAt(1), kim = list.getChildAt(2);
        assertEquals("Lee", text(lee, R.id.tv_name_conv));
        assertEquals("hello", text(lee, R.id.tv_content_conv));
        assertEquals("Kim", text(kim, R.id.tv_name_conv));
        // A row shows its talk's last message.
        assertEquals("and the parking?", text(kim, R.id.tv_content_conv));
        // Kim's two unread messages give the count 2.
        assertEquals("2", text(kim, R.id.tv_unread_conv));
        assertFalse(text(kim, R.id.tv_time_conv).isEmpty());

        kim.performLongClick();
        // Choice 0 of the long-press list marks the talk read.
        chooseInLatestDialog(0);
        // Laid out again so the rows show the new count.
        layout(list);
        // The server's unread count for the talk drops to 0, not only the row's badge.
        assertEquals(0, IMServer.get().data("3005", 44).talks.get(IMServer.key("k1", 44)).mNoReadMsgCount);
        // Row 2 is still Kim, and its unread badge is now hidden.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.tv_unread_conv).getVisibility());

        lee.performLongClick();
        // Choice 1 asks to delete and opens a confirming dialog.
        chooseInLatestDialog(1);
        // Confirms the deletion with the dialog's positive button, whose id is from commonlib's
        // resources.
        ShadowDialog.getLatestDialog().findViewById(com.dortefen.house.commonlib.R.id.tv_dialog_positive).performClick();
        // The deletion's follow-up runs on the main looper before the server is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The talk with l1 is gone from the server's data.
        assertFalse(IMServer.get().data("3005", 44).talks.containsKey(IMServer.key("l1", 44)));
        layout(list);
        // The system row and Kim's talk remain.
        assertEquals(2, list.getChildCount());

        // After the deletion, row 1 is Kim's talk.
        list.getChildAt(1).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(CommercialChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened by a protocol whose JSON names the other user.
        assertTrue(chat.getStringExtra(PageTransferManager.INTENT_PROTOCOL).contains("\"userId\":\"k1\""));
    }

    @Test
    public void withNotificationsOffTheFirstRowOpensTheirSettings() {
        Application app = RuntimeEnvironment.getApplication();
        GlobalConfig.getInstance().init(app);
        UIKitEnvi.initialize(app);
        // A single client is enough, as no messages are sent here.
        WChatClient.initClients(app, Collections.singletonList(new SDKOptions("a")));
        // Notifications are switched off before the fragment reads that setting.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        NetworkInitializer.initRxDataManager(app);
        // The push part starts in place of the IM part.
        for (BusinessRegisterApplication part : new BusinessRegisterApplication[]{new LoginApplication(), new PushApplication()}) {
            part.setContext(app);
            part.onCreate();
        }

        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HouseConversationFragment()).commitNow();
        RecyclerView list = main.findViewById(R.id.rv_conversation_im);
        layout(list);
        // With notifications off, row 0 is a text row with the notification-off message.
        assertEquals(app.getString(R.string.im_notification_off), ((TextView) list.getChildAt(0)).getText().toString());
        list.getChildAt(0).performClick();
        // Tapping that row opens the app's notification settings.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    /** Picks a choice of the long-press list (mark as read, delete). */
    private static void chooseInLatestDialog(int position) {
        ((ListView) ((GmacsDialog) ShadowDialog.getLatestDialog()).getContentView()).performItemClick(null, position, position);
    }

    /**
     * Reads the text of a TextView found by id inside a row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Drains the main looper so posted adapter updates land, then measures and lays out the view
     * at 480 by 800 px so the RecyclerView creates its child rows.
     */
    private static void layout(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }
}
