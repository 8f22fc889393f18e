// Stand-in for the bottom-navigation library's BadgeItem: a tip that is shown or hidden.
package com.ashokvarma.bottomnavigation;

public class BadgeItem {
    private boolean hidden;

    public boolean isHidden() {
        return hidden;
    }

    public void hide() {
        hidden = true;
    }

    public void show() {
        hidden = false;
    }
}
