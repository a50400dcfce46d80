// Working replacement for the IM UI kit's logic layer: the view side of a list view-model (com.dortefen.wchat.logic, not served).
package com.dortefen.wchat.logic;

import androidx.recyclerview.widget.RecyclerView;

import com.common.gmacs.parse.message.Message;

public abstract class RecyclerViewBridge {
    protected final RecyclerView recyclerView;

    public RecyclerViewBridge(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public abstract int getHeaderViewsCount();

    public abstract int getFooterViewsCount();

    public abstract void setMoreOptionVisibility(Message message, boolean visible);

    /** Redraws the list after its data changed. */
    public void notifyDataSetChanged() {
        if (recyclerView.getAdapter() != null) recyclerView.getAdapter().notifyDataSetChanged();
    }
}
