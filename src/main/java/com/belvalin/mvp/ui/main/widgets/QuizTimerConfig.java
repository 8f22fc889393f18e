package com.belvalin.mvp.ui.main.widgets;

/**
 * How long the main screen waits idle before offering the quiz tip; a negative delay turns the tip
 * off, which is the default.
 */
public class QuizTimerConfig {
    private static final QuizTimerConfig instance = new QuizTimerConfig();
    private long tipDelay = -1;

    public static QuizTimerConfig getInstance() {
        return instance;
    }

    public long getTipDelay() {
        return tipDelay;
    }

    public void setTipDelay(long delayMs) {
        tipDelay = delayMs;
    }
}
