// Stand-in for the forked BottomNavigationItem (com.ashokvarma.bottomnavigation, obfuscated `d`):
// an active icon and title, an inactive icon (a(int)) and the fork's second title shown while the
// tab is not selected (b(int)).
package com.ashokvarma.bottomnavigation;

public class d {
    final int activeIcon;
    final int title;
    int inactiveIcon;
    int secondTitle;

    public d(int activeIconRes, int titleRes) {
        this.activeIcon = activeIconRes;
        this.title = titleRes;
    }

    public d a(int inactiveIconRes) {
        inactiveIcon = inactiveIconRes;
        return this;
    }

    public d b(int titleRes) {
        secondTitle = titleRes;
        return this;
    }

    /** The active icon's resource id, by which callers tell the tabs apart. */
    public int a() {
        return activeIcon;
    }
}
