/*
 * Shows the privacy dialog in a bare AppCompatActivity, with a listener that appends each choice
 * to a list. It taps both buttons and then the privacy link. The order in the list checks that
 * btn_left maps to disagree and btn_right to agree. The link must start an ACTION_VIEW intent
 * whose data is HouseConstant.PRIVACY_URL.
 */
package com.dortefen.commons.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.dortefen.house.commonlib.R;
import com.dortefen.house.commonlib.constant.HouseConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The privacy consent dialog of the start: its buttons report agree / disagree, its links open the
 * agreements, and it cannot be dismissed any other way.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateProtocolDialogTest {

    @Test
    public void buttonsReportTheChoiceAndLinksOpenTheAgreements() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> choices = new ArrayList<>();
        PrivateProtocolDialog dialog = PrivateProtocolDialog.Companion.getInstance().setDialogClickListener(new PrivateProtocolClick() {
            @Override
            public void onDisAgree(DialogFragment d) {
                choices.add("disagree");
            }

            @Override
            public void onAgree(DialogFragment d) {
                choices.add("agree");
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "");
        // DialogFragment.show commits its transaction asynchronously; idling the main looper runs
        // it, so the view exists before requireView is called.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isCancelable());

        dialog.requireView().findViewById(R.id.btn_left).performClick();
        dialog.requireView().findViewById(R.id.btn_right).performClick();
        // List.of compares order as well as content, so swapping the buttons' roles fails here.
        assertEquals(List.of("disagree", "agree"), choices);

        dialog.requireView().findViewById(R.id.tv_privacy_protocol).performClick();
        // getNextStartedActivity returns and removes the earliest recorded start. If a button
        // click had started an activity, that intent would be read here instead of the link's.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(HouseConstant.PRIVACY_URL, opened.getDataString());
    }
}
