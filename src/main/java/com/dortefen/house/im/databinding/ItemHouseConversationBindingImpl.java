/*
 * Fills a conversation row from its TalkExtend. setItem stores the item, sets dirty bit 0x1 and
 * requests a rebind. executeBindings later takes and clears the dirty flags under the lock, and
 * when either bit is set it copies the last message, name, time and unread count into the text
 * views. The constructor calls invalidateAll, which sets bit 0x2, so the first pass binds even
 * with no item: the texts are cleared and the unread badge is hidden.
 */
package com.dortefen.house.im.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dortefen.house.im.BR;
import com.dortefen.house.im.R;
import com.dortefen.house.im.conversation.extend.TalkExtend;

public class ItemHouseConversationBindingImpl extends ItemHouseConversationBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Index 5 must match the bindings[5] cast to ImageView in the private constructor, and it
        // is why mapBindings is asked for 6 slots.
        sViewsWithIds.put(R.id.iv_avatar_conv, 5);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * 0x1 item, 0x2 a full invalidation.
     */
    private long mDirtyFlags = -1;

    public ItemHouseConversationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Root at index 0, the views tagged binding_1 .. binding_4, then the avatar found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ItemHouseConversationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[5]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[1]
        );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // The tags used to find the views are removed once each view is held in a field.
        this.mboundView0.setTag(null);
        this.tvContentConv.setTag(null);
        this.tvNameConv.setTag(null);
        this.tvTimeConv.setTag(null);
        this.tvUnreadConv.setTag(null);
        // Stores this binding on the root view so it can be found again from that view.
        setRootTag(root);
        // Marks everything dirty so the first executeBindings pass runs even if setItem is never
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces rather than ORs the flags, since 0x2 alone already passes the 0x3 test in
            // executeBindings.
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
        if (BR.item == variableId) {
            // A variable of another type throws ClassCastException here. Any id other than BR.item
            // returns false.
            setItem((TalkExtend) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable TalkExtend Item) {
        this.mItem = Item;
        synchronized (this) {
            // Set under the lock because executeBindings reads and clears the flags in one
            // synchronized step.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reading and clearing together means a setItem that arrives during binding sets a
            // fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TalkExtend item = mItem;
        CharSequence itemLastMessage = null;
        String itemName = null;
        String itemTime = null;
        int itemUnread = 0;

        // 0x3 covers both the item bit and the full invalidation bit. With neither set, no view is
        // rewritten.
        if ((dirtyFlags & 0x3L) != 0) {
            // A null item leaves the texts null and the unread count 0, which clears the texts and
            // hides the badge.
            if (item != null) {
                // read item.mLastMessageStyle, item.mTalkOtherName, item.mUpdateTimeStyle, item.unreadCount
                itemLastMessage = item.getMLastMessageStyle();
                itemName = item.getMTalkOtherName();
                itemTime = item.getMUpdateTimeStyle();
                itemUnread = item.getUnreadCount();
            }
            TextViewBindingAdapter.setText(this.tvContentConv, itemLastMessage);
            TextViewBindingAdapter.setText(this.tvNameConv, itemName);
            TextViewBindingAdapter.setText(this.tvTimeConv, itemTime);
            // @{String.valueOf(item.unreadCount)}, shown only when there are unread messages
            TextViewBindingAdapter.setText(this.tvUnreadConv, String.valueOf(itemUnread));
            // A count of 3 shows "3"; a count of 0 or less hides the badge, though its text is
            // still set.
            this.tvUnreadConv.setVisibility(itemUnread > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // The constructor passes 0 local fields, so no observed field ever triggers a rebind.
        return false;
    }
}
