/*
 * Maps this module's four layouts to their binding classes. A view's layout resource id is first
 * turned into a local number 1–4 through INTERNAL_LAYOUT_ID_LOOKUP. The view's tag is then checked
 * against the expected "layout/<name>_0" string before the matching Impl is built. getLayoutId
 * goes the other way, from tag string to resource id, and convertBrIdToString turns a local
 * property id into its name. The lookup tables are filled once in static initializers and are only
 * read afterwards.
 */
package com.dortefen.commercial.map;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dortefen.commercial.map.databinding.ItemMapContentLayoutBindingImpl;
import com.dortefen.commercial.map.databinding.LayoutContentPanelBindingImpl;
import com.dortefen.commercial.map.databinding.LayoutMapCommercialBindingImpl;
import com.dortefen.commercial.map.databinding.LayoutMapContentViewBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ITEMMAPCONTENTLAYOUT = 1;

  private static final int LAYOUT_LAYOUTCONTENTPANEL = 2;

  private static final int LAYOUT_LAYOUTMAPCOMMERCIAL = 3;

  private static final int LAYOUT_LAYOUTMAPCONTENTVIEW = 4;

  /**
   * Keyed by R.layout id. A missing key reads back as 0, so the local numbers start at 1 to keep 0
   * free for "unknown".
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_map_content_layout, LAYOUT_ITEMMAPCONTENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_content_panel, LAYOUT_LAYOUTCONTENTPANEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_map_commercial, LAYOUT_LAYOUTMAPCOMMERCIAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_map_content_view, LAYOUT_LAYOUTMAPCONTENTVIEW);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layout id yields 0 and goes straight to the null return, so a layout this mapper
    // does not own gives null rather than an exception.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A root without a tag cannot be matched to a layout variant, so this fails before any
      // binding is built.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ITEMMAPCONTENTLAYOUT: {
          // Only the _0 tag of each layout is accepted; any other tag for a known layout throws
          // IllegalArgumentException naming the layout and the tag received.
          if("layout/item_map_content_layout_0".equals(tag)) {
            return new ItemMapContentLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_map_content_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCONTENTPANEL: {
          if("layout/layout_content_panel_0".equals(tag)) {
            return new LayoutContentPanelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_content_panel is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMAPCOMMERCIAL: {
          if("layout/layout_map_commercial_0".equals(tag)) {
            return new LayoutMapCommercialBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_map_commercial is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMAPCONTENTVIEW: {
          if("layout/layout_map_content_view_0".equals(tag)) {
            return new LayoutMapContentViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_map_content_view is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty input gives null. For a known layout, a first view without a tag throws.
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
    // A null tag maps to 0, the same value returned for a tag missing from InnerLayoutIdLookup.
    // For example, "layout/layout_map_commercial_0" gives R.layout.layout_map_commercial and "foo"
    // gives 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id with no entry, so an id outside 0–5 gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Builds new mapper instances on every call; the capacity of 3 matches the three mappers
    // added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.dortefen.house.commonlib.DataBinderMapperImpl());
    result.add(new com.dortefen.house.commonuilib.DataBinderMapperImpl());
    return result;
  }

  /**
   * Property-id-to-name table behind convertBrIdToString, with six entries numbered 0 to 5.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "info");
      sKeys.put(2, "isList");
      sKeys.put(3, "item");
      sKeys.put(4, "selectedItem");
      sKeys.put(5, "statusHeight");
    }
  }

  /**
   * Tag-to-resource-id table behind getLayoutId; its keys are the same four tag strings that
   * getDataBinder accepts.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/item_map_content_layout_0", com.dortefen.commercial.map.R.layout.item_map_content_layout);
      sKeys.put("layout/layout_content_panel_0", com.dortefen.commercial.map.R.layout.layout_content_panel);
      sKeys.put("layout/layout_map_commercial_0", com.dortefen.commercial.map.R.layout.layout_map_commercial);
      sKeys.put("layout/layout_map_content_view_0", com.dortefen.commercial.map.R.layout.layout_map_content_view);
    }
  }
}
