/*
 * Insets every RecyclerView item by the same 1dp on all four sides, so neighbouring items end up
 * 2dp apart.
 */
package com.dortefen.image_selector;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class GridItemDecoration extends RecyclerView.ItemDecoration {

    private int margin;

    GridItemDecoration(Context context) {
        // Converted from 1dp to pixels once, using the context's screen density.
        margin = ScreenUtils.dip2px(context, 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(margin, margin, margin, margin);
    }

}
