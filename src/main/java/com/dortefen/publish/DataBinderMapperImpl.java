/*
 * Data binding looks up bindings through this mapper: a layout id is turned into a local id, the
 * root view's tag confirms the layout variant, and the binding class is created; tags and BR ids
 * also map back to layout ids and names. Layouts not known here are left to the dependency
 * mappers.
 */
package com.dortefen.publish;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dortefen.publish.databinding.ItemPublishStartLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Resolves this module's layout item_publish_start_layout to its generated binding.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, which marks an
   * unknown layout.
   */
  private static final int LAYOUT_ITEMPUBLISHSTARTLAYOUT = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_publish_start_layout, LAYOUT_ITEMPUBLISHSTARTLAYOUT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // A bound layout's root carries this tag, so a missing tag means the view did not come
        // from this binding layout.
        throw new RuntimeException("view must have a tag");
      }
      if ("layout/item_publish_start_layout_0".equals(tag)) {
        return new ItemPublishStartLayoutBindingImpl(component, view);
      }
      throw new IllegalArgumentException("The tag for item_publish_start_layout is invalid. Received: " + tag);
    }
    // Null lets other mappers try the layout.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No layout here has several root views, so the array form matches nothing.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unknown tags give 0, the same no-layout value.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Adds the library's base adapters mapper so its bindings resolve too.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.itemBean, "itemBean");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/item_publish_start_layout_0", R.layout.item_publish_start_layout);
    }
  }
}
