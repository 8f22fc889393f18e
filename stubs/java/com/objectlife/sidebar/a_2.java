// Stand-in for the sidebar library's OnSideBarTouchListener (com.objectlife.sidebar, obfuscated
// `a_2`): a(letter, index, left, top) when the finger reaches another letter (left/top: the
// letter's place on screen), b(touching) when a touch starts (true) or ends (false).
package com.objectlife.sidebar;

public interface a_2 {
    void a(String letter, int itemPosition, int leftMargin, int topMargin);

    void b(boolean touching);
}
