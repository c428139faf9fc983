/*
 * Holds a multiple-choice question. Question and answer start as empty strings, the option list
 * starts empty, and the audio is null until setAudio is called.
 */
package model;

import java.util.ArrayList;

/**
 * A multiple-choice question: the asked text, its answer, the offered options and the word's
 * audio clip.
 */
public class QuizQuestion {
    private String question = "";
    private String answer = "";
    /**
     * The list object never changes; only its contents do, through getOptions().
     */
    private final ArrayList<String> options = new ArrayList<>();
    private byte[] audio;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * The live option list; callers add to it and shuffle it in place.
     */
    public ArrayList<String> getOptions() {
        return options;
    }

    public byte[] getAudio() {
        return audio;
    }

    public void setAudio(byte[] audio) {
        this.audio = audio;
    }
}
