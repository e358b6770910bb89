// Stand-in for the tab-bar library com.android.mytablayout (not served by Maven Central): a row of
// text tabs; a tap selects one, the selected tab is orange, listeners hear the change.
package com.android.mytablayout;

import android.content.Context;
import android.graphics.Color;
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
        int position;

        public Tab setText(CharSequence text) {
            view.setText(text);
            return this;
        }

        public int getPosition() {
            return position;
        }

        public void select() {
            if (selected == this) {
                for (OnTabSelectedListener l : listeners) l.onTabReselected(this);
                return;
            }
            Tab old = selected;
            selected = this;
            for (Tab t : tabs) t.view.setTextColor(t == this ? 0xFFFF8533 : Color.DKGRAY);
            for (OnTabSelectedListener l : listeners) {
                if (old != null) l.onTabUnselected(old);
                l.onTabSelected(this);
            }
        }
    }

    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private Tab selected;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Tab newTab() {
        return new Tab();
    }

    public void addTab(Tab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        tab.view.setGravity(Gravity.CENTER);
        tab.view.setOnClickListener(v -> tab.select());
        addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        if (selected == null) tab.select();
        else tab.view.setTextColor(Color.DKGRAY);
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }
}
