// Stand-in for the forked BottomNavigationItem (com.ashokvarma.bottomnavigation): an active icon
// and title, an inactive icon and the fork's second title shown while the tab is not selected.
package com.ashokvarma.bottomnavigation;

public class BottomNavigationItem {
    final int activeIcon;
    final int title;
    int inactiveIcon;
    int secondTitle;

    public BottomNavigationItem(int activeIconRes, int titleRes) {
        this.activeIcon = activeIconRes;
        this.title = titleRes;
    }

    public BottomNavigationItem setInactiveIconResource(int inactiveIconRes) {
        inactiveIcon = inactiveIconRes;
        return this;
    }

    /** The fork's title shown while the tab is not selected. */
    public BottomNavigationItem setInactiveTitleResource(int titleRes) {
        secondTitle = titleRes;
        return this;
    }

    /** The active icon's resource id, by which callers tell the tabs apart. */
    public int getActiveIconResource() {
        return activeIcon;
    }
}
