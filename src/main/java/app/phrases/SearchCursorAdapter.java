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

/**
 * Search results from prefix LIKE queries, with matched text highlighted in both columns.
 */
public class SearchCursorAdapter extends CursorAdapter {
    String searchText = "";
    Context context;


    FilterQueryProvider queryProvider;
    String languageColumn = "en";

    public SearchCursorAdapter(Context _context,
                               Cursor cursor, String _searchText) {
        super(_context, cursor, false);

        queryProvider = new FilterQueryProvider() {

            @Override
            public Cursor runQuery(CharSequence constraint) {


                Cursor rs = null;
                // A null constraint yields a null cursor.
                if (constraint == null) {
                    return null;
                } else {
                    SharedPreferences default_pref = PreferenceManager.getDefaultSharedPreferences(context);
                    // The language column is re-read on every query and defaults to "en". Binding
                    // uses whatever value the latest query left in this field.
                    languageColumn = default_pref.getString("language_preference", "en");

                    try {
                        String _str = constraint.toString();

                        SQLiteDatabase db = WordDatabase.getInstance().getDatabase(context);

                        if (languageColumn.equals("vi")) {
                            // Spaces become non-breaking spaces before matching. searchText keeps
                            // that form for highlighting.
                            _str = _str.replace(" ", "\u00a0");
                            searchText = _str;

                            // For "vi", three prefix matches are tried: en, the vi column, and
                            // vi_unaccent using the accent-free raw input. For example, "ab"
                            // becomes "ab%". The column name is concatenated into the SQL; the
                            // search values are bound as arguments.
                            rs = db.rawQuery("SELECT _id, " + languageColumn + ", en " +
                                            " FROM  englishwords where en like ? " +
                                            "or " + languageColumn + " like ? or vi_unaccent like ? ",
                                    new String[]{_str.replace(" ", "\u00a0") + "%", _str + "%", AppUtils.removeAccents(constraint.toString()) + "%"});
                        } else {
                            _str = _str.replace(" ", "\u00a0");
                            searchText = _str;
                            // For other languages, en is matched with non-breaking spaces and the
                            // language column with the raw constraint.
                            rs = db.rawQuery("SELECT _id, " + languageColumn + ", en " +
                                    " FROM  englishwords where en like ? or " + languageColumn + " like ? ", new String[]{_str + "%", constraint.toString() + "%"});

                        }

                    } catch (Exception e) {
                        // If the query throws, the trace is printed and a null cursor is returned.
                        e.printStackTrace();

                    }

                }


                return rs;
            }

        };

        context = _context;
        setFilterQueryProvider(queryProvider);


    }


    @Override
    public void bindView(View convertView, Context context, Cursor cursor) {
        try {
            SearchViewHolder vh = (SearchViewHolder) convertView.getTag();

            // germanTxt holds the language column's value.
            String germanTxt = "";
            if (!languageColumn.equals("vi")) {
                // Outside "vi", spaces become non-breaking spaces so they line up with searchText.
                germanTxt = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(languageColumn)).replace(" ", "\u00a0");

            } else {
                germanTxt = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(languageColumn));

            }


            // translateText holds the en column's value.
            String translateText = cursor
                    .getString(cursor.getColumnIndexOrThrow("en")).replace(" ", "\u00a0");

            SpannableString ss2 = null;
            if (searchText != null && !searchText.isEmpty()) {
                ss2 = new SpannableString(translateText);
                // Matching is case-insensitive against the same text that is displayed, so match
                // offsets map directly. The typed text is matched literally, as LIKE does.
                Pattern word = Pattern
                        .compile(Pattern.quote(searchText), Pattern.CASE_INSENSITIVE);
                Matcher match = word.matcher(translateText);
                // Color 0 is transparent. A transparent span covers the whole text, then each
                // match gets a blue span.
                BackgroundColorSpan backgroundSpanWhite = new BackgroundColorSpan(
                        0);
                ss2.setSpan(backgroundSpanWhite, 0, ss2.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                while (match.find()) {
                    BackgroundColorSpan backgroundSpan = new BackgroundColorSpan(
                            Color.parseColor("#0288D1"));

                    ss2.setSpan(backgroundSpan, match.start(), match.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
            }

            if (ss2 != null) {
                vh.germanText.setText(ss2);
            } else {
                vh.germanText.setText(translateText);
            }

            SpannableString ss = null;
            if (!languageColumn.equals("vi")) {
                if (searchText != null && !searchText.isEmpty()) {
                    ss = new SpannableString(germanTxt);
                    BackgroundColorSpan backgroundSpanWhite = new BackgroundColorSpan(
                            0);
                    Pattern word = Pattern
                            .compile(Pattern.quote(searchText), Pattern.CASE_INSENSITIVE);
                    Matcher match = word.matcher(germanTxt);
                    ss.setSpan(backgroundSpanWhite, 0, ss.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    while (match.find()) {
                        BackgroundColorSpan backgroundSpan = new BackgroundColorSpan(Color.parseColor("#0288D1"));
                        ss.setSpan(backgroundSpan, match.start(), match.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }
                }

                if (ss != null) {
                    vh.translateText.setText(ss);
                } else {
                    vh.translateText.setText(germanTxt);
                }
            } else {
                // For "vi", the non-breaking spaces added for the query are turned back into
                // spaces, and accents are stripped from both sides. Offsets found in sourStr are
                // applied to germanTxt, so they line up only if removeAccents keeps the string
                // length.
                String _txt = searchText.replace("\u00a0", " ");

                _txt = AppUtils.removeAccents(_txt);

                String sourStr = AppUtils.removeAccents(germanTxt);

                if (_txt != null && !_txt.isEmpty()) {
                    ss = new SpannableString(germanTxt);
                    BackgroundColorSpan backgroundSpanWhite = new BackgroundColorSpan(
                            0);
                    Pattern word = Pattern
                            .compile(Pattern.quote(_txt), Pattern.CASE_INSENSITIVE);
                    Matcher match = word.matcher(sourStr);
                    ss.setSpan(backgroundSpanWhite, 0, ss.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    while (match.find()) {
                        BackgroundColorSpan backgroundSpan = new BackgroundColorSpan(Color.parseColor("#0288D1"));
                        ss.setSpan(backgroundSpan, match.start(), match.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }
                }

                if (ss != null) {
                    vh.translateText.setText(ss);
                } else {
                    vh.translateText.setText(germanTxt);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.searchview_layout_items, parent,
                false);
        // germanText shows the en column and translateText shows the language column.
        SearchViewHolder g = new SearchViewHolder();
        g.germanText = (TextView) convertView.findViewById(R.id.german);
        g.translateText = (TextView) convertView
                .findViewById(R.id.translate);

        convertView.setTag(g);
        return convertView;
    }

}
