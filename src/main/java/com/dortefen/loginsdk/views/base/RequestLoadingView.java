/*
 * Builds a translucent cover with a centred spinner and message in code, and switches it between
 * Loading, visible with a message, and Normal, gone; getState reports the last of these.
 */
package com.dortefen.loginsdk.views.base;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A cover over a login page while a request runs; hidden in the Normal state.
 */
public class RequestLoadingView extends FrameLayout {
    private final TextView message;
    private State state = State.Normal;
    private OnButClickListener listener;

    public enum State {
        Normal, Loading, Error
    }

    public interface OnButClickListener {
        void onLeft(State state, Object data);

        void onRight(State state, Object data);
    }

    public RequestLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha 128 of 255 makes a half-opaque white wash over the page.
        setBackgroundColor(Color.argb(128, 255, 255, 255));
        // Clickable so taps while loading stop here instead of reaching the page beneath.
        setClickable(true);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.addView(new ProgressBar(context));
        message = new TextView(context);
        box.addView(message);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Starts in Normal, so it stays hidden until stateToLoading.
        setVisibility(GONE);
    }

    public void setOnButClickListener(OnButClickListener listener) {
        this.listener = listener;
    }

    public State getState() {
        return state;
    }

    public void stateToLoading(String msg) {
        state = State.Loading;
        // Each call replaces the earlier message.
        message.setText(msg);
        setVisibility(VISIBLE);
    }

    public void stateToNormal() {
        state = State.Normal;
        // GONE rather than INVISIBLE, so the cover takes no layout space.
        setVisibility(GONE);
    }
}
