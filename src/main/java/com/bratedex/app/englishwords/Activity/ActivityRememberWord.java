/*
 * Runs a spelling drill for English words. It picks rows from the englishwords table according to
 * the launch extras and a display filter, shows each word's translation, and lets the user rebuild
 * the English word by tapping shuffled letter tiles. onCreate builds the query, positions the
 * cursor and then calls loadCurrentRow, resetQuiz and updateControls in that order; the previous
 * and next buttons repeat that sequence after moving the cursor. Tapping a tile moves it into
 * answerTiles, and while hints are on, highlightTiles marks the tile holding the next expected
 * letter. Each word goes through five QuizStage rounds, the first three hinted and the last two
 * checked against the word, while the bookmark and remember icons write their flags straight to
 * the database.
 */
package com.bratedex.app.englishwords.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.tts.UtteranceProgressListener;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.bratedex.app.englishwords.R;
import com.bratedex.app.englishwords.Utils.MyJNIService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ads.BaseAdActivity;

import callbacks.ActionCallback;

import model.LetterButton;
import model.LetterItem;

import helpers.AudioPlayer;
import app.utils.PreferenceHelper;
import app.utils.WordDatabase;

/**
 * Acts as the click listener for every control and every letter tile; onClick tells them apart by
 * view id, and tiles, which are created at runtime with no id case of their own, fall through to
 * the default branch.
 */
public class ActivityRememberWord extends BaseAdActivity implements View.OnClickListener {

    /**
     * Letters of englishWord from splitToLetters. resetQuiz shuffles this list in place, so its
     * order is the tile order, while each item's index keeps the letter's position in the word.
     */
    ArrayList<LetterItem> letters;

    /**
     * Replaced by loadCurrentRow with the en column before any tile is built.
     */
    String englishWord = "Hello";
    String translation = "";

    /**
     * One entry per tile built for the current word. An inactive entry means its tile is already
     * placed in the answer.
     */
    List<LetterButton> letterButtons = new ArrayList<>();
    /**
     * Placed tiles in the order they were tapped; getAnswer concatenates their text, and the back
     * button removes the last one.
     */
    List<View> answerTiles = new ArrayList<>();
    /**
     * Every row layout added by buildLetterButtons.
     */
    ArrayList<LinearLayout> rows = new ArrayList<>();

    /**
     * Number of tiles placed, kept equal to answerTiles.size() by the tap and back handlers. It
     * serves both as the position of the next expected letter and to detect a full answer.
     */
    int answeredCount = 0;

    /**
     * Round of the current word. Placing the last tile in one round moves to the next, and
     * resetQuiz puts it back to FIRST_TIME.
     */
    enum QuizStage {
        FIRST_TIME,
        SECOND_TIME,
        THIRD_TIME,
        FOUR_TIME,
        FIFTH_TIME}
    QuizStage stage = QuizStage.FIRST_TIME;

    /**
     * When false, highlightTiles returns at once, so tile clickability is not narrowed to the
     * expected letter.
     */
    boolean hintEnabled = true;

    Context context;
    /**
     * Result rows for this screen, kept open for the activity's life and closed in onDestroy; its
     * position is the word being drilled.
     */
    Cursor cursor = null;
    /**
     * Number of rows to step past the first row, used for launch codes 1, 3 and 4.
     */
    int listPosition = 0;
    /**
     * Row id searched for when REQUEST_FROM is 2.
     */
    int verbId;
    /**
     * Launch code choosing the query: 1 bookmarks, 2 a single search result, 3 a category group
     * (bookmarks when groupId is not positive), 4 a block of ten ids (bookmarks when groupId is
     * below 1).
     */
    int requestFrom = 0;
    int groupId = 0;

    TextView txt_answer;
    TextView txt_question;

    ImageView btn_back;
    ImageView helpButton;
    Button btn_previous;
    Button btn_next;

    ImageView btn_audio;

    LinearLayout wrapLayout;

    ImageView btnRemember, btnFavorite, btnrefresh, btnReturn;

    ImageView bookmark, remember;

