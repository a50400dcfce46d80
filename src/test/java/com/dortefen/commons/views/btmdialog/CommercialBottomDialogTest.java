/*
 * Drives a native dialog from Dart. After FlutterStart.dart() and a set-up
 * FlutterFragmentActivity, it calls dealAction on the flutter_house_base channel with a module, a
 * name and a JSON payload of a title and two items. Idling the looper brings up the bottom dialog.
 * The test checks the title and the second row, taps that row, and expects the Reply to hold index
 * 1 and the dialog to be closed.
 */
package com.dortefen.commons.views.btmdialog;

import static com.dortefen.house.flutterlib.FlutterStart.call;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.house.commonlib.R;
import com.dortefen.house.flutterlib.FlutterStart;
import com.dortefen.house.flutterlib.activity.FlutterFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A Flutter page's choice sheet (dialogModule.showDialogAction): the bottom dialog lists the
 * choices and the tapped one's index goes back to Dart.
 */
@RunWith(RobolectricTestRunner.class)
public class CommercialBottomDialogTest {

    @Test
    public void tappedChoiceIndexGoesBackToFlutter() {
        FlutterStart.dart();
        // setup() takes the activity through create, start and resume before the channel call
        // arrives.
        Robolectric.buildActivity(FlutterFragmentActivity.class, new Intent()).setup();
        Map<String, Object> args = new HashMap<>();
        args.put("module", "dialogModule");
        args.put("name", "showDialogAction");
        // params.data is a JSON string, not a map; each dialogItems entry gives a row's text and
        // its colour.
        args.put("params", Collections.singletonMap("data", "{\"title\":\"房源操作\",\"dialogItems\":["
                + "{\"text\":\"编辑\",\"textColor\":\"#333333\"},{\"text\":\"删除\",\"textColor\":\"#F5412F\"}]}"));
        FlutterStart.Reply reply = call("flutter_house_base", "dealAction", args);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("房源操作", ((TextView) dialog.findViewById(R.id.tv_title_bottom_dialog)).getText().toString());
        RecyclerView choices = dialog.findViewById(R.id.rv_bottom_dialog);
        // Indexes count from zero: the second entry, 删除, is both the row tapped here and the index
        // 1 expected in the reply.
        TextView delete = choices.getChildAt(1).findViewById(R.id.tv_title_item_dialog);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        // Idling again lets any work the click posted to the main looper run before reply.value
        // and isShowing are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonMap("index", 1), reply.value);
        assertEquals(false, dialog.isShowing());
    }
}
