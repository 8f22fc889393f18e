// Stand-in for the sidebar library's OnSideBarTouchListener (com.objectlife.sidebar):
// onLetterChanged(letter, index, left, top) when the finger reaches another letter (left/top: the
// letter's place on screen), onLetterTouching(touching) when a touch starts (true) or ends (false).
package com.objectlife.sidebar;

public interface OnSideBarTouchListener {
    void onLetterChanged(String letter, int itemPosition, int leftMargin, int topMargin);

    void onLetterTouching(boolean touching);
}
