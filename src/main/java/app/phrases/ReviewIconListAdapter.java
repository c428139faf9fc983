/*
 * Binds chapter rows from a cursor into a title-and-icon row, reusing
 * ReviewListAdapter.ReviewViewHolder to hold the two child views. newView picks the dark or light
 * layout from the theme preference and stores the holder in the view's tag. bindView reads the
 * holder back, builds the title from _id and picks the icon's background circle from flag.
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

public class ReviewIconListAdapter extends CursorAdapter {
    Context context;

    /**
     * Passing flags of 0 means the cursor is neither auto-requeried nor watched by a content
     * observer, so changes appear only after a new cursor is swapped in.
     */
    public ReviewIconListAdapter(Context _context,
                                 Cursor cursor,
                                 int string) {

        super(_context, cursor, 0);
        context = _context;

    }


    @Override
    public void bindView(View convertView, Context context, Cursor cursor) {
        final ReviewListAdapter.ReviewViewHolder vh = (ReviewListAdapter.ReviewViewHolder) convertView.getTag();
        final int chap_id = cursor.getInt(cursor.getColumnIndex("_id"));
        // _id 0 is the bookmark row; any other id n covers words 10(n-1)+1 to 10n, so id 3 gives
        // "Vocabulary 21 to 30".
        if (chap_id == 0) {
            vh.title.setText("Bookmark Words ");
        } else {
            int head = (chap_id - 1) * 10;
            vh.title.setText("Vocabulary " + (head + 1) + " to " + (head + 10));

        }
        final int flag = cursor.getInt(cursor.getColumnIndex("flag"));

        // Both branches set the same image; only the background circle differs, and it is green
        // when flag is 1.
        if (flag == 1) {
            vh.icon.setImageResource(R.drawable.children_icon);

            vh.icon.setBackgroundResource(R.drawable.circle_green);


        } else {
            vh.icon.setImageResource(R.drawable.children_icon);

            vh.icon.setBackgroundResource(R.drawable.circle);

        }


    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        final ReviewListAdapter.ReviewViewHolder holder = new ReviewListAdapter.ReviewViewHolder();
        // The theme value "2" selects the dark layout, and a missing value defaults to "1", which
        // selects the light one. It is read each time a row is created.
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
