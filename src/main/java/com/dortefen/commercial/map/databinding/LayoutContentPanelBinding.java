/*
 * Declares the binding for layout_content_panel. Its one view handle is the nested
 * LayoutMapContentViewBinding, and it has three LiveData variables: the list info, a list-mode
 * flag and the selected broker point. Setters are left abstract for the subclass, and getters
 * return the LiveData holders, not their values. The inflate and bind overloads all resolve to
 * R.layout.layout_content_panel, using DataBindingUtil's default component unless one is given.
 */
package com.dortefen.commercial.map.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.dortefen.commercial.map.R;
import com.dortefen.commercial.map.model.BrokerPointsListInfo;
import com.dortefen.commercial.map.model.BrokersPointBean;

public abstract class LayoutContentPanelBinding extends ViewDataBinding {
  /**
   * Binding of the included map content view; the panel forwards info to it and toggles its root's
   * visibility.
   */
  @NonNull
  public final LayoutMapContentViewBinding llContentList;

  /**
   * Holds the LiveData, not its value. The subclass registers these holders, so once a lifecycle
   * owner is set, a new value inside one rebinds without calling the setter again.
   */
  @Bindable
  protected MutableLiveData<BrokerPointsListInfo> mInfo;

  @Bindable
  protected MutableLiveData<Boolean> mIsList;

  @Bindable
  protected MutableLiveData<BrokersPointBean> mSelectedItem;

  /**
   * _localFieldCount comes from the subclass, which passes 4 for its four observed slots.
   */
  protected LayoutContentPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutMapContentViewBinding llContentList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llContentList = llContentList;
  }

  public abstract void setInfo(@Nullable MutableLiveData<BrokerPointsListInfo> info);

  public abstract void setIsList(@Nullable MutableLiveData<Boolean> isList);

  public abstract void setSelectedItem(@Nullable MutableLiveData<BrokersPointBean> selectedItem);

  @Nullable
  public MutableLiveData<BrokerPointsListInfo> getInfo() {
    return mInfo;
  }

  @Nullable
  public MutableLiveData<Boolean> getIsList() {
    return mIsList;
  }

  @Nullable
  public MutableLiveData<BrokersPointBean> getSelectedItem() {
    return mSelectedItem;
  }

  @NonNull
  public static LayoutContentPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Variant taking an explicit binding component.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} or
   * {@link #inflate(LayoutInflater)}.
   */
  @Deprecated
  @NonNull
  public static LayoutContentPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<LayoutContentPanelBinding>inflateInternal(inflater, R.layout.layout_content_panel, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static LayoutContentPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Variant taking an explicit binding component.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} or
   * {@link #inflate(LayoutInflater)}.
   */
  @Deprecated
  @NonNull
  public static LayoutContentPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // A null parent and attachToRoot false mean the panel is inflated detached.
    return ViewDataBinding.<LayoutContentPanelBinding>inflateInternal(inflater, R.layout.layout_content_panel, null, false, bindingComponent);
  }

  @NonNull
  public static LayoutContentPanelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Variant taking an explicit binding component.
   * @deprecated Use {@link #bind(View)}.
   */
  @Deprecated
  @NonNull
  public static LayoutContentPanelBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Expects a view inflated from layout_content_panel; the result is cast to this type.
    return (LayoutContentPanelBinding)bind(bindingComponent, view, R.layout.layout_content_panel);
  }
}
