/*
 * Shows one vocabulary row, chosen by the VERB_ID extra of the launching intent, as a single page
 * in a ViewPager backed by a database cursor. onCreate picks a light or dark layout, reads the
 * language code and row id, and attaches an adapter that has no cursor yet. It then registers a
 * local receiver for "RELOAD_FLASH_CARD" and calls reloadData, which queries the row and swaps the
 * new cursor into the adapter. The overflow menu stores a display-language mode and sends that
 * same broadcast, so each mode change comes back through reloadData and rebuilds the page. Each
 * page wires bookmark, remember, audio, record and replay controls for its row.
 */
package com.bratedex.app.englishwords.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ads.BaseAdActivity;

import com.bratedex.app.englishwords.R;
import com.bratedex.app.englishwords.Utils.MyJNIService;

import java.io.File;

import callbacks.ActionCallback;
import callbacks.RecordCallback;

import app.utils.AppUtils;
import helpers.AudioPlayer;
import helpers.AudioRecorder;
import helpers.PermissionUtils;
import app.utils.PreferenceHelper;
import app.utils.WordDatabase;

public class ShowPhraseActivityViewpagerFromNotification extends BaseAdActivity implements View.OnClickListener {
    ImageButton returnButton;
    ImageButton moreSettingButton;
    String languageCode;
    ViewPager viewPager;
    PhrasePagerAdapter adapter;
    /**
     * Latest cursor from reloadData; it is the same object handed to the adapter, so closing it in
     * onDestroy also closes the adapter's current data.
     */
    Cursor cursor;
    Context context;
    /**
     * Row _id taken from the VERB_ID extra; stays 0 when the intent carries no extras.
     */
    int verbId;
    /**
     * Page index saved by reloadData before the adapter is rebuilt.
     */
    int position = 0;
    /**
     * Only values 1, 3 or 4 make reloadData restore the saved page; with the initial 0 it returns
     * before that step.
     */
    int refreshMode = 0;
    /**
     * Fires on every local "RELOAD_FLASH_CARD" broadcast, including those sent by this activity's
     * own menu, and re-queries the row.
     */
    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadData();
        }
    };

    /**
     * Selects en, the column named by languageCode, flag, isremember and data for the single row
     * whose _id equals verbId. languageCode is used directly as a column name, so it must match a
     * column of englishwords. It needs context, languageCode, verbId and viewPager already set,
     * which is why onCreate calls it last.
     */
    void reloadData() {
        SQLiteDatabase db = WordDatabase.getInstance().getDatabase(context);

        String query = "SELECT _id, en, " + languageCode + ", flag, isremember,data"
                + " FROM " + "englishwords";
        query += " where _id = " + verbId;

        // This first query only serves to record the current page before the adapter is rebuilt.
        cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        if (cursor != null) {
            position = viewPager.getCurrentItem();
        }
        // Closed before the field is reassigned to the fresh query below.
        cursor.close();
        cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        // swapCursor closes the adapter's previous cursor. Because getItemPosition returns
        // POSITION_NONE, notifyDataSetChanged makes the ViewPager destroy and reinflate the page,
        // which picks up the new display preference.
        if (cursor != null && adapter != null) {
            adapter.swapCursor(cursor);
            adapter.notifyDataSetChanged();
        }

        if (!(refreshMode == 1 || refreshMode == 3 || refreshMode == 4))
            return;
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onClick(View v) {
        // Handles only the more-settings button; the return button has its own listener set in
        // onCreate.
        if (v.getId() == R.id.btnMoreSetting) {
            PopupMenu popup = new PopupMenu(context, v);
            popup.inflate(R.menu.menu_flash_card);
            // The checked item is the stored mode plus one. Mode 0 checks item 1, mode 1 checks
            // item 2, and the default mode 2 checks item 3 ("Both Languages"). Item 0 keeps its
            // inflated state.
            int mode = PreferenceHelper.getInt(context, "pref_display_lang", 2);
            int checkedIndex = 1;
            checkedIndex += mode;
            popup.getMenu().getItem(checkedIndex).setChecked(true);
            popup.getMenu().getItem(1).setTitle("English");
            int languageIndex;
            String[] langCodeList = getResources().getStringArray(R.array.languageAlias);
            // Linear search for languageCode in languageAlias. The index found is then used in the
            // Language array, so the two arrays must be parallel.
            for (languageIndex = 0; languageIndex < langCodeList.length; languageIndex++) {
                if (langCodeList[languageIndex].equals(languageCode)) {
                    break;
                }
            }
            // No match leaves the index equal to the length, for example 5 for a five-entry array.
            // It is decremented to 4, so the last language name is shown.
            if (languageIndex == langCodeList.length)
                languageIndex--;
            String[] langList = getResources().getStringArray(R.array.Language);
            popup.getMenu().getItem(2).setTitle(langList[languageIndex]);
            popup.getMenu().getItem(3).setTitle("Both Languages");
            popup.show();
            // Each handled item flips its checked state, stores mode 0, 1 or 2, shows a toast and
            // builds the reload intent. Unhandled items return false before any broadcast is sent.
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    Intent intent = null;
                    switch (item.getItemId()) {
                        case R.id.id_main_lang:
                            if (item.isChecked())
                                item.setChecked(false);
                            else
                                item.setChecked(true);

                            PreferenceHelper.putInt(context, "pref_display_lang", 0);
                            Toast.makeText(context, "Show English word ", Toast.LENGTH_SHORT).show();
                            intent = new Intent("RELOAD_FLASH_CARD");
                            break;
                        case R.id.id_translate_lang:
                            if (item.isChecked())
                                item.setChecked(false);
                            else
                                item.setChecked(true);

                            PreferenceHelper.putInt(context, "pref_display_lang", 1);
                            Toast.makeText(context, "Show Translate ", Toast.LENGTH_SHORT).show();
                            intent = new Intent("RELOAD_FLASH_CARD");
                            break;
                        case R.id.id_both_lang:
                            if (item.isChecked())
                                item.setChecked(false);
                            else
                                item.setChecked(true);

                            PreferenceHelper.putInt(context, "pref_display_lang", 2);
                            Toast.makeText(context, "Show both ", Toast.LENGTH_SHORT).show();
                            intent = new Intent("RELOAD_FLASH_CARD");
                            break;
                        default:
                            return false;
                    }

                    // The extra is a fixed marker; reloadReceiver does not read the intent's
                    // contents.
                    intent.putExtra("xxx", "XXX");
                    // Delivered to this activity's reloadReceiver, and to any other local receiver
                    // for the same action, which rebuilds the page with the new mode.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    return true;
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme value of "2" selects the dark style. setTheme runs before setContentView so the
        // inflated views take that style.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String theme = prefs.getString("theme_preference_updated", "1");
        if (theme.equals("2")){
            setTheme(R.style.AppThemeDark);
            setContentView(R.layout.theme_dark_activity_show_phrase_viewpager_from_notification);
        }
        else {
            setTheme(R.style.AppTheme);
            setContentView(R.layout.activity_show_phrase_viewpager_from_notification);
        }

        // The header's favorite and remember icons are hidden because each page inflates its own
        // bookmark and remember buttons.
        ImageView favoriteButton = (ImageView) findViewById(R.id.btnFavorite);
        ImageView rememberButton = (ImageView) findViewById(R.id.btnremember);
        favoriteButton.setVisibility(View.GONE);
        rememberButton.setVisibility(View.GONE);

        context = this;
        moreSettingButton = (ImageButton) findViewById(R.id.btnMoreSetting);
        moreSettingButton.setOnClickListener(this);
        moreSettingButton.setVisibility(View.VISIBLE);

        returnButton = (ImageButton) findViewById(R.id.btnReturn);
        returnButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Runs before the try block, so a failure in the data setup below cannot skip it.
        loadAd();

        try {
            // With the default "en", reloadData selects en twice, and both phrase views show the
            // same text.
            languageCode = prefs.getString("language_preference", "en");

            // Fills a 30-byte array from the loop index, cast to byte, and passes it to two native
            // calls, each preceded by MyJNIService.init().
            byte[] z = new byte[30];
            for (int ii = 0; ii < 30; ++ii)
                z[ii] = (byte) (ii << ii);
            // Exceptions from the native calls are caught here, so the rest of onCreate still
            // runs.
            try {
                String s1 = null, s2 = null;
                byte[] s3 = null, s4 = null;
                MyJNIService.init();
                s3 = MyJNIService.run2(z);
                s2 = new String(s3);

                MyJNIService.init();
                s4 = MyJNIService.run1(z);
                s1 = new String(s4);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Without extras verbId stays 0, and the query then matches only a row whose _id is 0,
            // if one exists.
            Bundle b = getIntent().getExtras();
            if (b != null) {
                verbId = b.getInt("VERB_ID");
            }

            TextView title = (TextView) findViewById(R.id.txtTitle);
            title.setText("Word of the day");

            // The adapter starts with a null cursor, so getCount returns 0 and the pager stays
            // empty until reloadData swaps in data.
            adapter = new PhrasePagerAdapter(this, null);

            viewPager = (ViewPager) findViewById(R.id.container);
            viewPager.setAdapter(adapter);

            // Broadcast
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(reloadReceiver, new IntentFilter("RELOAD_FLASH_CARD"));
            // The first load runs after the receiver is registered and the pager is attached,
            // because reloadData reads viewPager.getCurrentItem.
            reloadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the same application-context LocalBroadcastManager used for
        // registration in onCreate.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(reloadReceiver);
        if (cursor != null) cursor.close();
    }

    /**
     * Builds one page per cursor row. Pages share the recording flags and the reveal state below
     * across all instantiated pages.
     */
    private class PhrasePagerAdapter extends PagerAdapter {
        /**
         * Page index whose hidden language the user has revealed. It starts at -1 and is reset to
         * POSITION_NONE, which is -2, when nothing is revealed, so it never matches a real index
         * then.
         */
        int visiblePosition = -1;
        /**
         * Row id of the last recording started. A tap while recording compares against it to
         * decide whether to only stop or to restart on another row.
         */
        int recordingRowId = 0;
        boolean recording;
        private Cursor cursor;

        /**
         * ctx is not kept; page inflation and database calls use the outer activity's context
         * field.
         */
        public PhrasePagerAdapter(Context ctx, Cursor cur) {
            cursor = cur;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cursor move does not affect removal; the view passed in is simply detached from
            // the pager.
            cursor.moveToPosition(position);
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            if (cursor == null)
                return 0;
            return cursor.getCount();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every page forces all of them to be rebuilt on
            // notifyDataSetChanged, which swapCursor relies on.
            return PagerAdapter.POSITION_NONE;
        }


        @Override
        public Object instantiateItem(ViewGroup container, final int index) {
            // ViewPager never instantiates pages when getCount is 0, so the modulo does not see a
            // zero count. With a one-row cursor both index and position are 0.
            final int position = index % cursor.getCount();
            cursor.moveToPosition(index);
            LayoutInflater inflater = LayoutInflater.from(context);
            final ViewGroup rootView;

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String theme = prefs.getString("theme_preference_updated", "1");

            // The theme preference is read again per page so that rebuilt pages follow the current
            // setting.
            if (theme.equals("2"))
                rootView = (ViewGroup) inflater.inflate(R.layout.theme_dark_layout_show_phrase_content_from_notification, container, false);
            else
                rootView = (ViewGroup) inflater.inflate(R.layout.layout_show_phrase_content_from_notification, container, false);

            final TextView englishPhrase = (TextView) rootView.findViewById(R.id.english_phrase);
            final TextView localPhrase = (TextView) rootView.findViewById(R.id.local_phrase);

            final ImageView audioButton = (ImageView) rootView.findViewById(R.id.audio);
            final ImageView recordButton = (ImageView) rootView.findViewById(R.id.recordAudio);
            final ImageView replayButton = (ImageView) rootView.findViewById(R.id.replay_record_file);
            final ImageView showLangTypeButton = (ImageView) rootView.findViewById(R.id.id_showlang_type);
            final ImageView showMainLangButton = (ImageView) rootView.findViewById(R.id.iv_showmainLang);
            final View rloAudio = rootView.findViewById(R.id.rlo_audio);
            final View rloRecordButton = rootView.findViewById(R.id.rlo_recordAudio);
            final View rloReplayButton = rootView.findViewById(R.id.rlo_replay_record_file);
            final ImageView bookmarkButton = (ImageView) rootView.findViewById(R.id.bookmark);
            final ImageView rememberButton = (ImageView) rootView.findViewById(R.id.remember);
            final TextView remainTimeTextView = (TextView) rootView.findViewById(R.id.remain_record_time);
            remainTimeTextView.setText("");
            // Non-breaking spaces are turned into plain spaces here, but for modes 0–2 the second
            // switch below sets both texts again from the raw column values.
            englishPhrase.setText(cursor.getString(cursor.getColumnIndex("en")).replace("\u00A0", " "));
            localPhrase.setText(cursor.getString(cursor.getColumnIndex(languageCode)).replace("\u00A0", " "));
            // Playback callbacks restore the idle icons once playing finishes.
            ActionCallback playCallback = new ActionCallback() {
                @Override
                public void onComplete() {
                    audioButton.setImageResource(R.drawable.audio);
                }
            };
            ActionCallback replayCallback = new ActionCallback() {
                @Override
                public void onComplete() {
                    replayButton.setImageResource(R.drawable.play_icon);
                }
            };

            // Any flag or isremember value other than 1 counts as unset when choosing the initial
            // icons.
            int rowId = cursor.getInt(cursor.getColumnIndex("_id"));
            int isBookMark = cursor.getInt(cursor.getColumnIndex("flag")) == 1 ? 1 : 0;
            int isremember = cursor.getInt(cursor.getColumnIndex("isremember")) == 1 ? 1 : 0;

            // Set bookmark
            bookmarkButton.setImageResource(isBookMark == 1 ? R.drawable.ic_star_black_38dp : R.drawable.ic_star_border_black_38dp);
            rememberButton.setImageResource(isremember == 1 ? R.drawable.ic_rememberd : R.drawable.ic_not_remember);

            // Mode 0 shows English with a reveal button for the translation, mode 1 the reverse,
            // and mode 2 shows both. The default when nothing is stored is 2.
            int displayType = PreferenceHelper.getInt(context, "pref_display_lang", 2);
            switch (displayType) {
                case 0: //Show only main lang
                    englishPhrase.setVisibility(View.VISIBLE);
                    localPhrase.setVisibility(View.GONE);
                    showLangTypeButton.setVisibility(View.VISIBLE);
                    showMainLangButton.setVisibility(View.GONE);
                    // If the user had revealed this page before the rebuild, both lines stay
                    // visible and the button shows its hide icon.
                    if (visiblePosition == position) {
                        showLangTypeButton.setImageResource(R.drawable.invisiblebutton);
                        showMainLangButton.setVisibility(View.GONE);
                        englishPhrase.setVisibility(View.VISIBLE);
                        localPhrase.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1: //Show only translate lang
                    englishPhrase.setVisibility(View.GONE);
                    showLangTypeButton.setVisibility(View.GONE);
                    showMainLangButton.setVisibility(View.VISIBLE);
                    if (visiblePosition == position) {
                        showMainLangButton.setImageResource(R.drawable.invisiblebutton);
                        localPhrase.setVisibility(View.VISIBLE);
                        englishPhrase.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2: //Show both lang
                    englishPhrase.setVisibility(View.VISIBLE);
                    localPhrase.setVisibility(View.VISIBLE);
                    showLangTypeButton.setVisibility(View.GONE);
                    showMainLangButton.setVisibility(View.GONE);
                    // Both-languages mode has nothing hidden, so any earlier reveal is cleared.
                    visiblePosition = PagerAdapter.POSITION_NONE;
                    break;
            }

            // In mode 1 the columns are swapped: the englishPhrase view holds the translation and
            // localPhrase holds English. The view names therefore mean position on the page, not
            // language.
            switch (displayType) {
                case 0:
                case 2: //Show both lang --> show main lang
                    englishPhrase.setText(cursor.getString(cursor.getColumnIndex("en")));
                    localPhrase.setText(cursor.getString(cursor.getColumnIndex(languageCode)));
                    break;
                case 1: //Show translate ---> show translate to main lang
                    localPhrase.setText(cursor.getString(cursor.getColumnIndex("en")));
                    englishPhrase.setText(cursor.getString(cursor.getColumnIndex(languageCode)));
                    break;
            }

            // Toggles the translation line for this page. Revealing stores this page's position in
            // the shared visiblePosition, and hiding resets it to POSITION_NONE.
            showLangTypeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (visiblePosition == position) {
                        localPhrase.setVisibility(View.GONE);
                        showLangTypeButton.setImageResource(R.drawable.visibilitybutton);
                        visiblePosition = PagerAdapter.POSITION_NONE;
                    }
                    else {
                        visiblePosition = position;
                        showLangTypeButton.setImageResource(R.drawable.invisiblebutton);
                        localPhrase.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Same toggle as above for mode 1, acting on the upper line, which holds the
            // translation.
            showMainLangButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (visiblePosition == position) {
                        englishPhrase.setVisibility(View.GONE);
                        showMainLangButton.setImageResource(R.drawable.visibilitybutton);
                        visiblePosition = PagerAdapter.POSITION_NONE;
                    }
                    else {
                        visiblePosition = position;
                        showMainLangButton.setImageResource(R.drawable.invisiblebutton);
                        englishPhrase.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Set remember button click
            rememberButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The current value is read from the database rather than from the page
                    // cursor. That cursor is not refreshed after a tap, and reading it again would
                    // make repeated taps stop alternating.
                    int isremember = 0;
                    String query = "SELECT isremember" + " FROM " + "englishwords";
                    query += " where _id = " + rowId;

                    SQLiteDatabase db = WordDatabase.getInstance().getDatabase(context);
                    Cursor rowCursor = db.rawQuery(query, null);
                    if (rowCursor != null) {
                        rowCursor.moveToFirst();
                        isremember = rowCursor.getInt(rowCursor.getColumnIndex("isremember"));
                    }

                    rowCursor.close();

                    // The icon is updated immediately, and the opposite of the stored state is
                    // written through WordDatabase.
                    if (isremember == 1) {
                        rememberButton.setImageResource(R.drawable.ic_not_remember);
                        WordDatabase.getInstance().setRemember(rowId, false);
                    } else {
                        rememberButton.setImageResource(R.drawable.ic_rememberd);
                        WordDatabase.getInstance().setRemember(rowId, true);
                    }

                }
            });

            // Set bookmark click
            bookmarkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reads the flag fresh from the database for the same reason as the remember
                    // toggle, so each tap flips the stored bookmark.
                    int bookmark = 0;
                    String query = "SELECT flag" + " FROM " + "englishwords";
                    query += " where _id = " + rowId;

                    SQLiteDatabase db = WordDatabase.getInstance().getDatabase(context);
                    Cursor rowCursor = db.rawQuery(query, null);
                    if (rowCursor != null) {
                        rowCursor.moveToFirst();
                        bookmark = rowCursor.getInt(rowCursor.getColumnIndex("flag"));
                    }

                    rowCursor.close();

                    if (bookmark == 1) {
                        bookmarkButton.setImageResource(R.drawable.ic_star_border_black_38dp);
                        WordDatabase.getInstance().setBookmark(rowId, false);
                    } else {
                        bookmarkButton.setImageResource(R.drawable.ic_star_black_38dp);
                        WordDatabase.getInstance().setBookmark(rowId, true);
                    }

                }
            });

            // Record audio
            rloRecordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Once recording completes, the icon and the shared recording flag are reset,
                    // and remaining-time updates are shown on this page.
                    RecordCallback recordCallback = new RecordCallback() {
                        @Override
                        public void onComplete() {
                            recordButton.setImageResource(R.drawable.record_icon);
                            recording = false;
                        }

                        @Override
                        public void onRemainTimeChanged(String time) {
                            remainTimeTextView.setText(time);
                        }
                    };
                    // The file name comes from the text currently in englishPhrase, so in mode 1
                    // it is derived from the translated phrase. Replay uses the same text to find
                    // the file.
                    File saveFile = new File(AppUtils.getRecordDir(context), AppUtils.getRecordFileName(englishPhrase.getText().toString()));
                    // Below Android M there is no runtime permission to check. From M on, the tap
                    // does nothing until the record permission is granted.
                    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        // Previous version
                        if (!recording) {
                            recording = true;
                            recordButton.setImageResource(R.drawable.record_icon_recording);
                            AudioRecorder.getInstance().start(context, saveFile, recordCallback);
                            recordingRowId = rowId;
                        } else {
                            // A tap while recording stops the recorder. If the recording belongs
                            // to this row, that is all; otherwise a new recording starts for this
                            // row. With a single row, every second tap simply stops.
                            AudioRecorder.getInstance().stop();
                            recording = false;
                            if (recordingRowId == rowId)
                                return;
                            recordingRowId = rowId;
                            recordButton.setImageResource(R.drawable.record_icon_recording);
                            AudioRecorder.getInstance().start(context, saveFile, recordCallback);
                            recording = true;
                        }
                    } else {
                        if (!PermissionUtils.checkRecordPermission(context))
                            return;
                        if (!recording) {
                            recording = true;
                            recordButton.setImageResource(R.drawable.record_icon_recording);
                            AudioRecorder.getInstance().start(context, saveFile, recordCallback);
                            recordingRowId = rowId;
                        } else {
                            // Same stop-or-restart sequence as the pre-M branch, reached only
                            // after the permission check passes.
                            AudioRecorder.getInstance().stop();
                            recording = false;
                            if (recordingRowId == rowId)
                                return;
                            recordingRowId = rowId;
                            recordButton.setImageResource(R.drawable.record_icon_recording);
                            AudioRecorder.getInstance().start(context, saveFile, recordCallback);
                            recording = true;
                        }
                    }
                }
            });

            //replay recorder
            rloReplayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // Any running recording is stopped first, so playback reads a finished
                        // file.
                        if (recording) {
                            AudioRecorder.getInstance().stop();
                        }
                        final File saveFile = new File(AppUtils.getRecordDir(context), AppUtils.getRecordFileName(englishPhrase.getText().toString()));
                        // With no recording yet for this phrase, the user gets a toast and nothing
                        // plays.
                        if (!saveFile.exists()) {
                            Toast.makeText(context.getApplicationContext(), "Please record your voice!",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        replayButton.setImageResource(R.drawable.play_icon_playing);
                        // replayCallback restores the play icon when playback ends.
                        AppUtils.playRecordFile(englishPhrase.getText().toString(), replayCallback, (Activity) context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Play audio
            rloAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The playing icon is set before the query, and playCallback restores the
                        // idle icon when playback finishes.
                        audioButton.setImageResource(R.drawable.audio_playing);
                        String query = "SELECT data" + " FROM " + "englishwords";
                        query += " where _id = " + rowId;
                        byte[] play = null;

                        byte[] audio = null;
                        SQLiteDatabase db = WordDatabase.getInstance().getDatabase(context);
                        Cursor c1 = db.rawQuery(query, null);
                        if (c1 != null) {
                            c1.moveToFirst();
                            // The row's data blob is passed through MyJNIService.PlayBuffer, after
                            // init(), and the bytes it returns are what AudioPlayer plays.
                            audio = c1.getBlob(c1.getColumnIndex("data"));
                            MyJNIService.init();
                            play = MyJNIService.PlayBuffer(audio);
                            AudioPlayer.getInstance().play(play, (Activity) context, playCallback);
                        }
                        c1.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The page must be added to the container here. The returned root view is the object
            // that isViewFromObject later matches by identity.
            container.addView(rootView);
            return rootView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are identified by their root view, the same object instantiateItem returns.
            return view == object;
        }

        /**
         * Replaces the cursor and rebuilds every page through getItemPosition, then closes the
         * old cursor.
         */
        public void swapCursor(Cursor cur) {
            Cursor old = this.cursor;
            this.cursor = cur;
            this.notifyDataSetChanged();
            // The identity check keeps a cursor passed in twice from being closed while the
            // adapter still uses it.
            if (old != null && old != cur) old.close();
        }
    }
}
