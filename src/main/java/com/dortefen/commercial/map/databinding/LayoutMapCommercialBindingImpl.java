/*
 * Implements the map screen binding: mapBindings finds the views, and one dirty-flag word decides
 * what executeBindings re-applies. setStatusHeight and invalidateAll set a bit under the object
 * lock and request a rebind; the later pass takes and clears the bits, then writes statusHeight as
 * the top padding of the LinearLayout in slot 1. Nothing is observed, so only these calls cause
 * work.
 */
package com.dortefen.commercial.map.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dortefen.commercial.map.BR;
import com.dortefen.commercial.map.R;

/**
 * Puts the title bar below the status bar: statusHeight becomes its top padding.
 */
public class LayoutMapCommercialBindingImpl extends LayoutMapCommercialBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Views with an id and no expression are found by id, from slot 2 on.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.spl_content_map, 2);
        sViewsWithIds.put(R.id.cl_map_root, 3);
        sViewsWithIds.put(R.id.tv_broker_list, 4);
        sViewsWithIds.put(R.id.tv_location, 5);
        sViewsWithIds.put(R.id.ll_sliding_view_map, 6);
    }

    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    /**
     * Starts with all bits set; the constructor's invalidateAll then leaves only the
     * full-invalidation bit.
     */
    private long mDirtyFlags = -1;

    public LayoutMapCommercialBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                          @NonNull View root) {
        // Seven slots: the root in 0, the padded LinearLayout in 1, and the id-only views in 2 to
        // 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private LayoutMapCommercialBindingImpl(DataBindingComponent bindingComponent, View root,
                                           Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.RelativeLayout) bindings[3]
                , (android.widget.LinearLayout) bindings[6]
                , (com.dortefen.commercial.map.view.sliding.SlidingUpPanelLayout) bindings[2]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[5]
        );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // The binding tags only served mapBindings in finding these views; clearing them leaves
        // the views' tags free.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned, not ORed: a pending 0x1 is dropped, but 0x2 also matches the 0x3 mask, so
            // the padding is still applied.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.statusHeight == variableId) {
            setStatusHeight((java.lang.Integer) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setStatusHeight(int StatusHeight) {
        this.mStatusHeight = StatusHeight;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.statusHeight);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing in one locked step means a setter call during the pass sets a
            // fresh bit and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int statusHeight = mStatusHeight;

        // setStatusHeight(72) sets 0x1, so the padding becomes 72 pixels; before any call, the
        // first pass applies 0.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingTop(this.mboundView1, statusHeight);
        }
    }

    /* flag mapping
        flag 0 (0x1L): statusHeight
        flag 1 (0x2L): null
      flag mapping end*/
}
