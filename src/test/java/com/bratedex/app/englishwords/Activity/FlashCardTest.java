/*
 * Exercises ShowPhraseActivityViewpager by starting it directly with the extras its callers send,
 * plus GROUP_LETTER for the search case. Before each test, the language is set to Vietnamese and a
 * 500 ms clip is registered for the cache file "clip", so word audio can play and finish.
 * Robolectric's main looper only moves when told to, and idleFor advances its clock to step audio
 * completion, the recording countdown and the auto-play timers. The static helpers page, icon,
 * pickPopupItem and media are also used by NotificationTest, and the checks read the cursor ids
 * and the flags stored in englishwords.
 */
package com.bratedex.app.englishwords.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.bratedex.app.englishwords.AppTest;
import com.bratedex.app.englishwords.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.utils.AppUtils;
import app.utils.PreferenceHelper;

/** The flash card screen: which words it pages through, its page buttons, menus and auto play. */
public class FlashCardTest extends AppTest {

    @Before
    public void clipsPlayHalfASecond() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("language_preference", "vi").commit();
        // The 500 ms length matters later: idling 600 ms goes past the end of the clip and shows
        // the idle audio icon again.
        media(new File(app.getCacheDir(), "clip"), 500);
    }

    static void media(File file, int millis) {
        // ShadowMediaPlayer can only prepare data sources that have registered info. MediaInfo
        // takes the duration and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    private ShowPhraseActivityViewpager open(int from, int group, int position, int verb) {
        Intent intent = new Intent(app, ShowPhraseActivityViewpager.class)
                .putExtra("REQUEST_FROM", from).putExtra("GROUP_ID", group)
                .putExtra("LISTPOSITION", position).putExtra("VERB_ID", verb).putExtra("GROUP_LETTER", "ice");
        ShowPhraseActivityViewpager a = Robolectric.buildActivity(ShowPhraseActivityViewpager.class, intent).setup().get();
        idle();
        return a;
    }

    private void mark(String column, int... ids) {
        // Sets the column to 1 for each id, one UPDATE per id.
        for (int id : ids) db().execSQL("UPDATE englishwords SET " + column + " = 1 WHERE _id = " + id);
    }

    static List<Integer> ids(Cursor c) {
        List<Integer> ids = new ArrayList<>();
        // Collects column 0 of every row. When given the activity's own cursor, it leaves that
        // cursor after its last row.
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) ids.add(c.getInt(0));
        return ids;
    }

    /** The page of the pager that shows the English word en. */
    static View page(ViewPager pager, String en) {
        // Only pages the ViewPager has already created are searched, so the word must be on or
        // next to the current page.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View p = pager.getChildAt(i);
            // Non-breaking spaces in the stored text become plain spaces, so callers can pass
            // ordinary spelling such as "ice cream".
            if (((TextView) p.findViewById(R.id.english_phrase)).getText().toString().replace('\u00A0', ' ').equals(en)) return p;
        }
        throw new AssertionError("no page " + en);
    }

    static int icon(View page, int id) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so icon states
        // are compared as drawable resources.
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Clicks item index of the popup menu shown last (androidx popups show as a PopupWindow list). */
    static void pickPopupItem(int index) {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content view is either the ListView itself or a layout that wraps it, and
        // findList searches that layout.
        ListView list = content instanceof ListView ? (ListView) content : findList((ViewGroup) content);
        // No row view is passed. Position and id alone are enough for the list's item click
        // listener.
        list.performItemClick(null, index, list.getItemIdAtPosition(index));
        idle();
    }

    private static ListView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof ListView) return (ListView) v;
            // Searches depth first and returns the first ListView found, or null if there is none.
            if (v instanceof ViewGroup && findList((ViewGroup) v) != null) return findList((ViewGroup) v);
        }
        return null;
    }

    private int flag(String column, int id) {
        Cursor c = db().rawQuery("SELECT " + column + " FROM englishwords WHERE _id = " + id, null);
        c.moveToFirst();
        int v = c.getInt(0);
        c.close();
        return v;
    }

    private static void idleFor(long millis) {
        // Runs every main looper task that falls due within the given time, moving the clock
        // forward by that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void categoryCardsOpenAtTheTappedWordAndTheirButtonsWork() {
        // REQUEST_FROM 3, group 2, position 3 and word 14 (fish). The title shows position plus
        // one over the list size: "(4/10)".
        ShowPhraseActivityViewpager a = open(3, 2, 3, 14);
        assertEquals(3, a.viewPager.getCurrentItem());
        assertEquals("Animals (4/10)", a.titleView.getText().toString());
        View fish = page(a.viewPager, "fish");
        assertEquals("con\u00A0cá", ((TextView) fish.findViewById(R.id.local_phrase)).getText().toString());

        // Bookmark and remember write flag and isremember to 1. A second bookmark tap writes 0 and
        // swaps the star icon back.
        fish.findViewById(R.id.bookmark).performClick();
        fish.findViewById(R.id.remember).performClick();
        assertEquals(1, flag("flag", 14));
        assertEquals(1, flag("isremember", 14));
        assertEquals(R.drawable.ic_star_black_38dp, icon(fish, R.id.bookmark));
        fish.findViewById(R.id.bookmark).performClick();
        assertEquals(0, flag("flag", 14));
        assertEquals(R.drawable.ic_star_border_black_38dp, icon(fish, R.id.bookmark));

        // The audio icon shows playing until the 500 ms clip completes, and the 600 ms idle passes
        // that point.
        fish.findViewById(R.id.rlo_audio).performClick();
        assertEquals(R.drawable.audio_playing, icon(fish, R.id.audio));
        idleFor(600);
        assertEquals(R.drawable.audio, icon(fish, R.id.audio));
    }

    @Test
    public void eachRequestPagesItsOwnWords() {
        mark("flag", 12, 31, 45);
        // REQUEST_FROM 1 pages the bookmarked words in id order. Position 1 is the second of
        // three, hence "(2/3)".
        ShowPhraseActivityViewpager a = open(1, 0, 1, 0);
        assertEquals(List.of(12, 31, 45), ids(a.cursor));
        assertEquals(1, a.viewPager.getCurrentItem());
        assertEquals("Your Bookmark (2/3)", a.titleView.getText().toString());

        // REQUEST_FROM 2 pages only the word given as VERB_ID, here 28.
        a = open(2, 0, 0, 28);
        assertEquals(List.of(28), ids(a.cursor));
        assertEquals("Result: 'ice' (1/1)", a.titleView.getText().toString());

        // REQUEST_FROM 3 with group 0 gives the same bookmark list as REQUEST_FROM 1.
        a = open(3, 0, 0, 0);
        assertEquals(List.of(12, 31, 45), ids(a.cursor));

        // Group 3 covers ids 21 to 30, ten per group: group 1 is 1 to 10 and group 2 is 11 to 20.
        a = open(4, 3, 0, 0);
        assertEquals(List.of(21, 22, 23, 24, 25, 26, 27, 28, 29, 30), ids(a.cursor));
        assertEquals("Review Words from 21 to 30", a.titleView.getText().toString());

        mark("isremember", 11, 13, 25);
        PreferenceHelper.putInt(app, "pref_display_lang", 0);
        // Mode 0 keeps only remembered words, so group 2 gives 11 and 13 and group 3 gives 25.
        // Mode 1 keeps the words not remembered: 12 and 14 to 20.
        assertEquals(List.of(11, 13), ids(open(3, 2, 0, 0).cursor));
        assertEquals(List.of(25), ids(open(4, 3, 0, 0).cursor));
        PreferenceHelper.putInt(app, "pref_display_lang", 1);
        assertEquals(List.of(12, 14, 15, 16, 17, 18, 19, 20), ids(open(3, 2, 0, 0).cursor));
    }

    @Test
    public void displayModeMenuStoresTheModeAndReloadsTheCards() {
        mark("isremember", 11, 12);
        ShowPhraseActivityViewpager a = open(3, 2, 0, 11);
        // In this popup, index 1 is English (stored as mode 0) and index 2 is the local language
        // (stored as mode 1).
        a.moreSettingButton.performClick();
        pickPopupItem(1); // English
        assertEquals(0, PreferenceHelper.getInt(app, "pref_display_lang", 2));
        // After the English choice only the remembered words 11 and 12 remain, which shows the
        // cards were reloaded with the new mode.
        assertEquals(List.of(11, 12), ids(a.cursor));
        View dog = page(a.viewPager, "dog");
        assertEquals(View.VISIBLE, dog.findViewById(R.id.english_phrase).getVisibility());
        assertEquals(View.GONE, dog.findViewById(R.id.local_phrase).getVisibility());

        a.moreSettingButton.performClick();
        pickPopupItem(2); // Vietnamese
        assertEquals(1, PreferenceHelper.getInt(app, "pref_display_lang", 2));
        // The local-language choice leaves the eight words of group 2 that are not remembered.
        assertEquals(8, a.viewPager.getAdapter().getCount());
        View bird = page(a.viewPager, "bird");
        assertEquals(View.GONE, bird.findViewById(R.id.english_phrase).getVisibility());
        assertEquals(View.VISIBLE, bird.findViewById(R.id.local_phrase).getVisibility());
    }

    private void startAutoPlay(ShowPhraseActivityViewpager a) {
        // Selecting the audio tab sets a.popupMenu, so it must come before the menu action.
        a.bottomNavigation.setSelectedItemId(R.id.audio);
        a.popupMenu.getMenu().performIdentifierAction(R.id.id_start_play, 0);
    }

    @Test
    public void autoPlayNeedsThreeCardsAndPlaysEachOnceInOrder() {
        // The search request pages one word, which is too few for auto play, so auto play does not
        // start and a toast is shown.
        startAutoPlay(open(2, 0, 0, 28));
        assertEquals("Need at least 3 items in list", ShadowToast.getTextOfLatestToast());

        mark("flag", 12, 31, 45);
        // With repeat off, auto play stops after the last card.
        PreferenceHelper.putBoolean(app, "PREF_AUDIO_REPEAT", false);
        ShowPhraseActivityViewpager a = open(1, 0, 2, 0);
        List<Integer> shown = new ArrayList<>();
        // The listener is added after the screen opens at position 2, so it records only the moves
        // auto play makes: back to 0, then 1 and 2.
        a.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                shown.add(position);
            }
        });
        // A one-element array lets the lambda increment the count. Each card creates one player,
        // which gives 3.
        int[] clips = {0};
        ShadowMediaPlayer.setCreateListener((player, shadow) -> clips[0]++);
        startAutoPlay(a);
        assertTrue(a.isAutoPlaying());
        idleFor(30000);
        assertEquals(List.of(0, 1, 2), shown);
        assertEquals(3, clips[0]);
        assertFalse(a.isAutoPlaying());
    }

    @Test
    public void savedPlayIntervalIsUsedByTheNextScreen() {
        mark("flag", 12, 31, 45);
        ShowPhraseActivityViewpager a = open(1, 0, 0, 0);
        a.bottomNavigation.setSelectedItemId(R.id.audio);
        a.popupMenu.getMenu().performIdentifierAction(R.id.id_audio_interval_time, 0);
        // The dialog's root view is reached through its add button.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.add_BTN).getRootView();
        ((SeekBar) dialog.findViewById(R.id.sb_setting_record_time)).setProgress(0);
        dialog.findViewById(R.id.add_BTN).performClick();
        assertEquals(1, PreferenceHelper.getInt(app, "pref_play_audio_interval_time", 3));
        assertEquals("Audio interval: 1 sec", a.popupMenu.getMenu().getItem(1).getTitle().toString());

        ShowPhraseActivityViewpager next = open(1, 0, 2, 0);
        startAutoPlay(next);
        idleFor(999);
        // With a 1 second interval, the pager is still on card 2 after 999 ms and wraps to card 0
        // at exactly 1000 ms.
        assertEquals(2, next.viewPager.getCurrentItem());
        idleFor(1);
        assertEquals(0, next.viewPager.getCurrentItem());
    }

    @Test
    public void recordingCountsDownStopsAtTheLimitAndOnASecondTap() {
        ShowPhraseActivityViewpager a = open(3, 2, 0, 11);
        View dog = page(a.viewPager, "dog");
        TextView remain = dog.findViewById(R.id.remain_record_time);
        dog.findViewById(R.id.rlo_recordAudio).performClick();
        // Without the permission, the first tap only requests RECORD_AUDIO and the icon stays
        // idle.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(R.drawable.record_icon, icon(dog, R.id.recordAudio));

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With a 2 second limit the countdown shows "2s", then "1s", and is cleared when the limit
        // stops recording.
        PreferenceHelper.putInt(app, "pref_maxrecord_time", 2);
        dog.findViewById(R.id.rlo_recordAudio).performClick();
        idle();
        assertEquals(R.drawable.record_icon_recording, icon(dog, R.id.recordAudio));
        assertEquals("2s", remain.getText().toString());
        idleFor(1000);
        assertEquals("1s", remain.getText().toString());
        idleFor(1000);
        assertEquals("", remain.getText().toString());
        assertEquals(R.drawable.record_icon, icon(dog, R.id.recordAudio));

        // A second tap stops recording early. The countdown text stays empty after 500 more ms, so
        // the timer was stopped too.
        dog.findViewById(R.id.rlo_recordAudio).performClick();
        idle();
        dog.findViewById(R.id.rlo_recordAudio).performClick();
        idle();
        assertEquals(R.drawable.record_icon, icon(dog, R.id.recordAudio));
        assertEquals("", remain.getText().toString());
        idleFor(500);
        assertEquals("", remain.getText().toString());
    }

    @Test
    public void replayAsksForARecordingThenPlaysIt() throws Exception {
        ShowPhraseActivityViewpager a = open(3, 2, 0, 11);
        View dog = page(a.viewPager, "dog");
        dog.findViewById(R.id.rlo_replay_record_file).performClick();
        assertEquals("Please record your voice!", ShadowToast.getTextOfLatestToast());

        // The replay looks for a recording named after the English word in the record directory.
        // An empty file registered as a 300 ms clip is enough, and the 400 ms idle passes its end.
        File recording = new File(AppUtils.getRecordDir(app), "dog.m4a");
        assertTrue(recording.createNewFile());
        media(recording, 300);
        dog.findViewById(R.id.rlo_replay_record_file).performClick();
        assertEquals(R.drawable.play_icon_playing, icon(dog, R.id.replay_record_file));
        idleFor(400);
        assertEquals(R.drawable.play_icon, icon(dog, R.id.replay_record_file));
    }
}
