package com.dortefen.loginsdk.login;

import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.loginsdk.model.VerifyMsgBean;

/**
 * The "voice code" offer put under the SMS code field; once a voice code is on its way it counts
 * down 60 s before it can be asked again.
 */
public class VoiceCountingLayoutInflater {
    private static final String OFFER = "收不到验证码？试试语音验证码";
    private TextView offerView;
    private CountDownTimer timer;

    public interface Listener {
        /**
         * True when the click was handled without asking for a code.
         */
        boolean onClick(View v);
    }

    public void inject(View root, int containerId, VerifyMsgBean verifyMsg, final Listener listener) {
        ViewGroup container = root == null ? null : root.findViewById(containerId);
        if (container == null || verifyMsg == null) {
            return;
        }
        container.removeAllViews();
        offerView = new TextView(container.getContext());
        offerView.setText(OFFER);
        offerView.setPadding(0, 16, 0, 16);
        offerView.setOnClickListener(listener::onClick);
        container.addView(offerView);
    }

    public void startCounting() {
        if (offerView == null) {
            return;
        }
        offerView.setEnabled(false);
        if (timer != null) timer.cancel();
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long left) {
                offerView.setText("语音验证码已发送，请注意接听（" + (left + 999) / 1000 + "秒）");
            }

            @Override
            public void onFinish() {
                offerView.setEnabled(true);
                offerView.setText(OFFER);
            }
        }.start();
    }

    /**
     * Stops a running countdown; the page calls it when it is destroyed.
     */
    public void cancel() {
        if (timer != null) timer.cancel();
    }
}
