/*
 * Declares the bottom navigation item's binding: three views and two variables, bottomNavItem for
 * the icon, title and unread badge, and clickListener for taps on the item. Instances come from
 * inflate for a new view or from bind for an existing one; the Impl class applies the variables on
 * its next binding pass.
 */
package com.dortefen.house.commercial.databinding;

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

import com.dortefen.house.commercial.R;
import com.dortefen.house.commercial.view.navigation.BottomNavItem;

/**
 * Binding for item_layout_house_navigation, with the variables bottomNavItem and clickListener.
 */
public abstract class ItemLayoutHouseNavigationBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivIconNav;

  @NonNull
  public final TextView tvTitleNav;

  @NonNull
  public final TextView tvUnreadNav;

  /**
   * The last item passed to setBottomNavItem; while it is null, the Impl shows an unchecked item
   * with no title and no badge.
   */
  @Bindable
  protected BottomNavItem mBottomNavItem;

  /**
   * Not observed: a new listener takes effect only through another setClickListener call.
   */
  @Bindable
  protected View.OnClickListener mClickListener;

  protected ItemLayoutHouseNavigationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivIconNav, TextView tvTitleNav, TextView tvUnreadNav) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivIconNav = ivIconNav;
    this.tvTitleNav = tvTitleNav;
    this.tvUnreadNav = tvUnreadNav;
  }

  @Nullable
  public BottomNavItem getBottomNavItem() {
    return mBottomNavItem;
  }

  public abstract void setBottomNavItem(@Nullable BottomNavItem bottomNavItem);

  @Nullable
  public View.OnClickListener getClickListener() {
    return mClickListener;
  }

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  @NonNull
  public static ItemLayoutHouseNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot works as in LayoutInflater: true adds the inflated view to root.
    return ViewDataBinding.<ItemLayoutHouseNavigationBinding>inflateInternal(inflater, R.layout.item_layout_house_navigation, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ItemLayoutHouseNavigationBinding bind(@NonNull View view) {
    // Expects a view inflated from item_layout_house_navigation; the result is cast to this type.
    return (ItemLayoutHouseNavigationBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_layout_house_navigation);
  }
}
