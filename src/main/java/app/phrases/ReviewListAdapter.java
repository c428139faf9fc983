/*
 * Shows chapter rows from a cursor, each with a title derived from _id and an icon whose
 * background circle marks rows with a flag of 1. newView inflates the row for the current theme
 * and stores a ReviewViewHolder in the view's tag, and bindView reads it back.
 * ReviewIconListAdapter uses the same holder class.
 */
package app.phrases;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratedex.app.englishwords.R;

import androidx.preference.PreferenceManager;

public class ReviewListAdapter extends CursorAdapter {
    Context context;

    /**
     * newView fills the holder once per row view, and bindView reads it back through the view tag,
     * so no findViewById runs while binding.
     */
    public static class ReviewViewHolder {
        public TextView title;
        public ImageView icon;

    }

    public ReviewListAdapter(Context _context, Cursor cursor, int string) {

        super(_context, cursor, 0);
        context = _context;

    }


    @Override
    public void bindView(View convertView, Context context, Cursor cursor) {
        final ReviewViewHolder vh = (ReviewViewHolder) convertView.getTag();
        final int chap_id = cursor.getInt(cursor.getColumnIndex("_id"));
        // _id 0 is the bookmark list; any other _id n spans words 10(n-1)+1 to 10n, so _id 1 gives
        // "Vocabulary 1 to 10".
        if (chap_id == 0) {
            vh.title.setText("Bookmark Words ");
        } else {
            int head = (chap_id - 1) * 10;
            vh.title.setText("Vocabulary " + (head + 1) + " to " + (head + 10));

        }
        final int flag = cursor.getInt(cursor.getColumnIndex("flag"));

        // Only the background circle changes here; the icon image stays as the layout defines it.
        vh.icon.setBackgroundResource(flag == 1 ? R.drawable.circle_green : R.drawable.circle);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        final ReviewViewHolder holder = new ReviewViewHolder();
        // The theme is read only when a row is created, so rows recycled from before a theme
        // change keep the old layout.
        SharedPreferences default_pref = PreferenceManager.getDefaultSharedPreferences(this.context);
        boolean isDarkTheme = default_pref.getString("theme_preference_updated", "1").equals("2");
        View convertView = LayoutInflater
                .from(context)
                .inflate(isDarkTheme ? R.layout.theme_dark_listview_review_row_layout : R.layout.listview_review_row_layout, parent,
                        false);

        holder.title = (TextView) convertView.findViewById(R.id.tv_item_name);
        holder.icon = (ImageView) convertView.findViewById(R.id.grammar_image);
        convertView.setTag(holder);
        return convertView;
    }

}
