/*
 * Checks WordDatabase, AppUtils, PreferenceHelper, AudioRecorder and AudioPlayer directly, with no
 * app screen. SQL goes through db() and count(). advance() moves the main looper's clock, so
 * recorder ticks and player completion fire only as a test advances time, which lets each test
 * place events to the millisecond.
 */
package com.bratedex.app.englishwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.utils.AppUtils;
import app.utils.PreferenceHelper;
import app.utils.WordDatabase;
import callbacks.ActionCallback;
import callbacks.RecordCallback;
import helpers.AudioPlayer;
import helpers.AudioRecorder;

/** The database, text, preference and audio rules the screens rest on. */
public class DataRulesTest extends AppTest {

    private long count(String sql) {
        // Returns the first column of the first row as a long.
        return DatabaseUtils.longForQuery(db(), sql, null);
    }

    private static void advance(long ms) {
        // Moves the clock forward by ms and runs every task due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void bookmarksSurviveReopeningUntilCleared() {
        WordDatabase words = WordDatabase.getInstance();
        // Opens the database the bookmark setters use, so it must come first.
        words.getDatabase(app);
        words.setBookmark(1, true);
        words.setBookmark(28, true);
        words.setBookmark(50, true);
        // Closing and then counting through db() shows the three flags were written to disk.
        words.getDatabase(app).close();
        assertEquals(3, count("SELECT count(*) FROM englishwords WHERE flag = 1"));
        // Checking flag <> 0 rather than = 1 proves no other flag value is left behind.
        words.clearBookmarks();
        assertEquals(0, count("SELECT count(*) FROM englishwords WHERE flag <> 0"));
    }

    @Test
    public void updateStatusWritesOnlyTheGroupRowOfItsTable() {
        db();
        // updateStatus sets the flag on one row of the named table; group_concat returning "3"
        // means row 3 alone carries it.
        WordDatabase.getInstance().updateStatus("Review", 1, 3);
        WordDatabase.getInstance().updateStatus("practice", 1, 0);
        assertEquals("3", DatabaseUtils.stringForQuery(db(), "SELECT group_concat(_id) FROM Review WHERE flag = 1", null));
        assertEquals("0", DatabaseUtils.stringForQuery(db(), "SELECT group_concat(_id) FROM practice WHERE flag = 1", null));
        WordDatabase.getInstance().updateStatus("Review", 0, 3);
        assertEquals(0, count("SELECT count(*) FROM Review WHERE flag <> 0"));
    }

    @Test
    public void removeAccentsKeepsLengthAndMatchesEveryStoredUnaccentedWord() {
        // One character per character: Đ and đ become D and d and the non-breaking space a plain
        // space, so the length stays.
        assertEquals("Do dam Uoc", AppUtils.removeAccents("Đỏ\u00A0đậm Ước"));
        Cursor c = db().rawQuery("SELECT vi, vi_unaccent FROM englishwords", null);
        while (c.moveToNext()) {
            String plain = AppUtils.removeAccents(c.getString(0));
            assertEquals(c.getString(0).length(), plain.length());
            // Every stored vi_unaccent value must equal the function's output for its vi text.
            assertEquals(c.getString(1), plain);
        }
        c.close();
        // The non-breaking space becomes a plain space and ".m4a" is appended.
        assertEquals("good morning.m4a", AppUtils.getRecordFileName("good\u00A0morning"));
        assertEquals(AppUtils.getRecordFileName("good morning"), AppUtils.getRecordFileName("good\u00A0morning"));
    }

    /** Records what a RecordCallback hears, "done" for onComplete. */
    private static class Heard implements RecordCallback {
        final List<String> events = new ArrayList<>();

        public void onComplete() {
            events.add("done");
        }

        public void onRemainTimeChanged(String text) {
            events.add(text);
        }
    }

    @Test
    public void recorderCountsDownTheSettingsTimeOrStopsEarly() {
        // SettingActivity writes the limit straight into the helper's file; the recorder reads it
        // through PreferenceHelper, and the settings screen reads back what the helper stored.
        app.getSharedPreferences("pref_englishword", Context.MODE_PRIVATE).edit()
                .putInt("pref_maxrecord_time", 3).commit();
        File file = new File(AppUtils.getRecordDir(app), AppUtils.getRecordFileName("dog"));
        Heard full = new Heard();
        AudioRecorder.getInstance().start(app, file, full);
        // With a 3 second limit the countdown is not done at 2.9 s but is by 3.1 s, after "3s",
        // "2s", "1s" and an empty text.
        advance(2900);
        assertFalse(full.events.contains("done"));
        advance(200);
        assertEquals(Arrays.asList("3s", "2s", "1s", "", "done"), full.events);

        // PreferenceHelper writes to the same "pref_englishword" file read back here.
        PreferenceHelper.putInt(app, "pref_maxrecord_time", 9);
        assertEquals(9, app.getSharedPreferences("pref_englishword", Context.MODE_PRIVATE)
                .getInt("pref_maxrecord_time", 7));
        Heard early = new Heard();
        AudioRecorder.getInstance().start(app, file, early);
        advance(1500);
        // Stopping at 1.5 s ends the countdown after "9s" and "8s" with the same empty text and
        // "done", and ten more seconds add nothing.
        AudioRecorder.getInstance().stop();
        advance(10000);
        assertEquals(Arrays.asList("9s", "8s", "", "done"), early.events);
    }

    @Test
    public void playerCompletesAtClipEndAndNewPlayDropsThePreviousCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Gives a 1000 ms duration to the file "clip" in the cache directory, the only source with
        // media info, so the player must play from that path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(activity.getCacheDir(), "clip").getPath()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        final List<String> done = new ArrayList<>();
        AudioPlayer.getInstance().play(new byte[]{1, 2}, activity, new ActionCallback() {
            public void onComplete() {
                done.add("first");
            }
        });
        advance(500);
        // Restarting at 500 ms: the second clip ends at 1500 ms, so nothing by 1400 and only
        // "second" by 1600; the first clip's callback never fires.
        AudioPlayer.getInstance().play(new byte[]{3, 4}, activity, new ActionCallback() {
            public void onComplete() {
                done.add("second");
            }
        });
        advance(900);
        assertTrue(done.isEmpty());
        advance(200);
        assertEquals(Arrays.asList("second"), done);
    }
}
