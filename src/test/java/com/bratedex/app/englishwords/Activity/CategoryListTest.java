/*
 * Drives the category flow through Robolectric. openGroup taps a row on the first pager page of
 * MainActivity, takes the intent that tap started, and builds StudyPhraseActivity from it; every
 * test then works on that list. The row helpers call idle() before reading children, so a list
 * reloaded after a menu action is read with its new views. wordFlag reads the englishwords table
 * directly to check what an action wrote. The checks depend on the stored words: group 2 holds ten
 * animal words whose first ids are 11 (dog), 12 and 13 (bird).
 */
package com.bratedex.app.englishwords.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.bratedex.app.englishwords.AppTest;
import com.bratedex.app.englishwords.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import app.utils.PreferenceHelper;

/** Category tab -> a category's word list, its row menu, row tap and display modes. */
public class CategoryListTest extends AppTest {

    /** Opens the group's list as the Category tab does, by tapping its row. */
    private StudyPhraseActivity openGroup(int group) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idle();
        // The Category tab is child 0 of the ViewPager. Its list must already be laid out for
        // getChildAt(group) to return a row, and the group number serves as both the position and
        // the id of the click.
        ListView categories = ((ViewPager) main.findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.list);
        categories.performItemClick(categories.getChildAt(group), group, group);
        // getNextStartedActivity removes the recorded intent, so a later call sees only activities
        // started after this one.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(StudyPhraseActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the captured intent hands the list screen exactly the extras MainActivity
        // sent, so the test also covers how those extras are read.
        StudyPhraseActivity study = Robolectric.buildActivity(StudyPhraseActivity.class, intent).setup().get();
        idle();
        return study;
    }

    private static View row(StudyPhraseActivity study, int position) {
        idle();
        // getChildAt counts visible children, so the index equals the adapter position only while
        // the list is scrolled to the top.
        return study.listView.getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the row's menu button and the given item of the menu it opens. */
    private static PopupMenu menu(View row, int itemId) {
        row.findViewById(R.id.threedot).performClick();
        // getLatestPopupMenu returns the popup that the click on the menu button just showed.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // An itemId of 0 only opens the menu and returns it, so the caller can inspect its checked
        // states and titles without choosing anything.
        if (itemId != 0) {
            MenuItem item = popup.getMenu().findItem(itemId);
            // The listener is called directly rather than through a click on the popup. The idle()
            // that follows lets the list reload after the action.
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
            idle();
        }
        return popup;
    }

    private int wordFlag(String column, int id) {
        // Returns the integer in the named column for the word with that _id. The result of
        // moveToFirst is not checked, so an unknown id fails at getInt.
        try (Cursor c = db().rawQuery("SELECT " + column + " FROM englishwords WHERE _id = ?", new String[]{"" + id})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void categoryTapListsItsWordsAndRowMenuActs() {
        // With Vietnamese chosen, the local phrase column holds Vietnamese, for example "con chó"
        // for dog.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("language_preference", "vi").commit();
        StudyPhraseActivity study = openGroup(2);
        assertEquals("Animals", ((TextView) study.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(10, study.listView.getCount());
        View dog = row(study, 0);
        assertEquals("dog", text(dog, R.id.english_phrase));
        assertEquals("con chó", text(dog, R.id.local_phrase));

        // The remember and bookmark actions apply to word 11 (dog). The second call fetches row 0
        // again because the first action reloads the list.
        menu(dog, R.id.id_remember);
        menu(row(study, 0), R.id.id_bookmark);
        assertEquals(1, wordFlag("isremember", 11));
        assertEquals(1, wordFlag("flag", 11));
        // The reloaded row shows both changes in its next menu.
        PopupMenu popup = menu(row(study, 0), 0);
        // Item 0 is the remember entry, shown checked. Item 2 is the bookmark entry, whose title
        // switches to "Remove bookmark" once the word is bookmarked.
        assertTrue(popup.getMenu().getItem(0).isChecked());
        assertEquals("Remove bookmark", popup.getMenu().getItem(2).getTitle());

        menu(row(study, 0), R.id.id_copy);
        ClipboardManager clipboard = study.getSystemService(ClipboardManager.class);
        assertEquals("dog", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Text Copied", ShadowToast.getTextOfLatestToast());

        // Row 1 is word 12. Both the detail entry and the study entry start their screen with that
        // word id, position 1 and group 2.
        menu(row(study, 1), R.id.id_detail);
        assertOpened(study, ShowPhraseActivityViewpager.class, 12, 1);
        menu(row(study, 1), R.id.id_study);
        assertOpened(study, ActivityRememberWord.class, 12, 1);

        View bird = row(study, 2);
        // A plain tap on the row opens the flash cards directly. Here bird is _id 13 at position
        // 2, and shownCard confirms the pager lands on that word.
        study.listView.performItemClick(bird, 2, study.listView.getItemIdAtPosition(2));
        assertEquals("bird", shownCard(assertOpened(study, ShowPhraseActivityViewpager.class, 13, 2)));
    }

    /** Opens the flash cards as started and returns the English word of the card shown. */
    static String shownCard(Intent intent) {
        ShowPhraseActivityViewpager cards = Robolectric.buildActivity(ShowPhraseActivityViewpager.class, intent).setup().get();
        idle();
        // The cursor is moved to the pager's current item, so a card's index equals its cursor
        // row.
        cards.cursor.moveToPosition(cards.viewPager.getCurrentItem());
        return cards.cursor.getString(cards.cursor.getColumnIndex("en"));
    }

    private static Intent assertOpened(StudyPhraseActivity study, Class<?> screen, int wordId, int position) {
        Intent intent = shadowOf(study).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The defaults 0 and -1 differ from the expected values, so a missing extra fails instead
        // of matching by chance. The value 3 is what the category list sends as REQUEST_FROM.
        assertEquals(3, intent.getIntExtra("REQUEST_FROM", 0));
        assertEquals(wordId, intent.getIntExtra("VERB_ID", 0));
        assertEquals(position, intent.getIntExtra("LISTPOSITION", -1));
        assertEquals(2, intent.getIntExtra("GROUP_ID", -1));
        return intent;
    }

    @Test
    public void bookmarkGroupListsOnlyBookmarksAndDropsOneRemovedFromItsMenu() {
        // Group 0 lists only bookmarked words. Marking _id 3 (good morning) and _id 28 (ice cream)
        // gives it exactly two rows, in id order.
        db().execSQL("UPDATE englishwords SET flag = 1 WHERE _id IN (3, 28)");
        StudyPhraseActivity study = openGroup(0);
        assertEquals("Bookmarked words", ((TextView) study.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(2, study.listView.getCount());
        assertEquals("good morning", text(row(study, 0), R.id.english_phrase));
        assertEquals("ice cream", text(row(study, 1), R.id.english_phrase));

        // Removing the bookmark through the menu writes flag 0 and drops the row from this list at
        // once, so the count goes from 2 to 1.
        menu(row(study, 0), R.id.id_bookmark);
        assertEquals(0, wordFlag("flag", 3));
        assertEquals(1, study.listView.getCount());
        // The star does the same as the menu entry.
        row(study, 0).findViewById(R.id.bookmark).performClick();
        idle();
        assertEquals(0, study.listView.getCount());
        assertEquals(View.VISIBLE, study.findViewById(R.id.empty_list).getVisibility());
    }

    @Test
    public void displayModeHidesOneLanguageBehindItsToggle() {
        // In mode 0 only English is shown: the local phrase is hidden, and so is the id_show_main
        // button.
        PreferenceHelper.putInt(app, "pref_display_lang", 0);
        StudyPhraseActivity study = openGroup(1);
        View first = row(study, 0);
        assertEquals(View.GONE, first.findViewById(R.id.local_phrase).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.id_show_main).getVisibility());
        // The toggle reveals the local phrase of the tapped row only. Row 1 stays hidden, which
        // shows that the state is kept per row.
        first.findViewById(R.id.id_showlang_type).performClick();
        idle();
        assertEquals(View.VISIBLE, row(study, 0).findViewById(R.id.local_phrase).getVisibility());
        assertEquals(View.GONE, row(study, 1).findViewById(R.id.local_phrase).getVisibility());
        // A second tap on the same row hides it again.
        row(study, 0).findViewById(R.id.id_showlang_type).performClick();
        idle();
        assertEquals(View.GONE, row(study, 0).findViewById(R.id.local_phrase).getVisibility());

        PreferenceHelper.putInt(app, "pref_display_lang", 1);
        // The mode is read when rows are bound, so notifying the adapter applies mode 1 without
        // reopening the screen.
        study.cursorAdapter.notifyDataSetChanged();
        View hello = row(study, 0);
        assertEquals(View.GONE, hello.findViewById(R.id.english_phrase).getVisibility());
        assertEquals(View.VISIBLE, hello.findViewById(R.id.local_phrase).getVisibility());
        // In mode 1 the id_show_main button is the toggle that reveals the hidden English phrase.
        hello.findViewById(R.id.id_show_main).performClick();
        idle();
        assertEquals(View.VISIBLE, row(study, 0).findViewById(R.id.english_phrase).getVisibility());
    }
}
