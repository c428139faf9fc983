/*
 * Static helpers whose only shared state is recordPlayer, the single MediaPlayer for recording
 * playback. playRecordFile uses getRecordDir and getRecordFileName to find a phrase's file, and
 * stopRecordPlayer so that starting a clip always ends the previous one. The folder getters create
 * their directories on demand.
 */
package app.utils;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.Normalizer;

import callbacks.ActionCallback;
import utils.AppConstants;

/**
 * Small helpers shared by the screens: ads flag, sizes, folders, keyboard, text and recordings.
 */
public class AppUtils {

    /**
     * The player of the recording being played back, if any.
     */
    private static MediaPlayer recordPlayer;

    /**
     * True when the stored ad-free purchase flag is set. Nothing in the app sets it, so ads show.
     */
    public static boolean shouldHideAds(Context context) {
        return PreferenceHelper.getBoolean(context, "PREF_REMOVE_ADS", false);
    }

    /**
     * Multiplies by the display density: at density 2.0, 16dp gives 32px.
     */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * The folder that holds the "englishwords" database, created if absent.
     */
    public static File getDatabaseDir(Context context) {
        // The databases folder may not exist before any database is created, so it is made here,
        // ahead of a copy into it.
        File dir = context.getDatabasePath("englishwords").getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Hides the soft keyboard from the focused view, or from the window when nothing has focus.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Strips the Vietnamese marks, turns đ/Đ into d/D and non-breaking spaces into spaces. Each
     * character maps to one character, so the result has the length of the input and offsets
     * found in it apply to the original text.
     */
    public static String removeAccents(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // đ and Đ have no Unicode decomposition, so NFD would leave them unchanged. They are
            // mapped by hand instead.
            if (c == '\u0111') {
                sb.append('d');
            } else if (c == '\u0110') {
                sb.append('D');
            } else if (c == '\u00A0') {
                sb.append(' ');
            } else {
                // NFD splits a precomposed letter into its base letter and combining marks, and
                // \p{M} deletes the marks: "ế" becomes "e".
                String base = Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD)
                        .replaceAll("\\p{M}", "");
                // A lone combining mark normalises to an empty string and a Hangul syllable to two
                // or three jamo. In both cases the length is not 1, so the original char is kept,
                // which keeps the output length equal to the input.
                sb.append(base.length() == 1 ? base.charAt(0) : c);
            }
        }
        return sb.toString();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The recordings folder, files/records, created if absent.
     */
    public static File getRecordDir(Context context) {
        File dir = new File(context.getFilesDir(), AppConstants.RECORD_DIR_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The recording file name for a phrase: non-breaking spaces become spaces, characters not
     * allowed in file names become "_", and ".m4a" is added. "Good morning" with a non-breaking
     * space gives "Good morning.m4a".
     */
    public static String getRecordFileName(String text) {
        // String.trim does not remove non-breaking spaces, so they are swapped for spaces first
        // and trimmed too at the ends. "A/B?" becomes "A_B_.m4a".
        String name = text.replace('\u00A0', ' ').trim()
                .replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
        return name + ".m4a";
    }

    /**
     * Plays the phrase's recording from the recordings folder and calls callback.onComplete()
     * when it ends, or at once when it cannot be played. A recording still playing is stopped
     * first, without its callback.
     */
    public static void playRecordFile(String text, final ActionCallback callback, final Activity activity) {
        stopRecordPlayer();
        File file = new File(getRecordDir(activity), getRecordFileName(text));
        final MediaPlayer player = new MediaPlayer();
        // Stored before setup, so that a failure below releases this very player through
        // stopRecordPlayer.
        recordPlayer = player;
        try {
            player.setDataSource(file.getPath());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // A newer call may already have replaced recordPlayer. The field is cleared
                    // only while it still points at this player, so the newer player is not lost.
                    if (recordPlayer == mp) {
                        recordPlayer = null;
                    }
                    mp.release();
                    if (callback != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onComplete();
                            }
                        });
                    }
                }
            });
            player.prepare();
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
            // Releases this failed player and clears the field, then reports completion directly
            // on the calling thread so the caller is not left waiting.
            stopRecordPlayer();
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    /**
     * Stops and releases the current player, if any, and clears the field. release still runs when
     * stop throws for a player that never started.
     */
    private static void stopRecordPlayer() {
        if (recordPlayer != null) {
            try {
                recordPlayer.stop();
            } catch (IllegalStateException e) {
                // never started
            }
            recordPlayer.release();
            recordPlayer = null;
        }
    }
}
