/*
 * A listener with two events for a timed recording, both of which every implementer must handle.
 */
package callbacks;

/**
 * Follows a recording: the time left while it runs, then its end.
 */
public interface RecordCallback {
    void onComplete();

    /**
     * The time still left, for example "5s". An empty text once the recording has stopped.
     */
    void onRemainTimeChanged(String text);
}
