/*
 * Keeps a lazily created singleton that holds one SQLiteDatabase. getDatabase reuses the
 * connection while it is open. Otherwise it copies the packaged asset into place if the file is
 * absent, then opens the file read-write. copyAsset streams the asset in 8 KB blocks and deletes
 * the target on failure. The update methods change rows of englishwords or of the given status
 * table through that connection, chosen by _id or flag.
 */
package app.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The word database, one open connection for the whole app. getDatabase copies the shipped
 * "englishwords" asset into the databases folder on first use and opens it; the setters write
 * through that open connection, so getDatabase must have been called first.
 */
public class WordDatabase {

    private static final String DB_NAME = "englishwords";
    /**
     * Created on the first getInstance call. getInstance is synchronized, so two threads cannot
     * create two instances.
     */
    private static WordDatabase instance;
    private SQLiteDatabase database;

    public static synchronized WordDatabase getInstance() {
        if (instance == null) {
            instance = new WordDatabase();
        }
        return instance;
    }

    /**
     * Returns the open database, opening it (read-write) on the first call. A missing file is
     * copied from the assets first, and "pref_finish_copy_db_new_20171016" is then set, which the
     * fragments check before querying.
     */
    public synchronized SQLiteDatabase getDatabase(Context context) {
        // A closed connection is reopened rather than returned, so closing it elsewhere does not
        // break later calls.
        if (database != null && database.isOpen()) {
            return database;
        }
        File file = new File(AppUtils.getDatabaseDir(context), DB_NAME);
        if (!file.exists()) {
            copyAsset(context, file);
        }
        // The flag is set on every open, not only after a copy, so an install whose file already
        // exists also passes the fragments' check.
        PreferenceHelper.putBoolean(context, "pref_finish_copy_db_new_20171016", true);
        database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        return database;
    }

    private void copyAsset(Context context, File file) {
        try {
            InputStream in = context.getAssets().open(DB_NAME);
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                // Copies in 8192-byte chunks until read returns -1 at the end of the stream,
                // writing only the bytes actually read.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (IOException e) {
            // A partly written file would pass for a finished copy next time.
            file.delete();
            // Rethrown unchecked, so getDatabase fails without assigning database, and the next
            // call tries the copy again.
            throw new RuntimeException("Cannot copy the word database", e);
        }
    }

    /**
     * Sets isremember of the word to 1 or 0.
     */
    public void setRemember(int id, boolean remember) {
        ContentValues values = new ContentValues();
        values.put("isremember", remember ? 1 : 0);
        // Matches rows whose _id equals id. If no row matches, nothing changes and no error is
        // raised.
        database.update("englishwords", values, "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Sets flag (bookmarked) of the word to 1 or 0.
     */
    public void setBookmark(int id, boolean bookmark) {
        ContentValues values = new ContentValues();
        values.put("flag", bookmark ? 1 : 0);
        database.update("englishwords", values, "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Removes every bookmark.
     */
    public void clearBookmarks() {
        ContentValues values = new ContentValues();
        values.put("flag", 0);
        // Only rows with flag 1 are rewritten; rows that are already cleared are left out of the
        // update.
        database.update("englishwords", values, "flag = ?", new String[]{"1"});
    }

    /**
     * Stores the done flag of a group in table "Review" or "practice", whose row _id is the group.
     */
    public void updateStatus(String table, int flag, int group) {
        ContentValues values = new ContentValues();
        values.put("flag", flag);
        database.update(table, values, "_id = ?", new String[]{String.valueOf(group)});
    }
}
