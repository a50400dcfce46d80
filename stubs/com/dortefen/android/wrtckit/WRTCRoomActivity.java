// Plain stand-in for the call kit's call screen (com.dortefen.android.wrtckit; no call device runs here): names the other party and hangs up.
package com.dortefen.android.wrtckit;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.android.wrtckit.controller.WRTCManager;
import com.dortefen.android.wrtckit.model.WRTCCallInfo;

public class WRTCRoomActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WRTCCallInfo call = WRTCManager.getInstance().getCallInfo();
        if (call == null) {
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView who = new TextView(this);
        who.setText(call.isInitiator() ? call.getReceiverId() : call.getSenderId());
        Button hangUp = new Button(this);
        hangUp.setText("挂断");
        hangUp.setOnClickListener(v -> {
            WRTCManager.getInstance().finishCall();
            finish();
        });
        root.addView(who);
        root.addView(hangUp);
        setContentView(root);
    }
}
