/*
 * Shows a swipeable set of English word cards from the englishwords SQLite table, one ViewPager
 * page per cursor row. The REQUEST_FROM extra and the saved display preference choose which rows
 * are loaded. onCreate reads the intent extras, attaches an empty PhraseAdapter and calls
 * reloadPhrases, which runs the query, swaps the cursor into the adapter, and restores the page
 * and the title; each RELOAD_FLASH_CARD local broadcast repeats that reload. Each page can play
 * the stored audio, record and replay the user's voice, toggle the bookmark and remember flags,
 * and open a study screen. A Handler-driven auto play loop moves through the pages in order or at
 * random: autoPlayRunnable plays one word, and playbackCallback posts the next step after
 * intervalMillis. The fields autoPlaying, autoPlayIndex, repeatEnabled and shuffleEnabled are
 * shared by the popup menus, the page listener and that loop, and stopAutoPlay ends the loop on
 * touches, focus loss, pause and rotation.
 */
package com.bratedex.app.englishwords.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.bratedex.app.englishwords.R;
import com.bratedex.app.englishwords.Utils.MyJNIService;

import java.io.File;
import java.util.Random;

import app.ads.BaseAdActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import callbacks.ActionCallback;
import callbacks.RecordCallback;

import app.utils.AppUtils;
import helpers.AudioPlayer;
import helpers.AudioRecorder;
import helpers.PermissionUtils;
import app.utils.PreferenceHelper;
import app.utils.WordDatabase;

/**
 * The activity is itself the listener for the more-settings button click, for bottom navigation
 * selections and for audio focus changes. Each of those events therefore arrives at a method of
 * this class, and this instance is what gets registered with each source.
 */
public class ShowPhraseActivityViewpager extends BaseAdActivity implements View.OnClickListener, BottomNavigationView.OnNavigationItemSelectedListener, AudioManager.OnAudioFocusChangeListener {
    ViewPager viewPager;
    /**
     * Holds the result of the last reloadPhrases query, and the same object is handed to the
     * adapter. Whether it is non-null tells reloadPhrases that pages were already shown, so the
     * current page should be kept. onDestroy closes it.
     */
    Cursor cursor;
    /**
     * Row _id read from the VERB_ID extra. Only the single-row search query (requestFrom 2) uses
     * it.
     */
    int verbId;
    /**
     * Name of the translation column, taken from the language_preference setting (default "en").
     * It is pasted into every SELECT and read back by name on each page, so it must name a column
     * of englishwords.
     */
    String languageColumn;
    /**
     * Page to open. The first load takes it from the LISTPOSITION extra, and every later reload
     * takes it from the pager's current page before requerying.
     */
    int listPosition = 0;
    /**
     * Selects the data source: 1 bookmarks, 2 one search result, 3 a category (or bookmarks), 4 a
     * block of ten ids (or bookmarks). Without extras it stays 0, which matches no case in
     * reloadPhrases and none of the title branches.
     */
    int requestFrom = 0;
    /**
     * For request 3 it is the group_cataloge value and also the index into R.array.category for
     * the title. For request 4 it is the review block number. A value of 0 makes both requests
     * fall back to the bookmark list.
     */
    int groupId = 0;
    /**
     * Filled from the GROUP_LETTER extra for request 2 and shown in the search title. The request
     * 3 title code shows "ALL" when it trims to "*".
     */
    String groupLetter = "";
    BottomNavigationView bottomNavigation;
    /**
     * Handler created in onCreate that carries the auto play loop. Every start and every stop
     * clears its whole message queue before anything else is posted.
     */
    private Handler handler;
    /**
     * Holds the focus requested in onCreate and abandoned in onDestroy. Any loss of that focus
     * ends auto play through onAudioFocusChange.
     */
    private AudioManager audioManager;

    ImageButton returnButton;
    ImageButton moreSettingButton;
    PopupMenu popupMenu;

    TextView titleView;
    Context context;


    /**
     * Delay between auto play steps, in milliseconds. onCreate replaces it with the saved interval
     * in seconds times 1000, and confirming the interval dialog replaces it again.
     */
    private int intervalMillis = 3000;
    /**
     * Page index of the last auto play step. onPageSelected also writes it, so a manual swipe
     * moves the point from which the next in-order step continues.
     */
    private int autoPlayIndex = 0;
    /**
     * Copies of the repeat (default true) and shuffle (default false) preferences. They are reread
     * each time the audio popup opens, and autoPlayRunnable checks them on every step.
     */
    boolean repeatEnabled = false;
    boolean shuffleEnabled = false;
    /**
     * Copy of PREF_SCREEN_ON (default true). It is applied to the window in onCreate and reread
     * when the audio popup opens to set that item's check mark.
     */
    boolean keepScreenOn = false;
    /**
     * True while the loop should go on. autoPlayRunnable checks it first, so clearing it is enough
     * to end a run that a playback callback posts later.
     */
    boolean autoPlaying = false;

    /**
     * Views of the interval dialog, reassigned each time showIntervalDialog inflates a new dialog.
     * Its button and seek bar listeners read these fields rather than local copies.
     */
    TextView intervalValueText;
    SeekBar intervalSeekBar;
    Button addIntervalButton, closeIntervalButton;
    AlertDialog intervalDialog;

