// Working replacement for the pull-to-refresh header interface (SmartRefreshLayout 1.x, com.scwang.smartrefresh, not served): a view told of each pull state.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshHeader {
    View getView();

    void onStateChanged(RefreshLayout layout, RefreshState state);
}
