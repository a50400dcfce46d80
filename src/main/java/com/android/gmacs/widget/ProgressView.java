package com.android.gmacs.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.android.gmacs.chat.view.widget.SendFileProgressView;

/**
 * Upload progress over a file or video bubble, in percent, on top of SendFileProgressView's pie.
 * State 0 hides the pie, 1 shows it.
 */
public class ProgressView extends SendFileProgressView {
    public ProgressView(Context context) {
        super(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setState(int state) {
        super.setState(state == 0 ? INIT_STATE : state == 1 ? GOING : state);
    }

    public void setPercent(int percent) {
        setProgress(percent / 100f);
    }

    public void smoothToPercent(int percent, AnimListener listener) {
        smoothToProgress(percent / 100f, listener);
    }
}
