/*
 * Abstract data-binding class for the item_share_dialog layout that exposes the layout's ImageView
 * and TextView and a bindable ShareItemBean item; a subclass implements setItem and the binding
 * logic. Every static inflate and bind overload funnels into ViewDataBinding, using
 * DataBindingUtil's default component when none is given.
 */
package com.dortefen.house.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dortefen.commons.views.shareDialog.ShareItemBean;
import com.dortefen.house.commonlib.R;

public abstract class ItemShareDialogBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivContentShareItem;

  @NonNull
  public final TextView tvTitleShareItem;

  @Bindable
  protected ShareItemBean mItem;

  /**
   * Both views are passed in already located, so this class does no view lookup of its own.
   */
  protected ItemShareDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivContentShareItem, TextView tvTitleShareItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivContentShareItem = ivContentShareItem;
    this.tvTitleShareItem = tvTitleShareItem;
  }

  @Nullable
  public ShareItemBean getItem() {
    return mItem;
  }

  /**
   * Implemented by ItemShareDialogBindingImpl, which stores the item, marks it dirty and schedules
   * a rebind.
   */
  public abstract void setItem(@Nullable ShareItemBean item);

  @NonNull
  public static ItemShareDialogBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemShareDialogBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemShareDialogBinding>inflateInternal(inflater, R.layout.item_share_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static ItemShareDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemShareDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must add the root view to a
    // container itself.
    return ViewDataBinding.<ItemShareDialogBinding>inflateInternal(inflater, R.layout.item_share_dialog, null, false, component);
  }

  public static ItemShareDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemShareDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the general result, so the view must come from an item_share_dialog inflation.
    return (ItemShareDialogBinding)bind(component, view, R.layout.item_share_dialog);
  }
}
