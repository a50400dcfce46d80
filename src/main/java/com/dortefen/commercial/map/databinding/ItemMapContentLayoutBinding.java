/*
 * Declares the seven view handles and the bindable BrokersPointBean item for the
 * item_map_content_layout layout, and leaves setItem for a subclass to implement. Callers get an
 * instance either by inflating the layout or by binding an already inflated root. Every overload
 * ends in ViewDataBinding.inflateInternal or bind with R.layout.item_map_content_layout, using
 * DataBindingUtil's default component unless one is passed explicitly.
 */
package com.dortefen.commercial.map.databinding;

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

import com.dortefen.commercial.map.R;
import com.dortefen.commercial.map.model.BrokersPointBean;

public abstract class ItemMapContentLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivAvatarBroker;

  @NonNull
  public final ImageView ivCallBroker;

  @NonNull
  public final TextView tvAreaBroker;

  @NonNull
  public final TextView tvBrokerTag;

  @NonNull
  public final TextView tvCompanyBroker;

  @NonNull
  public final TextView tvDescBroker;

  @NonNull
  public final TextView tvNameBroker;

  /**
   * Written by the subclass's setItem; getItem returns the last value stored, or null until the
   * first call.
   */
  @Bindable
  protected BrokersPointBean mItem;

  /**
   * _localFieldCount tells the base class how many observable slots the subclass tracks. The view
   * handles arrive here already resolved from the layout.
   */
  protected ItemMapContentLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivAvatarBroker, ImageView ivCallBroker, TextView tvAreaBroker,
      TextView tvBrokerTag, TextView tvCompanyBroker, TextView tvDescBroker,
      TextView tvNameBroker) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAvatarBroker = ivAvatarBroker;
    this.ivCallBroker = ivCallBroker;
    this.tvAreaBroker = tvAreaBroker;
    this.tvBrokerTag = tvBrokerTag;
    this.tvCompanyBroker = tvCompanyBroker;
    this.tvDescBroker = tvDescBroker;
    this.tvNameBroker = tvNameBroker;
  }

  public abstract void setItem(@Nullable BrokersPointBean item);

  @Nullable
  public BrokersPointBean getItem() {
    return mItem;
  }

  @NonNull
  public static ItemMapContentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component; when attachToRoot is
    // true, the inflated tree is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Variant taking an explicit binding component.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} or
   * {@link #inflate(LayoutInflater)}.
   */
  @Deprecated
  @NonNull
  public static ItemMapContentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object bindingComponent) {
    // Inflates item_map_content_layout and creates the binding in one step, so the returned
    // binding's root is the inflated layout's root view.
    return ViewDataBinding.<ItemMapContentLayoutBinding>inflateInternal(inflater, R.layout.item_map_content_layout, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ItemMapContentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Variant taking an explicit binding component.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} or
   * {@link #inflate(LayoutInflater)}.
   */
  @Deprecated
  @NonNull
  public static ItemMapContentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Passes a null parent and attachToRoot false, so the view gets no layout params from a parent
    // and is not attached anywhere.
    return ViewDataBinding.<ItemMapContentLayoutBinding>inflateInternal(inflater, R.layout.item_map_content_layout, null, false, bindingComponent);
  }

  @NonNull
  public static ItemMapContentLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Variant taking an explicit binding component.
   * @deprecated Use {@link #bind(View)}.
   */
  @Deprecated
  @NonNull
  public static ItemMapContentLayoutBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Binds an existing view tree. The cast relies on the lookup being keyed by
    // item_map_content_layout, so the view must come from that layout.
    return (ItemMapContentLayoutBinding)bind(bindingComponent, view, R.layout.item_map_content_layout);
  }
}
