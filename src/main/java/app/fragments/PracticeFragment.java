/*
 * Lists rows of the practice table from the shared word database inside MainActivity; tapping a
 * row opens a dialog of four practice modes, each starting an activity for that row.
 * onActivityCreated runs the first query and wires the list. onResume runs the query again when
 * the copy-done preference is set and the englishwords file exists. onDestroyView releases the
 * cursor. The cursor field follows the cursor last given to the adapter, so that cursor is the one
 * closed.
 */
package app.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.bratedex.app.englishwords.Activity.Actitivy_Input_Game;
import com.bratedex.app.englishwords.Activity.ActivityRememberWord;
import com.bratedex.app.englishwords.Activity.Activity_Select_Game;
import com.bratedex.app.englishwords.Activity.MainActivity;
import com.bratedex.app.englishwords.Activity.PracticeWithReview;
import com.bratedex.app.englishwords.R;

import java.io.File;

import app.phrases.ReviewIconListAdapter;

import app.utils.AppUtils;
import app.utils.PreferenceHelper;
import app.utils.WordDatabase;

public class PracticeFragment extends Fragment {

	Cursor selectedCursor;
	/**
	 * Static, so every instance shares the host from the most recent onAttach.
	 */
	static MainActivity activity;
	ListView listView;
	Cursor cursor;
	SQLiteDatabase database = null;
	String query = "SELECT * FROM  practice ";
	ReviewIconListAdapter adapter;

	public static PracticeFragment newInstance() {
		PracticeFragment fragment = new PracticeFragment();
		return fragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		setHasOptionsMenu(true);
		try {
			File directory = AppUtils.getDatabaseDir(getActivity());
			File dir = new File(directory.toString());
			// The query runs again only once the database copy is marked finished and
			// <databaseDir>/englishwords exists; otherwise the list keeps its current cursor.
			String file_path = dir.toString() + "/englishwords";
			File f = new File(file_path);
			boolean copyVerbAndPhraseDbOK = PreferenceHelper.getBoolean(getActivity(), "pref_finish_copy_db_new_20171016", false);
			if (copyVerbAndPhraseDbOK && f.exists()) {
				if (database == null)
					database = WordDatabase.getInstance().getDatabase(getActivity());
				Cursor data  = database.rawQuery(query, null);
				// moveToFirst only returns false on an empty result, so an empty table gives an
				// empty list rather than an error.
				data.moveToFirst();
				if (adapter == null) {
					// The first query failed, so the list has no adapter yet.
					adapter = new ReviewIconListAdapter(activity, data, 0);
					listView.setAdapter(adapter);
				} else {
					// changeCursor closes the previous cursor.
					adapter.changeCursor(data);
				}
				// The field is updated so onDestroyView closes the current cursor.
				cursor = data;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			if (database == null)
				database = WordDatabase.getInstance().getDatabase(getActivity());

			cursor = database.rawQuery(query, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
				}
				if (adapter == null)
					adapter = new ReviewIconListAdapter(activity, cursor, 0);
				else
					// A rebuilt view keeps the adapter, which gets the new cursor.
					adapter.changeCursor(cursor);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
						try {
							// The adapter's item is its cursor moved to the tapped row, so _id and
							// flag come from that row.
							selectedCursor = (Cursor) adapterView.getItemAtPosition(position);
							int group = selectedCursor.getInt(selectedCursor.getColumnIndex("_id"));
							int flag = selectedCursor.getInt(selectedCursor.getColumnIndex("flag"));
							showPracticeDialog(group, flag);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			listView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					AppUtils.hideKeyboard(activity);
					return false;
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showPracticeDialog(final int group, final  int flag) {

		// Each label's index is the which value handled in the switch below, so this order must
		// match the cases.
		String[] array = {"Input Answer", "Quizzes 1", "Quizzes 2", "Remember words"};
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Select type of practice");
		builder.setItems(array, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent;
				Bundle bundle;
				// Cases 0 to 2 pass the row as group and flag; case 3 instead passes REQUEST_FROM
				// 4, LISTPOSITION 0 and the row id as GROUP_ID.
				switch (which) {
					case 0:
						intent = new Intent(getActivity(), Actitivy_Input_Game.class);
						bundle = new Bundle();
						bundle.putInt("group", group);
						bundle.putInt("flag", flag);
						intent.putExtras(bundle);
						startActivity(intent);
						break;
					case 1:
						intent = new Intent(getActivity(), Activity_Select_Game.class);
						bundle = new Bundle();
						bundle.putInt("group", group);
						bundle.putInt("flag", flag);
						intent.putExtras(bundle);
						startActivity(intent);
						break;
					case 2:
						intent = new Intent(getActivity(), PracticeWithReview.class);
						bundle = new Bundle();
						bundle.putInt("group", group);
						bundle.putInt("flag", flag);
						intent.putExtras(bundle);
						startActivity(intent);
						break;
					case 3:
						intent = new Intent(getActivity(), ActivityRememberWord.class);
						bundle = new Bundle();
						bundle.putInt("REQUEST_FROM", 4);
						bundle.putInt("LISTPOSITION", 0);
						bundle.putInt("GROUP_ID", group);
						intent.putExtras(bundle);
						startActivity(intent);
						break;
				}
				// A failed dismiss is ignored, since the chosen activity has already been started.
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
			}
		});

		builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					dialog.dismiss();
				} catch (Exception ignored) {}
			}
		});
		final AlertDialog alert = builder.create();
		// A dialog is shown only while the host is not finishing, because showing one on a closing
		// window can throw.
		if(!activity.isFinishing()){
			alert.show();
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (!(context instanceof MainActivity)) {
			throw new RuntimeException(context.toString() + " abc");
		}
		activity = (MainActivity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_review_layout, container, false);
		listView = (ListView) v.findViewById(R.id.listview);
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The adapter lets go of the cursor before it is closed, and clearing the field makes a
		// repeat call skip the close.
		if (cursor != null && !cursor.isClosed()) {
			adapter.changeCursor(null);
			cursor.close();
			cursor = null;
		}
	}
}
