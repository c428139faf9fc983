/*
 * Checks the recordings screen against real files in the record folder. record writes a file of an
 * exact size with a fixed modification time, open builds the screen, and rows reads each adapter
 * row as "name|size". The tests cover opening the screen from the bottom navigation, newest-first
 * ordering, names shown without extensions, size formatting, playing a tapped file through a
 * content URI, deleting checked rows, and the confirm-then-delete-all path. In these tests
 * notes.txt sits in the folder but is never listed, yet delete-all still removes it.
 */
package com.bratedex.app.englishwords.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ActionMode;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratedex.app.englishwords.AppTest;
import com.bratedex.app.englishwords.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;

import app.utils.AppUtils;

/** The recordings screen: listing, playing and deleting the files of the record folder. */
public class RecordFilesTest extends AppTest {

    /**
     * Resolved once per test instance. The files created here are exactly what the screen lists.
     */
    private final File dir = AppUtils.getRecordDir(app);

    private File record(String name, long bytes, long modified) throws Exception {
        File file = new File(dir, name);
        // Only the length matters, because the screen shows size; the content is never set.
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        raf.setLength(bytes);
        raf.close();
        // A rejected timestamp fails here rather than later as a confusing ordering mismatch.
        assertTrue(file.setLastModified(modified));
        return file;
    }

    private YourRecordFilesActivity open() {
        YourRecordFilesActivity activity = Robolectric.buildActivity(YourRecordFilesActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Row texts as shown: "name|size" for each row, top to bottom. */
    private static String[] rows(YourRecordFilesActivity activity) {
        // listView is read directly from the activity, since the test is in the same package.
        ListView list = activity.listView;
        String[] rows = new String[list.getAdapter().getCount()];
        for (int i = 0; i < rows.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows[i] = ((TextView) row.findViewById(R.id.recordname)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.recordLength)).getText();
        }
        return rows;
    }

    @Test
    public void bottomNavOpensRecordingsNewestFirstAndTapPlaysFile() throws Exception {
        long now = 1700000000000L;
        // Sizes are chosen to show both units: 1536 / 1024 = 1.50 KB and 3 × 1024 × 1024 bytes =
        // 3.00 MB. notes.txt is the newest file but is left out of the list.
        record("good morning.m4a", 1536, now - 60000);
        record("hello.m4a", 3 * 1024 * 1024, now);
        record("notes.txt", 10, now + 60000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_records);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(YourRecordFilesActivity.class.getName(), opened.getComponent().getClassName());

        YourRecordFilesActivity activity = Robolectric.buildActivity(YourRecordFilesActivity.class, opened).setup().get();
        idle();
        // Rows are ordered by modification time, newest first, and names are shown without ".m4a".
        assertArrayEquals(new String[]{"hello|3.00 MB", "good morning|1.50 KB"}, rows(activity));

        ListView list = activity.listView;
        // Row 1 is "good morning", the older of the two listed files.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The space in the file name is encoded as %20, and the path sits under "records" on the
        // app's file provider.
        assertEquals("content://com.bratedex.app.englishwords.fileProvider/records/good%20morning.m4a",
                view.getData().toString());
        assertEquals("audio/*", view.getType());
        // The viewer is granted read access to the URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void multiSelectDeleteRemovesCheckedFilesAndRowsOnly() throws Exception {
        // Modification times 3000, 2000 and 1000 give the list order a, b, c, so rows 0 and 2 are
        // a and c.
        File a = record("a.m4a", 100, 3000);
        File b = record("b.m4a", 100, 2000);
        File c = record("c.m4a", 100, 1000);
        YourRecordFilesActivity activity = open();
        ListView list = activity.listView;
        list.setItemChecked(0, true);   // starts the action mode
        list.setItemChecked(2, true);
        // ListView keeps its multi-choice action mode in a private field; its title counts the
        // checked rows.
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        assertEquals("2 Selected", mode.getTitle().toString());
        // performIdentifierAction returns true only when the delete item is handled.
        assertTrue(mode.getMenu().performIdentifierAction(R.id.delete, 0));
        idle();

        assertFalse(a.exists());
        assertTrue(b.exists());
        assertFalse(c.exists());
        // Only b remains: 100 / 1024 rounds to 0.10 KB.
        assertArrayEquals(new String[]{"b|0.10 KB"}, rows(activity));
        // The adapter's selection is cleared after the delete.
        assertEquals(0, activity.adapter.getSelectedItems().size());
    }

    @Test
    public void deleteAllAsksFirstThenEmptiesFolderAndList() throws Exception {
        record("a.m4a", 100, 2000);
        record("notes.txt", 100, 1000);
        YourRecordFilesActivity activity = open();
        // The delete-all control uses the id btnTogleLanguage.
        View deleteAll = activity.findViewById(R.id.btnTogleLanguage);

        deleteAll.performClick();
        // Cancelling keeps both files; the list still shows one row because notes.txt is not
        // listed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, dir.list().length);
        assertEquals(1, activity.listView.getAdapter().getCount());

        deleteAll.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming removes every file in the folder, including the unlisted notes.txt, and the
        // empty view is shown.
        assertEquals(0, dir.list().length);
        assertEquals(0, activity.listView.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());
    }
}
