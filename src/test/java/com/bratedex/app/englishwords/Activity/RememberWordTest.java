/*
 * Drives the letter-tile spelling screen the way the Practice tab starts it, with REQUEST_FROM 4,
 * LISTPOSITION 0 and a GROUP_ID. tiles flattens the rows of LayoutWrapBtn into a single list of
 * tiles, clickable keeps the tappable ones, tap presses the first tappable tile with a given
 * letter, and spell taps the letters of a word in order. The tests cover three hinted rounds (only
 * the next letter is tappable and highlighted) and two unhinted rounds (all tiles tappable), undo
 * with btn_back, a wrong unaided answer, and an empty filtered block.
 */
package com.bratedex.app.englishwords.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.bratedex.app.englishwords.AppTest;
import com.bratedex.app.englishwords.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.utils.PreferenceHelper;

/** Remember words: spell the word from letter tiles, five rounds, the last two without hints. */
public class RememberWordTest extends AppTest {

    private ActivityRememberWord screen;

    /** As the Practice tab opens it for a block. */
    private void open(int group) {
        // The question shows the Vietnamese meaning ("xin chào") once the language is set to vi.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("language_preference", "vi").commit();
        Intent intent = new Intent(app, ActivityRememberWord.class)
                .putExtra("REQUEST_FROM", 4).putExtra("LISTPOSITION", 0).putExtra("GROUP_ID", group);
        screen = Robolectric.buildActivity(ActivityRememberWord.class, intent).setup().get();
        idle();
    }

    private List<TextView> tiles() {
        List<TextView> out = new ArrayList<>();
        // Tiles sit in rows inside this container; any child that is not a TextView would make the
        // cast fail.
        ViewGroup wrap = screen.findViewById(R.id.LayoutWrapBtn);
        for (int r = 0; r < wrap.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) wrap.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) out.add((TextView) row.getChildAt(i));
        }
        return out;
    }

    private List<TextView> clickable() {
        List<TextView> out = new ArrayList<>();
        for (TextView t : tiles()) if (t.isClickable()) out.add(t);
        return out;
    }

    /** Taps a tile the user can tap that shows the letter. */
    private TextView tap(char letter) {
        for (TextView t : clickable()) {
            // When a letter appears on several tiles, as "l" does in "hello", the first tappable
            // one is taken.
            if (t.getText().toString().equals(String.valueOf(letter))) {
                t.performClick();
                return t;
            }
        }
        // In a hinted round, asking for any letter but the next one ends here.
        throw new AssertionError("no tappable tile " + letter);
    }

    private void spell(String word) {
        for (char ch : word.toCharArray()) tap(ch);
    }

    private String answer() {
        return ((TextView) screen.findViewById(R.id.tv_answer)).getText().toString();
    }

    private static int drawable(TextView tile) {
        // The id of the resource the tile's background was inflated from, which lets the test
        // check which drawable is used.
        return shadowOf(tile.getBackground()).getCreatedFromResId();
    }

    @Test
    public void wordIsSpelledThroughFiveRounds() {
        open(1);
        assertEquals("Word 1 to 10", ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("xin chào", ((TextView) screen.findViewById(R.id.tv_question)).getText().toString().replace('\u00A0', ' '));
        // One tile per letter of "hello".
        assertEquals(5, tiles().size());
        String[] praise = {"Excellent! try one more time (2/5)!",
                "Great! You are goting to remember the word, try one more time (3/5)!",
                "Great! try without hint (4/5)!"};
        // Rounds 1 to 3 are hinted; each full spelling brings a toast naming the next round.
        for (String expected : praise) {
            // With the hint only the next letter's tile can be tapped.
            assertEquals(1, clickable().size());
            assertEquals("h", clickable().get(0).getText().toString());
            assertEquals(R.drawable.backgroundcurves_highlighter, drawable(clickable().get(0)));
            spell("hello");
            assertEquals(expected, ShadowToast.getTextOfLatestToast());
        }
        // Round 4 is unhinted, so all five tiles can be tapped.
        assertEquals(5, clickable().size());
        spell("hello");
        assertEquals("Great! try without hint, last one (5/5)!", ShadowToast.getTextOfLatestToast());
        spell("hello");
        assertEquals("Congratulation! You're mastered this word (5/5)!", ShadowToast.getTextOfLatestToast());
        assertEquals("hello", answer());
        // After round 5 the answer field shows the word in green.
        assertEquals(Color.GREEN, ((TextView) screen.findViewById(R.id.tv_answer)).getCurrentTextColor());
    }

    @Test
    public void undoInAHintedRoundHighlightsTheTileAgainInReadableText() {
        // With this theme preference set to "2", the re-highlighted tile is expected to show white
        // text.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("theme_preference_updated", "2").commit();
        open(1);
        TextView h = tap('h');
        // btn_back undoes the last tap, so h is again the only tappable tile and is highlighted.
        screen.findViewById(R.id.btn_back).performClick();
        assertEquals(List.of(h), clickable());
        assertEquals(R.drawable.backgroundcurves_highlighter, drawable(h));
        assertEquals(Color.WHITE, h.getCurrentTextColor());
        spell("hello");
        assertEquals("Excellent! try one more time (2/5)!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongUnaidedAnswerIsRefusedUntilCorrected() {
        open(1);
        // The three hinted rounds are done; the fourth round has no hint.
        for (int round = 1; round <= 3; round++) spell("hello");
        // Reversed letters in an unhinted round give the wrong-answer toast and a red answer, and
        // no tile can be tapped until the letters are undone.
        spell("olleh");
        assertEquals("Sorry! You are wrong something, please try again!", ShadowToast.getTextOfLatestToast());
        assertEquals(Color.RED, ((TextView) screen.findViewById(R.id.tv_answer)).getCurrentTextColor());
        assertEquals(0, clickable().size());

        // Five undos remove all five letters, emptying the answer and freeing the tiles.
        for (int i = 0; i < 5; i++) screen.findViewById(R.id.btn_back).performClick();
        assertEquals("", answer());
        // Spelling correctly after the undos still advances from round 4 to round 5.
        spell("hello");
        assertEquals("Great! try without hint, last one (5/5)!", ShadowToast.getTextOfLatestToast());
        spell("hlelo");
        // A wrong answer in round 5 gives a different message from the one in round 4.
        assertEquals("Sorry! Something wrong, please try again!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFilteredBlockEndsWithADialog() {
        // Display type 0 is the "studied" filter (ReviewTest picks it as position 0). With no word
        // marked as studied, block 1 is empty.
        PreferenceHelper.putInt(app, "pref_display_type", 0);
        open(1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No Word  is mark as STUDIED  in list, please add more",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the dialog finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());
    }
}
