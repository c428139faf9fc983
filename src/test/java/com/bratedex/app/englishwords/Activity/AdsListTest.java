/*
 * Checks the "Apps" dialog opened from the start screen's bottom navigation. It expects three
 * rows, with each row's description hidden at first. Tapping a row's arrow shows that row's
 * description alone, and a second tap hides it again.
 */
package com.bratedex.app.englishwords.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratedex.app.englishwords.AppTest;
import com.bratedex.app.englishwords.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The "Apps" entry of the start screen's bottom navigation and its expandable rows. */
public class AdsListTest extends AppTest {

    @Test
    public void appsDialogRowExpandsAndCollapsesItsDescription() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idle();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_apps);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Apps", shadowOf(dialog).getTitle().toString());
        ListView list = (ListView) shadowOf(dialog).getView();
        assertEquals(3, list.getCount());
        // The second row is checked so that the first row can show that expanding one row leaves
        // the others collapsed.
        View second = list.getChildAt(1);
        TextView description = second.findViewById(R.id.appDes);
        assertEquals("Everyday Phrases", ((TextView) second.findViewById(R.id.appName)).getText().toString());
        assertEquals("Common phrases for daily situations, with audio.", description.getText().toString());
        assertEquals(View.GONE, description.getVisibility());

        second.findViewById(R.id.img_narrow).performClick();
        assertEquals(View.VISIBLE, description.getVisibility());
        // Only the tapped row changes; row 0's description stays hidden.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.appDes).getVisibility());
        second.findViewById(R.id.img_narrow).performClick();
        assertEquals(View.GONE, description.getVisibility());
    }
}
