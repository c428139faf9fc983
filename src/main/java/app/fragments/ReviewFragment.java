/*
 * Lists rows of the Review table inside MainActivity and opens ReviewPhraseActivity for the tapped
 * row. It uses the same cursor lifecycle as the practice list: onActivityCreated queries and wires
 * the list, onResume queries again once the database copy is done and the englishwords file
 * exists, and onDestroyView closes the cursor last given to the adapter.
 */
package app.fragments;

import android.content.Context;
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

import com.bratedex.app.englishwords.Activity.MainActivity;
import com.bratedex.app.englishwords.Activity.ReviewPhraseActivity;
import com.bratedex.app.englishwords.R;

import java.io.File;

import app.phrases.ReviewListAdapter;

import app.utils.AppUtils;
import app.utils.PreferenceHelper;
import app.utils.WordDatabase;

public class ReviewFragment extends Fragment{

	Cursor selectedCursor;
	MainActivity activity;
	ListView listView;
	Cursor cursor;
	SQLiteDatabase database = null;
	/**
	 * Selects every column, which includes _id, needed by a CursorAdapter, and flag, read on each
	 * click.
	 */
	String query = "SELECT * FROM  Review ";
	ReviewListAdapter adapter;

	public static ReviewFragment newInstance() {
		ReviewFragment fragment = new ReviewFragment();
		return fragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		setHasOptionsMenu(true);
		try {
			File directory = AppUtils.getDatabaseDir(getActivity());
			File dir = new File(directory.toString());
			String file_path = dir.toString() + "/englishwords";
			File f = new File(file_path);
			// Without the copy flag or the database file, the new query is skipped and the list
			// keeps what it already shows.
			boolean copyVerbAndPhraseDbOK = PreferenceHelper.getBoolean(getActivity(), "pref_finish_copy_db_new_20171016", false);
			if (copyVerbAndPhraseDbOK && f.exists()) {
				if (database == null)
					database = WordDatabase.getInstance().getDatabase(getActivity());
				Cursor data  = database.rawQuery(query, null);
				// On an empty table this just returns false and the list shows nothing.
				data.moveToFirst();
				if (adapter == null) {
					// The first query failed, so the list has no adapter yet.
					adapter = new ReviewListAdapter(activity, data, 0);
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
					adapter = new ReviewListAdapter(activity, cursor, 0);
				else
					// A rebuilt view keeps the adapter, which gets the new cursor.
					adapter.changeCursor(cursor);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
						try {
							// The returned item is the adapter's cursor positioned on the tapped
							// row.
							selectedCursor = (Cursor) adapterView.getItemAtPosition(position);
							int group = selectedCursor.getInt(selectedCursor.getColumnIndex("_id"));
							int flag = selectedCursor.getInt(selectedCursor.getColumnIndex("flag"));

							Intent mainIntent = new Intent(activity, ReviewPhraseActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("group", group);
							bundle.putInt("flag", flag);
							mainIntent.putExtras(bundle);
							// Started from the host activity, so the result with request code 100
							// goes to the activity's onActivityResult, not this fragment's.
							ReviewFragment.this.getActivity().startActivityForResult(mainIntent, 100);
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

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (!(context instanceof MainActivity)) {
			// Any host other than MainActivity fails at attach time.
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
		// Detaches the adapter, closes the cursor and clears the field, so a second call skips the
		// close.
		if (cursor != null && !cursor.isClosed()) {
			adapter.changeCursor(null);
			cursor.close();
			cursor = null;
		}
	}
}
