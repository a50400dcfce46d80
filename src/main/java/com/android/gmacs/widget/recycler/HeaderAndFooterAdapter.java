/*
 * Adapter that wraps an inner adapter and lays out header views, then the inner rows, then footer
 * views. Each header and each footer gets its own view type, taken from two fixed negative ranges
 * keyed by its index. onCreateViewHolder maps those types back to the stored view, and sends every
 * other type to the inner adapter. Only inner rows are bound, shifted by the header count. Adding
 * or removing a header or footer refreshes the whole list.
 */
package com.android.gmacs.widget.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list adapter with header views before its rows and footer views after them.
 */
public class HeaderAndFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Headers take the types TYPE_HEADER + index and footers take TYPE_FOOTER + index, all
     * negative, so they stay apart from inner view types outside these ranges.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE / 2, TYPE_FOOTER = TYPE_HEADER + 10000;
    private final RecyclerView.Adapter inner;
    private final List<View> headers = new ArrayList<>(), footers = new ArrayList<>();

    public HeaderAndFooterAdapter(Context context, RecyclerView.Adapter inner) {
        this.inner = inner;
    }

    public int getHeadersCount() {
        return headers.size();
    }

    public int getFootersCount() {
        return footers.size();
    }

    public void addHeaderView(View view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footers.add(view);
        notifyDataSetChanged();
    }

    public void removeHeaderView(View view) {
        if (headers.remove(view)) notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 headers, 5 rows and 1 footer, positions 0 and 1 give TYPE_HEADER and TYPE_HEADER
        // + 1. Positions 2..6 give the inner types of rows 0..4, and position 7 gives TYPE_FOOTER
        // + 0.
        if (position < headers.size()) return TYPE_HEADER + position;
        int p = position - headers.size();
        if (p < inner.getItemCount()) return inner.getItemViewType(p);
        return TYPE_FOOTER + p - inner.getItemCount();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Checks the header range first, then the footer range; only a type in neither range
        // reaches the inner adapter.
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size()) return new Holder(headers.get(viewType - TYPE_HEADER));
        if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footers.size()) return new Holder(footers.get(viewType - TYPE_FOOTER));
        return inner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header and footer positions fall outside 0..inner count and are not bound, because their
        // views are already complete.
        int p = position - headers.size();
        if (p >= 0 && p < inner.getItemCount()) inner.onBindViewHolder(holder, p);
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount() + footers.size();
    }

    private static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
            // A view can have only one parent. Detaching it from its old one lets the same header
            // or footer view be wrapped again when a new holder is made after a refresh.
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
