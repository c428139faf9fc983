/*
 * Runs every test under Robolectric with the shared Application and, after each test, stops the
 * audio singletons and closes the word database.
 */
package com.bratedex.app.englishwords;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.utils.WordDatabase;
import helpers.AudioPlayer;
import helpers.AudioRecorder;

/** Base of the app's tests: each test starts from a fresh copy of the word database. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected final Application app = RuntimeEnvironment.getApplication();

    @After
    public void releaseSingletons() {
        // These singletons outlive a test, so stopping them keeps one test's playback, recording
        // or open database from reaching the next.
        AudioPlayer.getInstance().stop();
        AudioRecorder.getInstance().stop();
        WordDatabase.getInstance().getDatabase(app).close();
    }

    protected SQLiteDatabase db() {
        return WordDatabase.getInstance().getDatabase(app);
    }

    protected static void idle() {
        // Runs every task queued on the main looper; posted work in these tests only runs when
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
