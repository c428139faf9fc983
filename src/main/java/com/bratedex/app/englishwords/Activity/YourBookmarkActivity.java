/*
 * Shows the words marked as bookmarks (rows of englishwords with flag = 1), each with its English
 * text and the column for the chosen language. onCreate picks the theme and layout, wires the
 * header buttons and bottom navigation, then posts loadListTask 200 ms later to build the cursor
 * adapter and register reloadReceiver. From then on, each local "RELOAD_LIST_GROUP_BOOKMARK"
 * broadcast makes reloadList run a fresh query and swap its cursor into the same adapter.
 * onResume, the display-language menu and the clear-all dialog all send that broadcast. A row tap
 * opens the phrase pager with request code 100, and a RESULT_OK from it closes this screen with
 * RESULT_OK as well.
 */
package com.bratedex.app.englishwords.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.bratedex.app.englishwords.R;


import app.phrases.BookmarkListAdapter;

import app.ads.BaseAdActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.utils.WordDatabase;
import app.utils.PreferenceHelper;
import app.utils.AppUtils;

/**
 * One instance serves as the click listener for the header buttons and as the bottom-navigation
 * listener, so onClick and onNavigationItemSelected both dispatch on resource ids.
 */
public class YourBookmarkActivity extends BaseAdActivity implements View.OnClickListener, BottomNavigationView.OnNavigationItemSelectedListener
{
    /**
     * Requeries the bookmarked rows and hands the new cursor to the adapter that loadListTask
     * created, so the ListView keeps its adapter and only its data changes. It is synchronized so
     * that two reload broadcasts handled back to back do not interleave the query and the cursor
     * swap. Any exception is printed and the list keeps its previous cursor.
     */
    private synchronized void reloadList() {
        try {
            database = WordDatabase.getInstance().getDatabase(context);
            // languageCode is spliced in as a column name, so with the default "en" the query
            // reads "SELECT _id, en, en, flag ,isremember,data FROM englishwords where flag = 1
            // ORDER by _id ASC", and the result is ordered by ascending _id.
            String query = "SELECT _id, en, " + languageCode
                    + ", flag ,isremember,data"
                    + " FROM englishwords where flag = 1 "
                    + "ORDER by _id ASC ";
            Cursor cursor = database.rawQuery(query, null);
            // If loadListTask has not built the adapter yet, the fresh cursor is not attached to
            // anything.
            if (cursor != null && cursorAdapter != null) {
                cursorAdapter.changeCursor(cursor);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Set to this activity in onCreate; menus, toasts, preferences and broadcasts all use it.
     */
    Context context ;
    private SQLiteDatabase database;
    ImageButton returnButton ,moreSettingButton,clearBookmarksButton;
    ImageButton refreshButton ;
    BookmarkListAdapter cursorAdapter;
    ListView listView;
    BottomNavigationView bottomNavigation;
    /**
     * Starts empty and is replaced in onCreate by the "language_preference" setting, default "en",
     * before loadListTask runs.
     */
    String languageCode = "" ;
    /**
     * "2" selects the dark theme and dark layout; any other value, including the default "1",
     * selects the light ones.
     */
    String themePreference;

    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
       int id = item.getItemId();
       switch (id)
       {
           // Finishes with RESULT_OK so that the caller can tell this exit apart from Back, which
           // finishes without setting a result.
           case R.id.menu_action_search :
               Intent iResult = new Intent();
               setResult(RESULT_OK, iResult);
               finish() ;
               return  true ;

           case R.id.Back:
               finish() ;
               return  true ;

           case R.id.scroll:
           {
               // Hides the banner while the scroll popup is open; menuDismissListener shows it
               // again when the popup closes.
               ViewGroup mAdView = (AdView) findViewById(R.id.adView);
               if (mAdView != null) {
                   mAdView.setVisibility(View.GONE);
               }
                // Stored in the popupMenu field rather than a local, so a later open replaces the
                // earlier reference.
                popupMenu = new PopupMenu(context, findViewById(R.id.scroll));

                popupMenu.inflate(R.menu.menu_scroll);
                popupMenu.show();
                popupMenu.setOnDismissListener(menuDismissListener);
               popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                   @Override
                   public boolean onMenuItemClick(MenuItem item) {
                       switch (item.getItemId())
                       {
                           case R.id.id_scroll_to_top:
                               AppUtils.showToast(context,"Scroll to top") ;
                               // Posting to the ListView runs the scroll on the UI thread after
                               // any pending layout pass, so the target position exists when the
                               // scroll starts.
                               listView.post(new Runnable() {
                                   @Override
                                   public void run() {

                                       listView.smoothScrollToPosition(0);
                                   }
                               });
                               return true ;

                           case R.id.id_scroll_to_last:
                           {
                               AppUtils.showToast(context,"Scroll to last") ;
                               listView.post(new Runnable() {
                                   @Override
                                   public void run() {
                                       // Reads the first visible position that onDestroy saved
                                       // when the screen was last closed. It defaults to 0, so
                                       // before any save this scrolls to the top.
                                       int lastIdxInArray = PreferenceHelper.getInt(context, "PREF_BOOKMARK_POSITIONEnglish", 0);
                                       listView.smoothScrollToPositionFromTop(lastIdxInArray, 0);
                                   }
                               });
                           }
                          return true ;
                       }
                       // Any other popup item is left unhandled.
                       return false;
                   }
               });
               return  true ;
           }
       }
        return false;
    }

