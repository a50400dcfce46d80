/*
 * Links this module's data-binding layout to its binding class and resolves ids in both
 * directions. getDataBinder turns an R.layout id into a local case number through
 * INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag and builds the matching binding.
 * getLayoutId goes from a tag string back to the R.layout id, and convertBrIdToString turns BR
 * numbers into names. collectDependencies lists other modules' mappers so lookups this one cannot
 * answer can be served by them.
 */
package com.dortefen.house.commercial;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dortefen.house.commercial.databinding.ItemLayoutHouseNavigationBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local case number, which must be positive because SparseIntArray.get returns 0 for unknown
   * layouts.
   */
  private static final int LAYOUT_ITEMLAYOUTHOUSENAVIGATION = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dortefen.house.commercial.R.layout.item_layout_house_navigation, LAYOUT_ITEMLAYOUTHOUSENAVIGATION);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unregistered layout id yields 0, which skips the block and returns null;
    // item_layout_house_navigation yields 1.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ITEMLAYOUTHOUSENAVIGATION: {
          // The tag must match exactly. Any other non-null tag on this layout throws instead of
          // returning null.
          if ("layout/item_layout_house_navigation_0".equals(tag)) {
            return new ItemLayoutHouseNavigationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_layout_house_navigation is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // An unknown tag gives 0, the same as a null tag; "layout/item_layout_house_navigation_0"
    // gives R.layout.item_layout_house_navigation.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0 to 14 give null; for example, 9 gives "item" and 15 gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A fresh list of eight mappers is built on every call, and the capacity of 8 matches the
    // number added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(8);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.dortefen.commercial.map.DataBinderMapperImpl());
    result.add(new com.dortefen.house.commonlib.DataBinderMapperImpl());
    result.add(new com.dortefen.house.commonuilib.DataBinderMapperImpl());
    result.add(new com.dortefen.house.flutterlib.DataBinderMapperImpl());
    result.add(new com.dortefen.house.im.DataBinderMapperImpl());
    result.add(new com.dortefen.house.loginlib.DataBinderMapperImpl());
    result.add(new com.dortefen.publish.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(15);

    static {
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
      sKeys.put("layout/item_layout_house_navigation_0", com.dortefen.house.commercial.R.layout.item_layout_house_navigation);
    }
  }

}
