/*
 * Shows one category's word list and keeps its cursor fresh from two triggers that both end in
 * reloadList. The language code chosen in settings names the translation column that is selected.
 * The group number picks both the title from the category array and the SQL filter. Tapping a row
 * opens the flash card pager with the group, position and word id.
 */
package com.bratedex.app.englishwords.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.bratedex.app.englishwords.R;

import app.ads.BaseAdActivity;
import app.phrases.PhraseCursorAdapter;
import app.utils.WordDatabase;

/**
 * Lists the words of one category, or the bookmarked words for group 0. The list is requeried
 * whenever a RELOAD_LIST_GROUP local broadcast arrives and on every resume.
 */
public class StudyPhraseActivity extends BaseAdActivity {

    int group;
    String language;
    ListView listView;
    PhraseCursorAdapter cursorAdapter;

    /**
     * Registered in onCreate and removed in onDestroy, so the list also reloads while this screen
     * is paused behind another.
     */
    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadList();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // setTheme has to run before setContentView to take effect.
        if (settings.getString("theme_preference_updated", "1").equals("2")) {
            setTheme(R.style.AppThemeDark);
        } else {
            setTheme(R.style.AppTheme);
        }
        setContentView(R.layout.activity_study_phrase);

        // A missing extra defaults to 0, the bookmark view. The value also indexes the category
        // array, so it must be within its bounds.
        group = getIntent().getIntExtra("group", 0);
        // The code is concatenated into the SQL column list, so it must name an existing column of
        // englishwords. With the default "en", the English column is simply selected twice.
        language = settings.getString("language_preference", "en");

        ((TextView) findViewById(R.id.txtTitle)).setText(getResources().getStringArray(R.array.category)[group]);
        findViewById(R.id.btnReturn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.list);
        listView.setEmptyView(findViewById(R.id.empty_list));
        // The cursor is set in onResume.
        cursorAdapter = new PhraseCursorAdapter(null, this, language, group);
        listView.setAdapter(cursorAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(StudyPhraseActivity.this, ShowPhraseActivityViewpager.class);
                Bundle bundle = new Bundle();
                // Sends 3 with the group and the tapped position, where MainActivity's search
                // sends 2 and position 0.
                bundle.putInt("REQUEST_FROM", 3);
                bundle.putInt("GROUP_ID", group);
                bundle.putInt("LISTPOSITION", position);
                bundle.putInt("VERB_ID", (int) id);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(reloadReceiver,
                new IntentFilter("RELOAD_LIST_GROUP"));
        loadAd();
    }

    /**
     * Queries the group's words (the bookmarked ones for group 0) and hands the cursor to the
     * adapter, which closes the previous one.
     */
    private void reloadList() {
        // The column list is built by concatenation: language "vi" gives "SELECT _id, en, vi, flag
        // ,isremember,data FROM englishwords ".
        String query = "SELECT _id, en, " + language + ", flag ,isremember,data FROM englishwords ";
        Cursor cursor;
        if (group == 0) {
            // Group 0 ignores group_cataloge and takes every bookmarked word, in id order.
            cursor = WordDatabase.getInstance().getDatabase(this).rawQuery(query + "where flag = 1 ORDER by _id ASC", null);
        } else {
            // The group number is bound as an argument rather than concatenated into the SQL.
            cursor = WordDatabase.getInstance().getDatabase(this).rawQuery(query + "where group_cataloge = ? ORDER by _id ASC",
                    new String[]{String.valueOf(group)});
        }
        // changeCursor closes the old cursor, so nothing else may still be reading it.
        cursorAdapter.changeCursor(cursor);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up bookmark and remember changes made on the flash card screens.
        reloadList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the manager from holding this finished activity through the receiver
        // and from reloading a list that is no longer shown.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(reloadReceiver);
    }
}
