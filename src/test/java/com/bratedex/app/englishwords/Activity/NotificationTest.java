/*
 * Covers WordAlarmReceiver and the word-of-the-day screen it opens. Before each test the language
 * is set to Vietnamese and the shadow notification manager is kept, so posted notifications can be
 * read. alarm() broadcasts straight to the receiver, and opened() reads the intent behind a
 * notification's content PendingIntent. The word-of-the-day screen is checked with the page, icon
 * and popup helpers from FlashCardTest.
 */
package com.bratedex.app.englishwords.Activity;

import static com.bratedex.app.englishwords.Activity.FlashCardTest.icon;
import static com.bratedex.app.englishwords.Activity.FlashCardTest.page;
import static com.bratedex.app.englishwords.Activity.FlashCardTest.pickPopupItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.bratedex.app.englishwords.AppTest;
import com.bratedex.app.englishwords.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import app.notify.WordAlarmReceiver;
import app.utils.PreferenceHelper;

/** The daily word: the alarm's notification and the word-of-the-day screen it opens. */
public class NotificationTest extends AppTest {

    private ShadowNotificationManager notifications;

    @Before
    public void vietnamese() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("language_preference", "vi").commit();
        notifications = shadowOf(app.getSystemService(NotificationManager.class));
    }

    private void alarm() {
        // The explicit intent reaches the receiver without a scheduled alarm, and idle() lets it
        // post before any check.
        app.sendBroadcast(new Intent(app, WordAlarmReceiver.class));
        idle();
    }

    private static Intent opened(Notification n) {
        Intent[] intents = shadowOf(n.contentIntent).getSavedIntents();
        // A PendingIntent made from several intents starts them as a stack, and the last one is
        // the screen that comes out on top.
        return intents[intents.length - 1];
    }

    private String[] word(int id) {
        // The columns are read as strings in the order en, vi, flag, isremember, so indexes 2 and
        // 3 are the two flags.
        Cursor c = db().rawQuery("SELECT en, vi, flag, isremember FROM englishwords WHERE _id = " + id, null);
        c.moveToFirst();
        String[] w = {c.getString(0), c.getString(1), c.getString(2), c.getString(3)};
        c.close();
        return w;
    }

    private ShowPhraseActivityViewpagerFromNotification openWord(Intent intent) {
        ShowPhraseActivityViewpagerFromNotification a =
                Robolectric.buildActivity(ShowPhraseActivityViewpagerFromNotification.class, intent).setup().get();
        idle();
        return a;
    }

    @Test
    public void dailyAlarmPostsAWordThatOpensItsCard() throws Exception {
        // Setting up MainActivity schedules the daily alarm on MainActivity.alarmManager, and the
        // first scheduled alarm's operation is fired by hand.
        Robolectric.buildActivity(MainActivity.class).setup();
        PendingIntent daily = shadowOf(MainActivity.alarmManager).getScheduledAlarms().get(0).operation;
        // The receiver picks an id in 0..933 and posts nothing when no word has it.
        for (int i = 0; i < 2000 && notifications.getAllNotifications().isEmpty(); i++) {
            daily.send();
            idle();
        }
        Notification n = notifications.getAllNotifications().get(0);
        Intent open = opened(n);
        assertEquals(ShowPhraseActivityViewpagerFromNotification.class.getName(), open.getComponent().getClassName());
        // The word is found by the intent's VERB_ID. The notification title must be its English
        // text and the body its Vietnamese text.
        String[] w = word(open.getIntExtra("VERB_ID", -1));
        assertEquals(w[0], n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(w[1], n.extras.getString(Notification.EXTRA_TEXT));

        ShowPhraseActivityViewpagerFromNotification a = openWord(open);
        assertEquals("Word of the day", ((TextView) a.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(1, a.viewPager.getAdapter().getCount());
        // page() throws if the only page does not show that word.
        page(a.viewPager, w[0].replace('\u00A0', ' '));
    }

    @Test
    public void bookmarkedWordsTypePostsABookmarkAndTheSwitchSilencesIt() {
        // With type "2" only bookmarked words are posted, so an empty bookmark list posts nothing.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("notification_preference_updated", "2").commit();
        alarm();
        assertTrue(notifications.getAllNotifications().isEmpty());

        // Word 31 (red) becomes the only bookmark, so the notification must show it and open it.
        db().execSQL("UPDATE englishwords SET flag = 1 WHERE _id = 31");
        alarm();
        List<Notification> posted = notifications.getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("red", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("màu\u00A0đỏ", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(31, opened(posted.get(0)).getIntExtra("VERB_ID", -1));

        // Clearing first means the check that follows sees only what the disabled alarm posts.
        app.getSystemService(NotificationManager.class).cancelAll();
        PreferenceHelper.putBoolean(app, "pref_enable_alrarm", false);
        alarm();
        assertTrue(notifications.getAllNotifications().isEmpty());
    }

    @Test
    public void secondRecordTapStopsTheRecording() {
        // The permission is granted up front, so the first tap starts recording instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShowPhraseActivityViewpagerFromNotification a = openWord(new Intent(app, ShowPhraseActivityViewpagerFromNotification.class)
                .putExtra("VERB_ID", 11));
        View dog = page(a.viewPager, "dog");
        dog.findViewById(R.id.rlo_recordAudio).performClick();
        idle();
        assertEquals(R.drawable.record_icon_recording, icon(dog, R.id.recordAudio));
        dog.findViewById(R.id.rlo_recordAudio).performClick();
        idle();
        assertEquals(R.drawable.record_icon, icon(dog, R.id.recordAudio));
    }

    @Test
    public void wordOfTheDayTogglesAndDisplayModes() {
        ShowPhraseActivityViewpagerFromNotification a = openWord(new Intent(app, ShowPhraseActivityViewpagerFromNotification.class)
                .putExtra("VERB_ID", 11).putExtra("REQUEST_FROM", 2));
        View dog = page(a.viewPager, "dog");
        // Both taps write 1. The remember button then toggles back to 0 and its icon changes with
        // it.
        dog.findViewById(R.id.bookmark).performClick();
        dog.findViewById(R.id.remember).performClick();
        assertEquals("1", word(11)[2]);
        assertEquals("1", word(11)[3]);
        assertEquals(R.drawable.ic_rememberd, icon(dog, R.id.remember));
        dog.findViewById(R.id.remember).performClick();
        assertEquals("0", word(11)[3]);
        assertEquals(R.drawable.ic_not_remember, icon(dog, R.id.remember));

        a.moreSettingButton.performClick();
        // Index 1 stores mode 0. The reloaded page still shows the filled bookmark star.
        pickPopupItem(1); // English
        assertEquals(0, PreferenceHelper.getInt(app, "pref_display_lang", 2));
        dog = page(a.viewPager, "dog");
        assertEquals(View.VISIBLE, dog.findViewById(R.id.english_phrase).getVisibility());
        assertEquals(View.GONE, dog.findViewById(R.id.local_phrase).getVisibility());
        assertEquals(R.drawable.ic_star_black_38dp, icon(dog, R.id.bookmark));

        a.moreSettingButton.performClick();
        pickPopupItem(3); // Both Languages
        // The default passed to getInt is 0, so reading 2 shows the Both Languages choice was
        // stored.
        assertEquals(2, PreferenceHelper.getInt(app, "pref_display_lang", 0));
        dog = page(a.viewPager, "dog");
        assertEquals(View.VISIBLE, dog.findViewById(R.id.local_phrase).getVisibility());
        assertEquals("con\u00A0chó", ((TextView) dog.findViewById(R.id.local_phrase)).getText().toString());
    }
}
