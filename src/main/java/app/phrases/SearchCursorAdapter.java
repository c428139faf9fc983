/*
 * Shows prefix-search results from the englishwords table and highlights the typed text in each
 * row. Filtering runs the FilterQueryProvider, which reads the language preference, queries
 * matching rows, and stores the converted query in searchText and the column name in
 * languageColumn. bindView reads those two fields to pick the column and mark matches, so it
 * reflects the last runQuery. For the "vi" column, matches are found by comparing accent-free
 * copies of the query and the translation. Row views are inflated by newView and keep their two
 * text views in a SearchViewHolder tag.
 */
package app.phrases;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FilterQueryProvider;
import android.widget.TextView;

import com.bratedex.app.englishwords.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.items.SearchViewHolder;
import app.utils.AppUtils;
import app.utils.WordDatabase;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.preference.PreferenceManager;

public class SearchCursorAdapter extends CursorAdapter {
    /**
     * Holds the last query after spaces were turned into non-breaking spaces. It is empty until
     * the first filter run, so nothing is highlighted before then.
     */
    String searchText = "";
    Context context;


    FilterQueryProvider queryProvider;
    /**
     * The translation column; runQuery overwrites it from the preference, and bindView uses
     * whatever value was set last.
     */
    String languageColumn = "en";

    public SearchCursorAdapter(Context _context,
                               Cursor cursor, String _searchText) {
        // autoRequery is false, so the adapter never requeries on its own; new rows arrive only
        // through the filter.
        super(_context, cursor, false);

        // runQuery reads context when it runs, which is after the constructor has assigned it
        // below.
        queryProvider = new FilterQueryProvider() {

            @Override
            public Cursor runQuery(CharSequence constraint) {


                Cursor rs = null;
                // A null constraint yields a null cursor, which leaves the list empty once the
                // filter swaps it in.
                if (constraint == null) {
                    return null;
                } else {
                    SharedPreferences default_pref = PreferenceManager.getDefaultSharedPreferences(context);
                    languageColumn = default_pref.getString("language_preference", "en");

                    try {
                        String typedText = constraint.toString();

                        SQLiteDatabase db = WordDatabase.getInstance().getDatabase(context);

                        if (languageColumn.equals("vi")) {
                            typedText = typedText.replace(" ", "\u00a0");
                            searchText = typedText;

                            // Three prefix patterns: en and the vi column use the converted text,
                            // while vi_unaccent uses the accent-stripped original constraint, so
                            // input typed without accents can still match.
                            rs = db.rawQuery("SELECT _id, " + languageColumn + ", en " +
                                            " FROM  englishwords where en like ? " +
                                            "or " + languageColumn + " like ? or vi_unaccent like ? ",
                                    new String[]{typedText.replace(" ", "\u00a0") + "%", typedText + "%", AppUtils.removeAccents(constraint.toString()) + "%"});
                        } else {
                            typedText = typedText.replace(" ", "\u00a0");
                            searchText = typedText;
                            // For other languages, en is matched with the converted text but the
                            // language column is matched with the constraint as typed, with plain
                            // spaces.
                            rs = db.rawQuery("SELECT _id, " + languageColumn + ", en " +
                                    " FROM  englishwords where en like ? or " + languageColumn + " like ? ", new String[]{typedText + "%", constraint.toString() + "%"});

                        }

                    } catch (Exception e) {
                        // A failed query is printed and runQuery returns null, just as for a null
                        // constraint.
                        e.printStackTrace();

                    }

                }


                return rs;
            }

        };

        context = _context;
        // Once registered, getFilter().filter(text) runs runQuery through the adapter's Filter and
        // swaps in the cursor it returns.
        setFilterQueryProvider(queryProvider);


    }


    @Override
    public void bindView(View convertView, Context context, Cursor cursor) {
        // Any exception while binding is printed, and the row keeps whatever text it had before.
        try {
            SearchViewHolder vh = (SearchViewHolder) convertView.getTag();

            // translation holds the language column's value.
            String translation = "";
            // Non-vi translations get their spaces turned into U+00A0 like the query, so a
            // multi-word query can match them. The vi text is kept as stored and is matched below
            // through an accent-free copy.
            if (!languageColumn.equals("vi")) {
                translation = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(languageColumn)).replace(" ", "\u00a0");

            } else {
                translation = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(languageColumn));

            }


