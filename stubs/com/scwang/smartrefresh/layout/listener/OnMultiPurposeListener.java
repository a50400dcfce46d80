// Working replacement for the drag-and-refresh listener (SmartRefreshLayout 1.x, com.scwang.smartrefresh, not served): also told how far the header is pulled.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public interface OnMultiPurposeListener extends OnRefreshListener {
    void onHeaderMoving(RefreshHeader header, int offset, int headerHeight);
}
