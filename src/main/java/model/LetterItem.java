/*
 * Holds one letter and the index it had in the word; both are fixed once built.
 */
package model;

/**
 * One letter of a word with its position in the word, kept when the letters are shuffled.
 */
public class LetterItem {
    private final String letter;
    private final int index;

    public LetterItem(String letter, int index) {
        this.letter = letter;
        this.index = index;
    }

    public String getLetter() {
        return letter;
    }

    public int getIndex() {
        return index;
    }
}
