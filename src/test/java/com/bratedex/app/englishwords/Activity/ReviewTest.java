/*
 * Checks the Review tab and the word-block screen (ReviewPhraseActivity) it opens. The open
 * helpers build the screen through setup and return the controller, so a test can later pause and
 * resume it. engineReady stands in for a device speech engine by calling the latest engine's init
 * listener with SUCCESS, so it must run after the activity has created that engine. words reads
 * the English column from the list's cursor rows, and flag reads a single integer from the
 * database. pickPopupItem finds the display-type popup's list in the newest window root. The tests
 * cover navigation, speaking a tapped word, the done toggle, late database readiness, auto play,
 * the bookmark block, filters, word clips, and rebuilding the speech engine after a pause.
 */
package com.bratedex.app.englishwords.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bratedex.app.englishwords.AppTest;
import com.bratedex.app.englishwords.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.fragments.ReviewFragment;
import app.utils.PreferenceHelper;

/** The Review tab and its word-block screen: list, filter, done flag, speech and clip. */
public class ReviewTest extends AppTest {

    private ActivityController<ReviewPhraseActivity> open(Intent intent) {
        ActivityController<ReviewPhraseActivity> c = Robolectric.buildActivity(ReviewPhraseActivity.class, intent).setup();
        idle();
        return c;
    }

    private ActivityController<ReviewPhraseActivity> open(int group) {
        // The same group and flag extras the Review tab sends.
        return open(new Intent(app, ReviewPhraseActivity.class).putExtra("group", group).putExtra("flag", 0));
    }

    /** The speech engine created last reports it is ready, as a device engine would. */
    private static TextToSpeech engineReady() {
        // Returns the engine created last, so a second call after a pause and resume returns a
        // different instance.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle();
        return tts;
    }

