/*
 * Holds one graded answer of a practice round. Its grading fields are fixed at construction; only
 * the question text can be set later, and it reads as an empty string until then.
 */
package models;

/**
 * One graded answer of a practice round, shown afterwards in the answer list.
 */
public class AnswerRecord {
    private final boolean remembered;
    private final boolean correct;
    private final String answer;
    private final String yourAnswer;
    /**
     * Not part of the constructor, so it is empty unless setQuestion is called.
     */
    private String question = "";

    /**
     * answer is the expected answer, yourAnswer what the user gave (empty when time ran out).
     */
    public AnswerRecord(boolean remembered, boolean correct, String answer, String yourAnswer) {
        this.remembered = remembered;
        this.correct = correct;
        this.answer = answer;
        this.yourAnswer = yourAnswer;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestion() {
        return question;
    }

    public boolean isCorrect() {
        return correct;
    }

    public String getAnswer() {
        return answer;
    }

    public String getYourAnswer() {
        return yourAnswer;
    }
}
