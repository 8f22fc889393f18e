package com.belvalin.mvp.ui.main.widgets;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;

import com.ashokvarma.bottomnavigation.NavigationTab;
import com.belvalin.utils.DisplayUtils;

/**
 * Pulses a tab three times to point the user at it. The pivot is the middle of the tab's share of
 * the screen, since the tab may not be laid out yet.
 */
public class VideoTabTipsAnimator implements NavigationTab.ItemAnimator {
    private final int tabCount;

    public VideoTabTipsAnimator(int tabCount) {
        this.tabCount = tabCount;
    }

    @Override
    public void start(NavigationTab tab) {
        int tabWidth = DisplayUtils.getScreenWidth(tab.getContext()) / Math.max(tabCount, 1);
        tab.setPivotX(tabWidth / 2f);
        ObjectAnimator pulse = ObjectAnimator.ofPropertyValuesHolder(tab,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.15f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.15f, 1f));
        pulse.setDuration(600);
        pulse.setRepeatCount(2);
        pulse.setRepeatMode(ValueAnimator.RESTART);
        pulse.start();
    }
}
