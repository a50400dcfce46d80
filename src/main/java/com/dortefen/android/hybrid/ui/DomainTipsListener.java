package com.dortefen.android.hybrid.ui;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;

/**
 * The domain tips fade in as they are pulled out; a release never starts a refresh.
 */
public class DomainTipsListener implements OnMultiPurposeListener {

    @Override
    public void onHeaderMoving(RefreshHeader header, int offset, int headerHeight) {
        header.getView().setAlpha(headerHeight <= 0 ? 1f : Math.min(1f, (float) offset / headerHeight));
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refreshLayout.finishRefresh();
    }
}
