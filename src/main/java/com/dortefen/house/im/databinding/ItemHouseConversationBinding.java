/*
 * Abstract binding of a conversation list row. It holds the row's avatar and four text views,
 * which the constructor sets once, and the bound TalkExtend. getItem reads that item back, and the
 * subclass's setItem writes it and schedules the rebind.
 */
package com.dortefen.house.im.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dortefen.house.im.conversation.extend.TalkExtend;

/**
 * Binding for item_house_conversation, with one variable, item: the talk row's TalkExtend.
 */
public abstract class ItemHouseConversationBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivAvatarConv;

  @NonNull
  public final TextView tvContentConv;

  @NonNull
  public final TextView tvNameConv;

  @NonNull
  public final TextView tvTimeConv;

  @NonNull
  public final TextView tvUnreadConv;

  @Bindable
  protected TalkExtend mItem;

  protected ItemHouseConversationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivAvatarConv, TextView tvContentConv, TextView tvNameConv, TextView tvTimeConv,
      TextView tvUnreadConv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAvatarConv = ivAvatarConv;
    this.tvContentConv = tvContentConv;
    this.tvNameConv = tvNameConv;
    this.tvTimeConv = tvTimeConv;
    this.tvUnreadConv = tvUnreadConv;
  }

  @Nullable
  public TalkExtend getItem() {
    return mItem;
  }

  /**
   * ItemHouseConversationBindingImpl implements this. It stores the item, marks the row dirty and
   * requests a rebind.
   */
  public abstract void setItem(@Nullable TalkExtend item);
}
