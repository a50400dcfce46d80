/*
 * Walks the saved-collections screen. Fay on client 0 receives three texts from finn, saves the
 * first two as one chat-record item and the third as its own item, and the list must show both.
 * The filter popup narrows the list to chat records. Tapping the record opens its message viewer,
 * and the swipe menu deletes it, after which the collection store holds one item. find locates
 * views by exact text for these taps.
 */
package com.android.gmacs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.gmacs.IMTestClients;
import com.android.gmacs.R;
import com.android.gmacs.chat.view.GmacsChatActivityTest;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.data.IMTextMsg;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.pair.Pair;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void collectionsListFilterOpenAChatRecordAndDelete() {
        IMTestClients.login(app, "fay", "Fay", "finn", "Finn");
        for (String text : new String[]{"hello fay", "see you at noon", "bring the keys"}) {
            WChatClient.at(1).getMessageManager().sendIMMsg(Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), new IMTextMsg(text, null), "",
                    new Message.MessageUserInfo("fay", 44), null, null);
        }
        List<Message> received = new ArrayList<>();
        // The next lines read received right away, so they rely on the callback having run before
        // the call returns; the later checks show that the list comes oldest first.
        WChatClient.at(0).getMessageManager().getHistoryAsync("finn", 44, -1, 3, (code, msg, list) -> received.addAll(list));
        Pair finn = new Pair("finn", 44);
        // Two messages collected in one call form one chat-record item, shown as lines prefixed
        // with "Finn:".
        WChatClient.at(0).getMessageManager().collectMessage(received.subList(0, 2), finn, (code, msg) -> { });
        // The third message is collected on its own.
        WChatClient.at(0).getMessageManager().collectMessage(received.subList(2, 3), finn, (code, msg) -> { });

        MyCollectionActivity collections = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        SwipeRecyclerView list = collections.findViewById(R.id.recycler_view);
        String shown = GmacsChatActivityTest.texts(list);
        // The assertion message is the whole shown text, so a failure prints what the list held.
        assertTrue(shown, shown.contains("bring the keys") && shown.contains("Finn:hello fay") && shown.contains("已用"));

        // The title bar's right image opens the type filter as a popup window.
        collections.mTitleBar.mRightImageView.performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        // Lays out the popup so the filter entry can be found; the entry is matched by the chat
        // type's description, and its parent row takes the click.
        GmacsChatActivityTest.texts(popup);
        ((View) find(popup, Gmacs.CollectionType.COLLECTION_TYPE_CHAT.getTypeDesc()).getParent()).performClick();
        shown = GmacsChatActivityTest.texts(list);
        // With only chat records shown, the single text item drops out.
        assertFalse(shown, shown.contains("bring the keys"));

        // The record's view shows both lines joined by a newline, and find needs that exact text.
        find(list, "Finn:hello fay\nFinn:see you at noon").performClick();
        MyCollectionChatHistoryMsgsViewerActivity record = Robolectric.buildActivity(MyCollectionChatHistoryMsgsViewerActivity.class,
                shadowOf(collections).getNextStartedActivity()).setup().get();
        shown = GmacsChatActivityTest.texts(record.findViewById(R.id.recycler_view));
        assertTrue(shown, shown.contains("hello fay") && shown.contains("see you at noon"));

        // Opens the swipe menu of row 0, the chat record that remains after filtering.
        list.smoothOpenRightMenu(0);
        // Lays out the opened menu so its delete text can be found; the click goes to that text's
        // parent.
        GmacsChatActivityTest.texts(list);
        ((View) find(list, "删除").getParent()).performClick();
        // Deletion finishes asynchronously, so the test waits until the record's text is gone.
        IMTestClients.waitFor(() -> !GmacsChatActivityTest.texts(list).contains("hello fay"));
        // One collection, the single text, remains in the store.
        WChatClient.at(0).getMessageManager().getCollection(null, 10, null, (code, msg, done, left, total, all) -> assertEquals(1, all.size()));
    }

    private static TextView find(View root, String text) {
        // Depth-first search for the first TextView whose text equals the string exactly; it
        // returns null when none does.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
