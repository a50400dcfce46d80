/*
 * Runs PhoneUtil.callSafePhone twice against a backend started signed in, with broker 2001 added.
 * In the first round the dialog shows the signed-in phone, and tapping call dials the first
 * privacy number. In the second round the user switches phone, asks for an SMS code, types the
 * code back from the server's sent list and confirms, which dials the next number. The show helper
 * opens each dialog and returns the newest fragment's view. The backend field lets the @After
 * method stop the server the test started.
 */
package com.dortefen.commons.views.callPhoneDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dortefen.commercial.AreaTestSupport;
import com.dortefen.house.commonlib.R;
import com.dortefen.house.commonlib.model.SecretTel;
import com.dortefen.house.commonlib.model.TelInfoBean;
import com.dortefen.house.commonlib.util.PhoneUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;
import backend.CommercialAreaPaths;

/**
 * A safe call (PhoneUtil.callSafePhone, as the map and Flutter pages make it): the signed-in phone
 * gets a privacy number at once; another phone first proves itself with an SMS code. Either number
 * is then dialled.
 */
@RunWith(RobolectricTestRunner.class)
public class CallPhoneDialogFragmentTest {
    private BackendServer backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void signedInOrVerifiedPhoneGetsAPrivacyNumberToDial() throws Exception {
        backend = AreaTestSupport.startSignedIn();
        CommercialAreaPaths.State state = CommercialAreaPaths.state(backend.store());
        state.addBroker("2001", "王经理", 39.9, 116.4, 1, "朝阳", 11, "国贸");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The brokerId in the call URL matches the broker added above.
        TelInfoBean tel = new TelInfoBean(null, new SecretTel("https://commercial.example/app/secret/code",
                "https://commercial.example/app/secret/call?brokerId=2001"), "secretsafe_call");

        View view = show(activity, tel);
        assertEquals(AreaTestSupport.PHONE, ((TextView) view.findViewById(R.id.tv_phone)).getText().toString());
        view.findViewById(R.id.tv_call_phone).performClick();
        // The dial only follows a backend round trip, so the test polls until a start is recorded
        // instead of idling once.
        AreaTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // This round expects 17000000001 and the verified round below expects 17000000002, so the
        // two rounds must run in this order.
        assertEquals("tel:17000000001", dial.getDataString());

        view = show(activity, tel);
        view.findViewById(R.id.iv_change_phone).performClick();
        // Tapping change phone shows the second panel, where another number and its SMS code are
        // entered.
        assertEquals(View.VISIBLE, view.findViewById(R.id.view_call_phone_2).getVisibility());
        ((EditText) view.findViewById(R.id.et_phone)).setText("13900000000");
        view.findViewById(R.id.tv_get_code).performClick();
        AreaTestSupport.waitFor(() -> !state.sentSms().isEmpty());
        List<String> sms = state.sentSms();
        ((EditText) view.findViewById(R.id.et_code)).setText(sms.get(0).split(":")[1]);
        view.findViewById(R.id.tv_sure).performClick();
        AreaTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("tel:17000000002", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** PhoneUtil refuses a call within a second of the last one, so a second passes first. */
    private static View show(AppCompatActivity activity, TelInfoBean tel) throws InterruptedException {
        // Waiting 1100 ms rather than exactly 1000 ms leaves a margin, so timing jitter cannot
        // land the second call inside the refused window.
        Thread.sleep(1100);
        PhoneUtil.INSTANCE.callSafePhone(activity, tel);
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Taking the last fragment picks the newest dialog, even if an earlier one is still in the
        // list.
        return ((CallPhoneDialogFragment) fragments.get(fragments.size() - 1)).requireView();
    }
}
