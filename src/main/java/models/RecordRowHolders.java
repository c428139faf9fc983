/*
 * Holds one word row from the database with its flags. Every field is final and set only in the
 * constructor. The audio array is stored as given and returned by getData as the same array.
 */
package models;

/**
 * One word row loaded for a quiz: its id, English text, translation, audio clip and flags.
 */
public class RecordRowHolders {
    private final int id;
    private final String english;
    private final String translation;
    private final byte[] data;
    private final boolean bookmarked;
    private final boolean remembered;

    /**
     * data is kept as the same array the caller passed, so later changes to that array show
     * through getData.
     */
    public RecordRowHolders(int id, String english, String translation, byte[] data, boolean bookmarked, boolean remembered) {
        this.id = id;
        this.english = english;
        this.translation = translation;
        this.data = data;
        this.bookmarked = bookmarked;
        this.remembered = remembered;
    }

    public String getEnglish() {
        return english;
    }

    public String getTranslation() {
        return translation;
    }

    /**
     * The stored audio clip of the English word.
     */
    public byte[] getData() {
        return data;
    }

    public boolean isRemembered() {
        return remembered;
    }
}
