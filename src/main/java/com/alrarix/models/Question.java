package com.alrarix.models;

/**
 * One question of the help screen with its answer.
 */
public class Question {
    private String question;
    private String answer;

    public String getAnswer() {
        return answer;
    }

    public String getQuestion() {
        return question;
    }
}
