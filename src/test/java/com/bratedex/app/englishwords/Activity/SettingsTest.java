/*
 * Opens SettingActivity's preference fragment under Robolectric and checks its summaries, the
 * repeating alarm it schedules and the record-time dialog. openSettings() first sets up
 * MainActivity, whose static alarmManager and alarmPendingIntent the alarm checks read. alarms()
 * lists what the shadow alarm manager holds, and assertDaily checks the first trigger, its time of
 * day and the repeat interval. Values a test wants shown are written before openSettings(), so the
 * summaries come from stored preferences.
 */
package com.bratedex.app.englishwords.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.SeekBar;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import com.bratedex.app.englishwords.AppTest;
import com.bratedex.app.englishwords.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import app.utils.PreferenceHelper;

/** The settings screen: summaries, the daily word alarm and the maximum record time. */
public class SettingsTest extends AppTest {

    private SettingActivity.SettingsFragment openSettings() {
        Robolectric.buildActivity(MainActivity.class).setup();
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        // A different tag would make this null, and the first findPreference would throw
        // NullPointerException.
        return (SettingActivity.SettingsFragment) s.getSupportFragmentManager().findFragmentByTag("my_preference_fragment");
    }

    private String summary(SettingActivity.SettingsFragment f, String key) {
        // Throws NullPointerException when the key is missing or the summary is null.
        return f.findPreference(key).getSummary().toString();
    }

    private List<ScheduledAlarm> alarms() {
        // Robolectric drops a cancelled alarm from this list, so its size counts live alarms.
        return shadowOf(MainActivity.alarmManager).getScheduledAlarms();
    }

    /** The alarm is first due at the next hour:minute from now, today or tomorrow, then repeats. */
    private static void assertDaily(ScheduledAlarm alarm, int hour, int minute, long interval) {
        // The trigger must be after now but less than a day ahead: at 20:00, picking 19:05 gives
        // tomorrow 19:05, and a day before that, today 19:05, is already past.
        Calendar now = Calendar.getInstance();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertTrue(at.after(now));
        Calendar dayBefore = (Calendar) at.clone();
        dayBefore.add(Calendar.DATE, -1);
        assertTrue(dayBefore.before(now));
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
        assertEquals(0, at.get(Calendar.SECOND));
        assertEquals(interval, alarm.getIntervalMs());
        // The same PendingIntent as MainActivity's, so rescheduling replaces the app's one alarm
        // instead of adding another.
        assertEquals(MainActivity.alarmPendingIntent, alarm.operation);
    }

    @Test
    public void pickingANotificationTimeShowsItAndReschedulesTheAlarm() {
        SettingActivity.SettingsFragment f = openSettings();
        // With nothing stored the summary shows 08:00 AM.
        assertEquals("08:00 AM", summary(f, "TimeAlarmSetting"));
        f.findPreference("TimeAlarmSetting").performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime plus the positive button stands in for the user's choice.
        picker.updateTime(19, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Stored unpadded as "19:5", while the summary pads the minute and keeps the 24-hour hour
        // beside PM.
        assertEquals("19:5", PreferenceHelper.getString(app, "pref_alarm_time", ""));
        assertEquals("19:05 PM", summary(f, "TimeAlarmSetting"));
        assertEquals(1, alarms().size());
        // 86400000 ms is one day.
        assertDaily(alarms().get(0), 19, 5, 86400000L);
    }

    @Test
    public void summariesFollowTheStoredAndChangedValues() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("language_preference", "vi")
                .putString("theme_preference_updated", "2").putString("notification_preference_updated", "2")
                .putString("notification_preference_updated_frequency", "3").commit();
        PreferenceHelper.putInt(app, "pref_maxrecord_time", 5);
        PreferenceHelper.putString(app, "pref_alarm_time", "6:30");
        SettingActivity.SettingsFragment f = openSettings();
        assertEquals("Vietnamese", summary(f, "language_preference"));
        assertEquals("Dark", summary(f, "theme_preference_updated"));
        assertEquals("Bookmarked words", summary(f, "notification_preference_updated"));
        assertEquals("3 times a day", summary(f, "notification_preference_updated_frequency"));
        assertEquals("5 seconds", summary(f, "record_time"));
        // Stored "6:30" is shown padded as 06:30 AM.
        assertEquals("06:30 AM", summary(f, "TimeAlarmSetting"));

        ((ListPreference) f.findPreference("notification_preference_updated")).setValue("1");
        assertEquals("Random word", summary(f, "notification_preference_updated"));
        ((ListPreference) f.findPreference("notification_preference_updated_frequency")).setValue("4");
        assertEquals("4 times a day", summary(f, "notification_preference_updated_frequency"));
        assertEquals(1, alarms().size());
        // Frequency 4 makes the interval a quarter day, 21600000 ms, still one alarm at the stored
        // 6:30.
        assertDaily(alarms().get(0), 6, 30, 86400000L / 4);
    }

    @Test
    public void alarmSwitchCancelsAndReschedules() {
        // Frequency 2 gives the half-day interval checked at the end.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("notification_preference_updated_frequency", "2").commit();
        SettingActivity.SettingsFragment f = openSettings();
        assertEquals(1, alarms().size());
        SwitchPreference enabled = f.findPreference("isEnableAlarm");
        assertTrue(enabled.isChecked());

        // One click turns the switch off, stores false and cancels the alarm.
        enabled.performClick();
        assertFalse(PreferenceHelper.getBoolean(app, "pref_enable_alrarm", true));
        assertTrue(alarms().isEmpty());
        // Picking a time while off saves it but schedules nothing.
        f.findPreference("TimeAlarmSetting").performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(21, 45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(alarms().isEmpty());

        // Turning back on schedules at the time picked while off, 21:45.
        enabled.performClick();
        assertTrue(PreferenceHelper.getBoolean(app, "pref_enable_alrarm", false));
        assertEquals(1, alarms().size());
        assertDaily(alarms().get(0), 21, 45, 86400000L / 2);
    }

    @Test
    public void maxRecordTimeDialogSavesTheSeconds() {
        SettingActivity.SettingsFragment f = openSettings();
        Preference recordTime = f.findPreference("record_time");
        // No stored value shows 7 seconds.
        assertEquals("7 seconds", recordTime.getSummary().toString());
        recordTime.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar seconds = dialog.findViewById(R.id.sb_setting_record_time);
        // The seek bar holds seconds minus one: 7 seconds is progress 6, and progress 11 saves 12.
        assertEquals(6, seconds.getProgress());
        seconds.setProgress(11);
        // add_BTN saves, updates the summary and closes the dialog.
        dialog.findViewById(R.id.add_BTN).performClick();
        assertEquals(12, PreferenceHelper.getInt(app, "pref_maxrecord_time", 7));
        assertEquals("12 seconds", recordTime.getSummary().toString());
        assertFalse(dialog.isShowing());
    }
}
