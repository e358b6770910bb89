// Stand-in for the flow-layout library's TagFlowLayout (not served by Maven Central): a FlowLayout of
// the adapter's tags, selected by tapping. app:max_select limits how many (1 = single choice, a tap on
// another tag moves the choice; -1 = any number; 0 = none). A tag whose view carries the tag
// "NO_CHECK_TAG" can't be selected.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {
    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private final int maxSelect;
    private TagAdapter<?> adapter;
    private final Set<Integer> selected = new LinkedHashSet<>();
    private OnSelectListener onSelectListener;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxSelect = attrs == null ? -1 : attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "max_select", -1);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public TagAdapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.layout = this;
        build();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    void build() {
        removeAllViews();
        selected.clear();
        TagAdapter a = adapter;
        for (int i = 0; i < a.getCount(); i++) {
            final int position = i;
            View view = a.getView(this, i, a.getItem(i));
            // Adds the adapter's view itself as the child, so getChildAt, setSelected, the
            // NO_CHECK_TAG check and the view handed to onTagClick all use that view. The library
            // instead wraps each tag view in its own TagView frame, and selects and passes that
            // frame.
            addView(view);
            view.setOnClickListener(v -> {
                if (onTagClickListener != null) onTagClickListener.onTagClick(v, position, this);
                toggle(position);
            });
            if (a.getPreset().contains(i)) select(i, true);
        }
    }

    @SuppressWarnings("unchecked")
    private void select(int position, boolean on) {
        View view = getChildAt(position);
        view.setSelected(on);
        if (on) {
            selected.add(position);
            adapter.onSelected(position, view);
        } else {
            selected.remove(position);
            adapter.unSelected(position, view);
        }
    }

    private void toggle(int position) {
        if ("NO_CHECK_TAG".equals(getChildAt(position).getTag()) || maxSelect == 0) return;
        if (selected.contains(position)) {
            select(position, false);
        } else {
            if (maxSelect == 1 && !selected.isEmpty()) select(selected.iterator().next(), false);
            else if (maxSelect > 1 && selected.size() >= maxSelect) return;
            select(position, true);
        }
        if (onSelectListener != null) onSelectListener.onSelected(new LinkedHashSet<>(selected));
    }
}
