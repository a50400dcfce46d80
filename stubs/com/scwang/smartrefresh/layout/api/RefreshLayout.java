// Working replacement for the pull-to-refresh layout's interface (SmartRefreshLayout 1.x, com.scwang.smartrefresh, not served): what a listener may call back.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();
}
