/*
 * Declares the views and the statusHeight variable of the layout_map_commercial screen as a data
 * binding; LayoutMapCommercialBindingImpl fills the view fields from the inflated layout and turns
 * statusHeight into padding. Code gets an instance through bind on an already inflated view and
 * then calls setStatusHeight; the value is applied on the next binding pass, not at once.
 */
package com.dortefen.commercial.map.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dortefen.commercial.map.R;
import com.dortefen.commercial.map.view.sliding.SlidingUpPanelLayout;

/**
 * The map screen: the map's container, the sliding panel and its content, and the title bar that
 * the variable statusHeight moves below the status bar.
 */
public abstract class LayoutMapCommercialBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout clMapRoot;

  @NonNull
  public final LinearLayout llSlidingViewMap;

  @NonNull
  public final SlidingUpPanelLayout splContentMap;

  @NonNull
  public final TextView tvBrokerList;

  @NonNull
  public final TextView tvLocation;

  /**
   * Holds the last value passed to setStatusHeight; it is 0 until the first call.
   */
  @Bindable
  protected int mStatusHeight;

  protected LayoutMapCommercialBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout clMapRoot, LinearLayout llSlidingViewMap, SlidingUpPanelLayout splContentMap,
      TextView tvBrokerList, TextView tvLocation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clMapRoot = clMapRoot;
    this.llSlidingViewMap = llSlidingViewMap;
    this.splContentMap = splContentMap;
    this.tvBrokerList = tvBrokerList;
    this.tvLocation = tvLocation;
  }

  /**
   * The Impl class stores the value and schedules a rebind rather than touching the view here.
   */
  public abstract void setStatusHeight(int statusHeight);

  public int getStatusHeight() {
    return mStatusHeight;
  }

  /**
   * The view must have been inflated from layout_map_commercial; the result is cast to this type.
   */
  @NonNull
  public static LayoutMapCommercialBinding bind(@NonNull View view) {
    return (LayoutMapCommercialBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_map_commercial);
  }
}
