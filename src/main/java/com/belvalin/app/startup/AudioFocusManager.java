/*
 * Keeps one process-wide record of whether music-stream focus is held, so repeated requests are
 * skipped until abandonFocus clears the record.
 */
package com.belvalin.app.startup;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

/**
 * manager for audio focus
 */
public class AudioFocusManager {

    private static final AudioFocusManager INSTANCE = new AudioFocusManager();
    /**
     * Set only when a request is granted, so a refused result lets the next request retry. The
     * listener just logs, so losing focus leaves it true.
     */
    private boolean focusHeld = false;
    /** The listener of the last request: abandoning focus must name it. */
    private AudioManager.OnAudioFocusChangeListener focusListener;

    private AudioFocusManager() {

    }

    public static AudioFocusManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns without effect when focus is held or the context is null; each request stores a new
     * listener.
     */
    public void requestFocus(Context context) {
        if (focusHeld) {
            return;
        }
        if (context == null) {
            return;
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int result = am.requestAudioFocus(focusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                Log.e("", "### requestAudioFocus onAudioFocusChange " + focusChange);
            }
        }, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        Log.e("", "### result " + result);
        focusHeld = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Clears the flag first; unlike requestFocus it needs a non-null context.
     */
    public void abandonFocus(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        Log.e("", "### abandon onAudioFocusChange start ");
        focusHeld = false;
        am.abandonAudioFocus(focusListener);
    }
}
