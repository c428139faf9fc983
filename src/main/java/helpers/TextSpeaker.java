/*
 * Wraps one TextToSpeech engine that is set to English once the engine reports success. Every
 * highlight() marks a row and speaks with the utterance id set to a rising counter. The engine's
 * done and error events come back on another thread and are posted to the main thread. There they
 * clear the mark only when their id matches the newest counter, so the end of an older utterance
 * never unmarks a newer row. The row's own background is saved and put back when the mark is
 * cleared.
 */
package helpers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;

import java.util.Locale;

/**
 * Speaks a list row's text with the English text-to-speech voice and marks the row while it is
 * spoken. The mark goes when the speech ends, on stop() and when another row is highlighted.
 */
public class TextSpeaker {

    private static final int MARK_COLOR = Color.parseColor("#4D0288D1");

    private TextToSpeech tts;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Becomes true only after a successful init on the main thread, and false again on shutdown;
     * while it is false, highlight() marks the row but speaks nothing.
     */
    private boolean ready = false;
    /**
     * Id of the newest utterance. It goes up on every highlight, even when nothing is spoken, so
     * ids that are still pending become stale.
     */
    private int utteranceCount = 0;
    private View markedRow;
    /**
     * The row's background from before it was marked, possibly null; clearMark puts it back.
     */
    private Drawable markedRowBackground;

    public TextSpeaker(Context context) {
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // Posted, so tts is assigned even when the engine reports at once.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            tts.setLanguage(Locale.ENGLISH);
                            ready = true;
                        }
                    });
                }
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                clearMarkLater(utteranceId);
            }

            @Override
            public void onError(String utteranceId) {
                clearMarkLater(utteranceId);
            }
        });
    }

    /**
     * Marks row (which may be null) and speaks text. With toEnd the list scrolls until the row's
     * bottom edge is inside the list.
     */
    public void highlight(View row, String text, boolean toEnd) {
        // Restores any row that is still marked before the new row's background is saved, so the
        // mark color is never saved as a background.
        clearMark();
        if (row != null) {
            markedRow = row;
            markedRowBackground = row.getBackground();
            row.setActivated(true);
            row.setBackgroundColor(MARK_COLOR);
            ViewParent parent = row.getParent();
            if (toEnd && parent instanceof AbsListView) {
                AbsListView list = (AbsListView) parent;
                // Pixels of the row below the list's visible bottom. For example, a row bottom of
                // 900, a list height of 800 and a bottom padding of 20 give 900 - 780 = 120, so
                // the list scrolls 120 px over 200 ms. A row that already fits gives 0 or less,
                // and nothing scrolls.
                int hidden = row.getBottom() - (list.getHeight() - list.getPaddingBottom());
                if (hidden > 0) {
                    list.smoothScrollBy(hidden, 200);
                }
            }
        }
        utteranceCount++;
        // Before the engine is ready nothing is spoken, so no done or error event ever arrives.
        // The mark then stays until the next highlight, stop or shutdown.
        if (ready) {
            // QUEUE_FLUSH drops any queued speech. With no onDone for the dropped utterance, only
            // this newest id can clear the mark.
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, String.valueOf(utteranceCount));
        }
    }

    public boolean isSpeaking() {
        return tts.isSpeaking();
    }

    public void stop() {
        tts.stop();
        clearMark();
    }

    /**
     * Releases the speech engine; the speaker says nothing afterwards.
     */
    public void shutdown() {
        // ready is set to false after shutdown, so later highlights mark rows without calling into
        // the released engine.
        tts.stop();
        tts.shutdown();
        ready = false;
        clearMark();
    }

    /**
     * Called on the speech engine's thread. Clears the mark on the main thread unless a later
     * highlight has taken over.
     */
    private void clearMarkLater(final String utteranceId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Ids are compared as strings, because the counter was passed to speak() with
                // String.valueOf.
                if (utteranceId.equals(String.valueOf(utteranceCount))) {
                    clearMark();
                }
            }
        });
    }

    private void clearMark() {
        // Calling this with no row marked does nothing, so stop, shutdown and each highlight may
        // call it freely.
        if (markedRow != null) {
            markedRow.setActivated(false);
            markedRow.setBackground(markedRowBackground);
            markedRow = null;
            markedRowBackground = null;
        }
    }
}
