/*
 * Drives the input game started with a group and flag 0, with Vietnamese as the question language.
 * answer() types into the box and taps check, and en()/value() read expected answers and flags
 * from the database. The score text has the form correct/answered/percent, with the percent to two
 * decimals. After the last question, check or the voice hint opens a summary dialog and marks the
 * group's practice row done.
 */
package com.bratedex.app.englishwords.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.bratedex.app.englishwords.AppTest;
import com.bratedex.app.englishwords.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The input-answer game: type the English word for the shown translation. */
public class InputGameTest extends AppTest {

    /**
     * Set by open(); each test opens its own game.
     */
    private Actitivy_Input_Game game;

    private void open(int group) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("language_preference", "vi").commit();
        Intent intent = new Intent(app, Actitivy_Input_Game.class).putExtra("group", group).putExtra("flag", 0);
        game = Robolectric.buildActivity(Actitivy_Input_Game.class, intent).setup().get();
        idle();
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private void answer(String typed) {
        ((EditText) game.findViewById(R.id.inputtext)).setText(typed);
        game.findViewById(R.id.btn_check_answer).performClick();
    }

    private String en(int id) {
        return value("SELECT en FROM englishwords WHERE _id = " + id);
    }

    private String value(String sql) {
        try (Cursor c = db().rawQuery(sql, null)) {
            c.moveToFirst();
            // Non-breaking spaces in stored text become plain spaces. A query with no rows fails
            // here.
            return c.getString(0).replace('\u00A0', ' ');
        }
    }

    /** Answers words 1..10 of group 1: word 2 wrong, the others right. */
    private void playGroupOne() {
        // Start shows the first question. Group 1 asks words 1 to 10 in id order, as the first
        // question "xin chào" for id 1 confirms, so wrong answers come only from word 2 and the
        // score ends at 9/10.
        game.findViewById(R.id.btnstart).performClick();
        for (int id = 1; id <= 10; id++) {
            answer(id == 2 ? "wrong" : en(id));
        }
    }

    @Test
    public void roundIsScoredSummarisedListedAndMarkedDone() {
        open(1);
        assertEquals("Vocabulary 1 to 10", text(R.id.txtTitle));
        game.findViewById(R.id.btnstart).performClick();
        assertEquals("xin chào", text(R.id.questionContentTextView).replace('\u00A0', ' '));
        answer("hello");
        // One right answer out of one gives "1/1/100.00%".
        assertEquals("1/1/100.00%", text(R.id.text_percent));
        answer("wrong");
        assertEquals("1/2/50.00%", text(R.id.text_percent));
        // A blank answer only raises a toast and is not counted, so the score stays 1/2.
        answer("   ");
        assertEquals("Please input your answer!", ShadowToast.getTextOfLatestToast());
        assertEquals("1/2/50.00%", text(R.id.text_percent));
        answer("Good  Morning."); // case, inner spaces and a final period are ignored
        // Two right out of three is 66.666…%, shown rounded as 66.67%.
        assertEquals("2/3/66.67%", text(R.id.text_percent));
        for (int id = 4; id <= 10; id++) answer(en(id));
        assertEquals("9/10/90.00%", text(R.id.text_percent));

        game.findViewById(R.id.btn_check_answer).performClick(); // the box is empty after the last answer
        // With every question answered, tapping check opens the summary instead of scoring.
        Dialog summary = ShadowDialog.getLatestDialog();
        assertEquals("9", ((TextView) summary.findViewById(R.id.tv_number_correct)).getText().toString());
        assertEquals("1", ((TextView) summary.findViewById(R.id.tv_number_incorrect)).getText().toString());

        summary.findViewById(R.id.btn_detail).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        // Opening the detail closes the summary dialog.
        assertTrue(!summary.isShowing() && detail.isShowing());
        ListView rows = detail.findViewById(R.id.listanswer);
        assertEquals(10, rows.getAdapter().getCount());
        // Row 1 is the second question. It is numbered from 1 and shows the typed answer with a
        // cross and the correct English.
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("2. tạm biệt", ((TextView) row.findViewById(R.id.tv_question)).getText().toString().replace('\u00A0', ' '));
        assertEquals("\u2717 Your answer: wrong", ((TextView) row.findViewById(R.id.tv_your_answer)).getText().toString());
        assertEquals("Correct answer: goodbye", ((TextView) row.findViewById(R.id.tv_answer)).getText().toString());

        // The done button sets flag 1 on the practice row whose _id equals the group.
        game.findViewById(R.id.btnIsDone).performClick();
        assertEquals("1", value("SELECT flag FROM practice WHERE _id = 1"));
    }

    @Test
    public void enterSubmitsAndRefreshStartsOver() {
        open(2);
        game.findViewById(R.id.btnstart).performClick();
        EditText input = game.findViewById(R.id.inputtext);
        input.setText("dog");
        // The Done action on the keyboard submits like the check button.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("1/1/100.00%", text(R.id.text_percent));
        assertEquals("con mèo", text(R.id.questionContentTextView).replace('\u00A0', ' '));

        // Refresh returns to the start button. Starting again asks the first word again, and "cat"
        // for dog scores 0/1.
        game.findViewById(R.id.btnRefresh).performClick();
        assertEquals(View.VISIBLE, game.findViewById(R.id.btnstart).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.btn_check_answer).getVisibility());
        game.findViewById(R.id.btnstart).performClick();
        assertEquals("con chó", text(R.id.questionContentTextView).replace('\u00A0', ' '));
        answer("cat");
        assertEquals("0/1/0.00%", text(R.id.text_percent));
    }

    @Test
    public void emptyBookmarkListCannotStart() {
        // Group 0 is the bookmark list. With nothing bookmarked the game cannot start, and the
        // done button stays hidden.
        open(0);
        assertEquals("Bookmark", text(R.id.txtTitle));
        assertEquals(View.GONE, game.findViewById(R.id.btnIsDone).getVisibility());
        game.findViewById(R.id.btnstart).performClick();
        assertEquals("Please bookmark the phrase, there is no phase items in bookmark!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, game.findViewById(R.id.btn_check_answer).getVisibility());
    }

    @Test
    public void voiceHintAfterLastAnswerShowsSummaryAndSavesDone() {
        open(1);
        playGroupOne();
        // The voice hint after the last answer also opens the summary and saves the practice flag,
        // without the done button.
        game.findViewById(R.id.btn_hint_voice).performClick();
        assertEquals("9", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_number_correct)).getText().toString());
        assertEquals("1", value("SELECT flag FROM practice WHERE _id = 1"));
    }
}
