/*
 * Builds the start screen in onCreate in this order: theme, layout, database open, the three-page
 * tab pager, the search list, bottom navigation, keyboard listener and ads, then the repeating
 * word alarm and a notification permission request. Typed search text flows into the
 * SearchCursorAdapter filter. A tapped result opens ShowPhraseActivityViewpager with the row id
 * and the typed text. The alarm manager and its pending intent live in public static fields that
 * other screens share. Bookmarks are opened for a result, so that a return with OK can focus the
 * search box.
 */
package com.bratedex.app.englishwords.Activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.bratedex.app.englishwords.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import app.ads.ResponsiveAdActivity;
import app.items.AdItem;
import app.notify.WordAlarmReceiver;
import app.phrases.AdsListAdapter;
import app.phrases.MainPagerAdapter;
import app.phrases.SearchCursorAdapter;
import app.utils.PreferenceHelper;
import app.utils.WordDatabase;

/**
 * Start screen: the Category, Review and Practice tabs, a word search over them, and a bottom
 * navigation to bookmarks, records, settings and the app list. It also schedules the daily word.
 */
public class MainActivity extends ResponsiveAdActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * The daily word alarm. SettingActivity cancels and reschedules it through these fields.
     */
    public static AlarmManager alarmManager;
    public static PendingIntent alarmPendingIntent;

    EditText searchText;
    ListView searchList;
    SearchCursorAdapter searchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preference screen's values live in the default shared preferences, not in
        // PreferenceHelper's file; the theme and notification frequency are read from here.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // setTheme has to run before setContentView to take effect.
        if (settings.getString("theme_preference_updated", "1").equals("2")) {
            setTheme(R.style.AppThemeDark);
        } else {
            setTheme(R.style.AppTheme);
        }
        setContentView(R.layout.activity_main);

        // Copies the database from the assets on first run; the tabs wait for it.
        WordDatabase.getInstance().getDatabase(this);

        ArrayList<String> titles = new ArrayList<>(Arrays.asList("Category", "Review", "Practice"));
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), titles, null));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);

        searchText = (EditText) findViewById(R.id.search_text);
        searchList = (ListView) findViewById(R.id.search_list);
        // Created with a null cursor, so the list is empty until a search runs.
        searchAdapter = new SearchCursorAdapter(this, null, "");
        searchList.setAdapter(searchAdapter);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The adapter's query provider runs the search; the results show only while there
                // is text.
                searchAdapter.getFilter().filter(s.toString());
                // Clearing the text hides the list, but the filter still runs with an empty
                // string.
                searchList.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, ShowPhraseActivityViewpager.class);
                Bundle bundle = new Bundle();
                // The receiving screen gets 2 here, where StudyPhraseActivity sends 3, together
                // with the typed text in GROUP_LETTER and position 0.
                bundle.putInt("REQUEST_FROM", 2);
                // The list's long row id is narrowed to int for VERB_ID.
                bundle.putInt("VERB_ID", (int) id);
                bundle.putString("GROUP_LETTER", searchText.getText().toString());
                bundle.putInt("LISTPOSITION", 0);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        ((BottomNavigationView) findViewById(R.id.bottom_navigation)).setOnNavigationItemSelectedListener(this);

        setupKeyboardListener();
        loadAds();

        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Request code 0 with FLAG_UPDATE_CURRENT gives every onCreate the same pending intent, so
        // setRepeating replaces the earlier alarm instead of adding a second one.
        alarmPendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, WordAlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Scheduled as SettingActivity does: the next stored time (today, or tomorrow once it has
        // passed), then a day divided by the frequency.
        if (PreferenceHelper.getBoolean(this, "pref_enable_alrarm", true)) {
            // The stored time is split on ':'. "21:30" gives hour 21 and minute 30, and a value
            // without two numeric parts throws.
            String[] time = PreferenceHelper.getString(this, "pref_alarm_time", "08:00").split(":");
            String frequency = settings.getString("notification_preference_updated_frequency", "1");
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
            calendar.set(Calendar.SECOND, 0);
            // At 09:15 with a stored time of 08:00, today's 08:00 has already passed, so the first
            // alarm is tomorrow at 08:00.
            if (calendar.before(Calendar.getInstance())) calendar.add(Calendar.DATE, 1);
            // A day divided by the frequency: "3" repeats every 8 hours and "1" once a day, so the
            // frequency must be a positive whole number. An RTC alarm does not wake the device.
            alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY / Integer.parseInt(frequency), alarmPendingIntent);
        }

        // From API 33 the daily word needs the notification permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            // Asked on every onCreate while the permission is not granted.
            requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 1);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_bookmark:
                // Request code 100 is the one onActivityResult checks.
                startActivityForResult(new Intent(this, YourBookmarkActivity.class), 100);
                return true;
            case R.id.nav_records:
                startActivity(new Intent(this, YourRecordFilesActivity.class));
                return true;
            case R.id.nav_setting:
                startActivity(new Intent(this, SettingActivity.class));
                return true;
            case R.id.nav_apps:
                showAppsDialog();
                return true;
        }
        // Unknown items return false, so the navigation view does not mark them as selected.
        return false;
    }

    /**
     * Lists the apps named in the ads_app_name and ads_app_description arrays.
     */
    private void showAppsDialog() {
        String[] names = getResources().getStringArray(R.array.ads_app_name);
        String[] descriptions = getResources().getStringArray(R.array.ads_app_description);
        ArrayList<AdItem> items = new ArrayList<>();
        // Both arrays are read by the names index, so descriptions must have at least as many
        // entries as names. Every row gets the same logo drawable.
        for (int i = 0; i < names.length; i++) {
            items.add(new AdItem(names[i], descriptions[i], R.drawable.ads_logo));
        }
        // A fresh ListView is built for each dialog, so no list state carries over between
        // openings.
        ListView listView = new ListView(this);
        listView.setAdapter(new AdsListAdapter(this, R.layout.layout_ads_application, items));
        new AlertDialog.Builder(this)
                .setTitle("Apps")
                .setView(listView)
                .setNegativeButton("Close", null)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Bookmarks and the review screen return OK when the user asks to search.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            searchText.requestFocus();
        }
    }
}
