/*
 * Exercises the bookmark screen against the real database. Each test sets flag = 1 on chosen
 * englishwords rows, opens the screen, and lets its list load 200 ms after creation on the paused
 * main looper. It then acts through the screen's own buttons, dialogs and popups, checking the
 * database and the preferences with direct queries. The last test follows the round trip from the
 * main screen's bottom navigation: the bookmark screen is opened for a result and, when it
 * returns, focus moves to the main search field.
 */
package com.bratedex.app.englishwords.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratedex.app.englishwords.AppTest;
import com.bratedex.app.englishwords.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;

import app.utils.PreferenceHelper;

/** The bookmark screen: its list, clear-all, row menu, display menu and bottom navigation. */
public class BookmarksTest extends AppTest {

    /** Starts the screen and lets its list load, 200 ms after creation. */
    private YourBookmarkActivity open() {
        YourBookmarkActivity bookmarks = Robolectric.setupActivity(YourBookmarkActivity.class);
        // The adapter is still null right after setup, which shows the list is filled only by the
        // delayed load.
        assertNull(bookmarks.listView.getAdapter());
        // Moves the main looper's clock forward by 200 ms so the delayed load runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return bookmarks;
    }

    private static String english(ListView list, int position) {
        // Runs pending main-thread work first, so the list has laid out its child views before a
        // child is read.
        idle();
        return ((TextView) list.getChildAt(position).findViewById(R.id.english_phrase)).getText().toString();
    }

    private int count(String where) {
        // where is spliced into the SQL text; it is always a constant string from these tests.
        try (Cursor c = db().rawQuery("SELECT count(*) FROM englishwords WHERE " + where, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void bookmarkedWordsAreListedAndClearAllEmptiesTheList() {
        db().execSQL("UPDATE englishwords SET flag = 1 WHERE _id IN (1, 11, 31)");
        YourBookmarkActivity bookmarks = open();
        assertEquals("Your Bookmarks", ((TextView) bookmarks.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(3, bookmarks.listView.getCount());
        // Position 2 is the third of the three bookmarked rows and is expected to show "red".
        assertEquals("red", english(bookmarks.listView, 2));

        // On this screen, btnTogleLanguage opens the clear-all dialog. Its positive button clears
        // the flag on every row and leaves the list empty, with the empty view shown.
        bookmarks.findViewById(R.id.btnTogleLanguage).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, count("flag = 1"));
        assertEquals(0, bookmarks.listView.getCount());
        assertEquals(View.VISIBLE, bookmarks.findViewById(R.id.empty_list).getVisibility());
    }

    @Test
    public void clearAllAnsweredNoKeepsTheBookmarks() {
        db().execSQL("UPDATE englishwords SET flag = 1 WHERE _id = 5");
        YourBookmarkActivity bookmarks = open();
        bookmarks.findViewById(R.id.btnTogleLanguage).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, count("flag = 1"));
        assertEquals(1, bookmarks.listView.getCount());
    }

    @Test
    public void rowMenuTogglesRememberAndRemovesTheBookmark() {
        // Two bookmarked rows: the one at position 0 is the row with _id 12, which the database
        // checks below refer to. After its bookmark is removed, the remaining row shows "mother".
        db().execSQL("UPDATE englishwords SET flag = 1 WHERE _id IN (12, 41)");
        YourBookmarkActivity bookmarks = open();
        idle();
        View cat = bookmarks.listView.getChildAt(0);
        menuItem(cat, R.id.id_remember);
        assertEquals(1, count("_id = 12 AND isremember = 1"));
        // The reloaded row knows it is remembered: the same entry now clears it.
        idle();
        cat = bookmarks.listView.getChildAt(0);
        cat.findViewById(R.id.threedot).performClick();
        // Item 0 of the row menu is the remember entry, and it is now checked because the reloaded
        // row is remembered.
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0).isChecked());
        menuItem(cat, R.id.id_remember);
        // The second tap clears isremember, so no row in the table is remembered any more.
        assertEquals(0, count("isremember = 1"));

        menuItem(bookmarks.listView.getChildAt(0), R.id.id_bookmark);
        assertEquals(0, count("_id = 12 AND flag = 1"));
        assertEquals(1, bookmarks.listView.getCount());
        assertEquals("mother", english(bookmarks.listView, 0));
    }

    private static void menuItem(View row, int itemId) {
        row.findViewById(R.id.threedot).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's click listener with the item directly, as a tap on that item would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        idle();
    }

    @Test
    public void displayMenuStoresTheChosenModeAndRedrawsTheRows() {
        db().execSQL("UPDATE englishwords SET flag = 1 WHERE _id = 2");
        YourBookmarkActivity bookmarks = open();
        idle();
        // Items: 0 the "Show" title, then modes 0 English, 1 translation, 2 both.
        chooseDisplay(bookmarks, 1);
        assertEquals(0, PreferenceHelper.getInt(app, "pref_display_lang", 2));
        idle();
        View row = bookmarks.listView.getChildAt(0);
        // Mode 0 hides the translation and shows id_showlang_type; mode 1 then hides the English
        // text.
        assertEquals(View.GONE, row.findViewById(R.id.local_phrase).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.id_showlang_type).getVisibility());

        chooseDisplay(bookmarks, 2);
        assertEquals(1, PreferenceHelper.getInt(app, "pref_display_lang", 2));
        idle();
        assertEquals(View.GONE, bookmarks.listView.getChildAt(0).findViewById(R.id.english_phrase).getVisibility());

        chooseDisplay(bookmarks, 3);
        assertEquals(2, PreferenceHelper.getInt(app, "pref_display_lang", 0));
    }

    /** Opens the display menu and taps its entry at the given position. */
    private static void chooseDisplay(YourBookmarkActivity bookmarks, int position) {
        bookmarks.moreSettingButton.performClick();
        idle();
        // The display menu is a PopupWindow whose content is a ListView, found as the
        // application's newest popup window.
        PopupWindow popup = shadowOf(bookmarks.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        // The view, the position and the id all use the same index, since the menu entries are
        // addressed by position.
        items.performItemClick(items.getChildAt(position), position, position);
        idle();
    }

    @Test
    public void mainOpensBookmarksForResultAndItsSearchTabFocusesTheSearchField() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idle();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_bookmark);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(YourBookmarkActivity.class.getName(), started.intent.getComponent().getClassName());
        // 100 is the request code the main screen uses for the bookmark screen.
        assertEquals(100, started.requestCode);

        YourBookmarkActivity bookmarks = Robolectric.buildActivity(YourBookmarkActivity.class, started.intent).setup().get();
        ((BottomNavigationView) bookmarks.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.menu_action_search);
        assertTrue(bookmarks.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bookmarks).getResultCode());

        // Focus is moved away first, so the check after receiveResult shows that the result itself
        // moved focus to the search field.
        main.findViewById(R.id.pager).requestFocus();
        assertFalse(main.searchText.hasFocus());
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(bookmarks).getResultIntent());
        assertTrue(main.searchText.hasFocus());
    }
}
