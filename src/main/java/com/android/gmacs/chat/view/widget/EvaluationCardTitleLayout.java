/*
 * Fills two TextViews, found by id among this layout's own children, with a title and a tip.
 */
package com.android.gmacs.chat.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.gmacs.R;

public class EvaluationCardTitleLayout extends LinearLayout {
    TextView tipView;
    TextView titleView;
    public EvaluationCardTitleLayout(Context context) {
        this(context, null);
    }

    public EvaluationCardTitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EvaluationCardTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Uses the views looked up in notifyData; both fields are null until the first notifyData
     * call.
     */
    public void resetViewStatus() {
        tipView.setText("");
        titleView.setText("");
    }

    /**
     * Looks the views up again on every call, so the ids must already exist as children when it
     * runs.
     */
    public void notifyData(String title, String tip) {
        titleView = (TextView) findViewById(R.id.titleView);
        tipView = (TextView) findViewById(R.id.tipView);
        resetViewStatus();
        tipView.setText(tip);
        titleView.setText(title);
    }
}
