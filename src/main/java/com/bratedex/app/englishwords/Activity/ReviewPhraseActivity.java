/*
 * Lists the words of one ten-word group from the englishwords table, or the bookmarked rows (flag
 * = 1) when no group is given, and lets the user tap a row to highlight its text and play the
 * audio stored with it. The query depends on the group and on the stored display type, and it is
 * re-run whenever a RELOAD_LIST_REVIEW local broadcast arrives; onResume and the filter popup both
 * send one. Auto play is a chain of posts on one Handler: advanceRunnable picks the next position,
 * selectRunnable checks and scrolls to that row, scrollRunnable highlights it and plays its audio,
 * and audioCallback posts the next advance after the interval. The runnables share playPosition,
 * currentPosition, autoPlaying and intervalMillis. Button taps, navigation, pausing, audio focus
 * loss and orientation changes all call stopAutoPlay, which removes every pending post and resets
 * the play item.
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
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.bratedex.app.englishwords.R;
import com.bratedex.app.englishwords.Utils.MyJNIService;

import java.util.Random;

import app.ads.BaseAdActivity;
import app.phrases.WordCursorAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import callbacks.ActionCallback;
import app.utils.AppUtils;
import helpers.AudioPlayer;
import helpers.LanguageFlagHelper;
import app.utils.PreferenceHelper;
import helpers.TextSpeaker;
import app.utils.WordDatabase;

/**
 * The activity registers itself as the click listener for the header buttons, the bottom
 * navigation listener and the audio focus listener, so all three kinds of event arrive at this one
 * instance.
 */
public class ReviewPhraseActivity extends BaseAdActivity implements View.OnClickListener, BottomNavigationView.OnNavigationItemSelectedListener , AudioManager.OnAudioFocusChangeListener{
    ImageButton returnButton;
    ImageButton doneButton;
    ImageButton languageButton;
    ImageButton moreSettingButton;
    ImageButton voiceButton;
    /**
     * Word group taken from the launching intent. 0, which is also the value when no extras are
     * present, selects bookmark mode: the list shows rows with flag = 1, and the done and
     * more-settings buttons are hidden.
     */
    private int group = 0;
    /**
     * Mirrors the done button's icon. Each tap flips it and writes the new value through
     * WordDatabase.updateStatus for this group.
     */
    boolean done =false;
    ListView listView ;
    View emptyView;
    TextView emptyTextView;
    WordCursorAdapter  adapter;
    private SQLiteDatabase database;
    Context context;
    BottomNavigationView bottomNavigation;
    private AudioManager audioManager;
    String language = "";
    TextSpeaker speaker;
    boolean audioEnabled;
    /**
     * Pause between the end of one row's audio and the next advance. onCreate replaces the 3000
     * default from the stored seconds, and the interval dialog replaces it again on save.
     */
    private int intervalMillis = 3000;
    private Handler handler;
    /**
     * Last position played in sequential (non-shuffle) auto play. Starting playback sets it to -1,
     * so the first increment lands on row 0.
     */
    private int currentPosition = 0;
    private BroadcastReceiver reloadReceiver;
    boolean repeatEnabled = false;
    boolean shuffleEnabled = false;
    boolean screenOn = false;
    /**
     * Gate checked by advanceRunnable and audioCallback. Clearing it ends the chain, because a
     * clip that is already playing then finishes without scheduling another advance.
     */
    boolean autoPlaying = false;
    /**
     * Row chosen by advanceRunnable and read by selectRunnable and scrollRunnable. Shuffle writes
     * this field without touching currentPosition.
     */
    int playPosition = 0;
    PopupMenu popupMenu;
    TextView intervalValueText;
    SeekBar intervalSeekBar;
    Button addButton;
    Button closeButton;
    /**
     * The dialog widgets are kept in fields so the seek bar and button listeners inside
     * showIntervalDialog can reach them. They are replaced each time the dialog opens.
     */
    AlertDialog intervalDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String theme = sharedPreferences.getString("theme_preference_updated", "1");
        // A theme value of "2" selects the dark theme and its own layout; every other value,
        // including the default "1", uses the light one. setTheme is called before setContentView
        // so the layout is inflated with the chosen theme.
        if (theme.equals("2")) {
            setTheme(R.style.AppThemeDark);
            setContentView(R.layout.theme_dark_layout_review_phrase_activity);
        } else {
            setTheme(R.style.AppTheme);
            setContentView(R.layout.layout_review_phrase_activity);
        }

