package com.android.gmacs.chat.view;

/**
 * A list that loads older items when asked.
 */
public interface IPaging {
    interface LoadMoreListener {
        void onLoadMore();
    }

    void startLoadMore(LoadMoreListener loadMoreListener);

    void stopLoadMore();
}
