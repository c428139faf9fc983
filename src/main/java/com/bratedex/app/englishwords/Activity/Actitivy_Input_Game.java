/*
 * Runs a typing quiz over a slice of the word table: onCreate picks rows by group (ten ids per
 * group, or bookmarked rows when group is zero or less) and keeps one Cursor open for the
 * activity's life. Pressing start shows the current row's translated text, and checkAnswer
 * compares the typed text against the English column, records an AnswerRecord, updates the score
 * line and advances the cursor. After the last row, finished is set, and later check or hint
 * presses open the summary dialog, which can open the per-answer list dialog. The done button and
 * WordDatabase.updateStatus keep the group's "practice" status in step with the done flag.
 */
package com.bratedex.app.englishwords.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdView;
import com.bratedex.app.englishwords.R;
import com.bratedex.app.englishwords.Utils.MyJNIService;

import java.util.ArrayList;

import app.phrases.AnswerAdapter;

import app.ads.ResponsiveAdActivity;

import models.AnswerRecord;

import app.utils.AppUtils;
import helpers.AudioPlayer;
import app.utils.PreferenceHelper;
import app.utils.WordDatabase;

public class Actitivy_Input_Game extends ResponsiveAdActivity implements OnClickListener {
	ImageButton doneButton;
	EditText answerInput;
	TextView questionView;
	TextView scoreView;
	TextView questionLabel;
	TextView titleView;
	Button checkButton;
	Button startButton;
	Button hintTextButton;
	Button hintVoiceButton;
	Activity gameActivity;
	Cursor cursor;
	private SQLiteDatabase database;
	/**
	 * Set once the last row has been answered; while true, check and both hint buttons open the
	 * summary instead of acting on the cursor. Only the start button clears it, and resetGame
	 * leaves it alone.
	 */
	private boolean finished = false;

	/**
	 * Zero-based position of the row being asked; it also serves as the count of answers given so
	 * far.
	 */
	private int currentIndex = 0;
	private int correctCount = 0;
	private int wrongCount = 0;
	String language = "";
	/**
	 * One entry per answered row, in order, shown by showAnswerDialog; resetGame replaces it with
	 * a new empty list.
	 */
	ArrayList<AnswerRecord> answers = null;

	String currentQuestion = "";
	ImageButton returnButton;
	ImageButton refreshButton;

	Activity activityRef;
	String themePreference;
	Context context;
	int group;
	/**
	 * Mirrors the group's "practice" status and chooses the completed or incompleted icon on
	 * doneButton.
	 */
	boolean done = false;

	/**
	 * Removes at most one trailing ch, so "ok.." becomes "ok." and an empty string comes back
	 * unchanged.
	 */
	private String stripTrailingChar(String value, char ch) {
		if (value.length() > 0 && value.charAt(value.length() - 1) == ch) {
			return value.substring(0, value.length() - 1);
		}
		return value;
	}

	/**
	 * Puts the screen back in its pre-start state, with only the question area and start button
	 * visible, and rewinds the cursor and both counters; the start button must be pressed again
	 * before answers are accepted.
	 */
	private void resetGame() {

		try {
			refreshButton.setVisibility(View.GONE);
			countFrClick();

			answers = new ArrayList<AnswerRecord>();

			questionView.setVisibility(View.VISIBLE);
			questionView.setText("");
			scoreView.setVisibility(View.GONE);
			scoreView.setText("");
			checkButton.setVisibility(View.GONE);
			hintTextButton.setVisibility(View.GONE);
			hintVoiceButton.setVisibility(View.GONE);
			answerInput.setVisibility(View.GONE);
			questionLabel.setVisibility(View.GONE);
			answerInput.setText("");
			answerInput.setHint("");
			startButton.setVisibility(View.VISIBLE);

			cursor.moveToFirst();
			currentIndex = 0;
			correctCount = 0;
			wrongCount = 0;

		} catch (Exception ex) {
			//
		}

	}

	Button summaryOkButton, detailButton;

	Dialog summaryDialog = null;

