/*
 * Sets up MainActivity as a launch does, checks that the word database was copied and its flag
 * stored, then prints each tab title and the first page's items to standard output before checking
 * the first tab and first entry. The printed text is only for reading; the assertions don't depend
 * on it.
 */
package com.bratedex.app.englishwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.bratedex.app.englishwords.Activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import app.utils.PreferenceHelper;

/** Starts the app as its launcher does and prints what the first screen shows. */
public class StartTest extends AppTest {

    @Test
    public void startCopiesDatabaseAndShowsTabs() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        // The database named "englishwords" must exist on disk once setup and idle finish.
        assertTrue(new File(activity.getDatabasePath("englishwords").getPath()).exists());
        assertTrue(PreferenceHelper.getBoolean(activity, "pref_finish_copy_db_new_20171016", false));
        ViewPager pager = activity.findViewById(R.id.pager);
        StringBuilder screen = new StringBuilder();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            screen.append("Tab: ").append(pager.getAdapter().getPageTitle(i)).append('\n');
        }
        // Child 0 is the first page the pager has laid out, taken here to be the Category page.
        ListView list = pager.getChildAt(0).findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            screen.append("  ").append(list.getAdapter().getItem(i)).append('\n');
        }
        System.out.print(screen);
        assertEquals("Category", pager.getAdapter().getPageTitle(0));
        assertEquals("01.Bookmarked words", list.getAdapter().getItem(0));
    }
}
