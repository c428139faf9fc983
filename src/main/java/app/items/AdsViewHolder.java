/*
 * Plain holder for the logo, name, description and expand views of one apps-list row, with no
 * behaviour of its own.
 */
package app.items;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Child views of one ads list row.
 */
public class AdsViewHolder {
    public ImageView logoImage;
    public TextView appName;
    public TextView appDescription;
    public ImageView expandButton;
}
