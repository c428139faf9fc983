/*
 * Runs a timed four-choice vocabulary quiz over either a ten-word group or the bookmarked words.
 * onCreate builds an SQL query from the group passed in the intent and starts WordLoaderTask,
 * which fills words off the main thread and then calls reset to set up the start screen and a
 * fresh 15-second CountDownTimer. Pressing start shows the first question through showQuestion.
 * Each answer tap or timer expiry then goes through recordAnswer, which scores it, appends an
 * AnswerRecord and either advances to the next question or ends the round. At the end a result
 * dialog shows the counts and can open a second dialog listing every recorded answer.
 */
package com.bratedex.app.englishwords.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdView;
import com.bratedex.app.englishwords.R;
import com.bratedex.app.englishwords.Utils.MyJNIService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

import app.ads.BaseAdActivity;
import app.phrases.AnswerAdapter;

import models.AnswerRecord;
import models.RecordRowHolders;

import helpers.AudioPlayer;
import app.utils.FontLoader;
import helpers.LanguageFlagHelper;
import app.utils.PreferenceHelper;
import app.utils.WordDatabase;

/**
 * Acts as its own click listener for the toolbar buttons, the start button and the four answer
 * views; the two dialogs use the separate listeners below.
 */
public class Activity_Select_Game extends BaseAdActivity implements View.OnClickListener  {

    Activity activity;
    Context context;
    String themePreference;
    /**
     * Quiz items in ascending _id order, appended by WordLoaderTask; the question index and every
     * choice index point into this list.
     */
    ArrayList<RecordRowHolders> words;
    ImageButton returnButton, refreshButton, languageButton, doneButton;
    ImageButton voiceButton;
    boolean audioEnabled;
    ImageButton resultReturnButton;
    Button resultOkButton;
    Dialog answerResultDialog;
    /**
     * Set once the last question is answered; while true, answer taps reopen the result dialog
     * instead of scoring.
     */
    private boolean finished = false;
    /**
     * Index into words of the question on screen; reset sets it to 0 and recordAnswer advances it.
     */
    private int questionIndex = 0;
    /**
     * wordCount is the row count from the load query and bounds the random choice range in
     * showQuestion.
     */
    private int correctCount = 0, incorrectCount = 0, wordCount = 0;
    /**
     * correctAnswer and the four option strings below hold the texts of the current question;
     * recordAnswer compares the tapped option's text with correctAnswer.
     */
    String correctAnswer = "", currentQuestion = "";

    boolean currentRemembered = false;
    String  optionA = "", optionB ="", optionC = "",optionD = "";
    String language = "";
    /**
     * Group number from the intent; a value above 0 selects ids by range, otherwise the bookmarked
     * words are used.
     */
    int group;
    /**
     * Answers of the current round, shown by the detail dialog; null until the first reset
     * replaces it with an empty list.
     */
    ArrayList<AnswerRecord> answers = null;

    TextView titleText, questionText;
    TextView percentText;
    TextView answerAText, answerBText, answerCText, answerDText;
    TextView timeCounter, timeRemainLabel;
    ScrollView scrollView;
    Button startButton;
    CountDownTimer timer;
    /**
     * Done state of the group, shown by doneButton and seeded from the intent's flag extra.
     */
    boolean isDone = false;

    /**
     * Handles the answer-list dialog: both of its buttons close it and make the banner ad visible
     * again, undoing the hide in showAnswerDialog.
     */
    View.OnClickListener resultClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.btn_OK:
                        if(answerResultDialog != null && answerResultDialog.isShowing())
                            answerResultDialog.dismiss();
                        AdView mAdView = (AdView)findViewById(R.id.adView);
                        if (mAdView == null)
                            break;
                        mAdView.setVisibility(View.VISIBLE);
                        break;

