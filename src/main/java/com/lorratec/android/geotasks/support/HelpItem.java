package com.lorratec.android.geotasks.support;

/**
 * One question and its answer in the help dialog.
 */
public class HelpItem {
    private final String question;
    private final String answer;

    public HelpItem(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
