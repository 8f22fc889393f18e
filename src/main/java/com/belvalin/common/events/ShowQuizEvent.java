package com.belvalin.common.events;

/**
 * Asks the main screen to show the quiz.
 */
public class ShowQuizEvent {

    public static ShowQuizEvent create() {
        return new ShowQuizEvent();
    }
}
