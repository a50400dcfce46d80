/*
 * Wraps whatever adapter is set in a HeaderAndFooterAdapter so header and footer views can sit
 * around the data rows. setAdapter builds or reuses the wrapper and hands it to RecyclerView. For
 * a plain adapter it also forwards that adapter's change notices to the wrapper, shifted past the
 * headers. Callers must set an adapter before adding headers or footers, because those calls are
 * dropped while no wrapper exists. The view also keeps its own keyed record of added views for
 * lookups.
 */
package com.android.gmacs.widget.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

public class WChatRecyclerView extends RecyclerView {

    /**
     * The wrapper actually installed in RecyclerView; null until a non-null adapter is set.
     */
    private HeaderAndFooterAdapter mHeaderFooterAdapter;
    /**
     * What getAdapter returns: the caller's adapter, or the wrapper itself when a wrapper was
     * passed in.
     */
    private Adapter mRealDataAdapter;
    /**
     * Adapter carrying mDataObserver, kept so the next setAdapter can unregister it; stays null
     * when a wrapper was passed directly.
     */
    private Adapter mObservedAdapter;
    private AdapterDataObserver mDataObserver;

    /**
     * Keys here start at 1 and only rise; they are bookkeeping for isHeaderViewExist and
     * removeHeaderView, not positions in the list.
     */
    protected SparseArrayCompat<View> mHeaderViews = new SparseArrayCompat<>();
    protected SparseArrayCompat<View> mFooterViews = new SparseArrayCompat<>();


    public WChatRecyclerView(Context context) {
        super(context);
    }

    public WChatRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WChatRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Detach from the old adapter first so it no longer pushes notices into a wrapper that is
        // about to be replaced.
        if (mObservedAdapter != null) {
            mObservedAdapter.unregisterAdapterDataObserver(mDataObserver);
            mObservedAdapter = null;
            mDataObserver = null;
        }
        if (adapter == null) {
            mRealDataAdapter = null;
            mHeaderFooterAdapter = null;
        } else if (adapter instanceof HeaderAndFooterAdapter) {
            mRealDataAdapter = adapter;
            mHeaderFooterAdapter = (HeaderAndFooterAdapter) adapter;
        } else {
            // Each call with a plain adapter builds a new wrapper and registers one observer on
            // that adapter, replacing the one registered by the previous call.
            mHeaderFooterAdapter = new HeaderAndFooterAdapter(getContext(), adapter);
            mRealDataAdapter = adapter;
            mDataObserver = new AdapterDataObserver() {

                public void onChanged() {
                    super.onChanged();
                    mHeaderFooterAdapter.notifyDataSetChanged();
                }

                public void onItemRangeChanged(int positionStart, int itemCount) {
                    super.onItemRangeChanged(positionStart, itemCount);
                    // Inner positions are shifted by the header count, e.g. with 2 headers a
                    // change at inner position 3 is reported at wrapper position 5.
                    mHeaderFooterAdapter.notifyItemRangeChanged(positionStart
                            + mHeaderFooterAdapter.getHeadersCount(), itemCount);
                }

                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    super.onItemRangeChanged(positionStart, itemCount, payload);
                    mHeaderFooterAdapter.notifyItemRangeChanged(positionStart
                            + mHeaderFooterAdapter.getHeadersCount(), itemCount, payload);
                }

                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);
                    mHeaderFooterAdapter.notifyItemRangeInserted(positionStart
                            + mHeaderFooterAdapter.getHeadersCount(), itemCount);
                }

                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    super.onItemRangeRemoved(positionStart, itemCount);
                    mHeaderFooterAdapter.notifyItemRangeRemoved(positionStart
                            + mHeaderFooterAdapter.getHeadersCount(), itemCount);
                }

                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                    // Both ends shift by the same header count, and the wrapper is told of a
                    // single item move.
                    mHeaderFooterAdapter.notifyItemMoved(fromPosition
                            + mHeaderFooterAdapter.getHeadersCount(), toPosition
                            + mHeaderFooterAdapter.getHeadersCount());
                }
            };
            adapter.registerAdapterDataObserver(mDataObserver);
            mObservedAdapter = adapter;
        }
        // RecyclerView always receives the wrapper (or null), never the raw adapter.
        super.setAdapter(mHeaderFooterAdapter);
    }

    /**
     * 外部获取到的直接是原始的 adapter,其中添加的 header 和 footer 数据将不可见.
     * 因此在返回 adapter 的时候必须进行特殊处理, 保证给外部看到的是原始数据的 adapter
     */
    @Override
    public Adapter getAdapter() {
        return mRealDataAdapter;
    }

    /**
     * 添加HeaderView
     *
     * @param view 添加到Header的View
     */
    public void addHeaderView(View view) {
        if (view == null || mHeaderFooterAdapter == null)
            return;
        // The next key is the last key plus one, so after headers keyed 1, 2, 3 and removal of 2
        // the next header gets 4 rather than reusing a key.
        mHeaderViews.append(mHeaderViews.size() == 0 ? 1
                : mHeaderViews.keyAt(mHeaderViews.size() - 1) + 1, view);
        mHeaderFooterAdapter.addHeaderView(view);
    }

    /**
     * 添加FooterView
     *
     * @param view 添加到Footer的View
     */
    public void addFooterView(View view) {
        if (view == null || mHeaderFooterAdapter == null)
            return;
        // Footers are never removed here, so size plus one gives keys 1, 2, 3 in order.
        mFooterViews.append(mFooterViews.size() + 1, view);
        mHeaderFooterAdapter.addFooterView(view);
    }

    /**
     * 移除Header上的View,如果移除了指定的View则更新相关内容
     */
    public void removeHeaderView(View view) {
        if (view == null) {
            throw new IllegalArgumentException("the view to remove must not be null !");
        }
        if (mHeaderFooterAdapter == null) {
            throw new IllegalStateException("u must set a adapter first !");
        }
        // Lookup is by View identity; a view that was never added, or was dropped by addHeaderView
        // for lack of an adapter, is quietly ignored.
        int index = mHeaderViews.indexOfValue(view);
        if (index < 0)
            return;
        mHeaderViews.removeAt(index);
        mHeaderFooterAdapter.removeHeaderView(view);
    }

    /**
     * Checks only this view's own record, not the wrapper, and works even with no adapter set.
     */
    public boolean isHeaderViewExist(View headerView) {
        return mHeaderViews.indexOfValue(headerView) >= 0;
    }

    public int getHeaderViewsCount() {
        // Counts come from the current wrapper, not from mHeaderViews, which setAdapter does not
        // hand to a new wrapper.
        return mHeaderFooterAdapter == null ? 0 : mHeaderFooterAdapter.getHeadersCount();
    }

    public int getFooterViewsCount() {
        return mHeaderFooterAdapter == null ? 0 : mHeaderFooterAdapter.getFootersCount();
    }
}
