/*
 * Footer of a paged SwipeRecyclerView, shown as one centred line of text. The list calls its
 * load-more callbacks to set the text and visibility. onWaitToLoadMore stores the load-more
 * listener, and a later tap on the footer shows the loading text and asks the listener for the
 * next page.
 */
package com.android.gmacs.widget.swipeRecyclerView.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.utils.GmacsUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * Footer of a paged list: says that the next page is loading, that all is loaded, or that loading
 * failed (a tap then asks again).
 */
public class DefineLoadMoreView extends TextView implements SwipeRecyclerView.LoadMoreView, View.OnClickListener {
    private SwipeRecyclerView.LoadMoreListener mLoadMoreListener;

    public DefineLoadMoreView(Context context) {
        super(context);
        // Fills the width and is 44 dp high.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, GmacsUtils.dipToPixel(44)));
        setGravity(Gravity.CENTER);
        setOnClickListener(this);
        // Hidden until the list reports a load state.
        setVisibility(GONE);
    }

    @Override
    public void onLoading() {
        setVisibility(VISIBLE);
        setText(R.string.load_more_loading);
    }

    @Override
    public void onLoadFinish(boolean dataEmpty, boolean hasMore) {
        // While more pages remain, the footer hides after a load. When none remain, it says
        // whether the list is empty or has reached its end.
        if (hasMore) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            setText(dataEmpty ? R.string.load_more_empty : R.string.load_more_end);
        }
    }

    @Override
    public void onWaitToLoadMore(SwipeRecyclerView.LoadMoreListener loadMoreListener) {
        // The listener stays set after this, so taps keep asking for more.
        mLoadMoreListener = loadMoreListener;
        setVisibility(VISIBLE);
        setText(R.string.load_more_click);
    }

    @Override
    public void onLoadError(int errorCode, String errorMessage) {
        setVisibility(VISIBLE);
        setText(errorMessage);
    }

    @Override
    public void onClick(View v) {
        // A tap before any listener is given does nothing.
        if (mLoadMoreListener != null) {
            // Shows the loading text before the request, so the footer changes as soon as it is
            // tapped.
            onLoading();
            mLoadMoreListener.onLoadMore();
        }
    }
}
