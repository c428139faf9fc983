/*
 * Overrides only the reload hook of PhraseCursorAdapter. The broadcast goes through
 * LocalBroadcastManager, so only receivers registered in this process get it.
 */
package app.phrases;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Rows of the review list. The same rows as PhraseCursorAdapter, but every change is broadcast
 * as "RELOAD_LIST_REVIEW", which the review screen listens for.
 */
public class WordCursorAdapter extends PhraseCursorAdapter {

    public WordCursorAdapter(Context context, Cursor cursor, String language, int group) {
        // The parent takes the cursor first, so the arguments are reordered here.
        super(cursor, context, language, group);
    }

    @Override
    void broadcastReload() {
        Intent intent = new Intent("RELOAD_LIST_REVIEW");
        intent.putExtra("xxx", "XXX");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
