/*
 * Plain container for a phrase row's text, bookmark, menu and two toggle views, so a recycled row
 * needs no repeated view lookups.
 */
package app.items;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Child views of one phrase row, looked up once in newView and kept in the row's tag.
 */
public class BookmarkViewHolder {
    public TextView englishText;
    public TextView localText;
    public ImageView bookmarkIcon;
    public ImageView menuButton;
    public ImageView toggleLocalButton;
    public ImageView toggleEnglishButton;
}