            // english holds the en column's value.
            String english = cursor
                    .getString(cursor.getColumnIndexOrThrow("en")).replace(" ", "\u00a0");

            // Stays null when searchText is empty, and then the plain string is shown without
            // highlighting.
            SpannableString englishSpannable = null;
            if (searchText != null && !searchText.isEmpty()) {
                englishSpannable = new SpannableString(english);
                // Matching is case-insensitive against the same text that is displayed, so match
                // offsets map directly. The typed text is matched literally, as LIKE does.
                Pattern word = Pattern
                        .compile(Pattern.quote(searchText), Pattern.CASE_INSENSITIVE);
                Matcher match = word.matcher(english);
                // A transparent span (color 0) covers the whole text first, then each match gets
                // its own highlight span on top.
                BackgroundColorSpan backgroundSpanWhite = new BackgroundColorSpan(
                        0);
                englishSpannable.setSpan(backgroundSpanWhite, 0, englishSpannable.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                while (match.find()) {
                    BackgroundColorSpan backgroundSpan = new BackgroundColorSpan(
                            Color.parseColor("#0288D1"));

                    englishSpannable.setSpan(backgroundSpan, match.start(), match.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
            }

            if (englishSpannable != null) {
                vh.englishText.setText(englishSpannable);
            } else {
                vh.englishText.setText(english);
            }

            SpannableString translationSpannable = null;
            // Highlights the translation the same way as the English text, matching the query
            // directly against the shown string.
            if (!languageColumn.equals("vi")) {
                if (searchText != null && !searchText.isEmpty()) {
                    translationSpannable = new SpannableString(translation);
                    BackgroundColorSpan backgroundSpanWhite = new BackgroundColorSpan(
                            0);
                    Pattern word = Pattern
                            .compile(Pattern.quote(searchText), Pattern.CASE_INSENSITIVE);
                    Matcher match = word.matcher(translation);
                    translationSpannable.setSpan(backgroundSpanWhite, 0, translationSpannable.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    while (match.find()) {
                        BackgroundColorSpan backgroundSpan = new BackgroundColorSpan(Color.parseColor("#0288D1"));
                        translationSpannable.setSpan(backgroundSpan, match.start(), match.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }
                }

                if (translationSpannable != null) {
                    vh.translateText.setText(translationSpannable);
                } else {
                    vh.translateText.setText(translation);
                }
            } else {
                // For "vi", the non-breaking spaces added for the query are turned back into
                // spaces, and accents are stripped from both sides. Offsets found in
                // plainTranslation are applied to translation, so they line up only if
                // removeAccents keeps the string length.
                String plainSearchText = searchText.replace("\u00a0", " ");

                plainSearchText = AppUtils.removeAccents(plainSearchText);

                String plainTranslation = AppUtils.removeAccents(translation);

                // An empty query leaves translationSpannable null, so the translation is shown
                // without highlighting.
                if (plainSearchText != null && !plainSearchText.isEmpty()) {
                    translationSpannable = new SpannableString(translation);
                    BackgroundColorSpan backgroundSpanWhite = new BackgroundColorSpan(
                            0);
                    Pattern word = Pattern
                            .compile(Pattern.quote(plainSearchText), Pattern.CASE_INSENSITIVE);
                    // Matches are found in the accent-free copy, but the spans are placed on the
                    // original translation, which is the text the user sees.
                    Matcher match = word.matcher(plainTranslation);
                    translationSpannable.setSpan(backgroundSpanWhite, 0, translationSpannable.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    while (match.find()) {
                        BackgroundColorSpan backgroundSpan = new BackgroundColorSpan(Color.parseColor("#0288D1"));
                        translationSpannable.setSpan(backgroundSpan, match.start(), match.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }
                }

                if (translationSpannable != null) {
                    vh.translateText.setText(translationSpannable);
                } else {
                    vh.translateText.setText(translation);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Runs only when there is no row view to recycle, and bindView fills the new view
        // afterwards.
        View convertView = LayoutInflater.from(context).inflate(R.layout.searchview_layout_items, parent,
                false);
        // englishText shows the en column and translateText shows the language column.
        SearchViewHolder holder = new SearchViewHolder();
        holder.englishText = (TextView) convertView.findViewById(R.id.german);
        holder.translateText = (TextView) convertView
                .findViewById(R.id.translate);

        convertView.setTag(holder);
        return convertView;
    }

}