    /**
     * _id of the cursor's current row, set by updateControls and used by the audio, remember and
     * bookmark actions.
     */
    int wordId;
    /**
     * Preference value used directly as the column name that holds the translation; defaults to
     * en.
     */
    String language = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ActivityRememberWord.this);

        // determine theme
        if (sharedPref.getString("theme_preference_updated", "1").equals("2")) {
            // setTheme is called before setContentView so the chosen layout is inflated with that
            // theme.
            setTheme(R.style.AppThemeDark);
            setContentView(R.layout.theme_dark_activity_remember_work);
        } else {
            setTheme(R.style.AppTheme);
            setContentView(R.layout.activity_remember_work);
        }

        // get language
        language = sharedPref.getString("language_preference", "en");
        context = this;
        loadAd();

        countPracticeClick(this);

        Bundle extras = getIntent().getExtras();

        // Without extras, requestFrom stays 0 and no case of the switch below sets a query.
        if (extras != null) {
            verbId = extras.getInt("VERB_ID");
            requestFrom = extras.getInt("REQUEST_FROM");
            // Groups and ten-word blocks need both the group and the position, while bookmarks
            // need only the position.
            if (requestFrom == 3) {
                groupId = extras.getInt("GROUP_ID");
                listPosition = extras.getInt("LISTPOSITION");
            }
            if (requestFrom == 1) {
                listPosition = extras.getInt("LISTPOSITION");
            }
            if (requestFrom == 4) {
                listPosition = extras.getInt("LISTPOSITION");
                groupId = extras.getInt("GROUP_ID");
            }
        }



        String query = "";
        // Read once here. The same value also picks the message shown when the list is empty.
        int FilterLearn = PreferenceHelper.getInt(context, "pref_display_type", 2);

        TextView txtTitle = (TextView) this.findViewById(R.id.txtTitle);

        switch (requestFrom) {
            case 2: {
                // At most one row matches, so the cursor is not stepped below, and updateControls
                // hides both navigation buttons for a single row.
                query = "SELECT * FROM englishwords where _id = " + verbId;
                txtTitle.setText("Search result");
                break;

            }
            case 1:
                txtTitle.setText("Your Bookmark");
                query = "SELECT * FROM englishwords where flag = 1";
                break;
            case 3:
                if (groupId > 0) {
                    // 0 - remembered, 1 - not remembered, 2 - all
                    switch (FilterLearn) {
                        case 0: {
                            query = "SELECT _id, en, "
                                    + language + ", flag , isremember,data FROM englishwords"
                                    + " where (group_cataloge = " + groupId + ") AND (isremember = 1) ORDER by _id ASC ";
                            break;
                        }
                        case 1: {
                            query = "SELECT _id, en, "
                                    + language + ", flag , isremember,data FROM englishwords"
                                    + " where (group_cataloge = " + groupId + ") AND (isremember = 0) ORDER by _id ASC ";
                            break;
                        }
                        case 2: {
                            query = "SELECT _id, en, "
                                    + language + ", flag , isremember,data FROM englishwords"
                                    + " where group_cataloge = " + groupId + " ORDER by _id ASC ";
                            break;
                        }
                    }
                    // Category titles are indexed by groupId. An index past the end throws, which
                    // is caught and leaves the layout's own title.
                    String[] catalogeStringArray = getResources().getStringArray(R.array.category);
                    try {
                        txtTitle.setText(catalogeStringArray[groupId]);
                    } catch (Exception ex) {

                    }

                } else {
                    txtTitle.setText("Your Bookmark");
                    query = "SELECT _id, en, "
                            + language + ", flag ,isremember,data FROM englishwords"
                            + " where flag = 1 ORDER by _id ASC ";

                }
                break;
            case 4:
                if (groupId >= 1) {
                    // Group n covers ids 10n-9 through 10n: for groupId 3, from_value is 21 and
                    // to_value is 30, giving the title Word 21 to 30.
                    int from_value = (groupId - 1) * 10 + 1;
                    int to_value = from_value + 10 - 1;
                    // 0 - remembered, 1 - not remembered, 2 - all
                    switch (FilterLearn) {
                        case 0:
                            // take the remembered words
                            query = "SELECT _id, en, "
                                    + language + ", flag , isremember,data FROM englishwords"
                                    + " where  (_id >= " + from_value + ")"
                                    + " AND  (_id <= " + to_value + ")"
                                    + "  AND (isremember = 1) ORDER by _id ASC";

                            break;
                        case 1:
                            // take the words not remembered yet
                            query = "SELECT _id, en, "
                                    + language + ", flag , isremember,data FROM englishwords"
                                    + " where  (_id >= " + from_value + ")"
                                    + " AND  (_id <= " + to_value + ")"
                                    + "  AND (isremember = 0) ORDER by _id ASC";

                            break;
                        case 2:
                            // take all words
                            query = "SELECT _id, en, "
                                    + language + ", flag , isremember,data FROM englishwords"
                                    + " where  (_id >= " + from_value + ")"
                                    + " AND  (_id <= " + to_value + ")" + " ORDER by _id ASC";
                            break;

                    }
                    txtTitle.setText("Word " + from_value + " to " + to_value);


                } else {
                    txtTitle.setText("Bookmark");
                    query = "SELECT _id, en, "
                            + language + ", flag ,isremember,data FROM englishwords"
                            + " where flag = 1 ORDER by _id ASC ";

                }
                break;
        }

        WordDatabase db = WordDatabase.getInstance();
        SQLiteDatabase myDb = db.getDatabase(context);
        cursor = myDb.rawQuery(query, null);
        // moveToFirst puts the cursor on row 0 when there is one; rowCount then decides between
        // the drill and the empty-list dialog.
        cursor.moveToFirst();
        int rowCount = cursor.getCount();
        if (rowCount > 0) {
            // move the cursor to the selected list position
            if (requestFrom == 1 || requestFrom == 3 || requestFrom == 4) {
                for (int i = 0; i < listPosition; i++) {
                    cursor.moveToNext();
                }
            }

            btnReturn=findViewById(R.id.btnReturn);
            btnrefresh=findViewById(R.id.btnrefresh);
            btnRemember=findViewById(R.id.btnRemember);
            btnFavorite=findViewById(R.id.btnFavorite);
            remember=findViewById(R.id.remember);
            bookmark=findViewById(R.id.bookmark);

            btnReturn.setOnClickListener(this);
            btnrefresh.setOnClickListener(this);
            remember.setOnClickListener(this);
            bookmark.setOnClickListener(this);

            // These two stay hidden; the remember and bookmark image views handle those actions
            // instead.
            btnRemember.setVisibility(View.GONE);
            btnFavorite.setVisibility(View.GONE);


            btn_back = (ImageView) findViewById(R.id.btn_back);
            btn_back.setOnClickListener(this);

            helpButton = (ImageView) findViewById(R.id.btn_help);
            helpButton.setOnClickListener(this);

            txt_answer = (TextView) findViewById(R.id.tv_answer);
            txt_question = (TextView) findViewById(R.id.tv_question);


            btn_audio = (ImageView) findViewById(R.id.audio);
            btn_audio.setOnClickListener(this);

            btn_previous = (Button) findViewById(R.id.btn_previous);
            btn_previous.setOnClickListener(this);
            btn_next = (Button) findViewById(R.id.btn_next);

            btn_next.setOnClickListener(this);

            wrapLayout = (LinearLayout) findViewById(R.id.LayoutWrapBtn);

            hintEnabled = true;

            // Order matters: loadCurrentRow fills englishWord, letters and translation, which
            // resetQuiz builds from, and updateControls reads wordId from the same row.
            loadCurrentRow();

            resetQuiz();
            updateControls();

        } else {
            // Filter 2, or any other value, keeps the plain message.
            String filterWord = "No Word ";

            switch (FilterLearn) {
                case 0:
                    filterWord = "No Word " + " is mark as STUDIED ";
                    break;
                case 1:
                    filterWord = "No Word " + " is mark as NOT STUDIED ";
                    break;
            }


            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // The dialog cannot be dismissed without OK, which finishes the activity rather than
            // leaving a screen with no word.
            builder.setCancelable(false);
            builder.setMessage(filterWord + " in list, please add more")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the list cursor opened in onCreate. The per-action cursors are closed where they
        // are opened.
        if (cursor != null) cursor.close();
    }

    /**
     * Restarts the current word from round one with a newly shuffled set of tiles; the cursor does
     * not move.
     */
    void refresh() {
        // Round one starts with the hint, as on moving to another word.
        hintEnabled = true;
        resetQuiz();
    }

    /**
     * Shows previous and next only where a move is possible: both hidden for a single row,
     * previous hidden on row 0, next hidden on the last row. Then it reads the current row's id
     * and sets the star and remember icons from a fresh lookup.
     */
    void updateControls() {
        if (cursor != null) {

            if (cursor.getCount() == 1) {
                btn_previous.setVisibility(View.GONE);
                btn_next.setVisibility(View.GONE);
            } else {
                btn_previous.setVisibility(View.VISIBLE);
                btn_next.setVisibility(View.VISIBLE);
                if (cursor.getPosition() == cursor.getCount() - 1) {
                    btn_next.setVisibility(View.GONE);
                }
                if (cursor.getPosition() == 0) {
                    btn_previous.setVisibility(View.GONE);
                }
            }

            // Taken from the row the cursor is on now, so this must run after each cursor move for
            // the actions to target the shown word.
            wordId = cursor.getInt(cursor.getColumnIndex("_id"));
            // The flags are read from the database: the screen cursor is not re-queried after a
            // toggle.
            Cursor cur = WordDatabase.getInstance().getDatabase(context).rawQuery(
                    "SELECT flag, isremember FROM englishwords where _id = ?", new String[]{String.valueOf(wordId)});
            cur.moveToFirst();
            int isFlag = cur.getInt(cur.getColumnIndex("flag"));
            int isRemember = cur.getInt(cur.getColumnIndex("isremember"));
            cur.close();
            boolean flag;
            boolean remembered;

            // Any value other than 1 counts as unset.
            flag = isFlag == 1;

            remembered = isRemember == 1;


            if (flag) {
                bookmark.setImageResource(R.drawable.ic_star_black_38dp);
            } else {
                bookmark.setImageResource(R.drawable.ic_star_border_black_38dp);
            }
            if (remembered) {
                this.remember.setImageResource(R.drawable.ic_rememberd);
            } else {
                this.remember.setImageResource(R.drawable.ic_not_remember);
            }

        }
    }

    /**
     * Makes one LetterItem per char, with its position as index: Hello gives H0 e1 l2 l3 o4.
     * Spaces and any other chars become tiles too.
     */
    ArrayList<LetterItem> splitToLetters(String word) {
        ArrayList<LetterItem> letters = new ArrayList<>();

        int index = 0;
        for (int i = 0; i < word.length(); i++) {
            char c = word.charAt(i);
            LetterItem s = new LetterItem(c + "", index++);
            letters.add(s);
        }
        return letters;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnReturn:
                finish();
                break;
            case R.id.remember:
                toggleRemember();
                break;
            case R.id.bookmark:
                toggleBookmark();
                break;

            case R.id.btnrefresh:
                refresh();
                break;

            case R.id.btn_back:

                // Undo acts only when at least one tile is placed; with an empty answer the back
                // button does nothing.
                if (answerTiles.size() > 0) {
                    // Clears the red colour left by a wrong answer in rounds four and five.
                    txt_answer.setTextColor(Color.BLACK);

                    // Restores the last placed tile's normal background and reactivates its
                    // LetterButton, which is matched by view identity.
                    answerTiles.get(answerTiles.size() - 1).setBackgroundResource(R.drawable.backgroundcurves);
                    answerTiles.get(answerTiles.size() - 1).setClickable(true);
                    // The tile goes back to the pool: active again, so the hint can pick it, and
                    // in its own white text.
                    ((TextView) answerTiles.get(answerTiles.size() - 1)).setTextColor(Color.WHITE);
                    for (LetterButton w : letterButtons) {
                        if (w.getView() == answerTiles.get(answerTiles.size() - 1)) w.setActive(true);
                    }
                    // Removed only after the loop, since the loop compares against this same last
                    // element.
                    answerTiles.remove(answerTiles.size() - 1);
                    txt_answer.setText(getAnswer());
                    // After the decrement, answeredCount is the position of the letter just taken
                    // back, so the hint points at it again.
                    answeredCount--;

                    highlightTiles();
                }

                break;
            case R.id.btn_help: {
                // The help button shows the whole English word.
                Toast toast = Toast.makeText(context, englishWord + "", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            break;
            case R.id.btn_previous:
                // These position checks match the visibility set by updateControls, so a move past
                // either end is ignored.
                if (cursor != null && cursor.getPosition() > 0) {
                    cursor.moveToPrevious();
                    // Moving to another word restarts at round one with hints. loadCurrentRow must
                    // run before resetQuiz so that the tiles come from the new word.
                    hintEnabled = true;
                    txt_answer.setTextColor(Color.BLACK);
                    loadCurrentRow();
                    resetQuiz();
                    updateControls();

                }
                break;
            case R.id.btn_next:
                if (cursor != null && cursor.getPosition() < cursor.getCount() - 1) {
                    cursor.moveToNext();
                    loadCurrentRow();
                    hintEnabled = true;
                    txt_answer.setTextColor(Color.BLACK);
                    resetQuiz();
                    updateControls();
                }
                break;
            case R.id.audio:
                try {
                    // Audio bytes are stored as a blob in the data column of the current row.
                    String query = "SELECT data FROM englishwords where _id = " + wordId;
                    WordDatabase db = WordDatabase.getInstance();
                    SQLiteDatabase myDb = db.getDatabase(context);
                    Cursor cur = myDb.rawQuery(query, null);
                    if (cur != null) {
                        // The playing icon is set before playback starts; audioListener restores
                        // the idle icon on completion.
                        btn_audio.setImageResource(R.drawable.audio_playing);
                        cur.moveToFirst();
                        int iCol = cur.getColumnIndex("data");
                        byte[] data = cur.getBlob(iCol);
                        // init runs before PlayBuffer on every tap, and the buffer that PlayBuffer
                        // returns goes to AudioPlayer together with this activity and
                        // audioListener.
                        MyJNIService.init();
                        AudioPlayer.getInstance().play(MyJNIService.PlayBuffer(data), ((Activity) context), audioListener);
                    }
                    cur.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:

                // Reaching the default branch means the view is a letter tile, so the loop finds
                // its LetterButton by equality and stops at the first match.
                for (LetterButton w : letterButtons) {
                    if (v.equals(w.getView())) {
                        // A placed tile gets its own background and text colour, chosen by whether
                        // the stored theme is 1.
                        if (PreferenceManager.getDefaultSharedPreferences(this).getString("theme_preference_updated", "1").equals("1")) {
                            w.getView().setBackgroundResource(R.drawable.backgroundcurves_white);
                            ((TextView) w.getView()).setTextColor(getResources().getColor(R.color.white));
                        } else {
                            w.getView().setBackgroundResource(R.drawable.dark_theme_backgroundcurves_background);
                            ((TextView) w.getView()).setTextColor(getResources().getColor(R.color.background_color_theme_dark));
                        }

                        // Made unclickable and inactive so it cannot be placed twice and
                        // highlightTiles skips it.
                        w.getView().setClickable(false);
                        w.setActive(false);
                        answerTiles.add(w.getView());
                        txt_answer.setText(getAnswer());
                        answeredCount++;

                        // Moves the highlight to the next expected letter, whose position is now
                        // answeredCount.
                        highlightTiles();

                        break;
                    }
                }

                // A round ends only when every tile is placed; before that, a tap just extends the
                // answer.
                if (answeredCount == letters.size()) {
                    String first_word = "Excellent! try one more time (2/5)!";
                    String second_word = "Great! You are goting to remember the word, try one more time (3/5)!";
                    String third_word = "Great! try without hint (4/5)!";
                    String fourth_word = "Great! try without hint, last one (5/5)!";
                    String mastered = "Congratulation! You're mastered this word (5/5)!";
                    String sorry = "Sorry! You are wrong something, please try again!";
                    String wrong = "Sorry! Something wrong, please try again!";

                    // Rounds one to three advance as soon as every tile is placed, without
                    // comparing the answer to the word.
                    switch (stage) {
                        case FIRST_TIME:
                            hintEnabled = true;

                            Toast toast = Toast.makeText(context, first_word, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();

                            resetQuiz();
                            // resetQuiz sets the stage back to FIRST_TIME, so the new stage must
                            // be assigned after it, or the word would never leave round one.
                            stage = QuizStage.SECOND_TIME;

                            break;
                        case SECOND_TIME:
                            hintEnabled = true;
                            toast = Toast.makeText(context, second_word, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();

                            resetQuiz();
                            stage = QuizStage.THIRD_TIME;

                            break;

                        case THIRD_TIME:
                            // Hints go off here, so rounds four and five are built without
                            // highlighting and the fresh tiles stay clickable.
                            hintEnabled = false;
                            toast = Toast.makeText(context, third_word, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();

                            resetQuiz();
                            stage = QuizStage.FOUR_TIME;

                            break;

                        case FOUR_TIME:
                            // Case and surrounding spaces are ignored. A wrong answer keeps the
                            // round and colours the answer red until the back button undoes a
                            // tile.
                            if (getAnswer().toLowerCase().trim().equals(englishWord.toLowerCase().trim())) {
                                hintEnabled = false;
                                toast = Toast.makeText(context, fourth_word, Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();

                                resetQuiz();
                                stage = QuizStage.FIFTH_TIME;
                            } else {
                                toast = Toast.makeText(context, sorry, Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                txt_answer.setTextColor(Color.RED);
                            }
                            break;
                        case FIFTH_TIME:
                            if (getAnswer().toLowerCase().trim().equals(englishWord.toLowerCase().trim())) {
                                hintEnabled = false;
                                toast = Toast.makeText(context, mastered, Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();

                                // No reset happens here, so the completed answer stays on screen
                                // in green and the stage remains at the last round.
                                txt_answer.setTextColor(Color.GREEN);
                                stage = QuizStage.FIFTH_TIME;
                            } else {
                                toast = Toast.makeText(context, wrong, Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();

                                txt_answer.setTextColor(Color.RED);
                            }
                            break;
                    }
                }
        }
    }

    void loadCurrentRow() {
        // Reads only the cursor's current row, so the caller must move the cursor first.
        englishWord = cursor.getString(cursor.getColumnIndex("en"));
        letters = splitToLetters(englishWord);
        translation = cursor.getString(cursor.getColumnIndex(language));
    }

    /**
     * Lays the tiles out in rows of calculateColumns() tiles: 7 letters with 5 columns give
     * ceil(7/5.0) = 2 rows, holding 5 and 2 tiles. Each call makes new views and new LetterButton
     * entries, and the caller clears wrapLayout first.
     */
    void buildLetterButtons(ArrayList<LetterItem> letters) {

        letterButtons.clear();
        int letterCount = letters.size();
        int charCount = 0;

        int columnCount = calculateColumns();
        int rowCount = (int) Math.ceil(letterCount / (columnCount * 1.0));

        for (int r = 0; r < rowCount; r++) {

            LinearLayout row = new LinearLayout(this);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            rowParams.gravity = Gravity.CENTER;
            wrapLayout.addView(row, rowParams);
            rows.add(row);

            for (int i = 0; i < columnCount; i++) {
                TextView text = new TextView(this);
                // The tile size is 40 dp converted to pixels, while the margins of 10 are raw
                // pixels.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(toPixels(40), toPixels(40));
                layoutParams.setMargins(10, 10, 10, 10);
                text.setLayoutParams(layoutParams);
                text.setText(letters.get(charCount).getLetter());
                text.setGravity(Gravity.CENTER);
                text.setTextColor(Color.WHITE);
                text.setAllCaps(true);
                text.setTextSize(20);

                // setOnClickListener below makes the view clickable again, so a new tile starts
                // clickable until highlightTiles narrows the choice.
                text.setClickable(false);
                text.setBackgroundResource(R.drawable.backgroundcurves);

                // Inserting at index 0 puts each new tile at the start of its row, so a row shows
                // its tiles in reverse of their order in letters.
                row.addView(text, 0);

                text.setOnClickListener(this);
                letterButtons.add(new LetterButton(text, true));

                charCount++;
                // Stops the last row short once every letter has a tile.
                if (charCount == letters.size()) {
                    break;
                }

            }
        }
    }

    // highlight the first active tile holding the next expected letter
    void highlightTiles() {
        // Without hints, tile clickability and backgrounds are left as they are.
        if (!hintEnabled) {
            return;
        }

        String letterToHighlight = "";
        // Finds the letter whose original index equals answeredCount, which is the next letter of
        // the word despite the shuffle: for Hello with two tiles placed, it picks l.
        for (int i = 0; i < letters.size(); i++) {
            if (letters.get(i).getIndex() == answeredCount) {
                letterToHighlight = letters.get(i).getLetter();
                break;
            }
        }

        boolean highlightedATile = false;
        // Among active tiles, the first one in letterButtons order whose text matches (ignoring
        // case) is highlighted and made clickable, non-matching tiles are reset and made
        // unclickable, and any further matches keep the state they had.
        for (LetterButton w : letterButtons) {

            if (!w.isActive()) {
                continue;
            }

            if (((TextView) w.getView()).getText().toString().toLowerCase().equals(letterToHighlight.toLowerCase())) {
                if (!highlightedATile) {

                    w.getView().setBackgroundResource(R.drawable.backgroundcurves_highlighter);
                    w.getView().setClickable(true);
                    highlightedATile = true;
                }

            } else {
                w.getView().setBackgroundResource(R.drawable.backgroundcurves);
                w.getView().setClickable(false);
            }
        }
    }

    /**
     * Starts a round for the current word: it clears the answer and stage, reshuffles, and
     * rebuilds every tile from scratch.
     */
    void resetQuiz() {
        txt_question.setText(translation);

        stage = QuizStage.FIRST_TIME;
        answerTiles.clear();
        txt_answer.setText("");
        answeredCount = 0;

        wrapLayout.removeAllViews();
        // Only words of three or more letters are shuffled; shorter ones keep the word's order.
        if (letters.size() > 2) {
            Collections.shuffle(letters);
        }

        buildLetterButtons(letters);
        for (LetterButton w : letterButtons) {
            w.setActive(true);
        }

        highlightTiles();
    }

    /**
     * Concatenates tile text in tap order. Letters keep their stored case, because setAllCaps
     * changes only how the text is displayed.
     */
    String getAnswer() {
        String answer = "";

        for (View tv : answerTiles) {
            String val = ((TextView) tv).getText().toString();
            answer += val;
        }
        return answer;
    }

    /**
     * Screen width in dp minus 20, divided by 60 per tile: 1080 px at density 3 is 360 dp, and
     * (360 - 20) / 60 = 5.67, so 5 columns.
     */
    int calculateColumns() {
        int columnCount = 0;

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = getResources().getDisplayMetrics().density;
        int spacing = 20;
        columnCount = (int) (Math.floor((outMetrics.widthPixels / density) - spacing) / 60);

        return columnCount;
    }

    /**
     * Rounds to the nearest pixel: 40 dp at density 2.75 gives 110 + 0.5, which truncates to 110.
     */
    int toPixels(int dp) {
        float density = getResources().getDisplayMetrics().density;
        int pixels = (int) (dp * density + 0.5f);

        return pixels;
    }

    /**
     * Reads the stored isremember value for wordId, writes the opposite through WordDatabase, and
     * swaps the icon to match the new state.
     */
    void toggleRemember() {

        String query = "SELECT isremember FROM englishwords where _id = " + wordId;
        WordDatabase db = WordDatabase.getInstance();
        SQLiteDatabase myDb = db.getDatabase(context);
        Cursor cur = myDb.rawQuery(query, null);
        int isRemember = 0;
        if (cur != null) {
            cur.moveToFirst();
            isRemember = cur.getInt(cur.getColumnIndex("isremember"));
        }
        cur.close();

        if (isRemember == 1) {
            remember.setImageResource(R.drawable.ic_not_remember);
            WordDatabase.getInstance().setRemember(wordId, false);
        } else {
            remember.setImageResource(R.drawable.ic_rememberd);
            WordDatabase.getInstance().setRemember(wordId, true);
        }
    }

    /**
     * Reads the stored flag for wordId, writes the opposite through WordDatabase, and swaps the
     * star icon to match the new state.
     */
    void toggleBookmark() {

        String query = "SELECT flag FROM englishwords where _id = " + wordId;
        WordDatabase db = WordDatabase.getInstance();
        SQLiteDatabase myDb = db.getDatabase(context);
        Cursor cur = myDb.rawQuery(query, null);
        int isFlag = 0;
        if (cur != null) {
            cur.moveToFirst();
            isFlag = cur.getInt(cur.getColumnIndex("flag"));
        }
        cur.close();

        if (isFlag == 1) {
            bookmark.setImageResource(R.drawable.ic_star_border_black_38dp);
            WordDatabase.getInstance().setBookmark(wordId, false);
        } else {
            bookmark.setImageResource(R.drawable.ic_star_black_38dp);
            WordDatabase.getInstance().setBookmark(wordId, true);
        }
    }

    /**
     * Switches the audio icon between playing and idle, posting each change through runOnUiThread
     * so that views are touched only on the UI thread.
     */
    private UtteranceProgressListener utteranceProgressListener = new UtteranceProgressListener() {

        @Override
        public void onStart(String utteranceId) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    btn_audio.setImageResource(R.drawable.audio_playing);
                }
            });
        }

        @Override
        public void onDone(String utteranceId) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    btn_audio.setImageResource(R.drawable.audio);
                }
            });
        }

        @Override
        public void onError(String utteranceId) {

        }
    };


    /**
     * Passed to AudioPlayer by the audio handler; onComplete puts back the idle icon, touching the
     * view directly.
     */
    final ActionCallback audioListener = new ActionCallback() {
        @Override
        public void onComplete() {
            btn_audio.setImageResource(R.drawable.audio);
        }
    };
}
