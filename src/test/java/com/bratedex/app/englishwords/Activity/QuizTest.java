/*
 * Drives the four-choice quiz screen (Activity_Select_Game) through Robolectric and checks its
 * score line, countdown, result dialogs and the bookmark minimum. open prepares a Vietnamese
 * setting, a known media clip and an English-to-Vietnamese lookup map, then builds the activity
 * with a group and flag extra. choose reads the question on screen, looks up its meaning in that
 * map and taps a choice that matches or does not match it. The tests therefore depend on open
 * having filled the map before any choose call.
 */
package com.bratedex.app.englishwords.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.bratedex.app.englishwords.AppTest;
import com.bratedex.app.englishwords.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Quiz 1: four choices against a 15 s countdown per word. */
public class QuizTest extends AppTest {

    /**
     * Scanned in this order by choose, which taps the first button that meets the wanted
     * right-or-wrong condition.
     */
    private static final int[] CHOICES = {R.id.Answer_A, R.id.Answer_B, R.id.Answer_C, R.id.Answer_D};
    private Activity_Select_Game quiz;
    /**
     * English word to Vietnamese meaning, both with non-breaking spaces turned into plain ones, so
     * the question text on screen can be used directly as the key.
     */
    private final Map<String, String> meaning = new HashMap<>();

    private void open(int group) {
        // The test expects the choices to come from the vi column loaded below, so the language is
        // set before the activity is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("language_preference", "vi").commit();
        // Gives the shadow media player a known 300 ms duration for a clip at this cache path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(app.getCacheDir(), "clip").getPath()),
                new ShadowMediaPlayer.MediaInfo(300, 0));
        // Loads every row, not just the opened group, so the lookup works for whichever words the
        // round asks.
        try (Cursor c = db().rawQuery("SELECT en, vi FROM englishwords", null)) {
            while (c.moveToNext()) meaning.put(plain(c.getString(0)), plain(c.getString(1)));
        }
        // AsyncTask work runs inline on the calling thread, so anything the activity loads in the
        // background is already done when setup returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(app, Activity_Select_Game.class).putExtra("group", group).putExtra("flag", 0);
        quiz = Robolectric.buildActivity(Activity_Select_Game.class, intent).setup().get();
        idle();
    }

    /**
     * Strings that differ only by U+00A0 versus a plain space compare equal after this.
     */
    private static String plain(String s) {
        return s.replace('\u00A0', ' ');
    }

    private String text(int id) {
        return ((TextView) quiz.findViewById(id)).getText().toString();
    }

    /** Taps the choice that is (or is not) the meaning of the asked word. */
    private void choose(boolean right) {
        // If the question is not in the map, wanted is null and equals is always false:
        // choose(true) then throws, and choose(false) taps the first choice.
        String wanted = meaning.get(text(R.id.questionContentTextView));
        for (int id : CHOICES) {
            // The first four characters of each label are dropped before comparing, so a label
            // shorter than four characters would throw.
            if (text(id).substring(4).equals(wanted) == right) {
                quiz.findViewById(id).performClick();
                return;
            }
        }
        throw new AssertionError("no such choice");
    }

    @Test
    public void roundGradesChoicesCountsTimeoutAndShowsResults() {
        open(1);
        assertEquals("Vocabulary 1 to 10(10)", text(R.id.txtTitle));
        quiz.findViewById(R.id.btn_start).performClick();
        assertEquals("hello", text(R.id.questionContentTextView));
        choose(true);
        // The score line reads correct/asked/percent with two decimals: one right answer out of
        // one gives 1/1/100.00%, and a wrong second answer gives 1/2/50.00%.
        assertEquals("1/1/100.00%", text(R.id.text_percent));
        choose(false);
        assertEquals("1/2/50.00%", text(R.id.text_percent));
        for (int i = 3; i <= 9; i++) choose(true);
        // Questions 3 to 9 are all right, so 1 + 7 = 8 correct of 9 asked, and 8/9 = 88.89%.
        assertEquals("8/9/88.89%", text(R.id.text_percent));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15100)); // the last word times out
        // The tenth word counts as asked but not correct once its countdown lapses (8/10 =
        // 80.00%), and the round then ends with the result dialog.
        assertEquals("8/10/80.00%", text(R.id.text_percent));
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("8", ((TextView) result.findViewById(R.id.tv_number_correct)).getText().toString());
        assertEquals("2", ((TextView) result.findViewById(R.id.tv_number_incorrect)).getText().toString());
        // With group 1 opened, finishing the round leaves flag 1 on the practice row whose _id is
        // 1.
        try (Cursor c = db().rawQuery("SELECT flag FROM practice WHERE _id = 1", null)) {
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
        }

        result.findViewById(R.id.btn_detail).performClick();
        // The detail button opens a further dialog, so the latest dialog is now the answer list,
        // with one row per word.
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.listanswer);
        assertEquals(10, rows.getAdapter().getCount());
        // Row 9 is the word that timed out; passing a null convertView inflates a fresh row.
        View last = rows.getAdapter().getView(9, null, rows);
        assertEquals("\u2717 Your answer: (no answer)", ((TextView) last.findViewById(R.id.tv_your_answer)).getText().toString());
        assertEquals("Correct answer: chào mừng", plain(((TextView) last.findViewById(R.id.tv_answer)).getText().toString()));
    }

    @Test
    public void timeoutMovesOnAsAWrongAnswer() {
        open(2);
        quiz.findViewById(R.id.btn_start).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // After 10 s of the 15 s countdown the counter shows 00:05; another 5.1 s passes the
        // limit.
        assertEquals("00:05", text(R.id.time_counter));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        // The lapsed word is graded wrong and the next word is asked.
        assertEquals("0/1/0.00%", text(R.id.text_percent));
        assertEquals("cat", text(R.id.questionContentTextView));
    }

    @Test
    public void fourBookmarkedWordsAreTooFewToStart() {
        // Bookmarks one word in each of four groups, so the bookmark block (group 0) holds exactly
        // four.
        db().execSQL("UPDATE englishwords SET flag = 1 WHERE _id IN (1, 11, 21, 31)");
        open(0);
        assertEquals("Bookmark(4)", text(R.id.txtTitle));
        // The done button stays hidden for the bookmark block.
        assertEquals(View.GONE, quiz.findViewById(R.id.btnIsDone).getVisibility());
        quiz.findViewById(R.id.btn_start).performClick();
        // Start is refused: a toast appears, the start button stays visible and the question area
        // stays hidden.
        assertEquals("The items in bookmark should greater than 4, please add more", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.btn_start).getVisibility());
        assertEquals(View.GONE, quiz.findViewById(R.id.scrollview).getVisibility());
    }
}
