// Stand-in for the bottom-navigation library's BadgeItem (obfuscated `a_2`): a tip that is shown
// or hidden. h() = isHidden, g() = hide, f() = show.
package com.ashokvarma.bottomnavigation;

public class a_2 {
    private boolean hidden;

    public boolean h() {
        return hidden;
    }

    public void g() {
        hidden = true;
    }

    public void f() {
        hidden = false;
    }
}
