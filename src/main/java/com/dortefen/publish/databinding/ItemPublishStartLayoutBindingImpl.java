/*
 * Fills a choice row. The constructor holds the root, the two text views and the icon, then marks
 * everything dirty and requests a rebind. setItemBean, or setVariable with the itemBean id, stores
 * a bean and sets dirty bit 0x1. executeBindings takes and clears the flags, and if bit 0x1 (bean)
 * or 0x2 (invalidateAll) is set, it copies the bean's title and desc into the two text views. The
 * dirty flags are the state shared between the caller's thread and the binding pass, so every read
 * and write of them is synchronized.
 */
package com.dortefen.publish.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dortefen.publish.BR;
import com.dortefen.publish.R;

/**
 * Writes the choice's title and description into the row. It observes nothing, so only
 * setItemBean or invalidateAll cause a rebind.
 */
public class ItemPublishStartLayoutBindingImpl extends ItemPublishStartLayoutBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // The icon has an id but no expression, so it is found by id into slot 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_icon, 3);
    }

    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;

    /**
     * Starts at -1, with every bit set, so hasPendingBindings reports pending even before
     * invalidateAll narrows the flags to 0x2.
     */
    private long mDirtyFlags = -1;

    public ItemPublishStartLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                             @NonNull View root) {
        // 4 is the number of view slots: the root is 0, the title 1, the description 2 and the
        // icon 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ItemPublishStartLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
                                              Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[3]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tags that mapBindings used to find these views, now that the views are held
        // in fields.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        // Ties this binding to the root, so a later bind on the same root view can return it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This replaces the flags rather than ORing them. 0x2 alone still passes the 0x3 mask
            // in executeBindings, so the texts are rewritten from whatever bean is held.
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
        // Any id other than itemBean is refused with false, so the caller knows this layout does
        // not declare that variable.
        if (BR.itemBean == variableId) {
            // The cast throws ClassCastException if variable is not a PublishStartItemBean.
            setItemBean((com.dortefen.publish.model.PublishStartItemBean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItemBean(@Nullable com.dortefen.publish.model.PublishStartItemBean ItemBean) {
        this.mItemBean = ItemBean;
        synchronized (this) {
            // The OR keeps a pending 0x2 from invalidateAll; either bit makes the next pass
            // rewrite both texts.
            mDirtyFlags |= 0x1L;
        }
        // Tells callbacks registered on this binding that itemBean changed, before the rebind is
        // scheduled.
        notifyPropertyChanged(BR.itemBean);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the local field count is 0), so no field change can
        // ask for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and zeroing under the lock means that a setItemBean racing with this pass
            // sets a fresh bit and gets its own pass, instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local, so both getters use the same bean even if setItemBean runs
        // meanwhile.
        com.dortefen.publish.model.PublishStartItemBean itemBean = mItemBean;
        java.lang.String itemBeanTitle = null;
        java.lang.String itemBeanDesc = null;

        // For example, after setItemBean the flags are 0x1, and 0x1 & 0x3 is nonzero, so both
        // texts are written. With a null bean, both locals stay null and the views get null text.
        if ((dirtyFlags & 0x3L) != 0) {
            if (itemBean != null) {
                // read itemBean.title
                itemBeanTitle = itemBean.getTitle();
                // read itemBean.desc
                itemBeanDesc = itemBean.getDesc();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, itemBeanTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, itemBeanDesc);
        }
    }

    /* flag mapping
        flag 0 (0x1L): itemBean
        flag 1 (0x2L): null
      flag mapping end*/
}
