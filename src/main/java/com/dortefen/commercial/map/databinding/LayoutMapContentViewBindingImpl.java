/*
 * Implements the list-mode panel binding and keeps the header text in step with a LiveData of
 * BrokerPointsListInfo. setInfo registers the LiveData as observed field 0, and each value it
 * emits reaches onFieldChange, which sets the same dirty bit as setInfo. The next executeBindings
 * pass reads the current value and rewrites the header TextView in slot 1. The arrow and list
 * views are only exposed, never written here.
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
 * Observes info and writes its total broker count into the panel header.
 */
public class LayoutMapContentViewBindingImpl extends LayoutMapContentViewBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_map_arrow, 2);
        sViewsWithIds.put(R.id.rv_content_map, 3);
    }

    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;

    /**
     * Begins with every bit on; invalidateAll in the constructor narrows it to the
     * full-invalidation bit.
     */
    private long mDirtyFlags = -1;

    public LayoutMapContentViewBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                           @NonNull View root) {
        // Four slots: the root LinearLayout in 0, the header TextView in 1, the arrow in 2 and the
        // list in 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private LayoutMapContentViewBindingImpl(DataBindingComponent bindingComponent, View root,
                                            Object[] bindings) {
        // One local field: the info LiveData, registration id 0.
        super(bindingComponent, root, 1
                , (android.widget.ImageView) bindings[2]
                , (androidx.recyclerview.widget.RecyclerView) bindings[3]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than adds, so a pending 0x1 is folded into a full rebind that
            // reads info afresh anyway.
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
        if (BR.info == variableId) {
            setInfo((androidx.lifecycle.MutableLiveData<com.dortefen.commercial.map.model.BrokerPointsListInfo>) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setInfo(@Nullable androidx.lifecycle.MutableLiveData<com.dortefen.commercial.map.model.BrokerPointsListInfo> Info) {
        // Drops the listener on the previous LiveData and observes the new one, so only the latest
        // holder drives the header; null only unregisters. The LiveData is observed only while the
        // binding has a lifecycle owner.
        updateLiveDataRegistration(0, Info);
        this.mInfo = Info;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.info);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // LiveData changes arrive with BR._all; returning true makes the framework schedule a
        // rebind.
        if (localFieldId == 0 && fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.MutableLiveData<com.dortefen.commercial.map.model.BrokerPointsListInfo> info = mInfo;
        // Both defaults stay when the holder or its value is null, so the header then shows a
        // count of 0.
        com.dortefen.commercial.map.model.BrokerPointsListInfo infoGetValue = null;
        int infoTotalNum = 0;

        if ((dirtyFlags & 0x3L) != 0) {
            if (info != null) {
                // read info.getValue()
                infoGetValue = info.getValue();
            }
            if (infoGetValue != null) {
                // read info.getValue().totalNum
                infoTotalNum = infoGetValue.getTotalNum();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The label is followed by the count in full-width brackets: totalNum 12 gives a text
            // ending in （12）.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, "附近经纪人（" + infoTotalNum + "）");
        }
    }

    /* flag mapping
        flag 0 (0x1L): info
        flag 1 (0x2L): null
      flag mapping end*/
}
