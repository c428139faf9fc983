/*
 * Tests the Practice tab end to end. It marks one practice row with a flag, opens the main screen
 * on the third pager page and finds the tab's list. For each of the four entries in the
 * practice-type dialog, it taps list position 3 and checks which activity was started and with
 * which extras. The first three games get the row's group and flag. The remember-words screen gets
 * REQUEST_FROM, LISTPOSITION and GROUP_ID instead.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bratedex.app.englishwords.AppTest;
import com.bratedex.app.englishwords.Activity.Actitivy_Input_Game;
import com.bratedex.app.englishwords.Activity.ActivityRememberWord;
import com.bratedex.app.englishwords.Activity.Activity_Select_Game;
import com.bratedex.app.englishwords.Activity.MainActivity;
import com.bratedex.app.englishwords.Activity.PracticeWithReview;
import com.bratedex.app.englishwords.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Practice tab: a row offers four games, each opened for that row's block. */
public class PracticeTabTest extends AppTest {

    @Test
    public void rowOffersFourGamesOpenedWithTheBlock() {
        // Sets flag 1 only on the row with _id 3, so the flag extra of 1 checked below can only
        // come from that row.
        db().execSQL("UPDATE practice SET flag = 1 WHERE _id = 3");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idle();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        idle();
        ListView rows = null;
        // The fragment is looked up among those the activity holds, rather than taken from the
        // pager's adapter.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PracticeFragment) rows = f.getView().findViewById(R.id.listview);
        }
        Class<?>[] games = {Actitivy_Input_Game.class, Activity_Select_Game.class, PracticeWithReview.class,
                ActivityRememberWord.class};
        for (int item = 0; item < 4; item++) {
            // The row is tapped again in every pass, because each pass picks one item and needs a
            // fresh dialog.
            shadowOf(rows).performItemClick(3);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Select type of practice", shadowOf(dialog).getTitle().toString());
            assertEquals("Remember words", shadowOf(dialog).getItems()[3].toString());
            shadowOf(dialog).clickOnItem(item);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(games[item].getName(), started.getComponent().getClassName());
            // Items 0 to 2 are the games that take group and flag; item 3, "Remember words", gets
            // its own extras with GROUP_ID 3 and LISTPOSITION 0.
            if (item < 3) {
                assertEquals(3, started.getIntExtra("group", -1));
                assertEquals(1, started.getIntExtra("flag", -1));
            } else {
                assertEquals(4, started.getIntExtra("REQUEST_FROM", -1));
                assertEquals(0, started.getIntExtra("LISTPOSITION", -1));
                assertEquals(3, started.getIntExtra("GROUP_ID", -1));
            }
        }
    }
}