    /**
     * The only adapter the pager uses. It starts without a cursor, and each reloadPhrases call
     * feeds it through swapCursor.
     */
    PhraseAdapter phraseAdapter;
    /**
     * The order of steps matters here. The theme is set before setContentView so the chosen layout
     * inflates with it. The adapter is attached and the page listener added before reloadPhrases,
     * so the first query fills a pager that already exists and the title code can read its count.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        String theme_prefs = sharedPref.getString("theme_preference_updated", "1");
        // Only the value "2" of theme_preference_updated picks the dark theme and its layout. Any
        // other value, including the default "1", uses the light pair, and instantiateItem makes
        // the same check for each page.
        if (theme_prefs.equals("2")) {
            setTheme(R.style.AppThemeDark);
            setContentView(R.layout.theme_dark_activity_show_phrase_viewpager);
        } else {
            setTheme(R.style.AppTheme);
            setContentView(R.layout.activity_show_phrase_viewpager);
        }


        ImageView btnFavorite=(ImageView)findViewById(R.id.btnFavorite);
        ImageView btnRemember=(ImageView)findViewById(R.id.btnremember);
        // The header's favorite and remember buttons are hidden because every page has its own
        // bookmark and remember buttons.
        btnFavorite.setVisibility(View.GONE);
        btnRemember.setVisibility(View.GONE);
        context =ShowPhraseActivityViewpager.this;
        //----------------
        returnButton = (ImageButton) findViewById(R.id.btnReturn);
        // The saved interval is in whole seconds with a default of 3, so the default gives 3 *
        // 1000 = 3000 ms.
        intervalMillis = PreferenceHelper.getInt(this.context, "pref_play_audio_interval_time", 3) * 1000;
        //--------------------------------------------------------
        keepScreenOn = PreferenceHelper.getBoolean(this.context,"PREF_SCREEN_ON",true);
        // Keep-screen-on defaults to true, so the window flag is added unless the user switched it
        // off in the audio popup.
        if(keepScreenOn) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        //-----------Auto play ---------------
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Requests lasting focus on the music stream with this activity as the listener, so a
        // later loss reaches onAudioFocusChange and stops auto play.
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        handler = new Handler();
        //--------When user touch bottom navigation ------------------
        bottomNavigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(this);
        //-----------------
        titleView = (TextView) findViewById(R.id.txtTitle);
        //---------------
        moreSettingButton = (ImageButton) findViewById(R.id.btnMoreSetting);
        moreSettingButton.setOnClickListener(this);
        moreSettingButton.setVisibility(View.VISIBLE);
        //---------------------
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

//-----------------------
        loadAd();
        //------------------
        countPracticeClick(ShowPhraseActivityViewpager.this);
        //------------------



        try {
            languageColumn = sharedPref.getString("language_preference", "en");
            Bundle bundle = getIntent().getExtras();

            // Without extras every field keeps its initial value. requestFrom then stays 0, and
            // reloadPhrases matches none of its cases.
            if (bundle != null) {

                // Which extras are read depends on requestFrom: requests 1 to 4 all read
                // LISTPOSITION, 3 and 4 also read GROUP_ID, and 2 reads GROUP_LETTER. VERB_ID is
                // read for every request but only the search query uses it.
                verbId = bundle.getInt("VERB_ID");
                requestFrom = bundle.getInt("REQUEST_FROM");
                if (requestFrom==3) {
                    groupId = bundle.getInt("GROUP_ID");
                    listPosition = bundle.getInt("LISTPOSITION");
                }
                if (requestFrom==1)
                    listPosition = bundle.getInt("LISTPOSITION");
                if (requestFrom==4) {
                    listPosition = bundle.getInt("LISTPOSITION");
                    groupId = bundle.getInt("GROUP_ID");
                }

                if (requestFrom==2) {
                    groupLetter = bundle.getString("GROUP_LETTER");
                    listPosition = bundle.getInt("LISTPOSITION");
                }
            }

            //------- Load data ---
            phraseAdapter = new PhraseAdapter(this, null);
            viewPager = (ViewPager) findViewById(R.id.container);
            viewPager.setAdapter(phraseAdapter);
            //---------------------------------------
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(reloadReceiver, new IntentFilter("RELOAD_FLASH_CARD"));
            //-----------------------------------------------
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {

                    // Keeps autoPlayIndex equal to the visible page, so a swipe during in-order
                    // auto play moves where it continues. Example: playing page 2, the user swipes
                    // to page 6, and the next step goes to page 7.
                    autoPlayIndex = position;
                    // Titles show the one-based page and the total; page index 4 of 12 reads
                    // "(5/12)". Request 4 has no branch here, so its title keeps the review range
                    // text set by reloadPhrases.
                    if (requestFrom==1)
                           titleView.setText("Your Bookmark ("+(position + 1) + "/" + viewPager.getAdapter().getCount()+")");
                    else if (requestFrom==3) {
                        try {
                            if (groupLetter.trim().equals("*"))
                                titleView.setText("ALL ("+(position + 1)+ "/ALL)");
                            else
                            {
                                // Category names are indexed by groupId. An index outside the
                                // array throws, the exception is printed, and the previous title
                                // stays.
                                String [] categories = getResources().getStringArray(R.array.category);

                                titleView.setText(categories[groupId] + " (" + (position + 1) + "/" + viewPager.getAdapter().getCount()+")");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                        else if (requestFrom==2)
                        titleView.setText("Result: '" + groupLetter + "' ("+(position + 1) + "/" + viewPager.getAdapter().getCount()+")");
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
//-----------------
            reloadPhrases();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }//end of onCreate()--------------------

    @Override
    protected void onDestroy() {
        // Releases what onCreate acquired: the receiver registration, the audio focus request and
        // the last query cursor.
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(reloadReceiver);
        audioManager.abandonAudioFocus(this);
        if (cursor != null) cursor.close();
    }
    //----------------------------
    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
         reloadPhrases();
        }
    };

        //-----Call to reload words in the group----------
        private synchronized void reloadPhrases() {
            try {
                String query = "";
                TextView txtTitle = findViewById(R.id.txtTitle);

                // In the category and review-block queries, display value 0 keeps only rows with
                // isremember = 1, value 1 keeps only isremember = 0, and value 2 (the default)
                // adds no isremember filter. The same value later decides which side of each card
                // is shown.
                int displayLang = PreferenceHelper.getInt(this.context, "pref_display_lang", 2);

                SQLiteDatabase database = WordDatabase.getInstance().getDatabase(this);
                switch (requestFrom) {
                    //--- The user clicked the 'My Bookmark' menu--------
                    case 1:

                        // Bookmark list: every row with flag = 1, with no isremember filter and no
                        // ORDER BY.
                        query = "SELECT _id, en, " + languageColumn + ", flag, isremember,data FROM englishwords where flag = 1";
                        txtTitle.setText("Your Bookmark");

                        break;
                    //--------------------------------
                    case 2:

                        // Search: only the row whose _id equals verbId, so the pager holds at most
                        // one page.
                        query = "SELECT _id, en, " + languageColumn + ", flag, isremember,data FROM englishwords where _id = " + verbId;
                        txtTitle.setText("Search result");

                        break;

                    //---- The user clicked a category ---
                    case 3:
                        //--------------------------------
                        if (groupId>0) {

                            switch (displayLang) {
                                case 0: query = "SELECT _id, en, " + languageColumn + ", flag , isremember,data FROM englishwords where (group_cataloge = " + groupId + ") AND (isremember = 1) ORDER by _id ASC ";
                                    break;
                                case 1: query = "SELECT _id, en, " + languageColumn + ", flag , isremember,data FROM englishwords where (group_cataloge = " + groupId + ") AND (isremember = 0) ORDER by _id ASC ";
                                    break;
                                case 2: query = "SELECT _id, en, " + languageColumn + ", flag , isremember,data FROM englishwords where group_cataloge = " + groupId + " ORDER by _id ASC ";
                                    break;
                            }

                            // The title becomes the category name at index groupId. An index
                            // outside the array is caught without output, and the previous title
                            // remains.
                            String[] categories = getResources().getStringArray(R.array.category);
                            try {

                                txtTitle.setText(categories[groupId]);
                            }catch (Exception e){ }
                        }
                        //---- Bookmarked words -------
                      else {
                            switch (displayLang) {
                                case 0: query = "SELECT _id, en, " + languageColumn + ", flag ,isremember,data FROM englishwords where (flag = " + 1 + ") AND (isremember = 1)  ORDER by _id ASC ";
                                    break;
                                case 1: query = "SELECT _id, en, " + languageColumn + ", flag ,isremember,data FROM englishwords where (flag = " + 1 + ") AND (isremember = 0)  ORDER by _id ASC ";
                                    break;
                                case 2: query = "SELECT _id, en, " + languageColumn + ", flag ,isremember,data FROM englishwords where flag = " + 1 + " ORDER by _id ASC ";
                                    break;
                            }

                            txtTitle.setText("Your Bookmark");
                        }

                        break;

                    //------The user click on(Review words)----------
                    case 4:
                        // A block number below 1 falls back to all bookmarks, with no isremember
                        // filter.
                        if (groupId>=1) {
                            // Each review block covers ten consecutive ids, and block n starts at
                            // (n - 1) * 10 + 1. Example: groupId 3 gives low 21 and high 30.
                            int low = ((groupId - 1) * 10) + 1;
                            int high = (low + 9);
                            switch (displayLang) {
                                case 0: query = "SELECT _id, en, " + languageColumn + ", flag , isremember,data FROM englishwords where  (_id >= "+low+") AND  (_id <= "+high+") AND (isremember = 1) ORDER by _id ASC";
                                    break;
                                case 1: query = "SELECT _id, en, " + languageColumn + ", flag , isremember,data FROM englishwords where  (_id >= "+low+") AND  (_id <= "+high+") AND (isremember = 0) ORDER by _id ASC";
                                    break;
                                case 2: query = "SELECT _id, en, " + languageColumn + ", flag , isremember,data FROM englishwords where  (_id >= "+low+") AND  (_id <= "+high+") ORDER by _id ASC";
                                    break;
                            }

                            txtTitle.setText("Review Words from " + low + " to " + high +"");
                        }
                    else {
                            query = "SELECT _id, en, " + languageColumn + ", flag ,isremember,data FROM englishwords where flag = 1 ORDER by _id ASC ";

                            txtTitle.setText("Your Bookmark");

                        }
                        break;
                }
                //---------------------------
                if (cursor!=null)
                   listPosition = viewPager.getCurrentItem();

                // The check just above reads the pager's current page only when an earlier cursor
                // exists. A reload therefore stays on the page in view, while the first load keeps
                // the LISTPOSITION extra. Example: opened at page 5, the user swipes to 9 and
                // changes the display mode, and the reload returns to 9.
                cursor = database.rawQuery(query, null);
                // moveToFirst returns false on an empty result. That is ignored, and getCount then
                // reports 0 pages.
                cursor.moveToFirst();
                //-------- Load data -----------
                if (cursor != null && phraseAdapter!=null) {
                    // swapCursor closes the adapter's previous cursor, which is the one this
                    // activity's field held before the new query, so only the newest result stays
                    // open.
                    phraseAdapter.swapCursor(cursor);
                    phraseAdapter.notifyDataSetChanged();
                }
                //-----set list position of view pager-------
                if (requestFrom==1 || requestFrom==3 || requestFrom==4 || requestFrom==2) {

                    viewPager.setCurrentItem(listPosition);
                   if (requestFrom == 1)
                        txtTitle.setText("Your Bookmark ("+((listPosition + 1) + "/" + viewPager.getAdapter().getCount())+")");
                    else if (requestFrom == 2)
                        txtTitle.setText("Result: '" + groupLetter + "' ("+(listPosition + 1) + "/" + viewPager.getAdapter().getCount()+")");
                else if (requestFrom==3){
                    //---------------
                    try {

                        if (groupLetter.trim().equals("*"))
                            txtTitle.setText("ALL ("+(listPosition + 1) + "/ALL)");
                        else {
                            String[] categories = getResources().getStringArray(R.array.category);
                            try {
                                txtTitle.setText(categories[groupId] + " (" + (listPosition + 1) + "/" + viewPager.getAdapter().getCount() + ")");
                            } catch (Exception e) { }
                        }
                    }catch (Exception e){e.printStackTrace();}
                    //-----------------
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    /**
     * Shows a dialog whose seek bar sets the auto play interval in whole seconds. Progress is
     * zero-based, so progress p means p + 1 seconds, and the 3-second default sits at progress 2.
     * Confirming saves the value, retitles the popup item passed in and updates intervalMillis;
     * closing or cancelling changes nothing.
     */
    private void showIntervalDialog(Context context, MenuItem item) {
        try {
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_setting_play_audio_interval, null);
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setView(dialogView);
            alert.setCancelable(true);

            intervalValueText = (TextView) dialogView.findViewById(R.id.timeIntervalSeekbarValue_TV);
            intervalSeekBar = (SeekBar) dialogView.findViewById(R.id.sb_setting_record_time);
            addIntervalButton = (Button) dialogView.findViewById(R.id.add_BTN);
            closeIntervalButton = (Button) dialogView.findViewById(R.id.close_BTN);

            // The dialog is created before the listeners are set because both button handlers
            // dismiss it through this field.
            intervalDialog = alert.create();

            int intervalSeconds = PreferenceHelper.getInt(this.context,"pref_play_audio_interval_time", 3);
            intervalValueText.setText(intervalSeconds + " seconds");
            intervalSeekBar.setProgress(intervalSeconds - 1);

            intervalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    intervalValueText.setText((i + 1) + " seconds");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            addIntervalButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example: progress 4 saves 5, titles the item "Audio interval: 5 sec" and
                    // sets intervalMillis to 5000. A step already posted keeps its old delay, and
                    // only the next post uses 5000.
                    int value = intervalSeekBar.getProgress() + 1;
                    PreferenceHelper.putInt(ShowPhraseActivityViewpager.this.context,"pref_play_audio_interval_time",value);
                    item.setTitle("Audio interval: "+value+" sec");
                    intervalMillis = value * 1000;
                    try {
                        if (intervalDialog.isShowing())
                            intervalDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            closeIntervalButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (intervalDialog.isShowing())
                            intervalDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The cast relies on the caller passing an Activity; menuItemClickListener passes this
            // activity's context field. No dialog is shown while the activity is finishing.
            if(intervalDialog!=null && !((Activity) context).isFinishing()){
                intervalDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back and search both finish this screen, and search first sets RESULT_OK. The audio item
     * stops any running auto play and opens the audio popup. The method returns true for every
     * item.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {

        switch (menuItem.getItemId()) {

            case R.id.Back:
                finish();
                break;
            case R.id.menu_action_search:
                // The caller uses RESULT_OK to tell a search request apart from a plain back.
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            case R.id.audio:

                // The ad view is hidden while the popup is open. adVisibilityListener shows it
                // again on dismiss unless AppUtils.shouldHideAds is true.
                ViewGroup adContainerView = (AdView) findViewById(R.id.adView);
                if (adContainerView != null) {
                    adContainerView.setVisibility(View.GONE);
                }

                // Tapping the audio item always ends a running loop first: the flag is cleared,
                // current playback stops and pending steps are removed. Starting again from the
                // popup therefore begins a fresh loop.
                setAutoPlaying(false);
                menuItem.setIcon(R.drawable.ic_outline_play_circle_filled_white_36dp);
                menuItem.setTitle("Auto Play");
                AudioPlayer.getInstance().stop();
                if(handler!=null) {
                    //-----------------------
                    handler.removeCallbacks(autoPlayRunnable); // Stop the playback
                    handler.removeCallbacksAndMessages(null); // Clear the queue
                    //--------------------------
                }
                popupMenu = new PopupMenu(context, findViewById(com.bratedex.app.englishwords.R.id.audio));
                popupMenu.inflate(R.menu.menu_play);
                // The preferences are reread each time the popup opens so the check marks and the
                // loop's fields match what was last saved.
                repeatEnabled = PreferenceHelper.getBoolean(this.context,"PREF_AUDIO_REPEAT",true);
                shuffleEnabled =PreferenceHelper.getBoolean(this.context,"PREF_AUDIO_SHUTTLE",false);
                keepScreenOn = PreferenceHelper.getBoolean(this.context,"PREF_SCREEN_ON",true);
                // These lookups use positions: item 1 is the interval entry, 2 keep-screen-on, 3
                // repeat and 4 shuffle. They depend on the item order in menu_play.
                if(keepScreenOn)
                  popupMenu.getMenu().getItem(2).setChecked(true);
                else
                    popupMenu.getMenu().getItem(2).setChecked(false);
                if (isRepeatEnabled())
                    popupMenu.getMenu().getItem(3).setChecked(true);
                else
                    popupMenu.getMenu().getItem(4).setChecked(false);

                if (isShuffleEnabled())
                    popupMenu.getMenu().getItem(4).setChecked(true);
                else
                    popupMenu.getMenu().getItem(4).setChecked(false);



                // Shows the saved interval on the interval entry, for example "Audio interval: 3
                // sec" for the default.
                int intervalSeconds = PreferenceHelper.getInt(this.context,"pref_play_audio_interval_time", 3);
                MenuItem item = popupMenu.getMenu().getItem(1);

                item.setTitle("Audio interval: "+intervalSeconds+" sec");

                popupMenu.show();
                popupMenu.setOnMenuItemClickListener(menuItemClickListener);
                popupMenu.setOnDismissListener(adVisibilityListener);

                break;
        }
        return true;
    }

    /**
     * Removes the loop's pending steps, clears the flag and puts the play icon and "Auto Play"
     * title back on bottom bar item 2. It does not stop audio already playing. When that audio
     * ends, playbackCallback posts the runnable again, which returns at once because the flag is
     * false. Called while auto play is off, it only resets the icon and title.
     */
    public void stopAutoPlay() {
        try {

            if(handler!=null) {
                //-----------------------
                handler.removeCallbacks(autoPlayRunnable); // Stop the playback
                handler.removeCallbacksAndMessages(null); // Clear the queue
                //--------------------------
            }

            setAutoPlaying(false);

            if (bottomNavigation != null) {
                // The start branch in menuItemClickListener puts the pause icon on this same
                // index, so this restores it.
                MenuItem item = bottomNavigation.getMenu().getItem(2);
                item.setIcon(R.drawable.ic_outline_play_circle_filled_white_36dp);
                item.setTitle("Auto Play");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onAudioFocusChange(int focusChange) {
        // Focus-loss codes are negative and gains are positive, so any loss, including a transient
        // or duckable one, stops auto play. Regaining focus later does not restart it.
        if (focusChange <= 0 && isAutoPlaying()) {
            stopAutoPlay();
        }
    }

    @Override
    public void onClick(View view) {
        // Opens the display popup. Items 1 to 3 stand for display values 0 to 2, so the saved
        // value plus one is checked. Example: the default 2 checks item 3, "Both Languages".
        if (view.getId() == com.bratedex.app.englishwords.R.id.btnMoreSetting) {

            final PopupMenu popup = new PopupMenu(this.context, view);
            popup.inflate(R.menu.menu_flash_card);
            int pref_display = PreferenceHelper.getInt(this.context,"pref_display_lang",2);
            popup.getMenu().getItem(pref_display+1).setChecked(true);
            MenuItem item = popup.getMenu().getItem(1);
            item.setTitle("English");
            int langIndex=0;

            //-------
            String appLang=languageColumn;
            // Item 2 is titled with the entry of R.array.Language at the same index as the saved
            // alias in R.array.languageAlias, so the two arrays must list languages in the same
            // order.
            String[] langAlias=getResources().getStringArray(R.array.languageAlias);
            // Finds the index of the current language alias. If no alias matches, langIndex ends
            // at the array length and is pulled back to the last entry; with 5 aliases, langIndex
            // goes from 5 to 4.
            for (langIndex=0;langIndex<langAlias.length;langIndex++)
            {
                if (langAlias[langIndex].equals(appLang))
                    break;
            }

            if (langIndex==langAlias.length)
                langIndex=langIndex-1;

            item = popup.getMenu().getItem(2);
            item.setTitle(getResources().getStringArray(R.array.Language)[langIndex]);

            item = popup.getMenu().getItem(3);
            item.setTitle("Both Languages");

            popup.show();

            // Each display choice flips its check mark, saves pref_display_lang (0 English, 1
            // translation, 2 both) and sends RELOAD_FLASH_CARD, whose receiver in this activity
            // reruns reloadPhrases. Any other item returns false.
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {

                    int id = item.getItemId();

                    Intent intent;
                    switch (id) {
                        case R.id.id_both_lang:

                            if (item.isChecked())
                                item.setChecked(false);
                            else
                                item.setChecked(true);

                            PreferenceHelper.putInt(ShowPhraseActivityViewpager.this.context,"pref_display_lang",2);

                            Toast.makeText(ShowPhraseActivityViewpager.this.context,"Show both language ",Toast.LENGTH_SHORT).show();
                            intent = new Intent("RELOAD_FLASH_CARD");

                            intent.putExtra("xxx", "XXX");
                            LocalBroadcastManager.getInstance((ShowPhraseActivityViewpager.this.context)).sendBroadcast(intent);

                            return true;

                        case R.id.id_main_lang:

                            if (item.isChecked())
                                item.setChecked(false);
                            else
                                item.setChecked(true);

                            PreferenceHelper.putInt(ShowPhraseActivityViewpager.this.context,"pref_display_lang",0);
                            Toast.makeText(ShowPhraseActivityViewpager.this.context,"Show English language ",Toast.LENGTH_SHORT).show();

                            intent = new Intent("RELOAD_FLASH_CARD");
                            intent.putExtra("xxx", "XXX");
                            LocalBroadcastManager.getInstance((ShowPhraseActivityViewpager.this.context)).sendBroadcast(intent);

                            return true;



                        case R.id.id_translate_lang:

                            if (item.isChecked())
                                item.setChecked(false);
                            else
                                item.setChecked(true);

                            PreferenceHelper.putInt(ShowPhraseActivityViewpager.this.context,"pref_display_lang",1);
                            Toast.makeText(ShowPhraseActivityViewpager.this.context,"Show translate language ",Toast.LENGTH_SHORT).show();

                            intent = new Intent("RELOAD_FLASH_CARD");
                            intent.putExtra("xxx", "XXX");
                            LocalBroadcastManager.getInstance((ShowPhraseActivityViewpager.this.context)).sendBroadcast(intent);

                            return true;

                    }
                    return false;
                }
            });

        }
    }

    // -----------------Time auto play ----------
    public boolean isAutoPlaying() {
        return autoPlaying;
    }

    public boolean isRepeatEnabled() {
        return repeatEnabled;
    }

    public boolean isShuffleEnabled() {
        return shuffleEnabled;
    }

    /**
     * Only the flag changes here; callers clear the handler and update the icons themselves.
     */
    public void setAutoPlaying(boolean autoPlaying) {
        this.autoPlaying = autoPlaying;
    }

    /**
     * One auto play step picks the next page, moves the pager there with animation, reads that
     * row's audio blob, passes it through MyJNIService.PlayBuffer and plays the result with
     * playbackCallback, which schedules the following step. Without shuffle the index advances
     * from autoPlayIndex. With shuffle any page may come next, including the one just played.
     */
    Runnable autoPlayRunnable = new Runnable() {
        public void run() {
            try {
                if (!isAutoPlaying()) return;

                int total = viewPager.getAdapter().getCount();
                int min = 0;
                int max = (total - 1);
                // The value is uniform in 0..total-1 because the nextInt bound is total; for
                // example, 8 pages give 0 to 7. Only shuffle uses it, and the in-order branches
                // below overwrite it.
                int randomNum = new Random().nextInt((max - min) + 1) + min;

                // Example with 5 pages: index 2 steps to 3, and index 4 goes to 0 with repeat on
                // or ends the loop with repeat off.
                if (!isShuffleEnabled()) {
                    if (isRepeatEnabled()) {
                        // With repeat on, the index returns to 0 after the last page; otherwise
                        // it advances by one page.
                        if (total == autoPlayIndex + 1) {
                            autoPlayIndex = 0;
                        } else {
                            autoPlayIndex++;
                        }
                        randomNum = autoPlayIndex;
                    } else {
                        // With repeat off, the step after the last page stops auto play (flag,
                        // icon and title) and returns before any audio starts. No playback
                        // callback fires, so nothing is rescheduled and the loop ends here.
                        if (total == autoPlayIndex + 1) {
                            stopAutoPlay();
                            return;
                        } else {
                            autoPlayIndex++;
                        }
                        randomNum = autoPlayIndex;
                    }
                }

                // In shuffle mode autoPlayIndex is not set here, but onPageSelected records the
                // page it lands on. Turning shuffle off later continues from that random page.
                viewPager.setCurrentItem(randomNum, true);

                // Obtain and play the audio file from the database
                int wordId = ((PhraseAdapter) viewPager.getAdapter()).getIdAt(viewPager.getCurrentItem());
                if (wordId < 0) return;

                String query = "SELECT data FROM englishwords where _id = " + wordId;
                SQLiteDatabase database = WordDatabase.getInstance().getDatabase(context);
                Cursor cursor = database.rawQuery(query, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    final byte[] mp3FileByteArray = cursor.getBlob(cursor.getColumnIndex("data"));
                    byte[] wavArray = MyJNIService.PlayBuffer(mp3FileByteArray);

                    // Play the audio
                    AudioPlayer.getInstance().play(wavArray, (Activity) context, playbackCallback);
                }
                cursor.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Posts the next step intervalMillis after a word finishes, so the gap runs from the end of
     * the audio, not from its start. Example: a 2-second word with a 3000 ms interval starts the
     * next word about 5 seconds after this one began.
     */
    final ActionCallback playbackCallback = new ActionCallback() {
        @Override
        public void onComplete() {
            // Run the next iteration after a fixed delay
            handler.postDelayed(autoPlayRunnable, intervalMillis);
        }
    };

    @Override
    protected void onPause() {
        // Leaving the screen ends auto play, so no step runs while the activity is not in front.
        super.onPause();
        stopAutoPlay();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A configuration reporting landscape or portrait ends auto play if it is running.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if(isAutoPlaying())stopAutoPlay();
        }
    }

    /**
     * Puts back the ad that was hidden when the audio popup opened, unless AppUtils.shouldHideAds
     * is true for this context.
     */
    PopupMenu.OnDismissListener adVisibilityListener = new PopupMenu.OnDismissListener()
    {
        @Override
        public void onDismiss(PopupMenu menu)
        {
            ViewGroup adContainerView = (AdView) ShowPhraseActivityViewpager.this.findViewById(R.id.adView);
            if (adContainerView != null) {
                if(!AppUtils.shouldHideAds(ShowPhraseActivityViewpager.this.context)) {
                    adContainerView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Repeat, shuffle and keep-screen-on flip their check mark and save the new value. The
     * interval item opens the dialog, and start play begins the loop. Every branch returns false.
     */
    PopupMenu.OnMenuItemClickListener menuItemClickListener = new PopupMenu.OnMenuItemClickListener()
    {
        @Override
        public boolean onMenuItemClick(MenuItem item)
        {
                switch (item.getItemId())
                {
                case R.id.id_repeat:
                    if (item.isChecked())
                    {
                        item.setChecked(false);
                        PreferenceHelper.putBoolean(ShowPhraseActivityViewpager.this.context,"PREF_AUDIO_REPEAT",false);
                    }
                    else
                    {
                        item.setChecked(true);
                        PreferenceHelper.putBoolean(ShowPhraseActivityViewpager.this.context,"PREF_AUDIO_REPEAT",true);
                    }
                    // The item gets an empty action view and an expand listener that refuses both
                    // expand and collapse.
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                    item.setActionView(new View(ShowPhraseActivityViewpager.this.context));
                    item.setOnActionExpandListener(new MenuItem.OnActionExpandListener()
                    {
                        @Override
                        public boolean onMenuItemActionExpand(MenuItem item)
                        {
                            return false;
                        }
                        @Override
                        public boolean onMenuItemActionCollapse(MenuItem item)
                        {
                            return false;
                        }
                    });
                    return false;

                case R.id.id_shuttle:
                    if (item.isChecked())
                    {

                        item.setChecked(false);
                        PreferenceHelper.putBoolean(ShowPhraseActivityViewpager.this.context,"PREF_AUDIO_SHUTTLE",false);
                    }
                    else
                    {
                        item.setChecked(true);
                        PreferenceHelper.putBoolean(ShowPhraseActivityViewpager.this.context,"PREF_AUDIO_SHUTTLE",true);
                    }
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                    item.setActionView(new View(ShowPhraseActivityViewpager.this.context));
                    item.setOnActionExpandListener(new MenuItem.OnActionExpandListener()
                    {
                        @Override
                        public boolean onMenuItemActionExpand(MenuItem item)
                        {
                            return false;
                        }
                        @Override
                        public boolean onMenuItemActionCollapse(MenuItem item)
                        {
                            return false;
                        }
                    });
                    return false;

                case R.id.id_audio_interval_time:
                    // The menu item is passed so that a confirmed interval can retitle it in
                    // place.
                    showIntervalDialog(context, item);
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                    item.setActionView(new View(ShowPhraseActivityViewpager.this.context));
                    item.setOnActionExpandListener(new MenuItem.OnActionExpandListener()
                    {

                        public boolean onMenuItemActionExpand(MenuItem menuitem)
                        {
                            return false;
                        }

                        public boolean onMenuItemActionCollapse(MenuItem menuitem)
                        {
                            return false;
                        }

                    });

                    return false;
                // Keep-screen-on changes the window flag at once and also saves the choice, which
                // the next onCreate applies.
                case R.id.id_keepscreen:
                    if (item.isChecked())
                    {

                        item.setChecked(false);
                        PreferenceHelper.putBoolean(ShowPhraseActivityViewpager.this.context,"PREF_SCREEN_ON",false);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                    else
                    {
                        item.setChecked(true);
                        PreferenceHelper.putBoolean(ShowPhraseActivityViewpager.this.context,"PREF_SCREEN_ON",true);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                    item.setActionView(new View(ShowPhraseActivityViewpager.this.context));
                    item.setOnActionExpandListener(new MenuItem.OnActionExpandListener()
                    {
                        @Override
                        public boolean onMenuItemActionExpand(MenuItem item)
                        {

                            return false;
                        }
                        @Override
                        public boolean onMenuItemActionCollapse(MenuItem item)
                        {

                            return false;
                        }
                    });
                    return false;
                case R.id.id_start_play:


                    try {
                        // Auto play needs at least 3 pages. With fewer, only a toast appears and
                        // nothing starts.
                        if (viewPager.getAdapter()==null || viewPager.getAdapter().getCount()<3)
                        {
                           AppUtils.showToast(context,"Need at least 3 items in list");
                           return false;
                        }
                        // -1 makes the first in-order step land on page 0, since the runnable adds
                        // one before moving.
                        autoPlayIndex = -1;
                        AppUtils.showToast(ShowPhraseActivityViewpager.this.context, "Starting audio playing automatically");
                        setAutoPlaying(true);
                        // Clearing the queue before posting leaves a single loop even when start
                        // is chosen while steps are pending. The first step waits one full
                        // interval.
                        if(handler!=null) {
                            //-----------------
                            handler.removeCallbacks(autoPlayRunnable); // Stop the playback
                            handler.removeCallbacksAndMessages(null); // Clear the queue
                            //--------------------------------
                            handler.postDelayed(autoPlayRunnable, intervalMillis);
                        }

                        // Switches bottom bar item 2 to the pause icon and the "Playing..." title.
                        // stopAutoPlay and the audio item restore them.
                        MenuItem audioNavItem = ShowPhraseActivityViewpager.this.bottomNavigation.getMenu().getItem(2);
                        audioNavItem.setIcon(R.drawable.ic_outline_pause_circle_filled_white_36dp);
                        audioNavItem.setTitle("Playing...");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return false;
                default:
                    return false;
            }
        }
    };

    /**
     * Builds one card view per cursor row on demand. It moves its cursor to a page's row before
     * reading, so all pages share one cursor position. It also keeps state shared by all pages:
     * whether a recording is running and for which word, and which page's hidden language side is
     * revealed.
     */
    private class PhraseAdapter extends PagerAdapter {

        private Cursor cursor;
        boolean isRecording = false;
        /**
         * Word id of the current or last recording. It is compared with a page's id to decide
         * whether a record tap only stops or also starts a new take.
         */
        int recordingPosition = 0;
        /**
         * Index of the one page whose hidden side was revealed by its toggle. It is -1 at start
         * and -2 after a toggle hides the side or a both-languages page is built; neither value
         * matches a real index.
         */
        int expandedPosition = -1;

        public PhraseAdapter(Context context, Cursor curs) {
            cursor = curs;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged destroy and rebuild the
            // pages in view, so each one rereads the display preference, flags and text.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) { return view == object; }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            cursor.moveToPosition(position);
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Zero pages until a cursor has been swapped in.
            if (cursor == null) return 0;
            else return cursor.getCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // Positions are always below the count, so the modulo leaves the index unchanged.
            // actualPosition is what the toggles compare with expandedPosition.
            final int actualPosition = position % cursor.getCount();
            // Moves the shared cursor to this page's row; every read of text and flags below
            // depends on that position.
            cursor.moveToPosition(position);

            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            String theme_prefs = sharedPrefs.getString("theme_preference_updated", "1");
            ViewGroup layout;

            if (theme_prefs.equals("2"))
            {
                layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.theme_dark_layout_show_phrase_content, container, false);
            }
            else
            {
                layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_show_phrase_content, container, false);
            }

            //-------- Show content ---------

            final TextView englishPhrase = (TextView) layout.findViewById(R.id.english_phrase);
            final TextView localphrase = (TextView) layout.findViewById(R.id.local_phrase);
            final ImageView audio = (ImageView) layout.findViewById(R.id.audio);
            final ImageView recordView = (ImageView) layout.findViewById(R.id.recordAudio);
            final ImageView replayRecordView = (ImageView) layout.findViewById(R.id.replay_record_file);
            Button studyButton = (Button) layout.findViewById(R.id.btn_study);
            ImageView lang_visiblity = (ImageView)layout.findViewById(R.id.id_showlang_type);
            ImageView showMain_lang_visiblity = (ImageView)layout.findViewById(R.id.iv_showmainLang);
            View rlo_audio = layout.findViewById(R.id.rlo_audio);
            View rlo_recording = layout.findViewById(R.id.rlo_recordAudio);
            View rlo_replay_recordFile = layout.findViewById(R.id.rlo_replay_record_file);
            ImageView btnBookmarkd = (ImageView)layout.findViewById(R.id.bookmark);
            ImageView btnRemember = (ImageView)layout.findViewById(R.id.remember);
            final TextView remainTime = (TextView) layout.findViewById(R.id.remain_record_time);
            remainTime.setText("");

            // 0 = English only, 1 = translation only, 2 = both
            int pref_display = PreferenceHelper.getInt(ShowPhraseActivityViewpager.this.context,"pref_display_lang",2);
                // Modes 0 and 1 hide one side and show a toggle button for it. If this page is the
                // revealed one, it is rebuilt with both sides shown and the toggle in its hide
                // state. Mode 2 shows both sides with no toggles and resets expandedPosition.
                switch (pref_display) {
                    case 1:

                        showMain_lang_visiblity.setVisibility(View.VISIBLE);
                        lang_visiblity.setVisibility(View.GONE);
                        englishPhrase.setVisibility(View.GONE);
                        if (expandedPosition==actualPosition) {
                            showMain_lang_visiblity.setImageResource(R.drawable.invisiblebutton);
                            localphrase.setVisibility(View.VISIBLE);
                            englishPhrase.setVisibility(View.VISIBLE);

                        }

                        break;

                    case 0:

                        showMain_lang_visiblity.setVisibility(View.GONE);
                        localphrase.setVisibility(View.GONE);
                        englishPhrase.setVisibility(View.VISIBLE);
                        lang_visiblity.setVisibility(View.VISIBLE);
                        //---
                        if (expandedPosition==actualPosition) {
                            lang_visiblity.setImageResource(R.drawable.invisiblebutton);
                            showMain_lang_visiblity.setVisibility(View.GONE);
                            englishPhrase.setVisibility(View.VISIBLE);
                            localphrase.setVisibility(View.VISIBLE);
                        }
                        //--------------------------------------
                        break;

                        case 2:

                            localphrase.setVisibility(View.VISIBLE);
                            englishPhrase.setVisibility(View.VISIBLE);
                            showMain_lang_visiblity.setVisibility(View.GONE);
                            lang_visiblity.setVisibility(View.GONE);
                            expandedPosition=-2;
                            break;
                }
            //----------------------------------
            englishPhrase.setText(cursor.getString(cursor.getColumnIndex("en")));
            // The translation comes from the column named by languageColumn, which every query in
            // reloadPhrases selects.
            localphrase.setText(cursor.getString(cursor.getColumnIndex(languageColumn)));
            //-------------------



            final ActionCallback actionCallback = new ActionCallback() {
                @Override
                public void onComplete() {
                    audio.setImageResource(R.drawable.audio);
                }
            };

         // Restores the replay icon once the recorded file has finished playing.
         final ActionCallback actionCallbackReplay = new ActionCallback()
            {
                @Override
                public void onComplete()
                {
                    replayRecordView.setImageResource(R.drawable.play_icon);
                }
            };


            //------ read id and flags of the current word -----------
            final int wordID =  cursor.getInt(cursor.getColumnIndex("_id"));
            // These values, and the id read just above, are copied into finals because the click
            // handlers run later, after the shared cursor has moved to other rows.
            final int positionIndex  = cursor.getPosition();
            final boolean booMarked = (cursor.getInt(cursor.getColumnIndex("flag")) == 1);
            final boolean booRemember = (cursor.getInt(cursor.getColumnIndex("isremember")) == 1);


            // The icons show the flags as they were at query time; the buttons below reread the
            // database before toggling.
            if (booMarked) {
                btnBookmarkd.setImageResource(R.drawable.ic_star_black_38dp);
            } else {
                btnBookmarkd.setImageResource(R.drawable.ic_star_border_black_38dp);
            }

            // setting images of remember and not remember
            if (booRemember) {
                btnRemember.setImageResource(R.drawable.ic_rememberd);
            } else {
                btnRemember.setImageResource(R.drawable.ic_not_remember);
            }
            //--------------------------------------------
            lang_visiblity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A tap reveals the translation and makes this page the expanded one, and a
                    // second tap on the same page hides it. Example: revealing on page 3 sets
                    // expandedPosition to 3, so a rebuild of page 3 shows it revealed.
                    if (expandedPosition == actualPosition) {
                        lang_visiblity.setImageResource(R.drawable.visibilitybutton);
                        localphrase.setVisibility(View.GONE);
                        expandedPosition = -2;
                    }
                    else {

                        expandedPosition = actualPosition;
                        lang_visiblity.setImageResource(R.drawable.invisiblebutton);
                        localphrase.setVisibility(View.VISIBLE);
                    }
                }
            });

            //----------------------------------------------
            showMain_lang_visiblity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Works like the translation toggle, but reveals the English side in mode 1.
                    if (expandedPosition == actualPosition) {
                          showMain_lang_visiblity.setImageResource(R.drawable.visibilitybutton);
                          englishPhrase.setVisibility(View.GONE);
                        expandedPosition = -2;
                    }
                    else {

                        expandedPosition = actualPosition;
                        showMain_lang_visiblity.setImageResource(R.drawable.invisiblebutton);
                        englishPhrase.setVisibility(View.VISIBLE);
                    }
                }
            });
            //------------------
            btnRemember.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Reads the current isremember value from the database rather than the value
                    // captured when the page was built, so repeated taps flip it each time. The
                    // list itself is not requeried.
                    stopAutoPlay();
                    String query = "SELECT isremember FROM englishwords where _id = " + wordID;
                    SQLiteDatabase database = WordDatabase.getInstance().getDatabase(ShowPhraseActivityViewpager.this.context);
                    int isFlag = 0;

                    Cursor cursor = database.rawQuery(query, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        isFlag = cursor.getInt(cursor.getColumnIndex("isremember"));
                    }
                    cursor.close();

                    // The icon changes at once, and the flipped value goes to
                    // WordDatabase.setRemember.
                    if (isFlag == 1) {
                        btnRemember.setImageResource(R.drawable.ic_not_remember);
                        WordDatabase.getInstance().setRemember(wordID, false);
                    } else {
                        btnRemember.setImageResource(R.drawable.ic_rememberd);
                        WordDatabase.getInstance().setRemember(wordID, true);
                    }
                }
            });


            btnBookmarkd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The same read-then-flip as the remember button, for the bookmark flag
                    // through setBookmark. In a bookmark list an unbookmarked word stays on screen
                    // until the next reload.
                    stopAutoPlay();
                    String query = "SELECT flag FROM englishwords where _id = " + wordID;
                    SQLiteDatabase database = WordDatabase.getInstance().getDatabase(ShowPhraseActivityViewpager.this.context);
                    int isFlag = 0;

                    Cursor cursor = database.rawQuery(query, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        isFlag = cursor.getInt(cursor.getColumnIndex("flag"));
                    }
                    cursor.close();

                    if (isFlag == 1) {
                        btnBookmarkd.setImageResource(R.drawable.ic_star_border_black_38dp);
                        WordDatabase.getInstance().setBookmark(wordID, false);
                    } else {
                        btnBookmarkd.setImageResource(R.drawable.ic_star_black_38dp);
                        WordDatabase.getInstance().setBookmark(wordID, true);
                    }
                }
            });

            //--------------- btn study --------------------------

            studyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    stopAutoPlay();
                    // Opens ActivityRememberWord with this word's id, the current request type,
                    // its row position and the group, under the same extra keys this activity
                    // reads.
                    Intent in = new Intent(ShowPhraseActivityViewpager.this.context, ActivityRememberWord.class);

                    Bundle bundle = new Bundle();
                    bundle.putInt("VERB_ID", wordID);
                    bundle.putInt("REQUEST_FROM", requestFrom);
                    bundle.putInt("LISTPOSITION", positionIndex);
                    bundle.putInt("GROUP_ID", groupId);
                    //---
                    if (requestFrom==3)
                        bundle.putInt("GROUP_ID",groupId);

                    in.putExtras(bundle);
                    ShowPhraseActivityViewpager.this.context.startActivity(in);
                }
            });
            //--------------- Recording ---------------

            rlo_recording.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopAutoPlay();
                    // The recording's file name comes from the English text through
                    // AppUtils.getRecordFileName, so replay finds the file from the same text.
                    final String fileName = englishPhrase.getText().toString();

                    //--------------------------
                    RecordCallback callback = new RecordCallback() {
                        @Override
                        public void onComplete() {
                            // Resets the record icon and the adapter-wide flag when the recorder
                            // reports completion.
                            recordView.setImageResource(R.drawable.record_icon);
                            isRecording = false;
                        }

                        @Override
                        public void onRemainTimeChanged(String text) {
                            // Shows the remaining-time text the recorder reports on this page.
                            remainTime.setText(text);
                        }
                    };
                    //---------------------------------------
                    File file = new File(AppUtils.getRecordDir(ShowPhraseActivityViewpager.this.context),
                            AppUtils.getRecordFileName(fileName));
                    // Before Android 6.0 there is no runtime permission step. From 6.0 on, a
                    // failed PermissionUtils.checkRecordPermission ends the tap without recording.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        // isRecording and recordingPosition are shared by all pages. A tap while
                        // any recording runs stops it; if that recording was for this word the tap
                        // ends there, otherwise a new take starts for this word. Example: while
                        // word 12 is recording, a tap on word 15's page stops it and records 15.
                        if (!isRecording) {
                            isRecording = true;
                            recordView.setImageResource(R.drawable.record_icon_recording);
                            AudioRecorder.getInstance().start(ShowPhraseActivityViewpager.this.context, file, callback);
                            recordingPosition = wordID;
                        } else {
                            AudioRecorder.getInstance().stop();
                            isRecording = false;
                            if (recordingPosition == wordID) return;
                            recordingPosition = wordID;
                            //-----------------
                            recordView.setImageResource(R.drawable.record_icon_recording);
                            AudioRecorder.getInstance().start(ShowPhraseActivityViewpager.this.context, file, callback);
                            isRecording = true;
                        }
                    } else {
                        if (!PermissionUtils.checkRecordPermission(ShowPhraseActivityViewpager.this.context))
                            return;

                        // Same start, stop and switch rules as the branch for older versions.
                        if (!isRecording) {
                            isRecording = true;
                            recordView.setImageResource(R.drawable.record_icon_recording);
                            AudioRecorder.getInstance().start(ShowPhraseActivityViewpager.this.context, file, callback);
                            recordingPosition = wordID;
                        } else {
                            AudioRecorder.getInstance().stop();
                            isRecording = false;
                            if (recordingPosition == wordID) return;
                            recordingPosition = wordID;
                            //-----------------
                            recordView.setImageResource(R.drawable.record_icon_recording);
                            AudioRecorder.getInstance().start(ShowPhraseActivityViewpager.this.context, file, callback);
                            isRecording = true;
                        }
                    }
                }
            });
            //----------------------------------------------------
            rlo_replay_recordFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopAutoPlay();
                    try {
                        if (isRecording) AudioRecorder.getInstance().stop();

                        File file = new File(AppUtils.getRecordDir(ShowPhraseActivityViewpager.this.context),
                                AppUtils.getRecordFileName(englishPhrase.getText().toString()));

                        // If no file exists for this word's English text, a toast asks the user to
                        // record and nothing plays.
                        if (!file.exists()) {
                            Toast.makeText(ShowPhraseActivityViewpager.this.context.getApplicationContext(),
                                    "Please record your voice!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        replayRecordView.setImageResource(R.drawable.play_icon_playing);
                        AppUtils.playRecordFile(englishPhrase.getText().toString(), actionCallbackReplay, (Activity) ShowPhraseActivityViewpager.this.context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });



            //-----------------------------------------
            rlo_audio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Manual playback ends auto play first. The icon switches to playing, and
                        // actionCallback restores it when the audio completes.
                        stopAutoPlay();
                        audio.setImageResource(R.drawable.audio_playing);
                        String query = "SELECT data FROM englishwords where _id = " + wordID;
                        SQLiteDatabase database = WordDatabase.getInstance().getDatabase(ShowPhraseActivityViewpager.this.context);

                        Cursor cursor = database.rawQuery(query, null);
                        if (cursor != null) {
                            cursor.moveToFirst();
                            final byte[] mp3FileByteArray = cursor.getBlob(cursor.getColumnIndex("data"));

                            byte[] wavArray = null;
                            // MyJNIService.init runs before PlayBuffer on every tap, and the bytes
                            // PlayBuffer returns go to AudioPlayer.
                            MyJNIService.init();
                            wavArray  = MyJNIService.PlayBuffer(mp3FileByteArray);

                            AudioPlayer.getInstance().play(wavArray, (Activity)ShowPhraseActivityViewpager.this.context, actionCallback);
                        }
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });



            // PagerAdapter expects the page to be in the container before it is returned as the
            // key object.
            container.addView(layout);
            return layout;
        }
        //---- Get id of location in list ---------------------
      public int getIdAt(int position) {
            try {
                int data = -1;
                    if(cursor != null) {
                        cursor.moveToPosition(position);
                        data = cursor.getInt(cursor.getColumnIndex("_id"));
                    }

                return data;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        /**
         * With POSITION_NONE, notifyDataSetChanged() rebuilds every page from the new cursor. The
         * old cursor is closed once the pages have let go of it.
         */
        public void swapCursor(Cursor cursor) {
            Cursor old = this.cursor;
            this.cursor = cursor;
            notifyDataSetChanged();
            // A cursor swapped for itself is not closed, and the first swap has no old cursor to
            // close.
            if (old != null && old != cursor) old.close();
        }

    }

}
