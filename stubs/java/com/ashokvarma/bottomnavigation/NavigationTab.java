// Stand-in for the forked BottomNavigationTab (com.ashokvarma.bottomnavigation): one tab of
// NavigationBar, its icon over its title. The fork adds an animator that startItemAnimator()
// starts (a tip).
package com.ashokvarma.bottomnavigation;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NavigationTab extends LinearLayout {

    /** Animation played on a tab, e.g. a tip that points at it. */
    public interface ItemAnimator {
        void start(NavigationTab tab);
    }

    private final BottomNavigationItem item;
    private final ImageView icon;
    private final TextView title;
    private ItemAnimator animator;

    NavigationTab(Context context, BottomNavigationItem item) {
        super(context);
        this.item = item;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics());
        addView(icon, new LayoutParams(size, size));
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** The selected tab shows its active icon and first title; the others their inactive ones. */
    void bind(boolean active, int activeColor, int inActiveColor) {
        setSelected(active);
        icon.setImageResource(active || item.inactiveIcon == 0 ? item.activeIcon : item.inactiveIcon);
        title.setText(active || item.secondTitle == 0 ? item.title : item.secondTitle);
        title.setTextColor(active ? activeColor : inActiveColor);
    }

    public void setItemAnimator(ItemAnimator animator) {
        this.animator = animator;
    }

    /** Starts the tab's animator, if one is set. */
    public void startItemAnimator() {
        if (animator != null) {
            animator.start(this);
        }
    }
}
