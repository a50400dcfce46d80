/*
 * A TextView that is its own refresh header. onStateChanged switches among three string resources
 * as the refresh layout moves through its states, starting from the pull prompt set in the
 * constructor.
 */
package com.dortefen.android.hybrid.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dortefen.android.hybrid.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Pull-to-refresh header of a page: a line of text telling the pull state.
 */
public class PullRefreshHeader extends TextView implements RefreshHeader {

    public PullRefreshHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText(R.string.hybrid_pull_to_refresh);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState state) {
        // ReleaseToRefresh and Refreshing each get their own text. Every other state, including
        // the idle state after a refresh finishes, goes back to the pull prompt.
        if (state == RefreshState.ReleaseToRefresh) {
            setText(R.string.hybrid_release_to_refresh);
        } else if (state == RefreshState.Refreshing) {
            setText(R.string.hybrid_refreshing);
        } else {
            setText(R.string.hybrid_pull_to_refresh);
        }
    }
}
