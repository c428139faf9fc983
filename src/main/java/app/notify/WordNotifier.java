/*
 * Posts a single notification showing an English word and its meaning in the chosen language,
 * taken from the englishwords table. The notification_preference_updated setting chooses either a
 * random row id ("1") or a random flagged row ("2"). The row's word, meaning and id fill the
 * notification, and tapping it opens the phrase viewer with MainActivity beneath it in the back
 * stack. Nothing is posted when the alarm preference is off or the query finds no row, and any
 * exception is printed and swallowed.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.TaskStackBuilder;
import androidx.preference.PreferenceManager;

import com.bratedex.app.englishwords.Activity.MainActivity;
import com.bratedex.app.englishwords.Activity.ShowPhraseActivityViewpagerFromNotification;
import com.bratedex.app.englishwords.R;

import java.util.Random;

import app.utils.PreferenceHelper;
import app.utils.WordDatabase;

public class WordNotifier{

    /**
     * Used both to create the channel and to build the notification on Android 8.0 and later.
     */
    static String channelId = "channel_notify_en_words";

    public static void notifyRandomWord(Context context) {
        int max = 934;
        int min = 0;

        Random r = new Random();
        // nextInt(934) gives an id from 0 to 933; it is drawn before the enable check and used
        // only by the type "1" query.
        int randomId = r.nextInt(max-min) + min;

        boolean enableNotify = PreferenceHelper.getBoolean(context, "pref_enable_alrarm", true);

        if(!enableNotify) return;

        try {
            SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences(context);
            // The language code names the column holding the meaning and is lowercased again when
            // that column is read.
            String lang  = prefs.getString("language_preference", "en");
            SQLiteDatabase database = WordDatabase.getInstance().getDatabase(context);


            String notification_type = prefs.getString("notification_preference_updated", "1");

            String que = "";

            Cursor c = null;

            if(notification_type.equals("1")){
                que = "SELECT _id, en, " +lang+ " FROM  englishwords where _id = " + randomId ;
                c = database.rawQuery(que, null);
                // An id with no matching row posts nothing.
                if(c.getCount() <= 0 ){
                    c.close();
                    return;
                }else{
                    c.moveToFirst();
                }
			}else if(notification_type.equals("2")){
                que = "SELECT _id, en, " +lang+ " FROM  englishwords where flag  =  1 ";
                c = database.rawQuery(que, null);
                int cnt_data = c.getCount();
                if(cnt_data  <= 0 ){
                    c.close();
                    return;
                }else if(cnt_data == 1){
                    c.moveToFirst();
                }else{
                    // pick a random row among the flagged words
                    int max_reg =  c.getCount() - 1;
                    int min_reg  = 0;
                    Random rand = new Random();
                    // Picks an index from 0 to count-1 and steps that many rows from the first;
                    // with 5 flagged rows n is 0 to 4, and n = 3 lands on the fourth row.
                    int n = rand.nextInt(max_reg - min_reg + 1) + min_reg;
                    c.moveToFirst();
                    while ( n > 0 && !c.isAfterLast()) {
                        c.moveToNext();
                        n--;
                    }
                }
			}

            String name = c.getString(c.getColumnIndex("en"));
            String mean = c.getString(c.getColumnIndex(lang .toLowerCase()));
            int id = c.getInt(c.getColumnIndex("_id"));

            // Closed once the three values are copied out, before any notification work.
            c.close();

            Notification.Builder mBuilder = null;

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				CharSequence channelName = context.getString(R.string.notify_channel_name);
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                // Creating a channel that already exists is allowed, so this runs on every call.
                mNotificationManager.createNotificationChannel(channel);
			}

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //only since API 26 Android 8.0
                mBuilder = new Notification.Builder(context.getApplicationContext(), channelId);
                mBuilder.setContentTitle(name);
                mBuilder.setContentText(mean);
			} else {
                mBuilder = new Notification.Builder(context)
						.setSmallIcon(R.drawable.ic_notification)
						.setContentTitle(name)
						.setContentText(mean);
			}

            // Every release from Lollipop on, including all 8.0+ builds, gets the ll icon,
            // replacing the one set in the pre-8.0 branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBuilder
						.setSmallIcon(R.drawable.ic_notification_ll);
            } else {
                mBuilder.setSmallIcon(R.drawable.ic_notification);
            }


            mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification));

            Intent resultIntent = new Intent(context, ShowPhraseActivityViewpagerFromNotification.class);
            Bundle bundle = new Bundle();
            bundle.putInt("VERB_ID", id);
            bundle.putInt("REQUEST_FROM", 2);// FROM NOTIFICATION
            resultIntent.putExtras(bundle);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);


            // MainActivity's declared parent chain goes first, so Back from the viewer returns
            // into the app.
            stackBuilder.addParentStack(MainActivity.class);

            stackBuilder.addNextIntent(resultIntent);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras, so a tap opens the word from the latest call.
            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(
                            0,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                    );

            mBuilder.setContentIntent(resultPendingIntent);
            // The fixed id 0 makes each new word replace the previous notification instead of
            // stacking.
            mNotificationManager.notify(0, mBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
