/*
 * Shows the app's settings screen and applies each change as it is made. The activity hosts a
 * SettingsFragment in R.id.PrefsFragment and adds a new one to the back stack for each nested
 * screen. In onCreate the fragment fills summaries from stored values. A shared-preference
 * listener then handles later edits: language and theme changes save and relaunch the app, while
 * frequency and alarm-switch changes reschedule the repeating alarm held in MainActivity's static
 * fields. Click listeners open a time picker, a record-length dialog and a consent dialog; each
 * saves its result and refreshes a summary.
 */
package com.bratedex.app.englishwords.Activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.google.ads.consent.ConsentInformation;
import com.bratedex.app.englishwords.R;

import java.util.Calendar;

import app.utils.LocaleWrapper;
import app.utils.PreferenceHelper;

/**
 * Activity holding the settings fragments; it also answers the library's request to open a nested
 * preference screen.
 */
public class SettingActivity extends AppCompatActivity implements PreferenceFragmentCompat.OnPreferenceStartScreenCallback {

    ImageButton returnButton;
    /**
     * Whether the daily alarm is on. It is shared by the activity and every fragment instance,
     * loaded in SettingsFragment.onCreate (default true), and flipped only by the switch branch of
     * keyChangeListener. The frequency and time handlers reschedule only while it is true.
     */
    static boolean alarmEnabled;

    /**
     * This holds the application context, set when a SettingActivity is created, so no finished
     * screen is kept. The switch handler uses it to save the alarm flag.
     */
    static Context appContext;

