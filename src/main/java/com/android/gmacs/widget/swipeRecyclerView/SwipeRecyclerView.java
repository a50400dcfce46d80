package com.android.gmacs.widget.swipeRecyclerView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.android.gmacs.widget.recycler.WChatRecyclerView;

/**
 * List with header views that asks for the next page when scrolled to its end.
 */
public class SwipeRecyclerView extends WChatRecyclerView {
    public interface LoadMoreListener {
        void onLoadMore();
    }

    private LoadMoreListener loadMoreListener;
    private boolean loading, hasMore = true;

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (loadMoreListener != null && !loading && hasMore && !canScrollVertically(1)) {
                    loading = true;
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** A page came in: more pages may be asked for while hasMore. */
    public void loadMoreFinish(boolean dataEmpty, boolean hasMore) {
        loading = false;
        this.hasMore = hasMore;
    }

    public void loadMoreError(int code, String message) {
        loading = false;
    }
}
