package com.android.gmacs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A list whose section header stays pinned at its top; its adapter tells the header's state for a
 * row and fills the header.
 */
public class PinnedHeaderListView extends ListView {
    public interface PinnedHeaderListAdapter {
        /** 0: no header, 1: the header stands still, 2: the row ends a section and pushes it up. */
        int getPinnedHeaderState(int position);

        void configurePinnedHeader(View header, int position, int alpha);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
