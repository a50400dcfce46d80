/*
 * Declares the list-mode panel's binding: the arrow and list views plus the info variable, a
 * LiveData whose value the Impl class turns into the header's broker count. Callers get it with
 * bind on an inflated layout_map_content_view and then pass the LiveData through setInfo.
 */
package com.dortefen.commercial.map.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.commercial.map.R;
import com.dortefen.commercial.map.model.BrokerPointsListInfo;

/**
 * The panel's list mode: the drag arrow, the broker count of info, and the broker list.
 */
public abstract class LayoutMapContentViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivMapArrow;

  @NonNull
  public final RecyclerView rvContentMap;

  /**
   * Null until setInfo is called; a null holder and a holder with a null value both show a count
   * of 0.
   */
  @Bindable
  protected MutableLiveData<BrokerPointsListInfo> mInfo;

  protected LayoutMapContentViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivMapArrow, RecyclerView rvContentMap) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivMapArrow = ivMapArrow;
    this.rvContentMap = rvContentMap;
  }

  public abstract void setInfo(@Nullable MutableLiveData<BrokerPointsListInfo> info);

  @Nullable
  public MutableLiveData<BrokerPointsListInfo> getInfo() {
    return mInfo;
  }

  @NonNull
  public static LayoutMapContentViewBinding bind(@NonNull View view) {
    // The view must come from layout_map_content_view; the result is cast to this type.
    return (LayoutMapContentViewBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_map_content_view);
  }
}
