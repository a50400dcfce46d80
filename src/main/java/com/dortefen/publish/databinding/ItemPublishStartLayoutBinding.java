/*
 * Declares the row binding for one publish-sheet choice. inflate and bind resolve
 * item_publish_start_layout through the default binding component, and the concrete binding fills
 * the row from the bean given to setItemBean. mItemBean holds the last bean handed over, and
 * getItemBean returns it, which is null before the first set.
 */
package com.dortefen.publish.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dortefen.publish.R;
import com.dortefen.publish.model.PublishStartItemBean;

/**
 * Binding for item_publish_start_layout with one variable, itemBean. The icon is loaded by the
 * adapter, so ivIcon is only looked up.
 */
public abstract class ItemPublishStartLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivIcon;

  @Bindable
  protected PublishStartItemBean mItemBean;

  protected ItemPublishStartLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivIcon) {
    // _localFieldCount is the number of observed fields the subclass registers; the implementation
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivIcon = ivIcon;
  }

  @Nullable
  public PublishStartItemBean getItemBean() {
    return mItemBean;
  }

  /**
   * Implementations store the bean, mark it dirty and schedule a rebind; a null bean writes null
   * texts into the row.
   */
  public abstract void setItemBean(@Nullable PublishStartItemBean itemBean);

  @NonNull
  public static ItemPublishStartLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot follows LayoutInflater: with false, root only supplies layout params, which a
    // list adapter needs.
    return ViewDataBinding.<ItemPublishStartLayoutBinding>inflateInternal(inflater, R.layout.item_publish_start_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemPublishStartLayoutBinding bind(@NonNull View view) {
    // view must be the root of an inflated item_publish_start_layout for the cast to hold.
    return (ItemPublishStartLayoutBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_publish_start_layout);
  }
}
