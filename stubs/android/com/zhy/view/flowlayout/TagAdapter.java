// Stand-in for the flow-layout library's TagAdapter (not served by Maven Central): the tags' data,
// their views, and the positions to show selected.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {
    private final List<T> datas;
    private final Set<Integer> preset = new HashSet<>();
    TagFlowLayout layout;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void onSelected(int position, View view) {
    }

    public void unSelected(int position, View view) {
    }

    /** Shows these positions selected. */
    public void setSelectedList(int... positions) {
        preset.clear();
        for (int p : positions) preset.add(p);
        notifyDataChanged();
    }

    Set<Integer> getPreset() {
        return preset;
    }

    /** Rebuilds the tags from the data. */
    public void notifyDataChanged() {
        if (layout != null) layout.build();
    }
}
