package com.belvalin.mvp.ui.quiz;

/**
 * Whether the quiz is offered (to the web cards' pages). It is off, as in MainTabController.
 */
public class QuizManager {
    private static final QuizManager instance = new QuizManager();
    private boolean enabled;

    public static QuizManager getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