        doneButton = findViewById(R.id.btnIsDone);
        moreSettingButton = findViewById(R.id.btnMoreSetting);
        doneButton.setVisibility(View.VISIBLE);
        moreSettingButton.setVisibility(View.VISIBLE);
        doneButton.setOnClickListener(this);
        moreSettingButton.setOnClickListener(this);
        context = this;

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested with this activity as the listener, so any later loss of focus
        // arrives at onAudioFocusChange and stops playback.
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        language = sharedPreferences.getString("language_preference", "en");
        int playIntervalTime = PreferenceHelper.getInt(context, "pref_play_audio_interval_time", 3);  // so giay
        // The preference is stored in whole seconds, so the default of 3 gives 3000 ms.
        intervalMillis = playIntervalTime * 1000;
        screenOn = PreferenceHelper.getBoolean(context, "PREF_SCREEN_ON", true);
        // The keep-screen-on flag defaults to true. The play menu can clear it or set it again
        // while the activity runs.
        if (screenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Created on the UI thread, so every runnable posted to it runs there and can touch the
        // list and its views directly.
        handler = new Handler();
        bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(this);

        Intent in = getIntent();
        Bundle extra = in.getExtras();

        //Check bundle is not null.
        if(extra != null){
            // getInt returns 0 for a key that is absent, so a missing group means bookmark mode
            // and a missing flag means not done. Any flag value other than 0 counts as done.
            group = extra.getInt("group");
            int flag = extra.getInt("flag");
            if( flag == 0) {
                done = false;
                doneButton.setImageResource(R.drawable.incompleted);
            } else{
                done = true;
                doneButton.setImageResource(R.drawable.completed);
            }
        }
        TextView txtTitle = findViewById(R.id.txtTitle);
        if(group>0) {
            // Groups hold ten consecutive ids, so group 3 gives a start of 1 + 10*2 = 21 and an
            // end of 10 + 10*2 = 30.
            int groupStart =1+10*(group-1);
            int groupEnd =10+10*(group-1);
            txtTitle.setText(    "Words " + groupStart + " to " + groupEnd);
        }else{
            // Bookmark mode gets a fixed title and hides the per-group controls, so the done
            // toggle can only run with a positive group.
            txtTitle.setText("Bookmark");
            ImageButton btnMoreSetting = findViewById(R.id.btnMoreSetting);
            if(btnMoreSetting!= null)
            btnMoreSetting.setVisibility(View.GONE);
            doneButton.setVisibility(View.GONE);
        }
        voiceButton = findViewById(R.id.btnTogleVoice);
        voiceButton.setVisibility(View.VISIBLE);
        voiceButton.setOnClickListener(this);
        // The voice toggle's state is restored from its preference, which defaults to on, and the
        // icon is set to match.
        audioEnabled = PreferenceHelper.getBoolean(context, "PREF_AUDIO_ENABLE_IN_REVIEW", true);
        if (audioEnabled){
            voiceButton.setImageResource(R.drawable.voiceenable);
        } else {
            voiceButton.setImageResource(R.drawable.voicemute);
        }

        returnButton = findViewById(R.id.btnReturn);
        languageButton = findViewById(R.id.btnTogleLanguage);
        // When the display preference is true the button shows the English flag; otherwise
        // LanguageFlagHelper picks the flag for the stored language code.
        if (PreferenceHelper.getBoolean(context, "pref_PREF_DISPLAY_IN_REVIEW", true)){
            languageButton.setImageResource(R.drawable.flag_en);
        }else{
            LanguageFlagHelper.setFlag(languageButton,language );
        }

        languageButton.setOnClickListener(this);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = findViewById(R.id.list);

        emptyTextView = findViewById(R.id.empty_list);
        database = WordDatabase.getInstance().getDatabase(context);
        // The stored display type picks the filter: 0 keeps rows with isremember = 1, 1 keeps rows
        // with isremember = 0, and 2 keeps all rows in the group's id range. In bookmark mode all
        // three build the same flag = 1 query and only the empty-list text differs. Any other
        // value leaves the query string empty.
        int reviewOption = PreferenceHelper.getInt(context, "pref_display_type", 2);
        String queryString = "";
        switch (reviewOption) {
            case 0:
                if (group>=1) {
                    int groupStart = 1+10*(group-1);
                    int groupEnd = 10+10*(group-1);
                    // The language preference is concatenated in as a column name, so its value
                    // must name a column of englishwords. For group 2 this selects ids 11 to 20
                    // that have isremember = 1, ordered by id, so list positions follow id order.
                    queryString = "SELECT _id, en, " + language + ", flag , isremember,data FROM englishwords where  (_id >= " + groupStart + ") AND  (_id <= " + groupEnd + ") AND (isremember = 1) ORDER by _id ASC";
                }
                else{
                    queryString ="SELECT _id, en, " + language + ", flag ,isremember,data FROM englishwords where flag = 1  ORDER by _id ASC ";
                }

                emptyTextView.setText("No Words marks as \"STUDIED\" ");
                break;
            case 1:
                if(group>=1) {
                    int groupStart = 1+10*(group-1);
                    int groupEnd = 10+10*(group-1);
                    queryString = "SELECT _id, en, " + language + ", flag , isremember,data FROM englishwords where  (_id >= " + groupStart + ") AND  (_id <= " + groupEnd + ") AND (isremember = 0) ORDER by _id ASC";
                }
                else{
                    queryString ="SELECT _id, en, " + language + ", flag ,isremember,data FROM englishwords where flag = 1  ORDER by _id ASC ";
                }

                emptyTextView.setText("No Words marks as \"not STUDIED\"");
                break;
            case 2:
                if(group>=1) {
                    int groupStart = 1+10*(group-1);
                    int groupEnd = 10+10*(group-1);
                    queryString = "SELECT _id, en, " + language + ", flag , isremember,data FROM englishwords where  (_id >= " + groupStart + ") AND  (_id <= " + groupEnd + ") ORDER by _id ASC";
                }
                else{
                    queryString ="SELECT _id, en, " + language + ", flag ,isremember,data FROM englishwords where flag = 1 ORDER by _id ASC ";
                }
                emptyTextView.setText("No Words");
                break;
            default:
                break;
        }

        // The cursor is handed to the adapter. reloadList later swaps in a new one, and onDestroy
        // sets it to null.
        Cursor cursor = database.rawQuery(queryString, null);
        adapter = new WordCursorAdapter(ReviewPhraseActivity.this, cursor, language,group);
        listView.setAdapter(adapter);
        emptyView = findViewById(R.id.empty_list);
        listView.setEmptyView(emptyView);
        // Returning false leaves the touch unconsumed, so scrolling and item clicks still work
        // after the keyboard is hidden.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboard((Activity) context);
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A manual tap cancels auto play and clears the checked row first, so the tapped
                // row is not competing with a row queued by the chain.
                if (isAutoPlaying()) {
                    stopAutoPlay(); // Dừng auto play nếu đang chạy
                }
                clearSelection();
                boolean highlightToEnd = false;
                // highlightToEnd is set when the tapped row is the last visible one, or when it is
                // the one before the last while the last child's bottom reaches or passes the
                // list's height. scrollRunnable applies the same test to the row it plays.
                if(position == listView.getLastVisiblePosition() || position == (listView.getLastVisiblePosition() - 1)){
                    View lastChild = listView.getChildAt(listView.getChildCount() - 1);
                    if (lastChild.getBottom() >= listView.getHeight()) {
                        highlightToEnd = true;
                    }

                }
                // Taps are ignored while the speaker is still speaking. Otherwise the shared
                // adapter cursor is moved to the tapped position, because every column below is
                // read from that cursor.
                if (!speaker.isSpeaking()) {
                    adapter.getCursor().moveToPosition(position);
                    // With the display preference true, the text comes from the column named by
                    // the language code; otherwise it comes from en. Non-breaking spaces are
                    // replaced with plain spaces before the text is passed to highlight.
                    if (PreferenceHelper.getBoolean(context, "pref_PREF_DISPLAY_IN_REVIEW", true)){
                        speaker.highlight(view, adapter.getCursor().getString(adapter.getCursor().getColumnIndex(language)).replace("\u00A0", " "),
                                highlightToEnd);
                    }else{
                        speaker.highlight(view, adapter.getCursor().getString(adapter.getCursor().getColumnIndex("en")).replace("\u00A0", " "),
                                highlightToEnd);
                    }
                    // The row's data blob is passed through MyJNIService.PlayBuffer, and the bytes
                    // it returns are played. The null callback means a manual tap never schedules
                    // an advance. Errors are caught along with exceptions, so a failure here is
                    // logged and the tap simply ends.
                    if (audioEnabled) {
                        try {
                            MyJNIService.init();
                            byte[] img = adapter.getCursor().getBlob(adapter.getCursor().getColumnIndex("data"));
                            byte[] data_decode = MyJNIService.PlayBuffer(img);
                            AudioPlayer.getInstance().play(data_decode, ReviewPhraseActivity.this, null);
                        } catch (Error | Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        loadAd();
        countPracticeClick(ReviewPhraseActivity.this);

        // Any component that sends RELOAD_LIST_REVIEW through LocalBroadcastManager makes this
        // list requery. The receiver stays registered for the activity's whole life and is removed
        // in onDestroy.
        reloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reloadList();
            }
        };

        // Register to receive messages.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                reloadReceiver,
                new IntentFilter("RELOAD_LIST_REVIEW")
        );

    }
    @Override
    public void onClick(View v) {
        // Handles the done, language, voice and more-settings buttons. The return button has its
        // own listener.
        switch (v.getId()) {
            case R.id.btnIsDone:
                // Toggles the done state, updates the icon and stores 1 for done or 0 for not done
                // for the current group.
                int doneFlag = 0;
                if (done) {
                    done = false;
                    doneButton.setImageResource(R.drawable.incompleted);
                    doneFlag = 0;
                } else {
                    done = true;
                    doneButton.setImageResource(R.drawable.completed);
                    doneFlag = 1;
                }
                WordDatabase.getInstance().updateStatus("Review", doneFlag,group);
                break;
            case R.id.btnTogleLanguage:
                // Switching the display language first stops auto play, because scrollRunnable
                // reads the same preference to choose which text to highlight. It then flips the
                // preference and calls notifyDataSetChanged so the visible rows are bound again.
                if (isAutoPlaying()) {
                    stopAutoPlay();
                }
                clearSelection();
                if (PreferenceHelper.getBoolean(context, "pref_PREF_DISPLAY_IN_REVIEW", true)){

                    PreferenceHelper.putBoolean(context, "pref_PREF_DISPLAY_IN_REVIEW", false);
                    LanguageFlagHelper.setFlag(languageButton,language );
                }else{
                    PreferenceHelper.putBoolean(context, "pref_PREF_DISPLAY_IN_REVIEW", true);
                    languageButton.setImageResource(R.drawable.flag_en);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.btnTogleVoice:

                // The voice toggle stops auto play as well, because audio is what drives the
                // chain. The new state is saved so the next launch starts with it.
                if (isAutoPlaying()) {
                    stopAutoPlay();
                }
                clearSelection();
                if (audioEnabled) {
                    audioEnabled = false;
                    voiceButton.setImageResource(R.drawable.voicemute);
                    PreferenceHelper.putBoolean(context, "PREF_AUDIO_ENABLE_IN_REVIEW", false);

                } else {
                    audioEnabled = true;
                    voiceButton.setImageResource(R.drawable.voiceenable);
                    PreferenceHelper.putBoolean(context, "PREF_AUDIO_ENABLE_IN_REVIEW", true);

                }
                break;
            case R.id.btnMoreSetting:
                if (isAutoPlaying()) {
                    stopAutoPlay(); // Tạm dừng auto play
                }
                clearSelection();
                // Tạo PopupMenu
                PopupMenu popup = new PopupMenu(context, v);
                popup.inflate(R.menu.popup_select_show_types);

                // The stored display type is used directly as an index into the popup's items, so
                // the item order in popup_select_show_types must match the values 0, 1 and 2.
                int typeToShow = PreferenceHelper.getInt(context, "pref_display_type", 2);
                popup.getMenu().getItem(typeToShow).setChecked(true);
                // Hiển thị PopupMenu
                popup.show();
                // Xử lý sự kiện menu
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        String message = "";
                        switch (item.getItemId()) {
                            case R.id.id_show_all:
                                // Flips the tapped item's check mark, then stores 2, the
                                // show-everything filter.
                                if (item.isChecked()) {
                                    item.setChecked(false);
                                } else {
                                    item.setChecked(true);
                                }
                                PreferenceHelper.putInt(context, "pref_display_type", 2);
                                Intent intent = new Intent("RELOAD_LIST_REVIEW");
                                intent.putExtra("xxx", "XXX");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                message = "Show ALL";
                                Toast.makeText(ReviewPhraseActivity.this, message, Toast.LENGTH_SHORT).show();
                                return true;
                            // Stores 0, which keeps only rows with isremember = 1 in a group.
                            case R.id.id_show_remembered:
                                if (item.isChecked()) {
                                    item.setChecked(false);
                                } else {
                                    item.setChecked(true);
                                }
                                PreferenceHelper.putInt(context, "pref_display_type", 0);

                                Intent intent1 = new Intent("RELOAD_LIST_REVIEW");
                                intent1.putExtra("xxx", "XXX");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
                                message = "only show STUDIED ";
                                Toast.makeText(ReviewPhraseActivity.this, message, Toast.LENGTH_SHORT).show();
                                return true;
                            // Stores 1, which keeps only rows with isremember = 0 in a group.
                            case R.id.id_show_not_remembered:
                                if (item.isChecked()) {
                                    item.setChecked(false);
                                } else {
                                    item.setChecked(true);
                                }
                                PreferenceHelper.putInt(context, "pref_display_type", 1);
                                Intent intent2 = new Intent("RELOAD_LIST_REVIEW");
                                intent2.putExtra("xxx", "XXX");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent2);
                                message = "only show NOT STUDIED ";
                                Toast.makeText(ReviewPhraseActivity.this, message, Toast.LENGTH_SHORT).show();
                                return true;

                            default:
                                return false;
                        }
                    }
                });
                break;

            default:

        }
    }
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Back finishes with no result. The search item finishes with RESULT_OK so the calling
        // screen can act on it.
        switch (item.getItemId()) {
            case R.id.Back:
                finish();
                break;
            case R.id.menu_action_search:
                Intent in = new Intent();
                setResult(RESULT_OK, in);
                finish();
                break;
            // Tapping the audio item always stops any current playback first: it clears the flag,
            // stops AudioPlayer and drops every pending post. Only then does it open the play
            // menu. The ad is hidden while the menu is open, and menuDismissListener shows it
            // again.
            case R.id.audio:
                AdView adView = findViewById(R.id.adView);
                if (adView != null) {
                    adView.setVisibility(ViewGroup.GONE);
                }
                setAutoPlaying(false);

                clearSelection();
                item.setIcon(R.drawable.ic_outline_play_circle_filled_white_36dp);
                item.setTitle("Auto Play");
                AudioPlayer.getInstance().stop();
                if(handler != null) {
                    handler.removeCallbacks(advanceRunnable); // Dừng advanceRunnable
                    handler.removeCallbacks(selectRunnable);
                    handler.removeCallbacks(scrollRunnable);

                    // removeCallbacksAndMessages(null) removes every pending post on this handler,
                    // which includes the three runnables removed just above.
                    handler.removeCallbacksAndMessages(null);
                }
                popupMenu = new PopupMenu(context, findViewById(R.id.audio));
                popupMenu.inflate(R.menu.menu_play);
                // advanceRunnable reads the repeat and shuffle fields rather than the preferences,
                // so these fields hold whatever the preferences contained when this menu was
                // opened.
                repeatEnabled = PreferenceHelper.getBoolean(context, "PREF_AUDIO_REPEAT", true);
                shuffleEnabled = PreferenceHelper.getBoolean(context, "PREF_AUDIO_SHUTTLE", false);
                screenOn = PreferenceHelper.getBoolean(context, "PREF_SCREEN_ON", true);
                // Items 2, 3 and 4 of menu_play are keep screen, repeat and shuffle, and item 1 is
                // the interval entry. Their check marks are set from the values just read.
                if (screenOn)
                    popupMenu.getMenu().getItem(2).setChecked(true);
                else
                    popupMenu.getMenu().getItem(2).setChecked(false);
                if (isRepeatEnabled())
                    popupMenu.getMenu().getItem(3).setChecked(true);
                else
                    popupMenu.getMenu().getItem(3).setChecked(false);
                if (isShuffleEnabled())
                    popupMenu.getMenu().getItem(4).setChecked(true);
                else
                    popupMenu.getMenu().getItem(4).setChecked(false);

                int playIntervalTime = PreferenceHelper.getInt(context, "pref_play_audio_interval_time", 3);
                // The interval entry's title shows the stored seconds, for example "Audio
                // interval: 3 sec".
                popupMenu.getMenu().getItem(1).setTitle("Audio interval: " + playIntervalTime + " sec");
                popupMenu.show();

                // Xử lý sự kiện khi menu item được nhấn
                popupMenu.setOnMenuItemClickListener(menuItemListener);
                popupMenu.setOnDismissListener(menuDismissListener);
                break;
            default:
                break;
        }

        // Returning true for every item marks the tapped item as selected in the bottom
        // navigation.
        return true;
    }

    /**
     * Runs however the play menu closes, whether by a tap outside it or after an item click.
     */
    PopupMenu.OnDismissListener menuDismissListener = new PopupMenu.OnDismissListener() {
        @Override
        public void onDismiss(PopupMenu menu) {
            // Hiển thị lại AdView khi popup đóng hoặc dismiss
            AdView adView = findViewById(R.id.adView);

            // The ad comes back only when AppUtils.shouldHideAds is false, so a setting that hides
            // ads stays in effect after the menu closes.
            if (adView != null && !AppUtils.shouldHideAds(context)) {
                adView.setVisibility(ViewGroup.VISIBLE);
            }
        }
    };
    /**
     * Handles the play menu's items. Every case returns false.
     */
    PopupMenu.OnMenuItemClickListener menuItemListener = new PopupMenu.OnMenuItemClickListener() {
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                // Popup for audio play
                case R.id.id_audio_interval_time:


                    // The menu item is passed to the dialog so the dialog can rewrite the item's
                    // title after a save.
                    showIntervalDialog(context, item);
                    // Each toggle item is given a collapsible empty action view whose expand
                    // listener returns false, so a click can never expand it into the view.
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                    item.setActionView(new View(context));
                    item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                        @Override
                        public boolean onMenuItemActionExpand(MenuItem item) {
                            return false; // Prevent expansion
                        }

                        @Override
                        public boolean onMenuItemActionCollapse(MenuItem item) {
                            return false; // Prevent collapse
                        }
                    });
                    return false;
                // Keep screen applies at once: the window flag is added or cleared along with the
                // stored preference.
                case R.id.id_keepscreen:
                    if (item.isChecked()) {
                        item.setChecked(false);
                        PreferenceHelper.putBoolean(context, "PREF_SCREEN_ON", false);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        item.setChecked(true);
                        PreferenceHelper.putBoolean(context, "PREF_SCREEN_ON", true);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                    item.setActionView(new View(context));
                    item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                        @Override
                        public boolean onMenuItemActionExpand(MenuItem item) {
                            return false; // Prevent expansion
                        }

                        @Override
                        public boolean onMenuItemActionCollapse(MenuItem item) {
                            return false; // Prevent collapse
                        }
                    });
                    return false;
                // Repeat and shuffle only write their preferences. The fields used during play are
                // refreshed the next time the play menu opens.
                case R.id.id_repeat:
                    if (item.isChecked()) {
                        item.setChecked(false);
                        PreferenceHelper.putBoolean(context, "PREF_AUDIO_REPEAT", false);
                    } else {
                        item.setChecked(true);
                        PreferenceHelper.putBoolean(context, "PREF_AUDIO_REPEAT", true);
                    }
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                    item.setActionView(new View(context));
                    item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                        @Override
                        public boolean onMenuItemActionExpand(MenuItem item) {
                            return false; // Prevent expansion
                        }

                        @Override
                        public boolean onMenuItemActionCollapse(MenuItem item) {
                            return false; // Prevent collapse
                        }
                    });
                    return false;
                case R.id.id_shuttle:
                    if (item.isChecked()) {
                        item.setChecked(false);
                        PreferenceHelper.putBoolean(context, "PREF_AUDIO_SHUTTLE", false);
                    } else {
                        item.setChecked(true);
                        PreferenceHelper.putBoolean(context, "PREF_AUDIO_SHUTTLE", true);
                    }
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                    item.setActionView(new View(context));
                    item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                        @Override
                        public boolean onMenuItemActionExpand(MenuItem item) {
                            return false; // Prevent expansion
                        }

                        @Override
                        public boolean onMenuItemActionCollapse(MenuItem item) {
                            return false; // Prevent collapse
                        }
                    });
                    return false;
                case R.id.id_start_play:
                    // Auto play needs at least three rows in the list; with fewer, only a toast is
                    // shown.
                    if (listView != null && listView.getCount() >= 3) {
                        AppUtils.showToast(context, "Starting auto play");
                        setAutoPlaying(true);
                        audioEnabled = true;
                        voiceButton.setImageResource(R.drawable.voiceenable);
                        PreferenceHelper.putBoolean(context, "PREF_AUDIO_ENABLE_IN_REVIEW", true);
                        // Starting from -1 means the first sequential advance increments to row 0.
                        currentPosition = -1;
                        if (handler != null) {
                            handler.removeCallbacks(advanceRunnable); // Ensure no duplicate runnable
                            handler.removeCallbacks(selectRunnable);
                            handler.removeCallbacks(scrollRunnable);
                            // Every pending post is dropped before the first one is queued, so
                            // only one chain runs. The first row is reached after one full
                            // interval.
                            handler.removeCallbacksAndMessages(null);
                            // Wait before starting the first audio
                            handler.postDelayed(advanceRunnable, intervalMillis);
                        }
                        audioEnabled = true;
                        voiceButton.setImageResource(R.drawable.voiceenable);
                        PreferenceHelper.putBoolean(context, "PREF_AUDIO_ENABLE_IN_REVIEW", true);

                        // Item 2 of the bottom navigation is the audio item. It shows a pause icon
                        // while playing, and stopAutoPlay restores the play icon and title.
                        MenuItem audioItem = bottomNavigation.getMenu().getItem(2);
                        audioItem.setIcon(R.drawable.ic_outline_pause_circle_filled_white_36dp);
                        audioItem.setTitle("Playing...");

                    } else {
                        AppUtils.showToast(context, "Need at least 3 items in list");
                    }
                    return false;
                default:
                    return false;
            }
        }
    };

    /**
     * Builds the interval dialog from dialog_setting_play_audio_interval. The seek bar picks the
     * value, add stores it and close discards it. Any exception while building or showing the
     * dialog is logged.
     */
    private void showIntervalDialog(Context context, MenuItem menuItem) {
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            View dialogContent = inflater.inflate(R.layout.dialog_setting_play_audio_interval, null);

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setView(dialogContent);
            dialogBuilder.setCancelable(true);

            intervalValueText = dialogContent.findViewById(R.id.timeIntervalSeekbarValue_TV);
            intervalSeekBar = dialogContent.findViewById(R.id.sb_setting_record_time);
            addButton = dialogContent.findViewById(R.id.add_BTN);
            closeButton = dialogContent.findViewById(R.id.close_BTN);

            intervalDialog = dialogBuilder.create();

            // The seek bar is zero-based and the interval is progress + 1 seconds, so a stored 3
            // gives progress 2, and progress 4 reads as 5 seconds.
            int currentInterval = PreferenceHelper.getInt(context, "pref_play_audio_interval_time", 3);
            intervalValueText.setText(currentInterval + " seconds");
            intervalSeekBar.setProgress(currentInterval - 1);

            intervalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    intervalValueText.setText((progress + 1) + " seconds");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Saving writes the preference, updates the menu item's title and sets
                    // intervalMillis. For example, 5 seconds gives 5000 ms, which applies to the
                    // next postDelayed of advanceRunnable but not to one already queued.
                    int selectedInterval = intervalSeekBar.getProgress() + 1;
                    PreferenceHelper.putInt(context, "pref_play_audio_interval_time", selectedInterval);
                    menuItem.setTitle("Audio interval: " + selectedInterval + " sec");
                    intervalMillis = selectedInterval*1000;
                    try {
                        if (intervalDialog.isShowing()) {
                            intervalDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Close only dismisses the dialog. Moving the seek bar changes nothing but the label
            // until add is pressed.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (intervalDialog.isShowing()) {
                            intervalDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // The Activity cast holds because the caller passes the activity's own context field.
            // The dialog is not shown once the activity is finishing.
            if (intervalDialog != null && !((Activity) context).isFinishing()) {
                intervalDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops every pending post and stops the speaker, but leaves AudioPlayer alone. A clip already
     * playing can still finish; its audioCallback then finds autoPlaying false and schedules
     * nothing.
     */
    public void stopAutoPlay() {
        try {
            if(handler != null) {
                handler.removeCallbacks(advanceRunnable); // Dừng advanceRunnable
                handler.removeCallbacks(scrollRunnable);
                handler.removeCallbacks(selectRunnable);
                handler.removeCallbacksAndMessages(null);
                if(speaker != null)
                    speaker.stop();
            }
            setAutoPlaying(false);
            if (bottomNavigation != null) {
                // Resets the bottom navigation's audio item, index 2, to the play icon and the
                // "Auto Play" title.
                MenuItem audioItem = bottomNavigation.getMenu().getItem(2);
                audioItem.setIcon(R.drawable.ic_outline_play_circle_filled_white_36dp);
                audioItem.setTitle("Auto Play");
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for request code 100 is passed up to this activity's caller, and this
        // activity then finishes.
        if (requestCode == 100) {

            if (resultCode == Activity.RESULT_OK) {
                Intent in = new Intent();
                setResult(RESULT_OK, in);
                finish();
            }

        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering here matches the registration in onCreate. Without it the receiver would
        // keep reloading a destroyed activity's list.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(reloadReceiver);
        // Gives up the focus requested in onCreate, so other apps get their audio back.
        audioManager.abandonAudioFocus(this);
        // Closes the list's cursor.
        if (adapter != null) adapter.changeCursor(null);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Playback and selection are stopped whenever the activity leaves the foreground. The
        // speaker is shut down here and created again in onResume.
        stopAutoPlay();
        clearSelection();
        if (speaker != null) {
            speaker.shutdown();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new TextSpeaker is created on every resume, because onPause shuts the old one down.
        // The broadcast runs reloadList, so the list reflects any changes made while the activity
        // was paused. On first start this means the rows are queried once in onCreate and again
        // here.
        speaker = new TextSpeaker(this);
        Intent intent = new Intent("RELOAD_LIST_REVIEW");
        intent.putExtra("xxx", "XXX");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    /**
     * Repeats onCreate's query with the current display type and group. The language field is not
     * re-read, so the column stays the one chosen in onCreate.
     */
    void reloadList() {
        try {
            database = WordDatabase.getInstance().getDatabase(context);
            int reviewOption = PreferenceHelper.getInt(context, "pref_display_type", 2);
            String queryString = "";
            switch (reviewOption) {
                case 0:
                    if (group>=1) {
                        int groupStart = 1+10*(group-1);
                        int groupEnd = 10+10*(group-1);
                        queryString = "SELECT _id, en, " + language + ", flag , isremember,data FROM englishwords where  (_id >= " + groupStart + ") AND  (_id <= " + groupEnd + ") AND (isremember = 1) ORDER by _id ASC";
                    }
                    else{
                        queryString ="SELECT _id, en, " + language + ", flag ,isremember,data FROM englishwords where flag = 1  ORDER by _id ASC ";
                    }
                    emptyTextView.setText("No Word marks as \"STUDIED\" ");
                    break;
                case 1:
                    if(group>=1) {
                        int groupStart = 1+10*(group-1);
                        int groupEnd = 10+10*(group-1);
                        queryString = "SELECT _id, en, " + language + ", flag , isremember,data FROM englishwords where  (_id >= " + groupStart + ") AND  (_id <= " + groupEnd + ") AND (isremember = 0) ORDER by _id ASC";
                    }
                    else{
                        queryString ="SELECT _id, en, " + language + ", flag ,isremember,data FROM englishwords where flag = 1  ORDER by _id ASC ";
                    }
                    emptyTextView.setText("No Word marks as \"not STUDIED\"");
                    break;
                case 2:
                    if(group>=1) {
                        int groupStart = 1+10*(group-1);
                        int groupEnd = 10+10*(group-1);
                        queryString = "SELECT _id, en, " + language + ", flag , isremember,data FROM englishwords where  (_id >= " + groupStart + ") AND  (_id <= " + groupEnd + ") ORDER by _id ASC";
                    }
                    else{
                        queryString ="SELECT _id, en, " + language + ", flag ,isremember,data FROM englishwords where flag = 1 ORDER by _id ASC ";
                    }
                    emptyTextView.setText("No Word");
                    break;
                default:
                    break;
            }

            // The new cursor is swapped into the adapter only when both the cursor and the adapter
            // exist. If anything throws, the error is logged and the old rows stay on screen.
            Cursor cursor = database.rawQuery(queryString, null);
            if (cursor != null && adapter != null) {
                adapter.changeCursor(cursor);
                adapter.notifyDataSetChanged();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isAutoPlaying() {
        return autoPlaying;
    }

    /**
     * Reflects the preference as read when the play menu was last opened, not the live preference.
     */
    public boolean isRepeatEnabled() {
        return repeatEnabled;
    }

    public boolean isShuffleEnabled() {
        return shuffleEnabled;
    }

    /**
     * Removes the check that selectRunnable puts on the playing row, then requests a layout so the
     * rows redraw unchecked. Errors are logged, so callers such as onPause and the focus listener
     * are never interrupted.
     */
    void clearSelection() {
        try {
            if(listView != null) {
                listView.clearChoices();
                listView.setItemChecked(listView.getCheckedItemPosition(), false); // Bỏ chọn
                listView.setSelected(false);
                listView.requestLayout();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void setAutoPlaying(boolean autoPlaying) {
        this.autoPlaying = autoPlaying;
    }
    Runnable advanceRunnable = new Runnable() {
        @Override
        public void run() {
            // Kiểm tra chế độ auto play có được kích hoạt hay không
            if (!isAutoPlaying()) return;

            // The count comes from the adapter currently set on the list, so a reload in the
            // middle of playback changes the range used below.
            ListAdapter adapter = listView.getAdapter();
            int itemCount = adapter.getCount();
            int min = 0;
            int max = (itemCount -1) - min;
            // A random position is drawn on every run but used only when shuffle is on.
            // nextInt(itemCount) gives 0 to itemCount - 1, so 10 rows give a value from 0 to 9.
            int random =  new Random().nextInt(max - min + 1) + min;

            // Shuffle takes precedence when both shuffle and repeat are on. Shuffle can pick the
            // same row twice in a row, and it never ends on its own.
            if (isShuffleEnabled()) {
                // Nếu Shuffle được bật, tiếp tục phát các âm thanh ngẫu nhiên
                playPosition = random;
            } else if(isRepeatEnabled()) {
                // Nếu chỉ bật Repeat, tiếp tục phát âm thanh lặp lại
                if(itemCount == currentPosition+1) {
                    // With 10 rows, after row 9 the position wraps to 0, so repeat cycles through
                    // the list until stopped.
                    currentPosition = 0;
                }else {
                    currentPosition++;
                }
                playPosition = currentPosition;
            } else {
                // Nếu không bật repeat và shuffle, kiểm tra nếu đã phát xong tất cả các âm thanh
                if (itemCount == currentPosition + 1) {
                    // Stopping also turns the play item back to "Auto Play".
                    stopAutoPlay(); // Không làm gì nếu đã phát xong
                    return;
                }
                // With neither mode on, 10 rows play positions 0 to 9 in order, and the advance
                // that follows row 9 stops playback instead.
                currentPosition++;
                playPosition = currentPosition;
            }

            // Posted without delay, so the selection happens on the next pass of the UI thread's
            // queue.
            handler.post(selectRunnable);

        }
    };
    /**
     * Highlights and plays the row at playPosition. It runs 1.1 s after selectRunnable, once the
     * list has laid out the new selection.
     */
    Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Kiểm tra điều kiện để cuộn lên
                int index = playPosition;
                // Uses the same near-the-bottom test as a manual tap to decide the flag passed to
                // highlight.
                boolean scrollDirectionUp = false;
                int visibleLastPosition = listView.getLastVisiblePosition();
                if (index == visibleLastPosition) {
                    scrollDirectionUp = true;
                } else if (index == (visibleLastPosition - 1)) {
                    View lastChild = listView.getChildAt(listView.getChildCount() - 1);
                    if (lastChild.getBottom() >= listView.getHeight()) {
                        scrollDirectionUp = true;
                    }

                }
                // Cập nhật vị trí phát hiện tại
                adapter.getCursor().moveToPosition(playPosition);

                // getChildAt takes an index among the visible children, not an adapter position,
                // so the position is converted. For example, with position 12 and first visible
                // position 10, the index is 2 when the list's last item fits fully in view and 1
                // otherwise. Negative results are raised to 0.
                int childIndex = 0;
                if (listView != null && listView.getAdapter() != null && listView.getChildAt(listView.getChildCount() - 1) != null ) {
                    if(listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1 &&
                            listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight()){
                        childIndex = index - listView.getFirstVisiblePosition();
                    }else {
                        childIndex = index - listView.getFirstVisiblePosition() - 1;
                    }
                } else {
                    childIndex = index - listView.getFirstVisiblePosition() - 1;
                }

                if (childIndex < 0) {
                    childIndex = 0;
                }

                // Any speech still running is stopped so the new highlight starts from a quiet
                // speaker.
                if (speaker.isSpeaking()) {
                    speaker.stop();
                }
                // Chooses the language column or en from the same preference the item click uses,
                // with non-breaking spaces replaced.
                if (PreferenceHelper.getBoolean(context, "pref_PREF_DISPLAY_IN_REVIEW", true)){
                    speaker.highlight(listView.getChildAt(childIndex),adapter.getCursor().getString(adapter.getCursor().
                            getColumnIndex(language)).replace("\u00A0", " "), scrollDirectionUp);
                }else{
                    speaker.highlight(listView.getChildAt(childIndex),adapter.getCursor().getString(adapter.getCursor().getColumnIndex("en")).replace("\u00A0", " "), scrollDirectionUp);
                }
                if (audioEnabled) {
                    try {
                        MyJNIService.init();
                        byte[] img = adapter.getCursor().getBlob(adapter.getCursor().getColumnIndex("data"));
                        byte[] data_decode = MyJNIService.PlayBuffer(img);
                        // Only auto play passes audioCallback. The next advance is scheduled from
                        // that callback alone, so the chain goes on only when audio is on and a
                        // clip is actually played.
                        if (isAutoPlaying()) {
                            AudioPlayer.getInstance().play(data_decode, ReviewPhraseActivity.this, audioCallback);
                        } else {
                            // Nếu chỉ là play manual
                            AudioPlayer.getInstance().play(data_decode, ReviewPhraseActivity.this, null);
                        }
                    } catch (Error | Exception e) {
                        e.printStackTrace();
                    }

                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Checks the row at playPosition and scrolls the list so that row is visible.
     */
    Runnable selectRunnable = new Runnable() {
        @Override
        public void run() {

            // Đánh dấu mục đang phát
            listView.setItemChecked(playPosition, true);
            // Đưa ListView đến item đang phát với ScrollMode hiện tại
            listView.setSelection(playPosition); // Đảm bảo item đang phát hiển thị
            listView.setSelected(true);
            // Đợi ListView hoàn thành layout sau khi setSelection
            // The wait is a delayed post, so the UI thread stays free: the row's audio starts
            // about 1.1 s after the selection.
            handler.postDelayed(scrollRunnable, 1100);
        }
    };
    /**
     * Restarts the chain after each clip. With a 3 s interval, the next row's audio starts about
     * 4.1 s after the previous clip ends: 3 s until the advance, then 1.1 s until scrollRunnable.
     */
    final ActionCallback audioCallback = new ActionCallback() {
        @Override
        public void onComplete() {
            if (isAutoPlaying()) {
                handler.postDelayed(advanceRunnable, intervalMillis); // Tiếp tục chuyển đến âm thanh tiếp theo
            }
        }
    };

    @Override
    public void onAudioFocusChange(int focusChange) {
        // The audio focus loss codes are negative and the gain codes are positive, so any loss of
        // focus stops auto play and clears the checked row.
        if (focusChange <= 0) {
            if (isAutoPlaying()) {
                stopAutoPlay();
            }
            clearSelection();

        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this only for changes the activity handles itself; for other changes the
        // activity is recreated instead. Portrait and landscape both count, so any such change
        // stops playback and clears the selection.
        super.onConfigurationChanged(newConfig);

        // Kiểm tra trạng thái thay đổi (xoay màn hình hoặc gập điện thoại)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ||
                newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            // Kiểm tra nếu auto-play đang chạy, dừng lại nếu cần
            if (isAutoPlaying()) {
                stopAutoPlay(); // Dừng auto-play khi màn hình thay đổi
            }

            // Bỏ chọn item đang được chọn nếu có bất kỳ sự thay đổi lớn nào trên màn hình
            clearSelection();
        }
    }
}