	/**
	 * The early return stops a second summary dialog from stacking on one that is still visible,
	 * for example when check and a hint button are both pressed after the game ends.
	 */
	public synchronized void showSummaryDialog(Activity activity, int correct,
			int wrong) {
		try {
			if (this.summaryDialog != null && this.summaryDialog.isShowing()) {
				return;
			}


			this.summaryDialog = new Dialog(activity);
			this.summaryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View dialogView = inflater.inflate(
					R.layout.diaglog_show_result, null);

			this.summaryDialog.setCanceledOnTouchOutside(false);
			this.summaryDialog.setContentView(dialogView);

			TextView tvNumberCorrect = (TextView) dialogView
					.findViewById(R.id.tv_number_correct);
			TextView tvNumberIncorrect = (TextView) dialogView
					.findViewById(R.id.tv_number_incorrect);

			tvNumberCorrect.setText(correct + "");
			tvNumberIncorrect.setText(wrong + "");

			this.detailButton = (Button) this.summaryDialog
					.findViewById(R.id.btn_detail);
			this.detailButton.setOnClickListener(this.summaryClickListener);
			this.summaryOkButton = (Button) this.summaryDialog
					.findViewById(R.id.btn_OK);
			this.summaryOkButton.setOnClickListener(this.summaryClickListener);

			// Showing a dialog while the activity is finishing would fail, so in that case it is
			// built but never shown.
			if (!this.activityRef.isFinishing()) {
				this.summaryDialog.show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The OK button only closes the summary; the detail button opens the answer list first and
	 * then closes the summary.
	 */
	OnClickListener summaryClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				int viewId = v.getId();
				switch (viewId) {
					case R.id.btn_OK:
						if (Actitivy_Input_Game.this.summaryDialog != null
								&& Actitivy_Input_Game.this.summaryDialog.isShowing()) {
							Actitivy_Input_Game.this.summaryDialog.dismiss();
						}
						break;
					case R.id.btn_detail:
						showAnswerDialog();
						if (Actitivy_Input_Game.this.summaryDialog != null
								&& Actitivy_Input_Game.this.summaryDialog.isShowing()) {
							Actitivy_Input_Game.this.summaryDialog.dismiss();
						}
						break;
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	};

	/**
	 * Validates, normalizes and scores the typed answer against the current cursor row, or shows
	 * the summary once all rows are done.
	 */
	void checkAnswer() {
		try {
			

			String answer = "";

			int iLenAns = answerInput.getText().toString().trim().length();
			// The empty-input check applies only during play, so after the last row an empty field
			// still reaches the summary.
			if (iLenAns == 0 && !finished) {
				Toast.makeText(this, "Please input your answer!",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// close keyboard
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(answerInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			if (!finished) {
				// Both sides are lowercased, runs of whitespace (including Unicode space
				// separators) become one space, and one trailing period is dropped. The typed text
				// is also trimmed, so "  The   Cat." matches a stored "the cat".
				String input = answerInput.getText().toString().trim()
						.toLowerCase().replaceAll("[\\p{Zs}\\s]+", " ");
				input = stripTrailingChar(input, '.');
				answer = cursor.getString(1).toLowerCase()
						.replaceAll("[\\p{Zs}\\s]+", " ");

				answer = stripTrailingChar(answer, '.');
				// Column 3 is the flag column of the query, where 1 marks a bookmarked row.
				boolean bookmarked = cursor.getInt(3) == 1;
				AnswerRecord record;
				if (answer.equals(input)) {

					scoreView.setBackgroundColor(Color.GREEN);
					correctCount++;

					// The record keeps the typed text exactly as entered, while the expected
					// answer is kept in its normalized form.
					record = new AnswerRecord(bookmarked, true, answer, answerInput
							.getText().toString());

				} else {
					scoreView.setBackgroundColor(Color.RED);
					wrongCount++;

					record = new AnswerRecord(bookmarked, false, answer, answerInput
							.getText().toString());

				}

				record.setQuestion(currentQuestion);
				answers.add(record);

				// The score line reads correct/answered/percentage; with 2 correct after the third
				// answer (currentIndex 2) it shows "2/3/66.67%".
				scoreView.setText(correctCount
						+ "/"
						+ (currentIndex + 1)
						+ "/"
						+ String.format("%.2f",
								correctCount * 100f / (currentIndex + 1)) + "%");

				currentIndex++;
				// Reaching the row count ends the game without moving the cursor past the last
				// row.
				if (currentIndex == cursor.getCount()) {
					this.finished = true;

					// Counts finished games in the "pref_number_click" preference and wraps to 0
					// when it would reach 7, so stored values stay from 0 to 6; a stored 6 becomes
					// 0.
					int freq = PreferenceHelper.getInt(
							this.getApplicationContext(),"pref_number_click", 0) + 1;
					if (freq >= 7) {
						freq = 0;
					}
					PreferenceHelper.putInt(this.getApplicationContext(), "pref_number_click",
							freq);

				} else {
					// Column 2 is the column named by the language preference, shown as the
					// question, while column 1 (en) is the expected answer.
					cursor.moveToPosition(currentIndex);
					questionView.setText(cursor.getString(2));
					currentQuestion = cursor.getString(2);

				}

				answerInput.setText("");
				answerInput.setHint("");

			} else {

				showSummaryDialog(gameActivity, correctCount, wrongCount);

			}
		} catch (Exception ex) {

		}
	}

	Button dialogOkButton;
	ImageButton dialogReturnButton;
	Dialog resultDialog;

	/**
	 * Lists every AnswerRecord of the current game; the banner ad is hidden while the list is
	 * shown and made visible again by dialogClickListener.
	 */
	synchronized void showAnswerDialog() {
		try {
			if (this.resultDialog != null && this.resultDialog.isShowing()) {
				return;
			}
			AdView adView = (AdView) this.findViewById(R.id.adView);
			if (adView != null) {
				adView.setVisibility(View.GONE);
			}

			this.resultDialog = new Dialog(this,
					android.R.style.Theme_Material_Light_Dialog_Alert);
			this.resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View dialogView = inflater.inflate(
					R.layout.diaglog_game_result_answer, null);

			this.resultDialog.setCanceledOnTouchOutside(false);
			this.resultDialog.setContentView(dialogView);

			dialogReturnButton = (ImageButton) dialogView
					.findViewById(R.id.btnReturn);
			// A local lookup inside the dialog layout that is separate from the activity's
			// refreshButton field, hidden because the list dialog offers no refresh.
			ImageButton refreshButton = (ImageButton) dialogView
					.findViewById(R.id.btnRefresh);
			TextView titleView = (TextView) dialogView
					.findViewById(R.id.txtTitle);
			titleView.setText("Result");
			refreshButton.setVisibility(View.GONE);

			dialogReturnButton.setOnClickListener(dialogClickListener);

			ListView answerList = (ListView) dialogView
					.findViewById(R.id.listanswer);

			AnswerAdapter adapter = new AnswerAdapter(this,
					R.layout.answer_item_list, answers);

			answerList.setAdapter(adapter);

			dialogOkButton = (Button) this.resultDialog
					.findViewById(R.id.btn_OK);
			dialogOkButton.setOnClickListener(this.dialogClickListener);

			if (!this.activityRef.isFinishing()) {
				this.resultDialog.show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	OnClickListener dialogClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				int viewId = v.getId();
				switch (viewId) {
					case R.id.btn_OK:
					case R.id.btnReturn:
						if (Actitivy_Input_Game.this.resultDialog != null
								&& Actitivy_Input_Game.this.resultDialog.isShowing()) {
							Actitivy_Input_Game.this.resultDialog.dismiss();
						}
						AdView adView = (AdView) Actitivy_Input_Game.this
								.findViewById(R.id.adView);
						if (adView != null) {
							adView.setVisibility(View.VISIBLE);
						}
						break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	@Override
	public void onClick(View v) {

		try {
			int viewId = v.getId();
			switch (viewId) {

				// When the inherited ad-hidden flag is set, the first press hides the keyboard and
				// clears that flag; only a press while it is clear closes the activity.
				case R.id.btnReturn:

					if (this.isAdHidden()) {
						AppUtils.hideKeyboard(this.activityRef);
						this.setAdHidden(false);

					} else {
						finish();
					}

					break;
				case R.id.btnstart:

					this.refreshButton.setVisibility(View.VISIBLE);
					// An empty cursor happens in bookmark mode when no row has flag 1; the game
					// then never starts and the cursor is never read.
					if (this.cursor.getCount() <= 0) {
						Toast.makeText(this.gameActivity,
								"Please bookmark the phrase, there is no phase items in bookmark!",
								Toast.LENGTH_SHORT).show();
					} else {
						this.questionView.setVisibility(View.VISIBLE);
						this.scoreView.setVisibility(View.VISIBLE);
						this.checkButton.setVisibility(View.VISIBLE);
						this.hintTextButton.setVisibility(View.VISIBLE);
						this.hintVoiceButton.setVisibility(View.VISIBLE);
						this.answerInput.setVisibility(View.VISIBLE);
						this.questionLabel.setVisibility(View.VISIBLE);
						this.startButton.setVisibility(View.GONE);

						// The cursor is on the row that resetGame or the last answer left it at,
						// so this shows the current question.
						this.questionView.setText(this.cursor.getString(2));
						this.currentQuestion = this.cursor.getString(2);

						this.finished = false;
					}

					break;
				case R.id.btnRefresh:
					resetGame();
					break;
				case R.id.btn_check_answer:
					checkAnswer();
					break;
				case R.id.btn_hint_text: {
					// The text hint shows the expected English answer of the current row as a
					// toast.
					if (!this.finished) {
						this.cursor.moveToPosition(this.currentIndex);
						Toast.makeText(this, this.cursor.getString(1),
								Toast.LENGTH_SHORT).show();
					} else {
						showSummaryDialog(this.gameActivity,this.correctCount,this.wrongCount);

					}

				}
					break;
				case R.id.btn_hint_voice: {
					if (!this.finished) {
						
						
						// The blob in column 4 of the current row goes through
						// MyJNIService.PlayBuffer, and the returned bytes are handed to
						// AudioPlayer for playback.
						MyJNIService.init();
						byte[] data = MyJNIService.PlayBuffer(this.cursor
								.getBlob(4));

						
						
						AudioPlayer.getInstance().play(data, this.activityRef,null);


					} else {
						// After the game ends, this button shows the summary and also marks the
						// group's practice status as done.
						showSummaryDialog(this.gameActivity,this.correctCount,this.wrongCount);
						done = true;
						doneButton.setImageResource(R.drawable.completed);
						WordDatabase.getInstance().updateStatus("practice",
								1, group);

					}

				}
					break;
				// Toggles the done flag and writes the new value, 1 or 0, to the group's
				// "practice" status each time.
				case R.id.btnIsDone:

					if (done) {
						done = false;
						doneButton.setImageResource(R.drawable.incompleted);

					} else {
						done = true;
						doneButton.setImageResource(R.drawable.completed);

					}
					WordDatabase.getInstance().updateStatus("practice",
							done ? 1 : 0, group);

					break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);


		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// A value of "2" selects the dark theme and its layout; any other value, including the
		// default "1", uses the light ones. setTheme runs before setContentView so the layout uses
		// the chosen theme.
		themePreference = sp.getString("theme_preference_updated", "1");
		
		if (themePreference.equals("2")) {
			this.setTheme(R.style.AppThemeDark);
			setContentView(R.layout.theme_dark_activity_game_input_test);
		} else {
			this.setTheme(R.style.AppTheme);
			setContentView(R.layout.activity_game_input_test);

		}

		doneButton = (ImageButton) findViewById(R.id.btnIsDone);
		doneButton.setVisibility(View.VISIBLE);
		doneButton.setOnClickListener(this);

		this.activityRef = this;
		this.context = this;

		this.setupKeyboardListener();

		ImageButton editNoteButton = (ImageButton) this.findViewById(R.id.btnEditNote);
		ImageButton favoriteButton = (ImageButton) this
				.findViewById(R.id.btnFavorite);
		ImageButton languageButton = (ImageButton) this
				.findViewById(R.id.btnTogleLanguage);
		this.titleView = (TextView) this.findViewById(R.id.txtTitle);

		this.returnButton = (ImageButton) this.findViewById(R.id.btnReturn);
		this.refreshButton = (ImageButton) this.findViewById(R.id.btnRefresh);

		editNoteButton.setVisibility(View.GONE);
		favoriteButton.setVisibility(View.GONE);
		languageButton.setVisibility(View.GONE);

		this.returnButton.setOnClickListener(this);
		this.refreshButton.setOnClickListener(this);

		this.language = sp.getString("language_preference", "en");
		this.gameActivity = this;

		questionView = (TextView) findViewById(R.id.questionContentTextView);
		scoreView = (TextView) findViewById(R.id.text_percent);
		this.questionLabel = (TextView) findViewById(R.id.labelquestion);
		checkButton = (Button) findViewById(R.id.btn_check_answer);
		hintTextButton = (Button) findViewById(R.id.btn_hint_text);
		hintVoiceButton = (Button) findViewById(R.id.btn_hint_voice);
		startButton = (Button) findViewById(R.id.btnstart);

		answerInput = (EditText) findViewById(R.id.inputtext);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Launchers must supply a "group" extra; a missing extras Bundle would make this line
		// throw before any database work.
		group = extras.getInt("group");

		// The "flag" extra gives the starting done state, where 0 means incomplete and any other
		// value means complete.
		int level_done = extras.getInt("flag");
		if (level_done == 0) {
			done = false;
			doneButton.setImageResource(R.drawable.incompleted);
		} else {
			done = true;
			doneButton.setImageResource(R.drawable.completed);
		}

		questionView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event)  {
				AppUtils.hideKeyboard(activityRef);
				return false;
			}
		});

		try {

			database = WordDatabase.getInstance().getDatabase(context);

			// Each group covers ten consecutive ids; for group 3, start is 21 and end is 30.
			int start = (group - 1) * 10 + 1;
			int end = start + 9;

			String TABLE_NAME;
			String SELECT_QUERY;

			if (this.group > 0) {

				TABLE_NAME = "englishwords";
				// The selected columns are, in order, _id, en, the preference language column,
				// flag and data, and the rest of the class reads them by these indexes.
				SELECT_QUERY = ("SELECT _id, en, " + this.language
						+ ", flag ,data FROM " + TABLE_NAME
						+ " where  (_id >= " + start + ") AND  (_id <= " + end + ") "
						+ "ORDER by _id ASC");
			} else {

				// Bookmark mode has no group to mark, so the done toggle is hidden.
				this.doneButton.setVisibility(View.GONE);

				TABLE_NAME = "englishwords";
				SELECT_QUERY = ("SELECT _id, en, " + this.language
						+ ", flag ,data FROM " + TABLE_NAME
						+ " where flag = " + 1 + " ORDER by _id ASC ");
			}

			cursor = database.rawQuery(SELECT_QUERY, null);

			this.answerInput.setOnEditorActionListener(new OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView input, int actionId, KeyEvent event) {


					// Either a hardware Enter key or the keyboard's Done action submits the
					// answer, just like the check button.
					if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
							|| (actionId == EditorInfo.IME_ACTION_DONE)
							) {

						checkAnswer();
						return true;
					}
					return false;
				}
			});



			if (this.group > 0) {

				// The title shows the id range computed above, for example "Vocabulary 21 to 30".
				this.titleView.setText("Vocabulary " + start + " to " + end);
			} else {
				this.titleView.setText("Bookmark");
			}

			checkButton.setOnClickListener(this);
			startButton.setOnClickListener(this);
			this.hintTextButton.setOnClickListener(this);
			this.hintVoiceButton.setOnClickListener(this);

			// resetGame moves the fresh cursor to its first row, which the start button then
			// reads.
			resetGame();

			this.loadAds();


		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_game, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		switch (id) {
			// The menu reset runs the same reset as the refresh button.
			case R.id.reset:
				resetGame();
				return true;
			case android.R.id.home:
				finish();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		try {
			// The cursor is held for the activity's whole life and closed only here.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		} catch (Exception ex) {
		}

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