    /**
     * Scroll popup that the bottom-navigation "scroll" item opens.
     */
    PopupMenu popupMenu ;
    private Handler handler;

    /**
     * Each broadcast that matches the filter registered in loadListTask triggers a full requery
     * through reloadList, whatever extras it carries.
     */
    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getStringExtra("RELOAD_LIST_GROUP_BOOKMARK");
            reloadList();
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 comes from the row click in loadListTask, so only a successful return
        // from the phrase pager closes this screen.
        if ((requestCode == 100) && (resultCode == RESULT_OK))
        {
            Intent iResult = new Intent();
            setResult(RESULT_OK, iResult);
            finish() ;
        }

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnReturn:
                finish() ;
                break;

            case R.id.btnMoreSetting :
            {

                PopupMenu popupMenu = new PopupMenu(context, v);
                popupMenu.inflate(R.menu.menu_bookmark);
                // The stored mode is 0 for English only, 1 for translation only and 2 for both,
                // with 2 as the default.
                int displayLang = PreferenceHelper.getInt(context,
                        "pref_display_lang", 2);

                // Items 1 to 3 are the three display modes, so the mode is offset by one. For
                // example, mode 2 checks item 3, "Both Languages".
                popupMenu.getMenu().getItem(displayLang + 1).setChecked(true);
                popupMenu.getMenu().getItem(1).setTitle("English");
                String[] languageCodeArray = getResources().getStringArray(R.array.languageAlias);

                // Finds the position of languageCode in languageAlias, which is used as an index
                // into the parallel Language array of display names.
                int idx = 0;
                for (; idx < languageCodeArray.length; idx++) {
                    if (languageCodeArray[idx].equals(languageCode)) {
                        break;
                    }
                }
                // When no alias matches, the loop leaves idx equal to the length. Stepping back
                // one shows the last language name, so an array of 5 aliases with no match gives
                // index 4.
                if (idx == languageCodeArray.length) {
                    idx = idx - 1;
                }
                String[] languageNameArray = getResources()
                        .getStringArray(R.array.Language);

                popupMenu.getMenu().getItem(2)
                        .setTitle(languageNameArray[idx]);

                popupMenu.getMenu().getItem(3).setTitle("Both Languages");
                popupMenu.show();

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Intent bIntent;
                        switch (item.getItemId()) {
                            case R.id.id_main_lang:
                                // The check mark is flipped on the popup item, but the preference
                                // below is written with this mode either way.
                                if (item.isChecked()) {
                                    item.setChecked(false);
                                } else {
                                    item.setChecked(true);
                                }
                                // 0 = English only; item 2 writes 1 and item 3 writes 2, the same
                                // values read when the menu opens.
                                PreferenceHelper.putInt(context,
                                        "pref_display_lang", 0);
                                Toast.makeText(context,
                                        "Show English word ", Toast.LENGTH_SHORT)
                                        .show();
                                // The broadcast reaches reloadReceiver, which requeries so the
                                // rows are rebuilt after the mode change.
                                bIntent = new Intent("RELOAD_LIST_GROUP_BOOKMARK");
                                bIntent.putExtra("xxx", "XXX");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(bIntent);
                                return true;

                            case R.id.id_translate_lang:
                                if (item.isChecked()) {
                                    item.setChecked(false);
                                } else {
                                    item.setChecked(true);
                                }
                                PreferenceHelper.putInt(context, "pref_display_lang", 1);
                                Toast.makeText(context,
                                        "Show Translate ", Toast.LENGTH_SHORT)
                                        .show();
                                bIntent = new Intent("RELOAD_LIST_GROUP_BOOKMARK");
                                bIntent.putExtra("xxx", "XXX");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(bIntent);
                                return true;

                            case R.id.id_both_lang:
                                if (item.isChecked()) {
                                    item.setChecked(false);
                                } else {
                                    item.setChecked(true);
                                }
                                PreferenceHelper.putInt(context, "pref_display_lang", 2);
                                Toast.makeText(context, "Show both ", Toast.LENGTH_SHORT)
                                        .show();
                                bIntent = new Intent("RELOAD_LIST_GROUP_BOOKMARK");
                                bIntent.putExtra("xxx", "XXX");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(bIntent);
                                return true;
                            default:
                                return false;

                        }
                    }
                });
            }
            break;

            case R.id.btnTogleLanguage : // clear all bookmarks
                new AlertDialog.Builder(this)
                        .setTitle("Delete Recent Words")
                        .setMessage("Are you sure you want to delete ALL bookmark?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Clears the bookmarks first and then broadcasts, so the requery
                                // finds no flagged rows and the empty view appears.
                                WordDatabase.getInstance().clearBookmarks();
                                Intent bIntent = new Intent("RELOAD_LIST_GROUP_BOOKMARK");
                                bIntent.putExtra("xxx", "XXX");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(bIntent);
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();

                break;
        }
    }

    /**
     * Counterpart to the scroll item, which hides the banner before showing its popup.
     */
    PopupMenu.OnDismissListener menuDismissListener = new PopupMenu.OnDismissListener() {
        @Override
        public void onDismiss(PopupMenu menu) {
            ViewGroup mAdView = (AdView) findViewById(R.id.adView);
            // The banner is shown again only when AppUtils.shouldHideAds returns false.
            if (mAdView != null && !AppUtils.shouldHideAds(context)) {
                mAdView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        final int layout;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        themePreference = settings.getString("theme_preference_updated", "1");

        // setTheme is called before setContentView, so the chosen theme styles the views that the
        // layout inflates.
        if (themePreference.equals("2")) {
            setTheme(R.style.AppThemeDark);
            layout = R.layout.theme_dark_layout_yourbookmark_activity;
        } else {
            setTheme(R.style.AppTheme);
            layout = R.layout.layout_yourbookmark_activity;
        }

        setContentView(layout);
        context  = this ;

        bottomNavigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(this);

        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText("Your Bookmarks");

        // This layout is shared with other screens; the done and refresh buttons are hidden here,
        // and the more-settings button is forced visible.
        ImageButton btnDone = (ImageButton) findViewById(R.id.btnIsDone);
        btnDone.setVisibility(View.GONE);

        clearBookmarksButton = (ImageButton) findViewById(R.id.btnTogleLanguage);
        returnButton = (ImageButton) findViewById(R.id.btnReturn);
        refreshButton = (ImageButton) findViewById(R.id.btnRefresh);
        refreshButton.setVisibility(View.GONE);
        returnButton.setOnClickListener(this);
        clearBookmarksButton.setOnClickListener(this);
        moreSettingButton = (ImageButton) findViewById(R.id.btnMoreSetting);
        moreSettingButton.setOnClickListener(this);
        moreSettingButton.setVisibility(View.VISIBLE);

        handler = new Handler();
        loadAd() ;
        countPracticeClick(this) ;
        // Read before the delayed load is posted, so loadListTask and every reloadList query use
        // this column.
        languageCode = settings.getString("language_preference",
                "en");


        listView = (ListView) findViewById(R.id.list);
        View emptyText = findViewById(R.id.empty_list);

        // The ListView swaps to the empty view whenever the adapter has no rows, for example right
        // after all bookmarks are cleared.
        listView.setEmptyView(emptyText);

        // The first load runs 200 ms after onCreate. onDestroy removes it if the screen closes
        // before it fires.
        handler.postDelayed(loadListTask, 200);

    }

    /**
     * Runs once per onCreate, unless the screen is destroyed first: builds the adapter from a
     * fresh cursor, attaches the list listeners and registers the reload receiver. A query failure
     * is only logged, and the listener setup below still runs.
     */
    private Runnable loadListTask = new Runnable()
    {
        public void run()
        {
            try
            {
                database = WordDatabase.getInstance().getDatabase(context);

                // Must match the query in reloadList, because reloads reuse the adapter built here
                // and expect the same columns.
                String query = "SELECT _id, en, " + languageCode
                        + ", flag ,isremember,data"
                        + " FROM englishwords where flag = 1 "
                        + "ORDER by _id ASC ";

                Cursor cursor =	database.rawQuery(query,null);
                // The adapter is created once, with the language column name, and later reloads
                // only change its cursor.
                cursorAdapter = new BookmarkListAdapter(
                        cursor, context,languageCode,0);

                listView.setAdapter(cursorAdapter);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            try
            {
                // Hides the soft keyboard on any touch. Returning false lets the ListView still
                // handle the touch for scrolling and clicks.
                listView.setOnTouchListener( new View.OnTouchListener(){
                    @Override
                    public boolean onTouch(View arg0, MotionEvent arg1)
                    {
                       AppUtils.hideKeyboard((Activity) context);
                        return false;
                    }
                });

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3)
                    {
                        try
                        {
                            // The adapter returns its cursor already moved to the tapped row, so
                            // _id is read from that row.
                            Cursor cursor = (Cursor) arg0.getItemAtPosition(arg2);
                            final int id = cursor.getInt(cursor.getColumnIndex(
                                    "_id"));

                            Intent iVerbDetailActivity;

                            iVerbDetailActivity = new Intent(context,ShowPhraseActivityViewpager.class);


                            Bundle bundle = new Bundle();
                            // VERB_ID is the row's _id, REQUEST_FROM is 1 and LISTPOSITION is the
                            // tapped position.
                            bundle.putInt("VERB_ID",id);
                            bundle.putInt("REQUEST_FROM",1);
                            bundle.putInt("LISTPOSITION",arg2);
                            iVerbDetailActivity.putExtras(bundle);

                            // Code 100 is matched in onActivityResult.
                            startActivityForResult(iVerbDetailActivity, 100);
                        }
                        catch (Exception e)
                        {
                        }
                    }

                });

                // reload the list whenever a RELOAD_LIST_GROUP_BOOKMARK broadcast arrives
                LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(reloadReceiver,
                        new IntentFilter("RELOAD_LIST_GROUP_BOOKMARK"));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy()
    {

        if(listView != null){

            // Saves the first visible row before super.onDestroy; the scroll-to-last popup item
            // reads it back next time.
            PreferenceHelper.putInt(context,"PREF_BOOKMARK_POSITIONEnglish",listView.getFirstVisiblePosition());
        }
        super.onDestroy();
        // A load still waiting would register the receiver after this unregisters it.
        handler.removeCallbacks(loadListTask);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(reloadReceiver);
    }
    @Override
    protected void onPause()
    {

        super.onPause();
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, so returning from another screen requeries the list. On the first
        // resume the receiver is not registered yet, because registration happens in the delayed
        // loadListTask, so the initial list comes from loadListTask.
        Intent bIntent = new Intent("RELOAD_LIST_GROUP_BOOKMARK");
        bIntent.putExtra("xxx", "XXX");
        LocalBroadcastManager.getInstance(context).sendBroadcast(bIntent);
    }
}
