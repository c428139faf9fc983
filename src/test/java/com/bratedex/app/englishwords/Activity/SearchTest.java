/*
 * Drives MainActivity's search box under Robolectric and checks which rows appear and which
 * characters carry the blue highlight. Each test stores a language, starts the activity with
 * start(), types with type(), then reads rows with column() and highlights(). type() is needed
 * rather than a bare setText, because the filter queries in the background and the adapter's
 * cursor only changes later. The helpers read child views, so they see only rows the list has laid
 * out.
 */
package com.bratedex.app.englishwords.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.bratedex.app.englishwords.AppTest;
import com.bratedex.app.englishwords.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The start screen's search field and its highlighted results. */
public class SearchTest extends AppTest {

    /**
     * Set by start() and read by every helper, so start() must run before any of them.
     */
    private MainActivity main;

    private void start(String language) {
        // commit() writes the language before the activity exists, so MainActivity reads this
        // value while it sets up.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("language_preference", language).commit();
        main = Robolectric.setupActivity(MainActivity.class);
        idle();
    }

    /** Types the query and waits (bounded) for the filter's background query to reach the list. */
    private void type(String query) throws InterruptedException {
        // A different cursor object is the sign that the filter's result has reached the adapter.
        Cursor before = main.searchAdapter.getCursor();
        main.searchText.setText(query);
        // Polls at most 300 times 10 ms, about three seconds, idling the main looper each round so
        // the posted cursor swap can run; if nothing arrives the loop simply ends and the
        // assertions judge what is shown.
        for (int i = 0; i < 300 && main.searchAdapter.getCursor() == before; i++) {
            Thread.sleep(10);
            idle();
        }
        // Runs whatever the cursor swap posted before the caller reads the rows.
        idle();
    }

    /**
     * Returns the text of view id in each laid-out row, in row order; R.id.german holds the
     * English word and R.id.translate the translation.
     */
    private List<String> column(int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < main.searchList.getChildCount(); i++) {
            texts.add(((TextView) main.searchList.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The start and end of each blue span in the row's text view. */
    private int[] highlights(int row, int id) {
        // Assumes the row text is a Spanned; plain text would throw ClassCastException here.
        Spanned text = (Spanned) ((TextView) main.searchList.getChildAt(row).findViewById(id)).getText();
        List<Integer> ranges = new ArrayList<>();
        for (BackgroundColorSpan span : text.getSpans(0, text.length(), BackgroundColorSpan.class)) {
            // Only spans of this colour count; the result is flat start, end pairs, so "good m"
            // gives {0, 6}.
            if (span.getBackgroundColor() == Color.parseColor("#0288D1")) {
                ranges.add(text.getSpanStart(span));
                ranges.add(text.getSpanEnd(span));
            }
        }
        return ranges.stream().mapToInt(Integer::intValue).toArray();
    }

    @Test
    public void typedPrefixListsHighlightedWordsAndOpensTheTappedOne() throws InterruptedException {
        start("en");
        assertEquals(View.GONE, main.searchList.getVisibility());
        type("good m");
        assertEquals(View.VISIBLE, main.searchList.getVisibility());
        // The typed plain space matches the stored non-breaking space, and the highlight covers
        // all six typed characters.
        assertEquals(List.of("good\u00a0morning"), column(R.id.german));
        assertArrayEquals(new int[]{0, 6}, highlights(0, R.id.german));

        // Robolectric records the started intent instead of launching it, so
        // getNextStartedActivity returns what the tap asked for.
        main.searchList.performItemClick(main.searchList.getChildAt(0), 0, main.searchList.getItemIdAtPosition(0));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowPhraseActivityViewpager.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("REQUEST_FROM", 0));
        assertEquals(3, intent.getIntExtra("VERB_ID", 0));
        // The query itself travels as GROUP_LETTER; shownCard then checks the intent leads to the
        // same phrase.
        assertEquals("good m", intent.getStringExtra("GROUP_LETTER"));
        assertEquals(0, intent.getIntExtra("LISTPOSITION", -1));
        assertEquals("good\u00a0morning", CategoryListTest.shownCard(intent));

        // No idle before the check, so hiding the list on empty text happens at once, without the
        // background query.
        main.searchText.setText("");
        assertEquals(View.GONE, main.searchList.getVisibility());
    }

    @Test
    public void vietnameseMatchesWithOrWithoutAccentsAndHighlightsTheAccentedText() throws InterruptedException {
        start("vi");
        // "chao buoi" has no accents yet matches both rows, and the highlight 0 to 9 spans the
        // accented "chào buổi", same length as the query.
        type("chao buoi");
        assertEquals(List.of("good\u00a0morning", "good\u00a0afternoon"), column(R.id.german));
        assertEquals(List.of("chào\u00a0buổi\u00a0sáng", "chào\u00a0buổi\u00a0chiều"), column(R.id.translate));
        assertArrayEquals(new int[]{0, 9}, highlights(0, R.id.translate));

        // An accented query also matches; "con chó" is seven characters, hence {0, 7}.
        type("con chó");
        assertEquals(List.of("dog"), column(R.id.german));
        assertArrayEquals(new int[]{0, 7}, highlights(0, R.id.translate));

        // The English column still matches while the language is Vietnamese.
        type("eleph");
        assertEquals(List.of("con\u00a0voi"), column(R.id.translate));
        assertArrayEquals(new int[]{0, 5}, highlights(0, R.id.german));
    }

    @Test
    public void typedParenthesisIsMatchedAndHighlightedLiterally() throws InterruptedException {
        // Row 47 is changed before start so the query meets '(' as a literal character; "(to"
        // gives {0, 3}.
        db().execSQL("UPDATE englishwords SET en = '(to)\u00a0walk' WHERE _id = 47");
        start("en");
        type("(to");
        assertEquals(List.of("(to)\u00a0walk"), column(R.id.german));
        assertArrayEquals(new int[]{0, 3}, highlights(0, R.id.german));
    }

    @Test
    public void translationWithPlainSpacesMatchesAndIsHighlighted() throws InterruptedException {
        start("de");
        // Lowercase "m" matches "Morgen", so case is ignored, and the highlight 0 to 7 covers
        // "guten M".
        type("guten m");
        assertEquals(List.of("good\u00a0morning"), column(R.id.german));
        assertEquals(List.of("guten\u00a0Morgen"), column(R.id.translate));
        assertArrayEquals(new int[]{0, 7}, highlights(0, R.id.translate));
    }
}
