package utils;

/**
 * Fixed names shared by the recording screens.
 */
public class AppConstants {
    /**
     * The folder under the app's files directory that holds the recordings.
     */
    public static final String RECORD_DIR_PATH = "records";
}
