/*
 * Runs a multiple-choice vocabulary quiz over one block of ten words, or over every bookmarked
 * word when the group index is 0, read from the englishwords table. onCreate applies the theme,
 * wires the buttons and reads the intent extras, then calls loadQuestions. loadQuestions builds
 * one QuizQuestion per row, with the correct answer plus three answers borrowed from other rows,
 * and shows the first one. showQuestion rebuilds the radio buttons for a single question, and
 * checking one of them routes through onCheckedChanged to checkAnswer. onClick moves currentIndex
 * between questions and toggles the voice, language and completed settings.
 */
package com.bratedex.app.englishwords.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.bratedex.app.englishwords.R;
import com.bratedex.app.englishwords.Utils.MyJNIService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import app.ads.BaseAdActivity;

import model.QuizQuestion;

import app.utils.AppUtils;
import helpers.AudioPlayer;
import helpers.LanguageFlagHelper;
import app.utils.PreferenceHelper;
import app.utils.WordDatabase;

public class PracticeWithReview extends BaseAdActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    Activity activity;
    Context context;
    ImageButton returnButton;
    ImageButton refreshButton;
    TextView titleText;
    TextView topicText;
    TextView questionText;
    RadioGroup optionsGroup;

    /**
     * 0 selects bookmark mode; a positive value n selects word ids 10(n-1)+1 to 10n.
     */
    int groupIndex;
    /**
     * Mirrors the completed state of this group; it is flipped by the done button and saved
     * through WordDatabase.updateStatus.
     */
    boolean done = false;
    boolean voiceEnabled;
    /**
     * Used directly as a column name in the SQL and as the key passed to LanguageFlagHelper.
     */
    String language = "";
    ImageButton voiceButton;
    ImageButton languageButton;
    ImageButton doneButton;
    Button btnGrp0Answer;
    Button btnGrp0Next;
    Button btnGrp1Previous;
    Button btnGrp1Answer;
    Button btnGrp1Next;
    Button btnGrp2Previous;
    Button btnGrp2Answer;

    LinearLayout controlLayout0;
    LinearLayout controlLayout1;
    LinearLayout controlLayout2;

    /**
     * Both the unchecked and checked states map to the same colour, so the tint stays the same
     * whether or not the button is checked.
     */
    ColorStateList correctTint = new ColorStateList(
            new int[][]{
                    new int[]{-android.R.attr.state_checked}, // unchecked
                    new int[]{android.R.attr.state_checked}  // checked
            }, new int[]{
            Color.GREEN,
            Color.GREEN
    }
    );

    /**
     * Created in onCreate before loadQuestions runs, because loadQuestions reads its size outside
     * its try block.
     */
    ArrayList<QuizQuestion> questions = null;
    int currentIndex = 0;

    String themePreference;
    ColorStateList wrongTint = new ColorStateList(
            new int[][]{
                    new int[]{-android.R.attr.state_checked}, // unchecked
                    new int[]{android.R.attr.state_checked}  // checked
            }, new int[]{
            Color.RED,
            Color.RED
    }
    );

    ColorStateList correctTintDark = new ColorStateList(
            new int[][]{
                    new int[]{-android.R.attr.state_checked}, // unchecked
                    new int[]{android.R.attr.state_checked}  // checked
            }, new int[]{
            Color.GREEN,
            Color.GREEN
    }
    );
    ColorStateList wrongTintDark = new ColorStateList(
            new int[][]{
                    new int[]{-android.R.attr.state_checked}, // unchecked
                    new int[]{android.R.attr.state_checked}  // checked
            }, new int[]{
            Color.RED,
            Color.RED
    }
    );

    // Picks four distinct indices in [rangeMin, rangeMax], none equal to rightAns.
    public static int[] pickRandomIndices(int rightAns, int rangeMax, int rangeMin) {
        // Each chosen index is added to list, so later draws skip it; the loop can only finish
        // when [rangeMin, rangeMax] holds at least five values, because rightAns is excluded and
        // four picks are needed. Example: rightAns 1, range 0 to 4 yields 0, 2, 3 and 4 in random
        // order.
        int[] indices = new int[4];
        ArrayList<Integer> list = new ArrayList();
        list.add(rightAns);
        int range = rangeMax - rangeMin;
        Random rand = new Random();
        for (int i = 0; i < 4; i += 1) {
            // nextInt(range + 1) returns 0 to range, and adding rangeMin shifts that into
            // [rangeMin, rangeMax].
            int index = rand.nextInt(range + 1);
            while (list.contains(index + rangeMin)) {
                index = rand.nextInt(range + 1);
            }
            indices[i] = index + rangeMin;
            list.add(index + rangeMin);
        }

        return indices;
    }

    void loadQuestions() {
        try {
            QuizQuestion quizQuestion;
            // Clearing keeps the same list instance, so a refresh or a language change replaces
            // the questions in place.
            if (questions != null) {
                questions.clear();
            }
            currentIndex = 0;
            controlLayout0.setVisibility(View.GONE);
            controlLayout1.setVisibility(View.GONE);
            controlLayout2.setVisibility(View.GONE);

            topicText.setText("");
            optionsGroup.removeAllViews();
            // The listener is detached before the views are removed so that clearing the group
            // does not call checkAnswer on a stale question.
            optionsGroup.setOnCheckedChangeListener(null);
            questionText.setText("");

            boolean isDisplayInEnglish = false;
            WordDatabase wordDatabase = WordDatabase.getInstance();
            SQLiteDatabase db = wordDatabase.getDatabase(context);

            int from = 0;
            int to = 0;
            if (groupIndex > 0) {
                // Example: groupIndex 3 gives from 21 and to 30, and the title reads "Words 21 to
                // 30".
                from = (groupIndex - 1) * 10 + 1;
                to = from + 9;
                titleText.setText("Words " + from + " to " + to);
            } else {
                titleText.setText("Bookmark");
            }

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            language = prefs.getString("language_preference", "en");
            // True shows the English word as the question with the translation as the answer;
            // false swaps the two columns.
            isDisplayInEnglish = PreferenceHelper.getBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", true);
            if (!isDisplayInEnglish) {
                LanguageFlagHelper.setFlag(languageButton, language);
            } else {
                languageButton.setImageResource(R.drawable.flag_en);
            }

            Cursor cursor;
            if (groupIndex > 0) {
                String sql = "SELECT " + "_id, en, " + language + ", flag , isremember,data" + " FROM " + "englishwords" + " where  " + " ( "
                        + "_id" + " >= " + from + ")" + " AND  ( " + "_id" + " <= " + to + ")" + " ORDER by " + "_id" + " ASC";
                cursor = db.rawQuery(sql, null);
            } else {
                // The completed toggle is hidden in bookmark mode, which has no group whose status
                // could be stored.
                doneButton.setVisibility(View.GONE);
                String sql = "SELECT " + "_id, en, " + language + ", flag ,isremember, data" + " FROM " + "englishwords" + " where "
                        + "flag" + " = " + 1 + " ORDER by " + "_id" + " ASC ";
                cursor = db.rawQuery(sql, null);
            }

            if (cursor != null) {
                // moveToFirst followed by getCount steps reads each row once; an empty result adds
                // nothing.
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    quizQuestion = new QuizQuestion();
                    if (isDisplayInEnglish) {
                        quizQuestion.setQuestion(cursor.getString(cursor.getColumnIndex("en")));
                        quizQuestion.setAnswer(cursor.getString(cursor.getColumnIndex(language)));
                        // The correct answer is always the first option added, and the shuffle
                        // below moves it to a random position.
                        quizQuestion.getOptions().add(quizQuestion.getAnswer());
                    } else {
                        quizQuestion.setQuestion(cursor.getString(cursor.getColumnIndex(language)));
                        quizQuestion.setAnswer(cursor.getString(cursor.getColumnIndex("en")));
                        quizQuestion.getOptions().add(quizQuestion.getAnswer());
                    }
                    quizQuestion.setAudio(cursor.getBlob(cursor.getColumnIndex("data")));
                    questions.add(quizQuestion);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The name says bookmark, but the count covers whichever rows were loaded, so a ten-word
        // group also passes this check.
        int bookmarkSize = questions.size();
        // Five is the minimum needed so that pickRandomIndices can find four indices other than i.
        if (bookmarkSize >= 5) {
            for (int i = 0; i < questions.size(); i++) {
                // Example: 6 questions and i = 2 draw from 0 to 5 excluding 2, so the three
                // borrowed answers come from other words and each question ends with four options.
                int[] rand = pickRandomIndices(i, bookmarkSize - 1, 0);

                questions.get(i).getOptions().add(questions.get(rand[0]).getAnswer());
                questions.get(i).getOptions().add(questions.get(rand[1]).getAnswer());
                questions.get(i).getOptions().add(questions.get(rand[2]).getAnswer());

                Collections.shuffle(questions.get(i).getOptions());
            }

            currentIndex = 0;
            showQuestion(questions.get(currentIndex), currentIndex);
        } else {
            androidx.appcompat.app.AlertDialog.Builder builder =
                    new androidx.appcompat.app.AlertDialog.Builder(activity);
            // Pressing OK closes the activity, because fewer than five questions cannot fill four
            // options.
            builder.setMessage("We need 5 words in bookmark (minimum), please add more!!!").setPositiveButton(
                    "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            finish();
                        }
                    });
            builder.create().show();
        }
    }

    public void showAlert(Activity activity, String message) {
        // No dialog is built when the activity is null or already finishing, since it would have
        // no window to attach to.
        if ((activity != null) && (!activity.isFinishing())) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            };

            // The dialog is not cancelable, so it can only be closed with the OK button.
            new AlertDialog.Builder(activity).setCancelable(false).setMessage(message).setTitle("Attention!")
                    .setPositiveButton("OK", listener).create().show();
        }
    }

    void checkAnswer(RadioGroup radioGroup, int checkedId) {
        QuizQuestion curQuestion = questions.get(currentIndex);
        String quizAns = curQuestion.getAnswer();
        boolean ret = false;
        // The checked id is read from optionsGroup rather than from the checkedId argument.
        int selectedId = optionsGroup.getCheckedRadioButtonId();
        RadioButton radio = (RadioButton) findViewById(selectedId);
        String selectedAns = radio.getText().toString();
        // Answers are compared by the exact displayed text, so two words sharing the same
        // translation both count as correct.
        ret = quizAns.equals(selectedAns);

        // getChildAt works with the checked id because showQuestion sets each radio button's id to
        // its own position in the group.
        RadioButton selectRadio = (RadioButton) radioGroup.getChildAt(selectedId);

        if (!ret) {
            selectRadio.setTextColor(Color.RED);
            // Theme value "2" is the dark theme; it selects the dark tint variants here and the
            // dark layouts in showQuestion and onCreate.
            selectRadio.setButtonTintList(themePreference.equals("2") ? wrongTintDark : wrongTint);
            selectRadio.invalidate();
            AppUtils.showToast(activity, "Wrong!");
        } else {
            selectRadio.setTextColor(Color.parseColor("#06A94D"));
            selectRadio.setButtonTintList(themePreference.equals("2") ? correctTintDark : correctTint);
            selectRadio.invalidate();
            AppUtils.showToast(activity, "Correct!");
        }
    }

    synchronized void showQuestion(QuizQuestion question, int index) {
        // The counter shows currentIndex, not the index argument; every caller passes
        // currentIndex, so the two match.
        topicText.setText("Question" + " (" + (currentIndex + 1) + "/" + questions.size() + ")");

        // Exactly one of the three control rows is shown: row 0 for the first question, row 2 for
        // the last, and row 1 for any question in between.
        if (index == 0) {
            controlLayout0.setVisibility(View.VISIBLE);
            controlLayout1.setVisibility(View.GONE);
            controlLayout2.setVisibility(View.GONE);
        } else if (index == (questions.size() - 1)) {
            controlLayout0.setVisibility(View.GONE);
            controlLayout1.setVisibility(View.GONE);
            controlLayout2.setVisibility(View.VISIBLE);
        } else {
            controlLayout0.setVisibility(View.GONE);
            controlLayout1.setVisibility(View.VISIBLE);
            controlLayout2.setVisibility(View.GONE);
        }

        // The listener is detached while the views are rebuilt and the check is cleared, and it is
        // reattached only after the group is in its empty state.
        optionsGroup.setOnCheckedChangeListener(null);
        optionsGroup.removeAllViews();
        questionText.setText(index + 1 + ". " + question.getQuestion());
        optionsGroup.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < question.getOptions().size(); i += 1) {
            RadioButton _radioButton = (RadioButton) (themePreference.equals("2") ?
                    this.getLayoutInflater().inflate(R.layout.theme_dark_radiobutton, null) :
                    this.getLayoutInflater().inflate(R.layout.radiobutton, null));
            // Giving each button its position as its id is what lets checkAnswer find the same
            // button with getChildAt.
            _radioButton.setId(i);
            _radioButton.setTextAppearance(activity, android.R.style.TextAppearance_Large);
            _radioButton.setText(question.getOptions().get(i));
            optionsGroup.addView(_radioButton, i);
            RadioButton r = ((RadioButton) optionsGroup.getChildAt(i));
            r.setTextColor(themePreference.equals("2") ?
                    getResources().getColor(R.color.listitem_testcolor_theme_dark) :
                    getResources().getColor(R.color.black_text_color));
        }
        optionsGroup.invalidate();
        optionsGroup.clearCheck();
        optionsGroup.setOnCheckedChangeListener(this);

        if (voiceEnabled) {
            try {
                // The stored audio blob goes through MyJNIService.PlayBuffer before AudioPlayer
                // plays it; any failure is printed so the question still appears without sound.
                MyJNIService.init();
                byte[] svrData = MyJNIService.PlayBuffer(question.getAudio());
                AudioPlayer.getInstance().play(svrData, (Activity) context, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        checkAnswer(group, checkedId);
    }

    @Override
    public void onClick(View v) {
        int isCompleted = 0;
        switch (v.getId()) {
            // The new voice state is saved under PREF_AUDIO_ENABLE_IN_PRACTICE, which onCreate
            // reads back on the next launch.
            case R.id.btnTogleVoice:
                if (voiceEnabled) {
                    voiceEnabled = false;
                    voiceButton.setImageResource(R.drawable.voicemute);
                    PreferenceHelper.putBoolean(context, "PREF_AUDIO_ENABLE_IN_PRACTICE", false);
                } else {
                    voiceEnabled = true;
                    voiceButton.setImageResource(R.drawable.voiceenable);
                    PreferenceHelper.putBoolean(context, "PREF_AUDIO_ENABLE_IN_PRACTICE", true);
                }

                break;
            case R.id.btnReturn:
                onBackPressed();
                break;

            case R.id.btnRefresh:
                loadQuestions();
                break;

            case R.id.btnTogleLanguage:
                // This is the same preference loadQuestions reads, so flipping it and reloading
                // swaps the question and answer columns.
                boolean isDisplayInEnglish = PreferenceHelper.getBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW",
                        true);
                try {
                    if (isDisplayInEnglish) {
                        PreferenceHelper.putBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", false);
                        LanguageFlagHelper.setFlag(languageButton, language);

                        String[] tmpData = getResources().getStringArray(
                                R.array.languageAlias);
                        int index = 0;
                        // Finds the position of the current language code in languageAlias so that
                        // the matching display name can be taken from the Language array.
                        for (index = 0; index < tmpData.length; index++) {
                            if (tmpData[index].equals(language)) {
                                break;
                            }
                        }
                        // When no alias matches, the loop leaves index equal to the array length,
                        // and this step moves it to the last entry. Example: with three aliases
                        // and no match, index goes from 3 to 2.
                        if (index == tmpData.length) {
                            index -= 1;
                        }

                        tmpData = getResources().getStringArray(
                                R.array.Language);
                        Toast.makeText(this, "Question is set to " + tmpData[index], Toast.LENGTH_SHORT).show();
                    } else {
                        PreferenceHelper.putBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", true);
                        languageButton.setImageResource(R.drawable.flag_en);
                        Toast.makeText(this, "Question is set to English", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception ex) {
                    // A resource failure returns before loadQuestions, but the preference has
                    // already been flipped at that point.
                    return;
                }

                loadQuestions();
                break;
            case R.id.btnIsDone:
                if (done) {
                    done = false;
                    doneButton.setImageResource(R.drawable.incompleted);
                    isCompleted = 0;
                } else {
                    done = true;
                    doneButton.setImageResource(R.drawable.completed);
                    isCompleted = 1;
                }
                WordDatabase wordDatabase = WordDatabase.getInstance();
                // Stores 1 for completed or 0 for not completed against the current groupIndex
                // under the practice status.
                wordDatabase.updateStatus("practice", isCompleted, groupIndex);
                break;

            // group0
            case R.id.btn_grp0_next:
                // -1 from getCheckedRadioButtonId means nothing is selected, so moving forward
                // requires an answer first.
                if (optionsGroup.getCheckedRadioButtonId() == -1) {
                    showAlert(activity, "Please select your answer!");
                    return;
                }
                // Keeps currentIndex at or below the last position, so moving forward from the
                // last question does nothing.
                if (currentIndex < questions.size() - 1) {
                    currentIndex++;
                } else {
                    return;
                }
                showQuestion(questions.get(currentIndex), currentIndex);
                break;
            // group1
            case R.id.btn_grp1_previous:
                if (currentIndex < questions.size() - 1) {
                    currentIndex--;
                } else {
                    return;
                }
                showQuestion(questions.get(currentIndex), currentIndex);
                break;
            case R.id.btn_grp1_answer:
                // This only checks that an answer is selected; the correctness feedback already
                // appeared when the option was checked.
                if (optionsGroup.getCheckedRadioButtonId() == -1) {
                    showAlert(activity, "Please select your answer!");
                    return;
                }

                break;
            case R.id.btn_grp1_next:
                if (optionsGroup.getCheckedRadioButtonId() == -1) {
                    showAlert(activity, "Please select your answer!");
                    return;
                }
                if (currentIndex < questions.size() - 1) {
                    currentIndex++;

                } else {
                    return;
                }
                showQuestion(questions.get(currentIndex), currentIndex);
                break;
            // group2
            case R.id.btn_grp2_previous:
                // currentIndex never exceeds size - 1 here, so this branch always steps back one
                // question.
                if (currentIndex > questions.size() - 1) {
                    return;
                } else {
                    currentIndex--;
                }
                showQuestion(questions.get(currentIndex), currentIndex);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = R.layout.activity_practice_with_review;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Read before setContentView because both the theme and the layout depend on it, and a
        // theme has to be set before the views are inflated.
        themePreference = sharedPreferences.getString("theme_preference_updated", "1");
        if (themePreference.equals("2")) {
            layoutId = R.layout.theme_dark_activity_practice_with_review;
            setTheme(R.style.AppThemeDark);
        } else {
            setTheme(R.style.AppTheme);
        }
        setContentView(layoutId);

        activity = this;
        context = this;
        loadAd();
        countPracticeClick(this);

        returnButton = (ImageButton) findViewById(R.id.btnReturn);
        refreshButton = (ImageButton) findViewById(R.id.btnRefresh);
        titleText = (TextView) findViewById(R.id.txtTitle);
        languageButton = (ImageButton) findViewById(R.id.btnTogleLanguage);
        doneButton = (ImageButton) findViewById(R.id.btnIsDone);
        doneButton.setVisibility(View.VISIBLE);
        languageButton.setVisibility(View.VISIBLE);
        doneButton.setOnClickListener(this);
        languageButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        voiceButton = (ImageButton) findViewById(R.id.btnTogleVoice);
        voiceButton.setVisibility(View.VISIBLE);
        voiceButton.setOnClickListener(this);

        // Audio defaults to on when the preference has never been saved.
        voiceEnabled = PreferenceHelper.getBoolean(context, "PREF_AUDIO_ENABLE_IN_PRACTICE", true);
        if (voiceEnabled) {
            voiceButton.setImageResource(R.drawable.voiceenable);
        } else {
            voiceButton.setImageResource(R.drawable.voicemute);
        }

        language = sharedPreferences.getString("language_preference", "en");

        boolean isDisplayInEnglish = PreferenceHelper.getBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", true);
        if (!isDisplayInEnglish) {
            LanguageFlagHelper.setFlag(languageButton, language);
        } else {
            languageButton.setImageResource(R.drawable.flag_en);
        }

        controlLayout0 = (LinearLayout) findViewById(R.id.control_btn0);
        controlLayout1 = (LinearLayout) findViewById(R.id.control_btn1);
        controlLayout2 = (LinearLayout) findViewById(R.id.control_btn2);

        controlLayout0.setVisibility(View.GONE);
        controlLayout1.setVisibility(View.GONE);
        controlLayout2.setVisibility(View.GONE);

        btnGrp0Answer = (Button) findViewById(R.id.btn_grp0_answer);
        btnGrp0Next = (Button) findViewById(R.id.btn_grp0_next);
        btnGrp1Previous = (Button) findViewById(R.id.btn_grp1_previous);
        btnGrp1Answer = (Button) findViewById(R.id.btn_grp1_answer);
        btnGrp1Next = (Button) findViewById(R.id.btn_grp1_next);
        btnGrp2Previous = (Button) findViewById(R.id.btn_grp2_previous);
        btnGrp2Answer = (Button) findViewById(R.id.btn_grp2_answer);

        btnGrp0Answer.setOnClickListener(this);
        btnGrp0Next.setOnClickListener(this);
        btnGrp1Previous.setOnClickListener(this);
        btnGrp1Answer.setOnClickListener(this);
        btnGrp1Next.setOnClickListener(this);
        btnGrp2Previous.setOnClickListener(this);
        btnGrp2Answer.setOnClickListener(this);

        returnButton = (ImageButton) findViewById(R.id.btnReturn);
        returnButton.setOnClickListener(this);

        topicText = (TextView) findViewById(R.id.topic);
        questionText = (TextView) findViewById(R.id.question);
        optionsGroup = (RadioGroup) findViewById(R.id.RadioGroup01);
        // The listener is set here, but showQuestion detaches and reattaches it each time it
        // rebuilds the options.
        optionsGroup.setOnCheckedChangeListener(this);

        try {
            Bundle bundle = getIntent().getExtras();
            // If the extras are missing, the exception is caught and groupIndex stays 0, which
            // makes the activity open in bookmark mode.
            groupIndex = bundle.getInt("group");
            int flag = bundle.getInt("flag");
            // flag 0 marks the group as not yet completed; any other value shows it as completed.
            if (flag == 0) {
                done = false;
                doneButton.setImageResource(R.drawable.incompleted);
            } else {
                done = true;
                doneButton.setImageResource(R.drawable.completed);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        questions = new ArrayList<>();
        loadQuestions();

    }

    /**
     * These lifecycle overrides only call through to BaseAdActivity and add no behaviour of their
     * own.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
