/*
 * RecyclerView decoration that gives every album row a 1dp gap, converted to pixels once.
 */
package com.dortefen.image_selector.albums;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.image_selector.ScreenUtils;

class AlbumsItemDividerDecoration extends RecyclerView.ItemDecoration{

    private int margin;


    AlbumsItemDividerDecoration(Context context){
        margin = ScreenUtils.dip2px(context,1);
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Top and bottom only, so two adjacent rows are separated by 2dp in total.
        outRect.set(0,margin,0,margin);

    }

}
