/*
 * AppUtils.playRecordFile invokes it when playback ends or cannot start.
 */
package callbacks;

/**
 * Told when an action such as a clip's playback has finished.
 */
public interface ActionCallback {
    void onComplete();
}