    /**
     * The base context is passed through LocaleWrapper.wrap before it is attached, so every
     * resource this activity resolves goes through the wrapped context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }

    /**
     * Opens a nested screen as a fresh SettingsFragment in the same container. Returning true
     * tells the preference library the request was handled, so it does nothing more itself.
     */
    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen pref) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        // The screen's key is stored under the argument name PreferenceFragmentCompat reads as its
        // root key.
        args.putString("androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT", pref.getKey());
        fragment.setArguments(args);
        ft.replace(R.id.PrefsFragment, fragment, pref.getKey());
        // Putting the transaction on the back stack, named by the screen key, lets Back return to
        // the parent screen.
        ft.addToBackStack(pref.getKey());
        ft.commit();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        appContext = getApplicationContext();

        TextView txt_title =  findViewById(R.id.txtTitle);
        txt_title.setText("Setting");

        returnButton =  findViewById(R.id.btnReturn);
        // The header's refresh button has no role on this screen; GONE also frees its layout
        // space.
        ImageButton refreshButton = (ImageButton) findViewById(R.id.btnRefresh);
        refreshButton.setVisibility(View.GONE);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // On recreation the fragment manager restores the fragment by itself, so adding one again
        // here would stack a second copy.
        if (savedInstanceState == null) {
            // Uses the fragment under the fixed tag if one exists; otherwise it creates one.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("my_preference_fragment");
            if (fragment == null) {
                fragment = new SettingsFragment();
            }
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.PrefsFragment, fragment, "my_preference_fragment");
            ft.commit();
        }
    }

    /**
     * Preference fragment that loads setting_preference, shows stored values as summaries, and
     * turns edits into saved values, alarm scheduling or an app restart.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {
        private TextView maxRecordTimeText;
        private SeekBar recordTimeSeekBar;
        private Preference recordTimePreference;
        TimePickerDialog timePickerDialog;
        private Preference consentPreference;
        private Preference timeAlarmPreference;
        private SwitchPreference enableAlarmPreference;

        /**
         * The showConsentDialog and showRecordTimeDialog methods share these fields. Each call
         * overwrites them, and the button listeners read dialog when clicked, so they act on the
         * most recently built dialog.
         */
        private AlertDialog dialog;
        private Button addButton, closeButton;

        /**
         * Each alias array holds stored values, and the label array at the same index holds the
         * text shown. Every lookup below pairs them by position.
         */
        String[] languageAliases;
        ListPreference themePreference;
        String[] frequencyLabels, frequencyAliases, notificationTypes, notificationAliases;
        ListPreference notificationPreference, frequencyPreference;
        /**
         * Alarms repeat every INTERVAL_DAY divided by this value. onCreate and the frequency
         * change handler replace it, and it must parse to a positive integer.
         */
        String notificationFrequency = "1";
        /**
         * Start values only; onCreate overwrites them from "pref_alarm_time".
         */
        int alarmHour = 7;
        int alarmMinute = 0;
        SharedPreferences preferences;
        /**
         * The private "pref_englishword" file, reopened on each onCreate; showRecordTimeDialog
         * reads and writes the maximum record time here.
         */
        static SharedPreferences englishWordPrefs;
        private Activity activity;

        @Override
        public void onCreatePreferences(Bundle bundle, String rootKey) {

        }

        /**
         * Setup runs here rather than in onCreatePreferences, so the XML must be loaded before any
         * findPreference call.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.setting_preference);
            frequencyAliases = getResources().getStringArray(R.array.NotificationFreAlias);
            frequencyLabels = getResources().getStringArray(R.array.NotificationFre);
            notificationAliases = getResources().getStringArray(R.array.NotificationAlias);
            notificationTypes = getResources().getStringArray(R.array.NotificationType);
            // The store the preference widgets write to; keyChangeListener watches this same
            // object.
            preferences = getPreferenceManager().getSharedPreferences();
            activity = getActivity();
            englishWordPrefs =  activity.getSharedPreferences(
                    "pref_englishword", Context.MODE_PRIVATE);

            // Each key passed to findPreference(...) in this method must name a preference of the cast type.
            // Otherwise the cast or the calls on the result fail.
            ListPreference languagePreference = (ListPreference) findPreference("language_preference");
            String languageValue = preferences.getString("language_preference", "en");
            languageAliases = getResources().getStringArray(R.array.languageAlias);
            // Linear search for the stored value among the aliases. For example, "en" at position
            // 2 gives index 2, and the summary shows Language[2].
            int index = 0;
            while (index < languageAliases.length) {
                if (languageAliases[index].equals(languageValue)) {
                    break;
                }
                index++;
            }
            // An unmatched value leaves index equal to the length; stepping back picks the last
            // label. With three aliases an unknown value gives index 3, then 2. An empty array
            // gives -1, and the array access then throws.
            if (index == languageAliases.length) {
                index--;
            }
            // A failed label lookup is caught and printed, and the summary keeps its XML default.
            try {
                languagePreference.setSummary(getResources().getStringArray(R.array.Language)[index]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Same lookup for the theme, with "1" as the value used when none is stored.
            themePreference = (ListPreference) findPreference("theme_preference_updated");
            String ThemeTypeValue = preferences.getString("theme_preference_updated", "1");
            String[] ThemeTypeAliases = getResources().getStringArray(R.array.ThemeTypeAlias);
            index = 0;
            while (index < ThemeTypeAliases.length) {
                if (ThemeTypeAliases[index].equals(ThemeTypeValue)) {
                    break;
                }
                index++;
            }
            if (index == ThemeTypeAliases.length) {
                index--;
            }
            try {
                themePreference.setSummary(getResources().getStringArray(R.array.ThemeType)[index]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Same lookup for the notification type.
            notificationPreference = (ListPreference) findPreference("notification_preference_updated");
            String val = preferences.getString("notification_preference_updated", "1");
            index = 0;
            while(index<notificationAliases.length)
            {
                if(notificationAliases[index].equals(val))
                    break;
                index++;
            }
            if(index==notificationAliases.length)
            {
                index--;
            }
            try {
                notificationPreference.setSummary(notificationTypes[index]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Same lookup for the frequency. The value read here is also kept in
            // notificationFrequency for later scheduling.
            frequencyPreference = (ListPreference) findPreference("notification_preference_updated_frequency");
            notificationFrequency = preferences.getString("notification_preference_updated_frequency", "1");
            index = 0;
            while(index<frequencyAliases.length)
            {
                if(frequencyAliases[index].equals(notificationFrequency))
                    break;
                index++;
            }
            if(index==frequencyAliases.length)
                index--;
            try {
                frequencyPreference.setSummary(frequencyLabels[index]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            recordTimePreference = findPreference("record_time");
            timeAlarmPreference = findPreference("TimeAlarmSetting");
            enableAlarmPreference = (SwitchPreference) findPreference("isEnableAlarm");
            enableAlarmPreference.isChecked();
            // The switch shows the flag saved under "pref_enable_alrarm" through PreferenceHelper,
            // not its own stored value.
            alarmEnabled = PreferenceHelper.getBoolean(activity, "pref_enable_alrarm", true);
            enableAlarmPreference.setChecked(alarmEnabled);
            // Returning false from this click listener lets the library go on with its default
            // click handling after the dialog opens.
            recordTimePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showRecordTimeDialog();
                    return false;
                }
            });

            // The summary is built from PreferenceHelper's stored value, which defaults to 7, e.g.
            // "7 seconds".
            int savedTime = PreferenceHelper.getInt(activity, "pref_maxrecord_time", 7);

            updatePreferenceSummary("record_time",
                    savedTime + " seconds");

            // The stored time is "hour:minute" and need not be zero-padded. Both "08:00" and "7:5"
            // split and parse; text without a colon or with non-digits throws here.
            String time = PreferenceHelper.getString(activity, "pref_alarm_time", "08:00");
            String[] timeParts = time.split(":");
            alarmHour = Integer.parseInt(timeParts[0]);
            alarmMinute = Integer.parseInt(timeParts[1]);
            // The hour stays in 24-hour form with an AM or PM tag added: 7 and 5 give "07:05 AM",
            // 15 and 5 give "15:05 PM".
            if(alarmHour>=0 && alarmHour<12)
                updatePreferenceSummary("TimeAlarmSetting", String.format("%02d", alarmHour)+":"+String.format("%02d",alarmMinute)+" "+"AM");
            else
                updatePreferenceSummary("TimeAlarmSetting", String.format("%02d",alarmHour)+":"+String.format("%02d",alarmMinute)+" "+"PM");

            consentPreference = findPreference("consent_setting");
            consentPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showConsentDialog();
                    return false;
                }
            });

            // The consent summary follows the stored "PREF_CONSENT_IS_EU" flag: true shows
            // non-personalized, and false or unset shows personalized.
            boolean isEU = PreferenceHelper.getBoolean(activity, "PREF_CONSENT_IS_EU", false);
            updatePreferenceSummary("consent_setting", isEU ? "Non-Personalized Ads" : "Personalized Ads");

            timeAlarmPreference.setOnPreferenceClickListener(alarmTimeClickListener);

            // Registered last, so the summary setup above is not handled as a change. onDestroy
            // removes it.
            preferences.registerOnSharedPreferenceChangeListener(keyChangeListener);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Pairs with the registration in onCreate so the listener does not outlive this
            // fragment.
            preferences.unregisterOnSharedPreferenceChangeListener(keyChangeListener);
        }

        /**
         * Handles every change to the watched store. The key chooses the branch: language or
         * theme, frequency, notification type, or any switch on this screen.
         */
        SharedPreferences.OnSharedPreferenceChangeListener keyChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // Keys that have no preference on this screen give null, which matches neither
                // instanceof test and is ignored.
                Preference preference = findPreference(key);
                if (preference instanceof ListPreference) {
                    String prefKey_language = "language_preference";
                    String prefKey_theme = "theme_preference_updated";
                    String prefKey_notification_type = "notification_preference_updated";
                    String prefKey_notification_frequency = "notification_preference_updated_frequency";
                    // A change of language or theme ends in restartApp, which replaces the running
                    // process, so the chosen value is committed to disk first.
                    if (key.equals(prefKey_language) || key.equals(prefKey_theme)) {
                        ListPreference listPreference = (ListPreference) preference;
                        preferences.edit().putString(key.equals(prefKey_language) ? prefKey_language : prefKey_theme, listPreference.getValue())
                                .commit();
                        String val = listPreference.getValue();
                        // Here the summary shows the raw stored value, not the label looked up
                        // elsewhere.
                        preference.setSummary(val);
                        restartApp();
                    } else if (key.equals(prefKey_notification_frequency)) {
                        ListPreference listPreference = (ListPreference) preference;

                        // Saved first so that both this branch and later time changes schedule
                        // with the new frequency.
                        notificationFrequency = listPreference.getValue();
                        int index = 0;
                        while (index < frequencyAliases.length) {
                            if (frequencyAliases[index].equals(listPreference.getValue()))
                                break;
                            index++;
                        }
                        if (index == frequencyAliases.length)
                            index--;
                        try {
                            preference.setSummary(frequencyLabels[index]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // With the alarm off, only the summary and the frequency field change; the
                        // new frequency takes effect when the switch is next turned on.
                        if(alarmEnabled) {
                            // Cancelling drops the previous schedule before the new first trigger
                            // and interval are set.
                            MainActivity.alarmManager.cancel(MainActivity.alarmPendingIntent);

                            String time = PreferenceHelper.getString(activity, "pref_alarm_time", "08:00");
                            String[] timeParts = time.split(":");
                            alarmHour = Integer.parseInt(timeParts[0]);
                            alarmMinute = Integer.parseInt(timeParts[1]);

                            // The first trigger is the stored hour and minute, with seconds
                            // zeroed: today, or tomorrow when that time has already passed.
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.HOUR_OF_DAY, alarmHour);
                            calendar.set(Calendar.MINUTE, alarmMinute);
                            calendar.set(Calendar.SECOND, 0);
                            if (calendar.before(Calendar.getInstance())) calendar.add(Calendar.DATE, 1);
                            // The interval divides one day by the frequency: "3" gives 86,400,000
                            // / 3 = 28,800,000 ms, eight hours. RTC fires by wall-clock time and
                            // does not wake the device.
                            MainActivity.alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY / Integer.parseInt(notificationFrequency), MainActivity.alarmPendingIntent);
                        }
                    } else if (key.equals(prefKey_notification_type)) {
                        ListPreference listPreference = (ListPreference) preference;
                        int index = 0;
                        while (index < notificationAliases.length) {
                            if (notificationAliases[index].equals(listPreference.getValue()))
                                break;
                            index++;
                        }
                        if (index == notificationAliases.length)
                            index--;
                        try {
                            preference.setSummary(notificationTypes[index]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                else if(preference instanceof SwitchPreference){

                    // Checked cancels and then reschedules from the stored time and current
                    // frequency; unchecked only cancels. Either way the flag is updated and saved.
                    SwitchPreference switchPreference = (SwitchPreference) preference;
                    if(switchPreference.isChecked())
                    {
                        MainActivity.alarmManager.cancel(MainActivity.alarmPendingIntent);
                        String time = PreferenceHelper.getString(activity, "pref_alarm_time", "08:00");
                        String[] timeParts = time.split(":");
                        alarmHour = Integer.parseInt(timeParts[0]);
                        alarmMinute = Integer.parseInt(timeParts[1]);

                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, alarmHour);
                        calendar.set(Calendar.MINUTE, alarmMinute);
                        calendar.set(Calendar.SECOND, 0);
                        if (calendar.before(Calendar.getInstance())) calendar.add(Calendar.DATE, 1);
                        MainActivity.alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY / Integer.parseInt(notificationFrequency), MainActivity.alarmPendingIntent);
                        alarmEnabled = true;
                    }
                    else
                    {
                        MainActivity.alarmManager.cancel(MainActivity.alarmPendingIntent);
                        alarmEnabled = false;
                    }
                    // Saved through the static application context so the value persists under the
                    // same key onCreate reads back.
                    PreferenceHelper.putBoolean(SettingActivity.appContext, "pref_enable_alrarm", alarmEnabled);
                }
            }
        };

        /**
         * Opens a time picker preset to the stored alarm time, or 08:00 when none is stored.
         */
        Preference.OnPreferenceClickListener alarmTimeClickListener = new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {
                    String time = PreferenceHelper.getString(activity, "pref_alarm_time", "08:00");
                    String[] timeParts = time.split(":");
                    int hour = Integer.parseInt(timeParts[0]);
                    int minute = Integer.parseInt(timeParts[1]);

                    // The picker's 12- or 24-hour layout follows the device setting; the chosen
                    // time goes to timeSetListener.
                    timePickerDialog = new TimePickerDialog(
                            activity,
                            timeSetListener,
                            hour,
                            minute,
                            DateFormat.is24HourFormat(activity));
                    // The dialog is not shown once the host activity is finishing, since a window
                    // cannot be added to a closing activity.
                    if (timePickerDialog != null && !activity.isFinishing()) {
                        timePickerDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        };

        /**
         * Saves the picked time, updates the summary, and moves the alarm when it is enabled.
         */
        TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                // Stored without padding, so 7:05 is saved as "7:5". The parsers here accept that
                // form.
                PreferenceHelper.putString(activity, "pref_alarm_time", hourOfDay + ":" + minute);
                String time = "";
                if(hourOfDay>=0 && hourOfDay<12)
                    time = String.format("%02d", hourOfDay)+":"+String.format("%02d",minute)+" "+"AM";
                else
                    time = String.format("%02d",hourOfDay)+":"+String.format("%02d",minute)+" "+"PM";

                updatePreferenceSummary("TimeAlarmSetting", time);

                if(alarmEnabled) {
                    MainActivity.alarmManager.cancel(MainActivity.alarmPendingIntent);

                    // Reads back the value just written, so the hour and minute equal the picker's
                    // values.
                    String data = PreferenceHelper.getString(activity, "pref_alarm_time", "08:00");
                    String[] timeParts = data.split(":");
                    alarmHour = Integer.parseInt(timeParts[0]);
                    int minute_ = Integer.parseInt(timeParts[1]);

                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, alarmHour);
                    calendar.set(Calendar.MINUTE, minute_);
                    calendar.set(Calendar.SECOND, 0);
                    // A time already past today starts tomorrow.
                    if (calendar.before(Calendar.getInstance())) calendar.add(Calendar.DATE, 1);
                    MainActivity.alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY / Integer.parseInt(notificationFrequency), MainActivity.alarmPendingIntent);
                }

            }
        };

        /**
         * Builds and shows a dialog whose add button resets the consent SDK's stored information
         * and whose close button only dismisses.
         */
        private void showConsentDialog(){
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_consent_clear, null);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setView(dialogView);
            dialogBuilder.setCancelable(true);

            addButton = dialogView.findViewById(R.id.add_BTN);
            closeButton = dialogView.findViewById(R.id.close_BTN);

            dialog = dialogBuilder.create();

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The reset is called through the activity's application context, and then the
                    // dialog closes.
                    ConsentInformation.getInstance(getActivity().getApplicationContext()).reset();
                    try {
                        if (dialog.isShowing())
                            dialog.dismiss();

                    }catch (Exception e){
                    }
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (dialog.isShowing())
                            dialog.dismiss();

                    }catch (Exception e){
                    }
                }
            });

            dialog.show();
        }

        /**
         * Saves the chosen locale and relaunches the app in a new process so the new language and
         * theme are used.
         */
        private void restartApp () {
            try {
                // The language is read from the default shared preferences, where the handler
                // above has already committed it.
                String langPrefValue = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("language_preference", "en");
                LocaleWrapper.setLocale(getActivity(), langPrefValue);
                // getLaunchIntentForPackage returns null when the package has no launcher entry.
                // The later addFlags then throws, the catch prints it, and the app does not
                // restart.
                Intent startActivity = getActivity().getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
                startActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(startActivity);
                // Ends the running process once the launch intent is sent, so the app starts again
                // from a fresh process.
                System.exit(0);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Shows a seek bar for the maximum record time in whole seconds, offset by one so position
         * 0 means 1 second.
         */
        private void showRecordTimeDialog(){

            View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_setting_maximum_record_time, null);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setView(dialogView);
            dialogBuilder.setCancelable(true);

            maxRecordTimeText = dialogView.findViewById(R.id.timeIntervalSeekbarValue_TV);
            recordTimeSeekBar = dialogView.findViewById(R.id.sb_setting_record_time);
            addButton = dialogView.findViewById(R.id.add_BTN);
            closeButton = dialogView.findViewById(R.id.close_BTN);

            dialog = dialogBuilder.create();

            // Read from englishWordPrefs with 7 as the default value.
            int savedTime = englishWordPrefs.getInt("pref_maxrecord_time", 7);
            maxRecordTimeText.setText(savedTime + " seconds");
            // The saved seconds minus one become the bar position: 7 seconds puts the bar at 6.
            recordTimeSeekBar.setProgress(savedTime - 1);
            recordTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Shows the live value as position plus one, e.g. position 0 shows "1
                    // seconds".
                    maxRecordTimeText.setText((progress + 1) + " seconds");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) { }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) { }
            });

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same offset applies on save: position 9 stores 10.
                    int selectedTime = recordTimeSeekBar.getProgress() + 1;
                    SharedPreferences.Editor editor  = englishWordPrefs.edit();
                    editor.putInt("pref_maxrecord_time", selectedTime);
                    // apply writes in the background; the summary below is set from the local
                    // value and does not wait for the write.
                    editor.apply();
                    try {
                        dialog.dismiss();
                    }catch (Exception e){
                    }

                    updatePreferenceSummary("record_time",
                            selectedTime + " seconds");
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                    }catch (Exception e){
                    }
                }
            });

            dialog.show();

        }

        /**
         * Sets a summary only if the key has a preference on this screen, so a missing key is
         * skipped quietly.
         */
        private void updatePreferenceSummary(String key, String summary) {
            Preference pref = this.findPreference(key);
            if (pref != null) {
                pref.setSummary(summary); // Sets the summary text
            }
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

        }
    }

}
