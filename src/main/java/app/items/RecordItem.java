/*
 * Immutable value for one recording in a list. All three fields are strings set once in the
 * constructor, so any formatting of date or size happens before construction.
 */
package app.items;

/**
 * One recording file as listed: its file name, last-modified date and size, both already
 * formatted for display.
 */
public class RecordItem {
    private final String fileName;
    private final String lastModified;
    private final String length;

    public RecordItem(String fileName, String lastModified, String length) {
        this.fileName = fileName;
        this.lastModified = lastModified;
        this.length = length;
    }

    public String getFileName() {
        return fileName;
    }

    public String getLastModified() {
        return lastModified;
    }

    public String getLength() {
        return length;
    }
}
