/*
 * Binds one bottom navigation item to its row: the item's icon, title, title colour and unread
 * badge, plus a click listener on the row. The item is registered as observed field 0, so its
 * property changes come through onFieldChange. Setters, those changes and invalidateAll each set a
 * bit under the object lock and request a rebind. executeBindings then takes the bits and
 * re-applies only the groups whose mask they hit.
 */
package com.dortefen.house.commercial.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dortefen.house.commercial.BR;
import com.dortefen.house.commercial.R;
import com.dortefen.house.commercial.view.navigation.BottomNavItem;
import com.dortefen.house.commonlib.util.BindingUtil;

public class ItemLayoutHouseNavigationBindingImpl extends ItemLayoutHouseNavigationBinding {

    /**
     * There are no includes and no id-only views, so every view comes from the layout's binding
     * tags.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * 0x1 bottomNavItem, 0x2 clickListener, 0x4 one of the item's bindable properties, 0x8 a full
     * invalidation.
     */
    private long mDirtyFlags = -1;

    public ItemLayoutHouseNavigationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Root at index 0, then the views tagged binding_1 .. binding_3 in the layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ItemLayoutHouseNavigationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed field: the BottomNavItem.
        super(bindingComponent, root, 1
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[3]
        );
        // The tags only served mapBindings in finding the views; clearing them leaves each view's
        // tag free.
        this.ivIconNav.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvTitleNav.setTag(null);
        this.tvUnreadNav.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 falls within both masks in executeBindings, so every view binding is re-applied.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Unknown ids return false; a value of the wrong type fails the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.bottomNavItem == variableId) {
            setBottomNavItem((BottomNavItem) variable);
        } else if (BR.clickListener == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setBottomNavItem(@Nullable BottomNavItem BottomNavItem) {
        // Stops observing the previous item and starts on the new one; null only stops.
        updateRegistration(0, BottomNavItem);
        this.mBottomNavItem = BottomNavItem;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.bottomNavItem);
        super.requestRebind();
    }

    public void setClickListener(@Nullable View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.clickListener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // Only these property ids matter; any other change on the item is ignored and causes no
        // rebind.
        if (localFieldId == 0 && (fieldId == BR._all || fieldId == BR.checked || fieldId == BR.iconRes
                || fieldId == BR.iconResActive || fieldId == BR.title || fieldId == BR.unReadCount)) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BottomNavItem item = mBottomNavItem;
        View.OnClickListener clickListener = mClickListener;
        // 0xa holds the listener and full-invalidation bits, so a new item alone does not reset
        // the listener.
        if ((dirtyFlags & 0xaL) != 0) {
            this.mboundView0.setOnClickListener(clickListener);
        }
        // 0xd covers a new item, a property change and a full invalidation; all five updates run
        // even when only one property changed.
        if ((dirtyFlags & 0xdL) != 0) {
            // With no item, the row shows as unchecked with a count of 0, so the badge is hidden.
            boolean checked = item != null && item.isChecked();
            int unReadCount = item != null ? item.getUnReadCount() : 0;
            // The active icon and colour while checked; the badge only with unread messages.
            BindingUtil.onImageRes(this.ivIconNav, item == null ? 0 : checked ? item.getIconResActive() : item.getIconRes());
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitleNav, item != null ? item.getTitle() : null);
            BindingUtil.setTextColor(this.tvTitleNav, checked ? R.color.nav_text_active : R.color.nav_text_normal);
            this.tvUnreadNav.setVisibility(unReadCount > 0 ? View.VISIBLE : View.GONE);
            // Counts above 99 are capped: 7 shows 7 and 100 shows 99+; with 0 the text is still
            // set, but the view is gone.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUnreadNav, unReadCount > 99 ? "99+" : String.valueOf(unReadCount));
        }
    }
}
