/*
 * Plain holder for the two text views of a search result row, with no behaviour.
 */
package app.items;

import android.widget.TextView;

/**
 * Child views of one search result row: englishText shows the English text, translateText the
 * chosen language.
 */
public class SearchViewHolder {
    public TextView englishText;
    public TextView translateText;
}
