// Stand-in for the forked BottomNavigationBar (com.ashokvarma.bottomnavigation): a row of tabs
// (icon over title) built from the added items. Tapping a tab selects it and tells the listener.
package com.ashokvarma.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class NavigationBar extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(int position);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }

    private final List<BottomNavigationItem> items = new ArrayList<BottomNavigationItem>();
    private final List<NavigationTab> tabs = new ArrayList<NavigationTab>();
    private OnTabSelectedListener listener;
    private int mode;
    private int backgroundStyle;
    private int barColorRes, activeColorRes, inActiveColorRes;
    private int activeColor = 0xFFFFFFFF;
    private int inActiveColor = 0xFF9E9E9E;
    private int firstSelected;
    private int selected = -1;

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Only the fixed mode (1) is drawn. */
    public NavigationBar setMode(int mode) {
        // The mode is stored but never read, so every value draws the same row of equal-width
        // tabs. The library's shifting mode instead widens the selected tab.
        this.mode = mode;
        return this;
    }

    /** Only the static style (1) is drawn. */
    public NavigationBar setBackgroundStyle(int style) {
        // Stored but never read, so the bar keeps the colour set by setBarBackgroundColor. The
        // library's ripple style repaints the bar in the selected tab's colour when a tab is
        // selected.
        this.backgroundStyle = style;
        return this;
    }

    public NavigationBar setBarBackgroundColor(int colorRes) {
        barColorRes = colorRes;
        setBackgroundColor(getResources().getColor(colorRes));
        return this;
    }

    public NavigationBar setActiveColor(int colorRes) {
        activeColorRes = colorRes;
        activeColor = getResources().getColor(colorRes);
        return this;
    }

    public NavigationBar setInActiveColor(int colorRes) {
        inActiveColorRes = colorRes;
        inActiveColor = getResources().getColor(colorRes);
        return this;
    }

    public NavigationBar setTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public NavigationBar addItem(BottomNavigationItem item) {
        items.add(item);
        return this;
    }

    public NavigationBar setFirstSelectedPosition(int position) {
        firstSelected = position;
        return this;
    }

    /** Builds one tab per item and marks the first selected one, without telling the listener. */
    public void initialise() {
        removeAllViews();
        tabs.clear();
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            NavigationTab tab = new NavigationTab(getContext(), items.get(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
        }
        selected = items.isEmpty() ? -1 : Math.min(firstSelected, items.size() - 1);
        updateTabs();
    }

    public void selectTab(int position) {
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        int old = selected;
        selected = position;
        updateTabs();
        if (listener == null) {
            return;
        }
        if (old == position) {
            listener.onTabReselected(position);
        } else {
            if (old >= 0) {
                listener.onTabUnselected(old);
            }
            listener.onTabSelected(position);
        }
    }

    public int getCurrentSelectedPosition() {
        return selected;
    }

    public void clearAll() {
        removeAllViews();
        items.clear();
        tabs.clear();
        selected = -1;
    }

    public List<BottomNavigationItem> getNavigationItems() {
        return items;
    }

    public NavigationTab getItemTab(int position) {
        return position >= 0 && position < tabs.size() ? tabs.get(position) : null;
    }

    /** Reads the colour resources again (after a configuration or language change). */
    public void updateResource() {
        if (barColorRes != 0) setBarBackgroundColor(barColorRes);
        if (activeColorRes != 0) setActiveColor(activeColorRes);
        if (inActiveColorRes != 0) setInActiveColor(inActiveColorRes);
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).bind(i == selected, activeColor, inActiveColor);
        }
    }
}
