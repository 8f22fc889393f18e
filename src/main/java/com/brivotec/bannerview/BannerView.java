/*
 * Turns a ViewPager into a looping, auto-advancing banner whose adapter pads the real pages with
 * one extra page at each end. setAdapter works out the real count, moves to page 1 and schedules
 * AutoPlayRunnable through a MainThreadScheduler. Each run advances currentPosition and reposts
 * itself with the delay the adapter gives for that item. PageChangeListener keeps currentPosition
 * in step with the pager, jumps off a padding page without animation, stops auto-play on drag and
 * restarts it on settle. A SpeedScroller set by reflection fixes every animated page change at 800
 * ms.
 */
package com.brivotec.bannerview;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Scroller;

import com.brivotec.bannerview.adapter.LoopPagerAdapter;
import com.brivotec.bannerview.adapter.RecyclerAdapter;

import java.lang.reflect.Field;

public class BannerView extends ViewPager {
    public static final String TAG = BannerView.class.getName();
    private LoopPagerAdapter adapter;
    private final Runnable autoPlayRunnable;
    private boolean autoPlayEnabled;
    private AutoPlayListener autoPlayListener;
    /**
     * Number of real pages, which is the adapter count less the two padding pages; it is zero when
     * there is no adapter.
     */
    private int realCount;
    private SpeedScroller scroller;
    private MainThreadScheduler scheduler;
    /**
     * Pager position with the padding pages counted, so 0 and realCount + 1 are the padding pages;
     * it starts at 1, the first real page.
     */
    private int currentPosition;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.autoPlayRunnable = new AutoPlayRunnable();
        this.scheduler = new MainThreadScheduler();
        this.autoPlayEnabled = true;
        this.currentPosition = 1;
        this.init();
    }

    /**
     * Maps a pager position to its real item and asks the adapter how long that item stays before
     * auto-play moves on.
     */
    private long getItemDelay(int position) {
        return adapter.getItemAnimDuration(adapter.calcRealPosition(position));
    }

    private void init() {
        this.addOnPageChangeListener(new BannerView.PageChangeListener());
        this.replaceScroller();
    }

    // Swaps ViewPager's private scroller for one with a fixed scroll duration.
    private void replaceScroller() {
        try {
            // Relies on ViewPager keeping its scroller in a private field named mScroller; if the
            // lookup or the set fails, the error is logged and the stock scroller stays.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            this.scroller = new SpeedScroller(this.getContext());
            field.set(this, this.scroller);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public void stopAutoPlay() {
        this.scheduler.removeCallbacks(this.autoPlayRunnable);
        if (this.autoPlayListener != null) {
            this.autoPlayListener.onAutoPlayStopped();
        }
    }

    /**
     * Removes any pending auto-play step first, so a restart replaces the waiting step instead of
     * adding a second one.
     */
    public void startAutoPlay(long millis) {
        this.scheduler.removeCallbacks(this.autoPlayRunnable);
        this.scheduler.postDelayed(this.autoPlayRunnable, millis);
        if (this.autoPlayListener != null) {
            this.autoPlayListener.onAutoPlayStarted();
        }
    }

    public int getCurrentPosition() {
        return this.currentPosition;
    }

    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes configuration changes on to the adapter, which this cast expects to be a
        // RecyclerAdapter.
        RecyclerAdapter recyclerAdapter = (RecyclerAdapter) this.getAdapter();
        if (recyclerAdapter != null) {
            recyclerAdapter.onConfigurationChanged(newConfig);
        }
    }

    public void setAdapter(LoopPagerAdapter pagerAdapter) {
        this.adapter = pagerAdapter;
        super.setAdapter(this.adapter);
        if (this.adapter != null) {
            int count = this.adapter.getItemCount();
            // Example: 5 adapter items give realCount 3, with positions 0 and 4 as padding; a
            // single item is kept as it is and gives 1.
            this.realCount = count > 1 ? count - 2 : count;
            // Looping and auto-play need at least two real pages; with only one, the pager just
            // shows it.
            if (this.realCount > 1) {
                this.setCurrentItem(1);
                this.setFocusable(true);
                this.startAutoPlay(this.getItemDelay(this.currentPosition));
            }

        } else {
            this.realCount = 0;
            this.stopAutoPlay();
        }
    }

    public void setOnAutoPlayListener(AutoPlayListener listener) {
        this.autoPlayListener = listener;
    }

    private static class SpeedScroller extends Scroller {
        private int duration = 800;
        public SpeedScroller(Context context) {
            super(context);
        }

        /**
         * Both overloads ignore the duration they are given, so every animated page change,
         * whether a swipe or an auto-play step, takes 800 ms.
         */
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }

    private class PageChangeListener implements OnPageChangeListener {
        private PageChangeListener() {
        }

        // Jumps from the padding pages at either end back to the matching real page.
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case SCROLL_STATE_IDLE:
                    // With realCount 3, an idle pager on position 0 moves to 3 and one on position
                    // 4 moves to 1, without animation, so the user never rests on a padding page.
                    if (BannerView.this.currentPosition == 0) {
                        BannerView.this.setCurrentItem(BannerView.this.realCount, false);
                    } else if (BannerView.this.currentPosition == BannerView.this.realCount + 1) {
                        BannerView.this.setCurrentItem(1, false);
                    }
                    break;
                case SCROLL_STATE_DRAGGING:
                    // A touch drag pauses auto-play and moves off a padding page at once, so the
                    // user can keep swiping in either direction.
                    stopAutoPlay();
                    if (BannerView.this.currentPosition == BannerView.this.realCount + 1) {
                        BannerView.this.setCurrentItem(1, false);
                    } else if (BannerView.this.currentPosition == 0) {
                        BannerView.this.setCurrentItem(BannerView.this.realCount, false);
                    }
                    break;
                case SCROLL_STATE_SETTLING:
                    // Any settle, after a release or after an animated auto-play step, reschedules
                    // auto-play with the current item's delay and notifies the listener again.
                    startAutoPlay(getItemDelay(currentPosition));
                    break;
            }

        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Tracks user swipes and programmatic moves alike, which keeps the wrap checks above and
         * the auto-play step working from the page actually shown.
         */
        public void onPageSelected(int position) {
            currentPosition = position;
        }
    }

    private class AutoPlayRunnable implements Runnable {
        private AutoPlayRunnable() {}

        public void run() {
            if (realCount > 1 && autoPlayEnabled) {
                // Advances one position and wraps after the trailing padding page; with realCount
                // 3 the cycle is 1, 2, 3, 4 and then back to 1.
                currentPosition = currentPosition % (realCount + 1) + 1;
                // Landing on 1 means the pager was on a padding page, so the jump is made without
                // animation and the next step is posted with no delay; the visible move is then
                // the animated one from 1 to 2.
                if (currentPosition == 1) {
                    setCurrentItem(currentPosition, false);
                    scheduler.post(this);
                } else {
                    setCurrentItem(currentPosition);
                    scheduler.postDelayed(this, getItemDelay(currentPosition));
                }

            }
        }
    }

    /**
     * Notified on every call to startAutoPlay or stopAutoPlay, including the internal restarts on
     * drag and settle.
     */
    public interface AutoPlayListener {
        void onAutoPlayStarted();

        void onAutoPlayStopped();
    }
}
