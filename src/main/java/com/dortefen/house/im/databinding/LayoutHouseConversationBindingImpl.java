/*
 * Pads the top of the conversation screen's root LinearLayout by the status bar height.
 * setStatusHeight stores the value, sets dirty bit 0x1 and requests a rebind. executeBindings
 * takes and clears the flags under the lock and applies the padding when bit 0x1 or 0x2 is set.
 * The constructor calls invalidateAll, so the first pass applies a padding of 0 before any height
 * is given.
 */
package com.dortefen.house.im.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.dortefen.house.im.BR;
import com.dortefen.house.im.R;

public class LayoutHouseConversationBindingImpl extends LayoutHouseConversationBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The list has no binding expression and is found by id at index 1, matching bindings[1]
        // in the constructor. This is why mapBindings is asked for 2 slots.
        sViewsWithIds.put(R.id.rv_conversation_im, 1);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * 0x1 statusHeight, 0x2 a full invalidation.
     */
    private long mDirtyFlags = -1;

    public LayoutHouseConversationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private LayoutHouseConversationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags, since 0x2 alone passes the 0x3 test in executeBindings.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.statusHeight == variableId) {
            // Unboxes the Integer: a null variable throws NullPointerException, and another type
            // throws ClassCastException.
            setStatusHeight((Integer) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setStatusHeight(int StatusHeight) {
        this.mStatusHeight = StatusHeight;
        // Under the lock because executeBindings reads and clears the flags in one synchronized
        // step.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.statusHeight);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int statusHeight = mStatusHeight;
        // Either bit applies the padding: a height of 72 pixels gives the root a top padding of
        // 72.
        if ((dirtyFlags & 0x3L) != 0) {
            // android:paddingTop="@{statusHeight}"
            ViewBindingAdapter.setPaddingTop(this.mboundView0, statusHeight);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // The constructor passes 0 local fields, so no observed field triggers a rebind.
        return false;
    }
}