    private static List<String> words(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Cursor c = (Cursor) list.getAdapter().getItem(i);
            // Non-breaking spaces become plain spaces so that words compare with ordinary
            // literals.
            out.add(c.getString(c.getColumnIndex("en")).replace('\u00A0', ' '));
        }
        return out;
    }

    private int flag(String sql) {
        try (Cursor c = db().rawQuery(sql, null)) {
            // An empty result leaves the cursor before the first row, and getInt then throws.
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** Picks an item of the shown androidx popup menu (the display-type choice). */
    private static void pickPopupItem(int position) {
        // The popup is shown in its own window rather than in the activity's view tree, so the
        // last registered root is searched for its list.
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        String[] roots = wm.getViewRootNames();
        ListView menu = findList(wm.getRootView(roots[roots.length - 1]));
        // No row view is passed; the position is used as both position and id.
        menu.performItemClick(null, position, position);
        idle();
    }

    /**
     * Depth-first search that returns the first ListView found, or null if there is none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void reviewTabOpensBlockThatSpeaksTappedWordAndSavesDone() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idle();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        ListView rows = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ReviewFragment) rows = f.getView().findViewById(R.id.listview);
        }
        TextView title0 = rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_item_name);
        TextView title2 = rows.getAdapter().getView(2, null, rows).findViewById(R.id.tv_item_name);
        // Row 0 is the bookmark entry, with a trailing space in its title; row 2 is the block for
        // group 2.
        assertEquals("Bookmark Words ", title0.getText().toString());
        assertEquals("Vocabulary 11 to 20", title2.getText().toString());

        shadowOf(rows).performItemClick(2);
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ReviewPhraseActivity.class.getName(), started.intent.getComponent().getClassName());
        // Row 2 starts the block screen for a result with request code 100, group 2 and flag 0.
        assertEquals(100, started.requestCode);
        assertEquals(2, started.intent.getIntExtra("group", -1));
        assertEquals(0, started.intent.getIntExtra("flag", -1));

        // Built from the captured intent, so the screen receives exactly what the tab sent.
        ReviewPhraseActivity review = open(started.intent).get();
        TextToSpeech tts = engineReady();
        assertEquals("Words 11 to 20", ((TextView) review.findViewById(R.id.txtTitle)).getText().toString());
        ListView list = review.findViewById(R.id.list);
        assertEquals(10, words(list).size());
        assertEquals("dog", words(list).get(0));

        shadowOf(list).performItemClick(1);
        // The tapped row is activated and its word is passed to the speech engine.
        assertTrue(list.getChildAt(1).isActivated());
        assertEquals(words(list).get(1), shadowOf(tts).getLastSpokenText());

        review.findViewById(R.id.btnIsDone).performClick();
        // The done button toggles flag on the Review row whose _id is the group: 1 on the first
        // press, back to 0 on the second.
        assertEquals(1, flag("SELECT flag FROM Review WHERE _id = 2"));
        review.findViewById(R.id.btnIsDone).performClick();
        assertEquals(0, flag("SELECT flag FROM Review WHERE _id = 2"));
    }

    @Test
    public void reviewTabFillsOnOpeningWhenTheDatabaseWasNotReadyAtStart() {
        // The Review table is missing while MainActivity starts and is restored before the tab is
        // shown; the tab must still fill with 6 rows once it is opened.
        db().execSQL("ALTER TABLE Review RENAME TO Review_copying");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idle();
        db().execSQL("ALTER TABLE Review_copying RENAME TO Review");
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        ListView rows = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ReviewFragment) rows = f.getView().findViewById(R.id.listview);
        }
        assertEquals(6, rows.getAdapter().getCount());
    }

    @Test
    public void autoPlayWalksTheRowsWithoutHoldingTheMainThread() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(app.getCacheDir(), "clip").getPath()),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records every player created, so the number of clips played can be counted.
        ShadowMediaPlayer.setCreateListener((MediaPlayer mp, ShadowMediaPlayer shadow) -> players.add(shadow));
        // With repeat off, each row plays once and auto play stops.
        PreferenceHelper.putBoolean(app, "PREF_AUDIO_REPEAT", false);
        ReviewPhraseActivity review = open(1).get();
        engineReady();
        // Selecting the audio item brings up popupMenu, whose start item begins auto play.
        review.bottomNavigation.setSelectedItemId(R.id.audio);
        review.popupMenu.getMenu().performIdentifierAction(R.id.id_start_play, 0);
        long started = System.nanoTime();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60));
        // 60 s of looper time must pass in under 5 s of real time; auto play then has played one
        // clip for each of the 10 rows and has stopped.
        assertTrue((System.nanoTime() - started) / 1000000 < 5000);
        assertEquals(10, players.size());
        assertTrue(!review.isAutoPlaying());
    }

    @Test
    public void bookmarkBlockListsBookmarkedWordsWithoutDoneOrFilter() {
        // Two bookmarks from different groups, listed in id order.
        db().execSQL("UPDATE englishwords SET flag = 1 WHERE _id IN (3, 28)");
        ReviewPhraseActivity review = open(0).get();
        assertEquals("Bookmark", ((TextView) review.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(Arrays.asList("good morning", "ice cream"), words(review.findViewById(R.id.list)));
        // The bookmark block hides both the done button and the filter button.
        assertEquals(View.GONE, review.findViewById(R.id.btnIsDone).getVisibility());
        assertEquals(View.GONE, review.findViewById(R.id.btnMoreSetting).getVisibility());
    }

    @Test
    public void displayFilterAndRowMenuReloadTheList() {
        ReviewPhraseActivity review = open(1).get();
        ListView list = review.findViewById(R.id.list);

        review.findViewById(R.id.btnMoreSetting).performClick();
        pickPopupItem(1); // not studied
        // Position 1 stores display type 1; 2 is only the fallback for reading the setting. No
        // word in group 1 is studied yet, so all 10 are shown.
        assertEquals(1, PreferenceHelper.getInt(app, "pref_display_type", 2));
        assertEquals(10, words(list).size());

        // The row menu's "Studied" marks the word; the list reloads without it.
        list.getAdapter().getView(0, null, list).findViewById(R.id.threedot).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The row menu's listener is called directly with the Studied item; this sets isremember
        // on row 1, and the list reloads without that word.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.id_remember));
        idle();
        assertEquals(1, flag("SELECT isremember FROM englishwords WHERE _id = 1"));
        assertEquals(9, words(list).size());
        assertEquals("goodbye", words(list).get(0));

        review.findViewById(R.id.btnMoreSetting).performClick();
        pickPopupItem(0); // studied
        assertEquals(0, PreferenceHelper.getInt(app, "pref_display_type", 2));
        // The studied filter now shows only the word just marked.
        assertEquals(Arrays.asList("hello"), words(list));
    }

    @Test
    public void tapPlaysTheWordClipOnlyWhileVoiceIsOn() throws Exception {
        File clip = new File(app.getCacheDir(), "clip");
        // The tapped word's data blob is expected to be written to this cache file before it
        // plays, which the byte comparison below checks for row 11, the first word of group 2.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(500, 0));
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((MediaPlayer mp, ShadowMediaPlayer shadow) -> players.add(shadow));
        ReviewPhraseActivity review = open(2).get();
        engineReady();
        ListView list = review.findViewById(R.id.list);

        shadowOf(list).performItemClick(0);
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        Cursor c = db().rawQuery("SELECT data FROM englishwords WHERE _id = 11", null);
        c.moveToFirst();
        assertTrue(Arrays.equals(c.getBlob(0), Files.readAllBytes(clip.toPath())));
        c.close();

        // One second lets the 500 ms clip finish before voice is turned off.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Turning voice off stores false, and a later tap creates no new player.
        review.findViewById(R.id.btnTogleVoice).performClick();
        assertTrue(!PreferenceHelper.getBoolean(app, "PREF_AUDIO_ENABLE_IN_REVIEW", true));
        shadowOf(list).performItemClick(1);
        assertEquals(1, players.size());
    }

    @Test
    public void speakerSpeaksAgainAfterPauseAndResume() {
        ActivityController<ReviewPhraseActivity> c = open(1);
        TextToSpeech before = engineReady();
        // Pausing and resuming shuts down the old engine and creates a new one, which must then be
        // made ready on its own.
        c.pause().resume();
        idle();
        TextToSpeech after = engineReady();
        assertNotSame(before, after);
        assertTrue(shadowOf(before).isShutdown());

        shadowOf((ListView) c.get().findViewById(R.id.list)).performItemClick(2);
        // Row 2 of group 1 is "good morning", and it is spoken by the new engine.
        assertEquals("good morning", shadowOf(after).getLastSpokenText());
    }
}
