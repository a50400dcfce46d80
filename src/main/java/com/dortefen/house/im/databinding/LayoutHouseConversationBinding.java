/*
 * Abstract binding of the conversation list screen. It holds the RecyclerView, which the
 * constructor sets once, and the status bar height that getStatusHeight reads and the subclass's
 * setStatusHeight writes.
 */
package com.dortefen.house.im.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding for layout_house_conversation, with one variable, statusHeight: the status bar height
 * the list keeps clear of.
 */
public abstract class LayoutHouseConversationBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvConversationIm;

  /**
   * An int, so it reads 0 until setStatusHeight is called.
   */
  @Bindable
  protected int mStatusHeight;

  protected LayoutHouseConversationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvConversationIm) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvConversationIm = rvConversationIm;
  }

  public int getStatusHeight() {
    return mStatusHeight;
  }

  public abstract void setStatusHeight(int statusHeight);
}
