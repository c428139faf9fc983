/*
 * Lists the word categories from the category string array inside MainActivity and opens
 * StudyPhraseActivity for the tapped one. onAttach stores the host, onCreateView inflates the
 * light or dark layout and finds the list, and onActivityCreated builds the numbered labels and
 * the adapter, so it relies on both having run first.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.bratedex.app.englishwords.Activity.MainActivity;
import com.bratedex.app.englishwords.Activity.StudyPhraseActivity;
import com.bratedex.app.englishwords.R;

import java.util.ArrayList;

import app.phrases.WordCategoryAdapter;

import app.utils.AppUtils;

public class CategoryFragment extends Fragment {

	public WordCategoryAdapter adapter;
	private ArrayList<String> categories;
	ListView listView;
	MainActivity activity;

	public static CategoryFragment newInstance() {
		CategoryFragment fragment = new CategoryFragment();
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		String[] arr = getResources().getStringArray(R.array.category);
		categories = new ArrayList<>();
		for (int i = 0; i < arr.length; i++) {
			// Adds a two-digit 1-based number: index 0 becomes "01." and index 11 becomes "12.".
			categories.add(String.format("%02d", i + 1) + "." + arr[i]);
		}

		String theme = prefs.getString("theme_preference_updated", "1");

		// Theme "2" picks the dark item layout; any other value, including the default "1", uses
		// the light one.
		if (theme.equals("2")) {
			adapter = new WordCategoryAdapter(activity, R.layout.dark_theme_category_item, categories);
		} else {
			adapter = new WordCategoryAdapter(activity, R.layout.category_item, categories);
		}
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Intent mainIntent = new Intent(activity, StudyPhraseActivity.class);
				Bundle bundle = new Bundle();
				// The 0-based list position is passed as the group, so it matches the index in the
				// category array.
				bundle.putInt("group", position);
				mainIntent.putExtras(bundle);
				startActivity(mainIntent);
			}
		});
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AppUtils.hideKeyboard(activity);
				// Returning false leaves the touch to the list, so scrolling and item clicks still
				// work after the keyboard is hidden.
				return false;
			}
		});
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Any other host fails at attach time, because later steps use the stored MainActivity.
		if (!(context instanceof MainActivity)) {
			throw new RuntimeException(context.toString() + " abc");
		}
		activity = (MainActivity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Keeps this instance across configuration changes, so fields such as adapter survive
		// while the view is inflated again.
		setRetainInstance(true);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

		String theme = prefs.getString("theme_preference_updated", "1");

		int resLayoutId = 0;
		if (theme.equals("2")) {
			resLayoutId = R.layout.theme_dark_fragment_home_phrases_layout;
		} else {
			resLayoutId = R.layout.fragment_home_phrases_layout;
		}

		View v = inflater.inflate(resLayoutId, container, false);
		listView = (ListView) v.findViewById(R.id.list);
		return v;
	}
}
