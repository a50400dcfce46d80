/*
 * Concrete binding for the share dialog item that tracks changes with a bit mask and copies the
 * ShareItemBean's icon and title into the views. setItem and invalidateAll set dirty bits and
 * request a rebind; executeBindings later takes and clears the mask under the object lock and then
 * applies the item's values. No observable fields are tracked, so only setItem or invalidateAll
 * cause updates.
 */
package com.dortefen.house.commonlib.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dortefen.house.commonlib.BR;
import com.dortefen.house.commonlib.util.BindingUtil;

public class ItemShareDialogBindingImpl extends ItemShareDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    private long mDirtyFlags = -1;

    public ItemShareDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 3 views: index 0 is the root ConstraintLayout, 1 is the image and 2
        // is the title, matching the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemShareDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[2]
        );
        this.ivContentShareItem.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvTitleShareItem.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings fills the views even if setItem is
        // never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 requests a full rebind and setItem adds bit 0x1; executeBindings acts on
            // either through the 0x3 mask.
            mDirtyFlags = 2L;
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
        // Only BR.item is accepted; any other id returns false. For example, BR.title gives false
        // and leaves the binding unchanged.
        if (BR.item == variableId) {
            setItem((com.dortefen.commons.views.shareDialog.ShareItemBean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable com.dortefen.commons.views.shareDialog.ShareItemBean Item) {
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Clearing while the lock is held means a setItem arriving during binding sets a fresh
            // bit for the next pass instead of being lost.
            mDirtyFlags = 0;
        }
        java.lang.String itemTitle = null;
        com.dortefen.commons.views.shareDialog.ShareItemBean item = mItem;
        int itemIcon = 0;

        if ((dirtyFlags & 0x3L) != 0) {


            // A null item still writes icon 0 and a null title to the views.
            if (item != null) {
                // read item.title
                itemTitle = item.getTitle();
                // read item.icon
                itemIcon = item.getIcon();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            BindingUtil.onImageRes(this.ivContentShareItem, itemIcon);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitleShareItem, itemTitle);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        return false;
    }
}
