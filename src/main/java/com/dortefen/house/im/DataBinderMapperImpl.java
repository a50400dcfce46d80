/*
 * Maps layout resource ids and view tags to the data-binding classes of two conversation layouts,
 * and hands every other layout to the mappers returned by collectDependencies. getDataBinder turns
 * a resource id into a local constant through INTERNAL_LAYOUT_ID_LOOKUP, then checks the root
 * view's tag before it builds the binding. getLayoutId goes the other way, from tag to resource
 * id, and convertBrIdToString turns a variable id into its name. All the tables are filled once,
 * when the class loads, and are only read after that.
 */
package com.dortefen.house.im;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dortefen.house.im.databinding.ItemHouseConversationBindingImpl;
import com.dortefen.house.im.databinding.LayoutHouseConversationBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ITEMHOUSECONVERSATION = 1;

  private static final int LAYOUT_LAYOUTHOUSECONVERSATION = 2;

  /**
   * Keys are layout resource ids and values are the local constants 1 and 2, never 0, because a
   * missing key reads back as 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_house_conversation, LAYOUT_ITEMHOUSECONVERSATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_house_conversation, LAYOUT_LAYOUTHOUSECONVERSATION);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // SparseIntArray.get yields 0 for an unknown layout id, so any layout not in the table skips
    // straight to the final null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ITEMHOUSECONVERSATION: {
          // Only the exact tag layout/item_house_conversation_0 is accepted; a view of this layout
          // with any other non-null tag throws instead of returning null.
          if ("layout/item_house_conversation_0".equals(tag)) {
            return new ItemHouseConversationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_house_conversation is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTHOUSECONVERSATION: {
          if ("layout/layout_house_conversation_0".equals(tag)) {
            return new LayoutHouseConversationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_house_conversation is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // For a known layout this only requires the first view to carry a tag; it returns null whether
    // or not the layout is known.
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
    // A null tag yields 0, the same as a tag missing from InnerLayoutIdLookup.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id outside InnerBrLookup, which holds only 0, 1 and 2.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 3 matches the three mappers added: the base adapters mapper and two library
    // mappers.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.dortefen.house.commonlib.DataBinderMapperImpl());
    result.add(new com.dortefen.house.commonuilib.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "item");
      sKeys.put(2, "statusHeight");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/item_house_conversation_0", com.dortefen.house.im.R.layout.item_house_conversation);
      sKeys.put("layout/layout_house_conversation_0", com.dortefen.house.im.R.layout.layout_house_conversation);
    }
  }
}
