// Stand-in for the tab-bar library com.android.mytablayout (not served by Maven Central): a row of
// text tabs; a tap selects one, the selected tab turns orange and the listeners hear of it.
package com.android.mytablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout {
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public class Tab {
        final TextView view = new TextView(getContext());

        public Tab setText(CharSequence text) {
            view.setText(text);
            return this;
        }

        public int getPosition() {
            return indexOfChild(view);
        }

        public void select() {
            Tab old = selected;
            selected = this;
            for (int i = 0; i < getChildCount(); i++) ((TextView) getChildAt(i)).setTextColor(getChildAt(i) == view ? 0xFFFF8533 : 0xFF333333);
            for (OnTabSelectedListener l : listeners) {
                if (old == this) {
                    l.onTabReselected(this);
                    continue;
                }
                if (old != null) l.onTabUnselected(old);
                l.onTabSelected(this);
            }
        }
    }

    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private Tab selected;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Tab newTab() {
        return new Tab();
    }

    public void addTab(Tab tab) {
        tab.view.setGravity(Gravity.CENTER);
        tab.view.setOnClickListener(v -> tab.select());
        addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        if (selected == null) tab.select();
        else tab.view.setTextColor(0xFF333333);
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }
}
