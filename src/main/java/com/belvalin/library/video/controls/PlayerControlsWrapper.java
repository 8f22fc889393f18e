/*
 * Wires a controls layout to a DogPlayerView. Play/pause clicks call pause or resume on the player
 * depending on the last state given to updateState, and seek bar drags become seekTo calls. While
 * the state is 3 (playing), a ticker redraws the seek bar and time text every second. Panel clicks
 * go to the player's interceptor when one is set; otherwise they show or hide the bar. Outside
 * listeners are told after the wrapper has acted.
 */
package com.belvalin.library.video.controls;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belvalin.library.video.DogPlayerView;
import com.belvalin.res.R;

import java.util.Locale;

/** The player_controls panel: play/pause, seek bar and time (seconds) of a DogPlayerView. */
public class PlayerControlsWrapper implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private final DogPlayerView player;
    private final View bar;
    private final View playPause;
    private final SeekBar seekBar;
    private final TextView timeTv;
    private View.OnClickListener controlClickListener;
    private SeekBar.OnSeekBarChangeListener seekBarListener;
    /**
     * The last state passed to updateState, using the PlayerCallback codes; it starts at 0.
     */
    private int state;

    /**
     * Redraws once, then posts itself again a second later only while playing. Any other state
     * ends the chain after one redraw.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            refresh();
            if (state == 3) {
                seekBar.postDelayed(this, 1000);
            }
        }
    };

    public PlayerControlsWrapper(DogPlayerView player, View controls) {
        this.player = player;
        View panel = controls.findViewById(R.id.player_controls_panel);
        playPause = controls.findViewById(R.id.player_play_pause);
        seekBar = (SeekBar) controls.findViewById(R.id.player_seek_bar);
        timeTv = (TextView) controls.findViewById(R.id.player_time_tv);
        // The bar that onPanelClick shows and hides is the seek bar's parent view, not the whole
        // panel.
        bar = (View) seekBar.getParent();
        panel.setOnClickListener(this);
        playPause.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == playPause) {
            // The toggle goes by the stored state rather than asking the player, so it depends on
            // updateState being kept current.
            if (state == 3) {
                player.pause();
            } else {
                player.resume();
            }
            if (controlClickListener != null) {
                controlClickListener.onClick(view);
            }
        } else if (player.getPanelClickInterceptorListener() != null) {
            player.getPanelClickInterceptorListener().onClick(view);
        } else {
            onPanelClick(view);
        }
    }

    /** Shows or hides the control bar. */
    public void onPanelClick(View view) {
        bar.setVisibility(bar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public void refresh() {
        long duration = player.getDuration();
        long position = player.getCurrentPosition();
        // Max and progress are whole seconds, so a 125 s video shows "00:40/02:05" at 40 s.
        seekBar.setMax((int) duration);
        seekBar.setProgress((int) position);
        timeTv.setText(format(position) + "/" + format(duration));
    }

    public void updateState(int state) {
        this.state = state;
        playPause.setSelected(state == 3);
        // Removing the pending ticker first keeps a single repeating chain; each updateState call
        // would otherwise start another.
        seekBar.removeCallbacks(ticker);
        ticker.run();
    }

    public void setSeekBarEnabled(boolean enabled) {
        seekBar.setEnabled(enabled);
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        seekBarListener = listener;
    }

    public void setOnControlClickListener(View.OnClickListener listener) {
        controlClickListener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // refresh's setProgress also lands here with fromUser false, so only real drags seek the
        // player.
        if (fromUser) {
            player.seekTo(progress);
        }
        if (seekBarListener != null) {
            seekBarListener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBarListener != null) {
            seekBarListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBarListener != null) {
            seekBarListener.onStopTrackingTouch(seekBar);
        }
    }

    private static String format(long seconds) {
        // Minutes are not folded into hours, so 3725 s shows "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
