// Working replacement for the pull-to-refresh layout (SmartRefreshLayout 1.x, com.scwang.smartrefresh, not served; the served 2.x needs the old support library): drags its content down at the top, shows the header above it and refreshes on release past the header height.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int touchSlop;
    private boolean enableRefresh = true;
    private boolean enableOverScrollDrag;
    private boolean pureScrollMode;
    private int headerHeight;
    private RefreshHeader header;
    private OnRefreshListener refreshListener;
    private OnMultiPurposeListener multiPurposeListener;
    private RefreshState state = RefreshState.None;
    private float downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = dp(100);
    }

    public RefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    public RefreshLayout setEnableOverScrollDrag(boolean enable) {
        enableOverScrollDrag = enable;
        return this;
    }

    /** Dragging only moves the content; a release never refreshes. */
    public RefreshLayout setEnablePureScrollMode(boolean enable) {
        pureScrollMode = enable;
        return this;
    }

    public RefreshLayout setHeaderHeight(float dp) {
        headerHeight = dp((int) dp);
        if (header != null) {
            header.getView().getLayoutParams().height = headerHeight;
        }
        return this;
    }

    public RefreshLayout setRefreshHeader(RefreshHeader refreshHeader) {
        if (header != null) {
            removeView(header.getView());
        }
        header = refreshHeader;
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        moveTo(0);
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        multiPurposeListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        moveTo(0);
        setState(RefreshState.None);
        return this;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (header == null || getChildAt(i) != header.getView()) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private boolean canDrag() {
        View content = content();
        return header != null && (enableRefresh || enableOverScrollDrag) && state != RefreshState.Refreshing
                && content != null && !canScrollUp(content);
    }

    private static boolean canScrollUp(View view) {
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getVisibility() == VISIBLE && canScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop && canDrag()) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        int offset = (int) Math.max(0, (ev.getY() - downY) / 2);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveTo(offset);
                setState(offset >= headerHeight && enableRefresh && !pureScrollMode ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (state == RefreshState.ReleaseToRefresh) {
                    moveTo(headerHeight);
                    setState(RefreshState.Refreshing);
                    if (refreshListener != null) {
                        refreshListener.onRefresh(this);
                    }
                    if (multiPurposeListener != null) {
                        multiPurposeListener.onRefresh(this);
                    }
                } else {
                    finishRefresh();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void moveTo(int offset) {
        View content = content();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (header != null) {
            header.getView().setTranslationY(offset - headerHeight);
            if (multiPurposeListener != null) {
                multiPurposeListener.onHeaderMoving(header, offset, headerHeight);
            }
        }
    }

    private void setState(RefreshState newState) {
        if (state != newState) {
            state = newState;
            if (header != null) {
                header.onStateChanged(this, newState);
            }
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
