package com.dortefen.commercial.map.view.sliding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The map's sliding panel: the sliding-panel library's panel (its PanelState and listeners are the
 * library's), whose drag view may also be kept from toggling the panel when it is tapped.
 */
public class SlidingUpPanelLayout extends com.sothree.slidinguppanel.SlidingUpPanelLayout {

    private View dragView;

    public SlidingUpPanelLayout(Context context) {
        super(context);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setDragView(View dragView) {
        super.setDragView(dragView);
        this.dragView = dragView;
    }

    /**
     * false: a tap on the drag view no longer expands or collapses the panel; dragging still does.
     */
    public void setClickDrag(boolean clickDrag) {
        if (!clickDrag && dragView != null) {
            dragView.setOnClickListener(null);
            dragView.setClickable(false);
        }
    }
}
