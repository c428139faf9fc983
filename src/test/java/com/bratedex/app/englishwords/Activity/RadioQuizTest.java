/*
 * Drives the radio-option quiz screen (PracticeWithReview) for a word group. open sets the
 * Vietnamese setting and builds the activity with group and flag extras. option asserts that
 * exactly four radio buttons are shown and returns the first one whose text equals the given
 * meaning, or the first one that differs from it. The tests cover the Next button without a pick,
 * the grading of wrong and right picks, advancing to the next question, saving the done flag, and
 * the dialog for a bookmark block that is too small.
 */
package com.bratedex.app.englishwords.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.bratedex.app.englishwords.AppTest;
import com.bratedex.app.englishwords.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Quiz 2: pick the meaning among radio options; each pick is marked right or wrong. */
public class RadioQuizTest extends AppTest {

    private PracticeWithReview quiz;

    private void open(int group) {
        // Options are compared with Vietnamese meanings, so the language is set before the
        // activity is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("language_preference", "vi").commit();
        Intent intent = new Intent(app, PracticeWithReview.class).putExtra("group", group).putExtra("flag", 0);
        quiz = Robolectric.buildActivity(PracticeWithReview.class, intent).setup().get();
        idle();
    }

    private String text(int id) {
        return ((TextView) quiz.findViewById(id)).getText().toString();
    }

    /** The option that is (or is not) the given meaning. */
    private RadioButton option(String meaning, boolean right) {
        RadioGroup options = quiz.findViewById(R.id.RadioGroup01);
        // Every question must offer exactly four options; the helper fails otherwise.
        assertEquals(4, options.getChildCount());
        for (int i = 0; i < options.getChildCount(); i++) {
            RadioButton r = (RadioButton) options.getChildAt(i);
            // Non-breaking spaces are normalized before comparing. Comparing the result with right
            // selects a matching option when right is true and a non-matching one otherwise.
            if (r.getText().toString().replace('\u00A0', ' ').equals(meaning) == right) return r;
        }
        throw new AssertionError("no such option");
    }

    @Test
    public void picksAreMarkedRightOrWrongAndNextNeedsAPick() {
        open(1);
        assertEquals("Words 1 to 10", text(R.id.txtTitle));
        assertEquals("Question (1/10)", text(R.id.topic));
        assertEquals("1. hello", text(R.id.question));

        // Pressing Next with nothing picked shows an alert and leaves question 1 on screen.
        quiz.findViewById(R.id.btn_grp0_next).performClick();
        assertEquals("Please select your answer!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("1. hello", text(R.id.question));

        // Several options can differ from the meaning; the first one found is used.
        RadioButton wrong = option("xin chào", false);
        wrong.performClick();
        assertEquals(Color.RED, wrong.getCurrentTextColor());
        assertEquals("Wrong!", ShadowToast.getTextOfLatestToast());
        RadioButton right = option("xin chào", true);
        // A later pick on the same question is graded again: after the wrong pick, the right
        // option turns green (#06A94D) with its own toast.
        right.performClick();
        assertEquals(Color.parseColor("#06A94D"), right.getCurrentTextColor());
        assertEquals("Correct!", ShadowToast.getTextOfLatestToast());

        quiz.findViewById(R.id.btn_grp0_next).performClick();
        assertEquals("Question (2/10)", text(R.id.topic));
        assertEquals("2. goodbye", text(R.id.question));

        // For group 1, the done button writes flag 1 to the practice row whose _id is 1.
        quiz.findViewById(R.id.btnIsDone).performClick();
        try (Cursor c = db().rawQuery("SELECT flag FROM practice WHERE _id = 1", null)) {
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
        }
    }

    @Test
    public void fewerThanFiveBookmarksEndsWithADialog() {
        // Four bookmarked words, one short of the five the dialog asks for.
        db().execSQL("UPDATE englishwords SET flag = 1 WHERE _id IN (1, 11, 21, 31)");
        open(0);
        assertEquals("Bookmark", text(R.id.txtTitle));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("We need 5 words in bookmark (minimum), please add more!!!",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the dialog finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(quiz.isFinishing());
    }
}
