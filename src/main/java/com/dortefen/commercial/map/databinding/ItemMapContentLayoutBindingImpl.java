/*
 * Copies the fields of a BrokersPointBean onto the item card's views. setItem stores the bean and
 * sets dirty bit 0x1. executeBindings later reads the bean once and pushes the avatar URL, the
 * texts, the view tags and the description's visibility to the views. mDirtyFlags is the only
 * state shared between the setter and the binding pass, and every method here reads or writes it
 * under the instance lock. Any dirty bit rewrites every view in a single pass.
 */
package com.dortefen.commercial.map.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dortefen.commercial.map.BR;

public class ItemMapContentLayoutBindingImpl extends ItemMapContentLayoutBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Starts with all bits set; the constructor's invalidateAll then replaces the value with 0x2,
     * so the first pass binds everything.
     */
    private long mDirtyFlags = -1;

    public ItemMapContentLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                           @NonNull View root) {
        // The 8 is the number of mapped views in the layout. It fills bindings[0..7], which the
        // private constructor casts into the view fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ItemMapContentLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
                                            Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[1]
                , (android.widget.ImageView) bindings[7]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[2]
        );
        // Clears the binding tags from the mapped views, which frees each tag slot; ivCallBroker
        // and the root later carry the bound item there.
        this.ivAvatarBroker.setTag(null);
        this.ivCallBroker.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvAreaBroker.setTag(null);
        this.tvBrokerTag.setTag(null);
        this.tvCompanyBroker.setTag(null);
        this.tvDescBroker.setTag(null);
        this.tvNameBroker.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 stands for no variable in particular. Because executeBindings tests the mask
            // 0x3, it still rewrites every view.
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
        // Only BR.item is accepted; any other id returns false. A value that is not a
        // BrokersPointBean fails the cast with ClassCastException.
        if (BR.item == variableId) {
            setItem((com.dortefen.commercial.map.model.BrokersPointBean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable com.dortefen.commercial.map.model.BrokersPointBean Item) {
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable is registered and this never marks the
        // binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the flags under the lock. A setItem arriving during this pass then
        // sets a fresh bit and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field item
        com.dortefen.commercial.map.model.BrokersPointBean item = mItem;
        // field item.avatarUrl
        java.lang.String itemAvatarUrl = null;
        // field item.showTime
        java.lang.String tvDescBrokerShowTimeString = null;
        // field item.tag
        com.dortefen.commercial.map.model.BrokerTagBean itemTag = null;
        // field item.tag.text
        java.lang.String itemTagText = null;
        // field item.companyName
        java.lang.String itemCompanyName = null;
        // field item.showTimeBool
        int itemShowTimeBool = 0;
        // field item.name
        java.lang.String itemName = null;
        // field item.brokerBlock
        java.lang.String itemBrokerBlock = null;

        // Example: after setItem alone, dirtyFlags is 0x1, and 0x1 & 0x3 is nonzero, so every
        // getter is read. With a null item, all locals stay null or 0.
        if ((dirtyFlags & 0x3L) != 0) {


            if (item != null) {
                // read item.tag
                itemTag = item.getTag();
                // read item.companyName
                itemCompanyName = item.getCompanyName();
                // read item.showTime
                tvDescBrokerShowTimeString = item.getShowTime();
                // read item.showTimeBool
                itemShowTimeBool = item.getShowTimeBool();
                // read item.avatarUrl
                itemAvatarUrl = item.getAvatarUrl();
                // read item.name
                itemName = item.getName();
                // read item.brokerBlock
                itemBrokerBlock = item.getBrokerBlock();
            }


            // item.tag is dereferenced only when it is non-null, so a bean without a tag leaves
            // itemTagText null instead of throwing.
            if (itemTag != null) {
                // read item.tag.text
                itemTagText = itemTag.getText();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            com.dortefen.commercial.map.adapter.ImageViewAttrAdapter.loadImage(this.ivAvatarBroker, itemAvatarUrl);
            // The same item reference is stored as the tag of the call icon and of the root, for
            // code that reads it back from the view.
            this.ivCallBroker.setTag(item);
            this.mboundView0.setTag(item);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAreaBroker, itemBrokerBlock);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvBrokerTag, itemTagText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCompanyBroker, itemCompanyName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDescBroker, tvDescBrokerShowTimeString);
            // showTimeBool carries a View visibility value
            this.tvDescBroker.setVisibility(itemShowTimeBool);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvNameBroker, itemName);
        }
    }

    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
      flag mapping end*/
}
