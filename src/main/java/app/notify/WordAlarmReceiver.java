/*
 * Passes the alarm broadcast straight to WordNotifier: each delivery posts one random word and
 * never reads the intent's contents.
 */
package app.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the daily word alarm that MainActivity schedules and posts the word.
 */
public class WordAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        WordNotifier.notifyRandomWord(context);
    }
}
