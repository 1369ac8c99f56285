/*
 * Data-binding mapper for this module that binds no layouts of its own. Its layout and tag tables
 * are empty, so both binder lookups return null and every tag maps to layout 0. It does supply the
 * names of three binding ids and four dependency mappers for the framework to consult.
 */
package com.vivo.pay.bank;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Empty, so get returns 0 for every layout id and the tag checks below never throw.
   */
  private static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int requiredTagKey = tagRequiredIds.get(layoutId);
    if (requiredTagKey > 0) {
      if (view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before views[0] is read.
    if (views == null || views.length == 0) {
      return null;
    }
    int requiredTagKey = tagRequiredIds.get(layoutId);
    if (requiredTagKey > 0) {
      if (views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    final Integer tmpVal = LayoutIdMap.ids.get(tag);
        // Any tag missing from the empty map gives 0, meaning no layout.
        return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Ids 0 to 2 map to the names set below; any other id, such as 3, returns null.
    return BrIdNames.names.get(id);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 4 matches the four dependency mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.vivo.pay.base.common.DataBinderMapperImpl());
    result.add(new com.vivo.pay.base.core.DataBinderMapperImpl());
    result.add(new com.vivo.pay.base.secard.DataBinderMapperImpl());
    return result;
  }

  private static class LayoutIdMap {
    static final HashMap<String, Integer> ids = new HashMap<String, Integer>(0);
  }
  private static class BrIdNames {
    static final SparseArray<String> names = new SparseArray<String>(3);
    static {
        names.put(0, "_all");
        names.put(1, "userId");
        names.put(2, "userName");
    }
  }
}
