/*
 * Records the microphone into an AAC file inside an MPEG-4 container, which matches the .m4a files
 * that RecordFileFilter accepts. A CountDownTimer ends the recording after the configured number
 * of seconds. start() and stop() share the recorder, the timer, the callback and the output file.
 * stop() is the one exit path: the timer's finish, a failed start and an explicit call all go
 * through it. The callback is cleared before it is called, so each recording reports completion at
 * most once.
 */
package helpers;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.CountDownTimer;

import java.io.File;
import java.io.IOException;

import app.utils.PreferenceHelper;
import callbacks.RecordCallback;

/**
 * Records the microphone to an .m4a file for at most "pref_maxrecord_time" seconds (7 unless set
 * in the settings), reporting the time left each second.
 */
public class AudioRecorder {

    private static AudioRecorder instance;
    private MediaRecorder recorder;
    private CountDownTimer timer;
    /**
     * The listener of the running recording; stop() hands it its final calls and sets this to
     * null.
     */
    private RecordCallback callback;
    /**
     * Kept so stop() can delete the file when the recorder had written nothing playable.
     */
    private File outputFile;

    public static synchronized AudioRecorder getInstance() {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }

    /**
     * Starts recording to file, first stopping a recording still running. callback hears the
     * time left ("7s", "6s", ...) and onComplete when the time is up or stop() is called.
     */
    public void start(Context context, File file, RecordCallback callback) {
        // Ends any earlier recording first, so its callback gets its completion before the new
        // callback is stored.
        stop();
        // Read on every start, so a changed setting applies from the next recording; with the
        // value 7, the timer below runs 7000 ms.
        int maxSeconds = PreferenceHelper.getInt(context, "pref_maxrecord_time", 7);
        this.callback = callback;
        outputFile = file;
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getPath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            stop();
            return;
        }
        // Ticks every 1000 ms for maxSeconds seconds; onFinish runs stop(), which reports
        // completion.
        timer = new CountDownTimer(maxSeconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, rounded up: 6400 ms shows "7s".
                if (AudioRecorder.this.callback != null) {
                    // For example, 7000 ms left gives 7999 / 1000 = 7, shown as "7s", and 1 ms
                    // left gives 1, shown as "1s".
                    AudioRecorder.this.callback.onRemainTimeChanged(((millisUntilFinished + 999) / 1000) + "s");
                }
            }

            @Override
            public void onFinish() {
                stop();
            }
        };
        timer.start();
    }

    /**
     * Ends the recording, if one runs, and tells its callback: the time left is cleared and
     * onComplete is called.
     */
    public void stop() {
        // The timer is cancelled first, so it cannot call stop() again after this stop has
        // finished.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // Stopped before any audio was written: the file holds nothing playable.
                outputFile.delete();
            }
            recorder.release();
            recorder = null;
        }
        // The field is cleared before the calls, so a start() made from inside onComplete keeps
        // its own new callback.
        RecordCallback done = callback;
        callback = null;
        if (done != null) {
            done.onRemainTimeChanged("");
            done.onComplete();
        }
    }
}
