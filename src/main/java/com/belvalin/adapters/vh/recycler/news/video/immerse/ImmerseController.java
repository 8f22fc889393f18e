/*
 * Drives the immersive look of one video view holder. Items are dimmed to half alpha when bound
 * and brought to full alpha when playback starts, and then the title fades down. Holders call
 * bindNewsItem on each bind, then onPlayStarted and bindPlayer when playback begins. bindPlayer's
 * callback moves on to the next adapter position when a video ends. duration is seeded from the
 * news item and filled from the player at code 3, and each SeekListener keeps the duration value
 * current when it was attached.
 */
package com.belvalin.adapters.vh.recycler.news.video.immerse;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.belvalin.adapters.action.NewsActionHolder;
import com.belvalin.adapters.vh.recycler.news.video.holder.BaseVideoViewHolder;
import com.belvalin.beans.NewsItem;
import com.belvalin.events.ImmerseEvent;
import com.belvalin.library.video.callback.PlayerCallback;
import com.belvalin.library.video.controls.PlayerControlsWrapper;
import com.belvalin.res.AppResources;
import com.belvalin.utils.text.StringUtil;

import java.lang.ref.WeakReference;

import de.greenrobot.event.EventBus;

class ImmerseController {

    private final BaseVideoViewHolder holder;
    private Handler handler = new Handler();
    /**
     * Zero means unknown; bindPlayer's callback replaces any value of 0 or less with the player's
     * duration.
     */
    private long duration = 0L;

    private ValueAnimator fadeAnimator;
    private NewsItem newsItem;

    public ImmerseController(BaseVideoViewHolder holder) {
        this.holder = holder;
    }

    void onPlayStarted() {
        handler.removeCallbacksAndMessages(null);

        holder.itemView.setAlpha(1.f);
        holder.getPlayerContainer().setAlpha(1.f);

        startFadeOut();

        attachSeekListener();

        if (newsItem != null) {
            // Announces the item that is now playing by its news id.
            EventBus.getDefault().post(ImmerseEvent.create(newsItem.newsId));
        }
    }

    void onPageChanged(int newPosition) {
        // The list goes on to the video after the adapter position newPosition.
        de.greenrobot.event.EventBus.getDefault().post(ImmerseEvent.create(newPosition));
    }

    private void startFadeOut() {
        if (fadeAnimator != null) {
            // Cancelling runs the old animator's cancel listener, which sets the title to 0.5, so
            // the title is set back to 1 only after that.
            fadeAnimator.cancel();
        }
        holder.setTitleAlpha(1.f);

        // After a 3 second delay the title goes from full alpha to 0.25 over one second. A panel
        // click or a new play start restarts the fade.
        fadeAnimator = ValueAnimator.ofFloat(1.f, 0.25f);
        fadeAnimator.setDuration(1000L);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                holder.setTitleAlpha((Float) valueAnimator.getAnimatedValue());
            }
        });
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // A fade cancelled partway leaves the title at 0.5, not at the value where the
                // animation stopped.
                holder.setTitleAlpha(.5f);
                handler.removeCallbacksAndMessages(null);
            }
        });
        fadeAnimator.setStartDelay(3000);
        fadeAnimator.start();
    }

    void bindPlayer(final int position) {
        if (holder.getPlayerView() == null) {
            return;
        }
        final PlayerControlsWrapper controls = holder.getPlayerView().getPlayerControlsWrapper();
        // A panel click restarts the title fade and then goes on to the controls' own click
        // handling.
        holder.getPlayerView().setPanelClickInterceptorListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startFadeOut();
                controls.onPanelClick(view);
            }
        });

        // Replaces any callback set earlier on the playback manager. position is captured when
        // this runs, so the next-item event uses the position from the latest bind.
        holder.getPlaybackManager().setPlayerCallback(new PlayerCallback() {
            @Override
            public void onStateChanged(int state) {
                // The code 8 is what ExoPlayerUtils.toPlaybackState returns for ExoPlayer.STATE_ENDED.
                if (state == 8) {
                    onPageChanged(position + 1);
                }

                // A new SeekListener is attached because each one keeps the duration it was built
                // with. An item whose parsed duration is 0 takes the player's duration at the
                // first code 3; later code 3 states change nothing.
                if (state == 3 && duration <= 0) {
                    duration = holder.getPlayerView().getDuration();
                    Log.e("", "### mVideoDuration = " + duration);
                    attachSeekListener();
                }
            }
        });
    }

    private void attachSeekListener() {
        if (holder.getPlayerView() == null) {
            return;
        }
        PlayerControlsWrapper controls = holder.getPlayerView().getPlayerControlsWrapper();
        controls.setSeekBarEnabled(true);
        // Replaces any earlier listener, so only the latest duration is checked.
        controls.setOnSeekBarChangeListener(new SeekListener(holder, duration));
    }

    void bindNewsItem(NewsItem newsItem) {
        // Cleared first, so a reused holder bound to a null item does not keep the previous item's
        // duration.
        duration = 0L;
        this.newsItem = newsItem;

        holder.updateTitleVisibility();
        holder.setTitleAlpha(.5f);

        // The item, its title and the player container stay at half alpha until onPlayStarted sets
        // them to full.
        holder.itemView.setAlpha(.5f);

        holder.getPlayerContainer().setAlpha(.5f);


        holder.itemView.setBackgroundColor(holder.getContext().getResources().getColor(AppResources.ColorRes.color_333333));

        holder.infoTextView.setVisibility(View.GONE);

        View playerContainer = holder.getPlayerContainer();

        if (playerContainer != null) {
            //remove topMargin
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) playerContainer.getLayoutParams();
            layoutParams.topMargin = 0;
            playerContainer.setLayoutParams(layoutParams);
        }

        if (this.newsItem != null) {
            // The units come from StringUtil.parseDuration, and the value is compared with seek
            // bar progress in SeekListener.
            duration = StringUtil.parseDuration(this.newsItem.videoDuration);
        }

        // An action click runs onPlayStarted again, which restores full alpha and restarts the
        // fade.
        holder.getItemAdapter().setActionClickListener(new NewsActionHolder.ActionClickListener() {
            @Override
            public void onActionClick(View anchor) {
                onPlayStarted();
            }
        });
    }

    void cancelFadeOut() {
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        // Cancelling already sets the title to 0.5 through the animator listener. These calls also
        // cover the case where no animator exists yet. The player container keeps its alpha.
        holder.itemView.setAlpha(.5f);
        holder.setTitleAlpha(.5f);
        handler.removeCallbacksAndMessages(null);
    }

    private static class SeekListener implements SeekBar.OnSeekBarChangeListener {

        /**
         * Held weakly, so the listener does nothing once the holder is gone.
         */
        private final WeakReference<BaseVideoViewHolder> holderRef;
        private final long duration;

        public SeekListener(BaseVideoViewHolder holder, long duration) {
            holderRef = new WeakReference<>(holder);
            this.duration = duration;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (holderRef == null || holderRef.get() == null) {
                return;
            }

            // 到视频最后三秒的时候显示标题
            if (progress == duration - 3) {
                holderRef.get().setTitleAlpha(1.f);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
}