                    case R.id.btnReturn:
                        if(answerResultDialog != null && answerResultDialog.isShowing())
                            answerResultDialog.dismiss();
                        AdView adView = (AdView)findViewById(R.id.adView);
                        if (adView == null)
                            break;
                        adView.setVisibility(View.VISIBLE);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }; // end listener

    /**
     * Kept so showResultDialog can refuse to open a second result dialog while one is showing.
     */
    Dialog resultDialog = null;

    // Returns four distinct indices in [min, max], one of them being the given correct index.
    private int[] pickRandomChoices(int correct, int max, int min) {
        Random random = new Random();
        // A HashSet keeps the choices distinct; the correct index goes in first, so it is always
        // among the four.
        Set<Integer> choices = new HashSet<>();
        choices.add(correct);
        // Loops until four distinct values are drawn, so [min, max] must hold at least four
        // values; the start button's check for more than four words meets this.
        while (choices.size() < 4) {
            // nextInt(max - min + 1) + min spans min to max inclusive: with min 0 and max 9 it
            // yields 0 through 9.
            int choice = random.nextInt(max - min + 1) + min;
            choices.add(choice);
        }
        int[] choiceArray = new int[choices.size()];
        int j = 0;
        // The array follows the set's iteration order, not insertion order, so the correct index
        // can land in any of the four slots.
        Iterator<Integer> it = choices.iterator();
        while (it.hasNext()) {
            choiceArray[j] = it.next();
            j++;
        }
        return choiceArray;
    }

    /**
     * Fills the question view and the four option views for words[index] and stores their texts
     * for scoring.
     */
    private void  showQuestion(int index) {
        // PREF_DISPLAY_IN_REVIEW == true : en --> language

        if (!PreferenceHelper.getBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", true)) {
            questionText.setText(words.get(index).getTranslation());
            currentQuestion = words.get(index).getTranslation();
            // option: pick three from others.
            int[] indices = pickRandomChoices(index, wordCount-1, 0);
            answerAText.setText("A : " + words.get(indices[0]).getEnglish());
            answerBText.setText("B : " + words.get(indices[1]).getEnglish());
            answerCText.setText("C : " + words.get(indices[2]).getEnglish());
            answerDText.setText("D : " + words.get(indices[3]).getEnglish());

            correctAnswer = words.get(index).getEnglish();
            // The remembered flag is copied into the AnswerRecord when this question is scored.
            currentRemembered = words.get(index).isRemembered();

            // The option texts are kept apart from the view labels, which carry the "A : " style
            // prefix, so recordAnswer compares plain text.
            optionA = words.get(indices[0]).getEnglish();
            optionB = words.get(indices[1]).getEnglish();
            optionC = words.get(indices[2]).getEnglish();
            optionD = words.get(indices[3]).getEnglish();

        }else  {
            questionText.setText(words.get(index).getEnglish());
            currentQuestion = words.get(index).getEnglish();
            // option A - D
            int[] indices = pickRandomChoices(index, wordCount-1, 0);
            answerAText.setText("A : " + words.get(indices[0]).getTranslation());
            answerBText.setText("B : " + words.get(indices[1]).getTranslation());
            answerCText.setText("C : " + words.get(indices[2]).getTranslation());
            answerDText.setText("D : " + words.get(indices[3]).getTranslation());

            correctAnswer = words.get(index).getTranslation();
            currentRemembered = words.get(index).isRemembered();

            optionA = words.get(indices[0]).getTranslation();
            optionB = words.get(indices[1]).getTranslation();
            optionC = words.get(indices[2]).getTranslation();
            optionD = words.get(indices[3]).getTranslation();
        }

        // Audio follows the voice toggle; a failure here is printed and the question still shows.
        if(audioEnabled) {
            // playing the sound of the word
            try {
                MyJNIService.init();
                // The word's stored blob goes through MyJNIService.PlayBuffer, and the returned
                // bytes are handed to AudioPlayer.
                byte[] data = MyJNIService.PlayBuffer(words.get(index).getData());
                AudioPlayer.getInstance().play(data,(Activity) context,  null );
            }  catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }

    /**
     * Scores one answer, either from a tap or from the timer with an empty answer, then moves to
     * the next question or ends the round.
     */
    private void recordAnswer(boolean remembered, String yourAnswer,  String correctAnswer) {

        // Stops the running countdown first so it cannot fire onFinish and score this question a
        // second time while the next one is set up.
        timer.cancel();
        AnswerRecord answer = null;

        // Compares text, not position: any option whose text equals the correct text counts as
        // correct.
        if (yourAnswer.equals(correctAnswer)) {
            percentText.setBackgroundColor(Color.GREEN);
            answer = new AnswerRecord(remembered, true, correctAnswer, yourAnswer);
            correctCount ++;
        } else {
            percentText.setBackgroundColor(Color.RED);
            answer = new AnswerRecord(remembered, false, correctAnswer, yourAnswer);
            incorrectCount ++;
        }

        answer.setQuestion(currentQuestion);
        answers.add(answer);
        // Shows correct/answered/percent; after 3 correct answers out of 4 (questionIndex 3) it
        // reads "3/4/75.00%". The decimal separator follows the default locale.
        percentText.setText(correctCount + "/" + (questionIndex+1) + "/" + String.format("%.2f",   correctCount*100f/( questionIndex+1)) + "%");



        // Last question answered: the round ends, the result dialog opens and the group's practice
        // status is stored as done.
        if ( questionIndex == words.size() -1) {
            finished = true;
            showResultDialog(activity, correctCount, incorrectCount);
            WordDatabase.getInstance().updateStatus("practice", 1, group);
            isDone = true;
            doneButton.setImageResource(R.drawable.completed);

        } else {
            // Pre-increments the index so the next question shows, then restarts the 15-second
            // countdown from its full length.
            showQuestion(++questionIndex);
            timer.start();
        }
    }


    /**
     * Builds and shows the dialog with the correct and incorrect counts; it returns early if the
     * dialog already shows, so repeated taps after the end don't stack dialogs.
     */
    public synchronized void showResultDialog(final Activity activity, int correctNum, int incorrectNum) {

        try {
            if(resultDialog != null && resultDialog.isShowing())
                return ;

            resultDialog = new Dialog(activity);
            resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.diaglog_show_result, null, false);
            resultDialog.setCanceledOnTouchOutside(false);

            resultDialog.setContentView(itemView);

            TextView correctTextView = (TextView)itemView.findViewById(R.id.tv_number_correct);
            TextView incorrectTextView = (TextView)itemView.findViewById(R.id.tv_number_incorrect);

            correctTextView.setText("" + correctNum);
            incorrectTextView.setText("" + incorrectNum);

            // Both buttons go to dialogClickListener: OK closes the dialog, and detail opens the
            // list of recorded answers.
            detailButton = (Button)resultDialog.findViewById(R.id.btn_detail);
            detailButton.setOnClickListener(dialogClickListener);

            okButton = (Button)resultDialog.findViewById(R.id.btn_OK);
            okButton.setOnClickListener(dialogClickListener);
            // The show is skipped while the activity is finishing; the check uses the activity
            // field, not the parameter.
            if (!this.activity.isFinishing())
                resultDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Button detailButton, okButton;
    /**
     * Handles the result dialog; the detail case opens the answer list before closing this dialog.
     */
    View.OnClickListener dialogClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.btn_OK:

                        if(resultDialog != null && resultDialog.isShowing())
                            resultDialog.dismiss();
                        break;

                    case R.id.btn_detail:
                        showAnswerDialog();
                        if(resultDialog != null && resultDialog.isShowing())
                            resultDialog.dismiss();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }; // end listener

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {

                // Finishes the screen and then resets the quiz state, which also cancels the
                // running timer.
                case R.id.btnReturn:
                    this.finish();
                    reset();
                    break;

                case R.id.btnIsDone:

                    // Toggles the done state; 1 is written for done and 0 for not done.
                    int _flag = 1;
                    if ( isDone)
                    {
                        _flag = 0;
                        isDone = false;
                        doneButton.setImageResource(R.drawable.incompleted);
                    }else  {
                        isDone = true;
                        doneButton.setImageResource(R.drawable.completed);
                    }
                    // Bookmark mode has no group, so nothing is stored there; its done button is
                    // also hidden in onCreate.
                    if (group > 0)
                    {
                        WordDatabase.getInstance().updateStatus("practice", _flag, group);
                    }
                    break;

                case R.id.btnRefresh:
                        reset();
                    break;

                case R.id.btnTogleLanguage:
                    String language_info = "";
                    // A true preference means English questions; this branch switches to questions
                    // in the chosen language.
                    if (PreferenceHelper.getBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", true)) {
                        PreferenceHelper.putBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", false);
                        LanguageFlagHelper.setFlag(this.languageButton, this.language);
                        String[] _languageAliasArr = getResources().getStringArray(R.array.languageAlias);
                        int _index = 0;
                        // Finds the language's position in languageAlias, so its display name can
                        // be looked up at the same position in the Language array.
                        while (_index < _languageAliasArr.length) {
                            if (_languageAliasArr[_index].equals(this.language)) {
                                break;
                            }
                            _index++;
                        }
                        // If the language is not in the alias list, the name of the last entry is
                        // used.
                        if (_index == _languageAliasArr.length) {
                            _index--;
                        }
                        language_info = "Question is set to " + getResources().getStringArray(R.array.Language)[_index];
                        Toast.makeText(this,  language_info, Toast.LENGTH_SHORT).show();
                        // Restarts the round so no question stays in the old direction.
                        reset();
                        break;
                    }


                    // Reached only when the preference was false: it switches back to English
                    // questions.
                    PreferenceHelper.putBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", true);
                    this.languageButton.setImageResource(R.drawable.flag_en);
                    language_info = "Question is set to English";
                    Toast.makeText(this, language_info, Toast.LENGTH_SHORT).show();
                    reset();
                    break;

                case R.id.btnTogleVoice:
                    if (audioEnabled)
                    {
                        audioEnabled = false;
                        voiceButton.setImageResource(R.drawable.voicemute);

                        // The voice choice persists in preferences and is read back in onCreate.
                        PreferenceHelper.putBoolean(context,"PREF_AUDIO_ENABLE_IN_PRACTICE", false);
                    }else
                    {
                        audioEnabled = true;
                        voiceButton.setImageResource(R.drawable.voiceenable);

                        PreferenceHelper.putBoolean(context,"PREF_AUDIO_ENABLE_IN_PRACTICE", true);
                    }
                    break;

                case R.id.btn_start:
                    refreshButton.setVisibility(View.VISIBLE);
                    // pickRandomChoices needs at least four distinct indices, so at least five
                    // words are required here; the refresh button has already been made visible
                    // above.
                    if (words.size() <= 4) {
                        Toast.makeText(activity.getApplicationContext(), "The items in bookmark should greater than 4, please add more", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    questionText.setVisibility(View.VISIBLE);
                    percentText.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.VISIBLE);
                    timeCounter.setVisibility(View.VISIBLE);
                    timeRemainLabel.setVisibility(View.VISIBLE);
                    percentText.setVisibility(View.VISIBLE);

                    startButton.setVisibility(View.GONE);
                    // questionIndex is 0 after reset, so the round starts at the first word.
                    showQuestion(questionIndex);
                    finished = false;
                    timer.start();

                    break;

                case R.id.Answer_A:
                    // After the round ends, a tap reopens the result dialog instead of scoring
                    // again.
                    if (this.finished) {
                        showResultDialog(activity, correctCount, incorrectCount);
                        return;
                    }

                    // The tapped option's stored text is scored against the current correct text.
                    recordAnswer(this.currentRemembered, this.optionA, this.correctAnswer);
                    break;

                case R.id.Answer_B:
                    if (this.finished) {
                        this.showResultDialog(activity, correctCount, incorrectCount);
                        return;
                    }

                    recordAnswer(this.currentRemembered, this.optionB, this.correctAnswer);

                    break;

                case R.id.Answer_C:
                    if (this.finished) {
                        showResultDialog(activity, correctCount, incorrectCount);
                        return;
                    }
                    recordAnswer(this.currentRemembered, this.optionC, this.correctAnswer);
                    break;

                case R.id.Answer_D:
                    if (this.finished) {
                        showResultDialog(activity, correctCount, incorrectCount);
                        return;
                    }
                    recordAnswer(this.currentRemembered, this.optionD, this.correctAnswer);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the quiz rows off the main thread into the activity's words list and wordCount, then
     * resets the screen on the main thread.
     */
    private class WordLoaderTask extends AsyncTask<String, Void, Integer> {
        private ProgressDialog progressDialog;
                private Activity activity;
        public  WordLoaderTask(Activity activity)
        {
            this.activity = activity;
        }
        protected Integer doInBackground(String... query) {
            Cursor cursor = null;
            try {
                // query[0] is the SQL built in onCreate; the cursor is closed in finally on both
                // success and failure.
                cursor = WordDatabase.getInstance().getDatabase(context).rawQuery(  query[0], null);
                cursor.moveToFirst();
                // wordCount is taken from the row count before any row is read; on success it
                // equals words.size().
                wordCount = cursor.getCount();

                byte[] buf;
                boolean savewords = false, isRemember = false;
                // Now loop through your cursor
                if (cursor.getCount() > 0)
                {
                    do {
                        buf = cursor.getBlob(cursor.getColumnIndex("data"));
                        // flag = 1 marks a bookmarked word and isremember = 1 a remembered one;
                        // both become booleans on the holder.
                        savewords = cursor.getInt(cursor.getColumnIndex("flag")) == 1;
                        isRemember = cursor.getInt(cursor.getColumnIndex("isremember")) == 1;

                        // Builds a holder from _id, the English text, the text in the column named
                        // by the language preference, and the audio blob; non-breaking spaces in
                        // both texts become plain spaces.
                        words.add(new RecordRowHolders(cursor.getInt(cursor.getColumnIndex("_id")), cursor.getString(cursor.getColumnIndex("en")).replace("\u00A0", " "), cursor.getString(cursor.getColumnIndex(language)).replace("\u00A0", " "), buf, savewords, isRemember));
                    } while (cursor.moveToNext());
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Only the rows read before the failure are asked.
                wordCount = words.size();
            } finally {
                if (cursor != null) cursor.close();
            }

            // The returned value is not read by onPostExecute.
            return 0;
        }

        protected void onPostExecute(Integer result) {

            // Runs after onCreate has set the title, since onPostExecute is posted to the main
            // thread, so the count is appended to that title, giving for example "Vocabulary 1 to
            // 10(10)".
            titleText.setText(titleText.getText() + "(" + wordCount +")");
            try {
                // Dismiss errors are ignored so that reset still runs.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            } catch (Exception e) {
            }
            // Sets up the start screen and the timer once the words are in place.
            reset();
        }

        protected void onPreExecute() {
            progressDialog = new ProgressDialog(this.activity);
            progressDialog.setMessage("Loading ...");
            // The progress dialog is shown only while the activity isn't finishing.
            if (!Activity_Select_Game.this.activity.isFinishing())
                progressDialog.show();
        }
    }// END CLASS

    /**
     * Picks the theme and layout, wires the views, restores the language, audio and done state,
     * and starts loading the words for the group.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        themePreference = sharedPrefs.getString("theme_preference_updated", "1");

        // Theme value "2" selects the dark layout and any other value the light one; both layouts
        // must carry the same view ids.
        if(themePreference.equals("2"))
        {

            setTheme(R.style.AppThemeDark);
            setContentView(R.layout.theme_dark_activity_game_select_answer);
        }
        else
        {
            setTheme(R.style.AppTheme);
            setContentView(R.layout.activity_game_select_answer);
        }

        context = this;

        doneButton = (ImageButton)findViewById(R.id.btnIsDone);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setOnClickListener(this);

        returnButton = (ImageButton) findViewById(R.id.btnReturn);
        refreshButton = (ImageButton) findViewById(R.id.btnRefresh);
        titleText = (TextView) findViewById(R.id.txtTitle);
        languageButton = (ImageButton)findViewById(R.id.btnTogleLanguage);
        doneButton = (ImageButton)findViewById(R.id.btnIsDone);
        doneButton.setVisibility(View.VISIBLE);


        languageButton.setVisibility(View.VISIBLE);


        doneButton.setOnClickListener(this);

        languageButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);




        // The language preference names both the translation column in the query and the flag
        // shown when questions are in that language.
        language = sharedPrefs.getString("language_preference", "en");
        activity = this;
        if (!PreferenceHelper.getBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", true)) {
            LanguageFlagHelper.setFlag(this.languageButton, this.language);
        } else {
            languageButton.setImageResource(R.drawable.flag_en);
        }

        voiceButton = (ImageButton)findViewById(R.id.btnTogleVoice);
        voiceButton.setVisibility(View.VISIBLE);
        voiceButton.setOnClickListener(this);
        // Audio defaults to on when the preference has never been set.
        audioEnabled = PreferenceHelper.getBoolean(context,"PREF_AUDIO_ENABLE_IN_PRACTICE",true);
        if (audioEnabled)
        {
            voiceButton.setImageResource(R.drawable.voiceenable);
        }else
        {
            voiceButton.setImageResource(R.drawable.voicemute);
        }

        percentText = (TextView) findViewById(R.id.text_percent);
        timeRemainLabel = (TextView) findViewById(R.id.label_time_remain);
        percentText = (TextView) findViewById(R.id.text_percent);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        startButton = (Button) findViewById(R.id.btn_start);

        timeCounter = (TextView) findViewById(R.id.time_counter);

        questionText = (TextView) findViewById(R.id.questionContentTextView);

        answerAText = (TextView) findViewById(R.id.Answer_A);
        answerBText = (TextView) findViewById(R.id.Answer_B);
        answerCText = (TextView) findViewById(R.id.Answer_C);
        answerDText = (TextView) findViewById(R.id.Answer_D);

        answerAText.setTypeface(FontLoader.getTypeface(this,"fonts/RobotoCondensed-Regular.ttf"));
        answerBText.setTypeface(FontLoader.getTypeface(this,"fonts/RobotoCondensed-Regular.ttf"));
        answerCText.setTypeface(FontLoader.getTypeface(this,"fonts/RobotoCondensed-Regular.ttf"));
        answerDText.setTypeface(FontLoader.getTypeface(this,"fonts/RobotoCondensed-Regular.ttf"));

        words = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        // The intent's extras supply the group and its stored done flag.
        group = bundle.getInt("group");
        int flag = bundle.getInt("flag");

        if(flag == 0 )
        {
            isDone = false;
            doneButton.setImageResource(R.drawable.incompleted);
        }else  {
            isDone = true;
            doneButton.setImageResource(R.drawable.completed);
        }

        String query = null;

        String sTableName = "englishwords";
        // Each group covers ten consecutive ids: group 3 gives _start 21 and _end 30.
        int _start = (group - 1) * 10 + 1;
        int _end = _start+9;

        if(group >0 )
        {
            query = "SELECT _id, en, "+ language+", flag ,data,isremember FROM " + sTableName + " where  (_id >= "+(Integer.toString(_start))+")" + " AND  (_id <= "+Integer.toString(_end) +")" + " ORDER by _id ASC";
        }else
        {
            this.doneButton.setVisibility(View.GONE);
            // Bookmark mode selects every row with flag = 1, in id order.
            query = "SELECT _id, en, "+ language+", flag ,data, isremember FROM " + sTableName + " where flag = "+1 + " ORDER by _id ASC ";
        }
        // onPostExecute runs only after onCreate returns, so every view that reset touches is
        // bound by then.
        new WordLoaderTask(this).execute(query);

        if (group >0)
            titleText.setText("Vocabulary " + _start + " to " + _end);
        else
            titleText.setText("Bookmark");

        startButton.setOnClickListener(this);
        answerAText.setOnClickListener(this);
        answerBText.setOnClickListener(this);
        answerCText.setOnClickListener(this);
        answerDText.setOnClickListener(this);
        loadAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_game, menu);
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending timer callbacks from scoring answers or showing dialogs after
        // the activity is gone.
        if(timer != null)
            timer.cancel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The reset menu item restarts the round, as the refresh button does.
            case R.id.reset:
                reset();
                return true;
            case android.R.id.home:
                this.finish();
                return true;

        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Returns to the start screen with zeroed counters and a fresh answer list, and replaces the
     * countdown; start must be pressed before any answer is scored.
     */
    void reset () {

        refreshButton.setVisibility(View.GONE);
        countPracticeClick(this);

        questionIndex = 0;
        correctCount = 0;
        incorrectCount = 0;
        questionText.setVisibility(View.VISIBLE);
        percentText.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        timeCounter.setVisibility(View.GONE);
        timeRemainLabel.setVisibility(View.GONE);
        percentText.setVisibility(View.GONE);
        startButton.setVisibility(View.VISIBLE);

        answers = new ArrayList<AnswerRecord>();
        timeCounter.setText("10:00");
        finished = false;
        questionText.setText("");
        percentText.setText("");

        // The old timer is cancelled before it is replaced, so it can't fire onFinish on a round
        // that no longer exists.
        if (this.timer != null)
        {
            this.timer.cancel();
        }

        timeCounter.setText(String.format("00:%02d", 15));
        // Fifteen seconds per question, with a tick every half second; recordAnswer cancels and
        // restarts this same timer for each question.
        timer = new CountDownTimer(15L * 1000, 500L){

            public void onFinish() {
                // Time is up: mark red and count the question as unanswered
                percentText.setBackgroundColor(Color.RED);
                if (questionIndex == words.size()) {
                    // last quesion and timeout
                    finished = true;
                    showResultDialog(activity, correctCount, incorrectCount);
                } else {
                    timeCounter.setText("00:00");
                    timeCounter.invalidate();
                    // Scores an empty answer, which counts as incorrect unless the correct text is
                    // itself empty, and moves the round on.
                    recordAnswer(currentRemembered, "", correctAnswer);
                }

            }

            public void onTick(long millisUntilFinished) {

                // Integer division floors the seconds: with 14,600 ms left the counter shows
                // "00:14".
                String hms = String.format("00:%02d", millisUntilFinished / 1000);
                timeCounter.setText(hms);//set text

            }

        };

    }

    /**
     * Opens the list of every AnswerRecord of the round; the banner ad is hidden while it shows
     * and made visible again by resultClickListener.
     */
    synchronized void showAnswerDialog() {
        try {
            if(answerResultDialog != null && answerResultDialog.isShowing())
                return ;

            AdView mAdView = (AdView)findViewById(R.id.adView);
            if (mAdView != null)
                mAdView.setVisibility(View.GONE);

            answerResultDialog = new Dialog(this, android.R.style.Theme_Material_Light_Dialog_Alert);
            answerResultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.diaglog_game_result_answer, null, false);
            answerResultDialog.setCanceledOnTouchOutside(false);
            answerResultDialog.setContentView(itemView);

            resultReturnButton = (ImageButton) itemView.findViewById(R.id.btnReturn);
            ImageButton resultRefreshButton = (ImageButton) itemView.findViewById(R.id.btnRefresh);
            TextView resultTitleText = (TextView) itemView.findViewById(R.id.txtTitle);
            resultTitleText.setText("Result");
            // The dialog reuses the screen's header layout, so its refresh button is hidden and
            // its return button closes the dialog.
            resultRefreshButton.setVisibility(View.GONE);
            resultReturnButton.setOnClickListener(this.resultClickListener);

            ListView answerListView =  (ListView) itemView.findViewById(R.id.listanswer) ;
            // The adapter reads the same answers list that recordAnswer appends to.
            AnswerAdapter adapter = new AnswerAdapter(this, R.layout.answer_item_list, answers);
            answerListView.setAdapter(adapter);
            resultOkButton = (Button) answerResultDialog.findViewById(R.id.btn_OK);
            resultOkButton.setOnClickListener(this.resultClickListener);
            if (!activity.isFinishing())
                answerResultDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
