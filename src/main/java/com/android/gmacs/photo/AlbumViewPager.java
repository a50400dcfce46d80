package com.android.gmacs.photo;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The media browser's pager of pictures and videos.
 */
public class AlbumViewPager extends ViewPager {
    public AlbumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
