/*
 * Maps this module's one bound layout, item_share_dialog, to ItemShareDialogBindingImpl. It also
 * lists the library's base adapters mapper as a dependency, so the data binding runtime consults
 * both. Layout ids are first mapped to a local constant. The view's tag must then name the layout
 * variant, and BR ids and tags can be turned back into names and layout ids.
 */
package com.dortefen.house.commonlib;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dortefen.house.commonlib.databinding.ItemShareDialogBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Resolves this module's layout item_share_dialog to its generated binding.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ITEMSHAREDIALOG = 1;

  /**
   * Maps R layout ids to local constants; a missing key returns 0, which is why the checks test
   * for > 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dortefen.house.commonlib.R.layout.item_share_dialog, LAYOUT_ITEMSHAREDIALOG);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id that is not from this module gives 0, so the method returns null and other
    // mappers can handle it.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A bound root view carries a tag naming its layout variant; an untagged view is rejected.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ITEMSHAREDIALOG: {
          // Only the "_0" variant tag is known. Any other tag throws rather than returning null.
          if ("layout/item_share_dialog_0".equals(tag)) {
            return new ItemShareDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_share_dialog is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array gives null. For a known layout only the tag check runs, and the result
    // is still null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // 0 is the "unknown" answer for null tags and for tags absent from the lookup.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Turns a BR id back into its property name; ids outside 0–14 give null.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Base adapters mapper, consulted for bindings this mapper does not handle.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(15);

    static {
      // Id 0, "_all", is the id used when every property changes at once.
      sKeys.put(0, "_all");
      sKeys.put(1, "bottomNavItem");
      sKeys.put(2, "checked");
      sKeys.put(3, "clickListener");
      sKeys.put(4, "desc");
      sKeys.put(5, "iconRes");
      sKeys.put(6, "iconResActive");
      sKeys.put(7, "info");
      sKeys.put(8, "isList");
      sKeys.put(9, "item");
      sKeys.put(10, "itemBean");
      sKeys.put(11, "selectedItem");
      sKeys.put(12, "statusHeight");
      sKeys.put(13, "title");
      sKeys.put(14, "unReadCount");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/item_share_dialog_0", com.dortefen.house.commonlib.R.layout.item_share_dialog);
    }
  }
}
