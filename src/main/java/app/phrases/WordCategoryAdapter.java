/*
 * Shows a list of category names, each with an icon chosen only by its position. Views are
 * recycled through a holder kept in the view's tag. They are inflated with the Activity's own
 * inflater, so the context passed in must be an Activity.
 */
package app.phrases;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratedex.app.englishwords.R;

import java.util.ArrayList;

import app.utils.FontLoader;

public class WordCategoryAdapter extends ArrayAdapter<String> {
    /**
     * The layout must contain the views with ids category_name and imageCatalogue, which getView
     * looks up.
     */
    int layoutRes;
    /**
     * The same list is given to the superclass, and getItem and getCount read it directly.
     */
    private ArrayList<String> items;
    private Context context;

    public WordCategoryAdapter(final Context context, final int layoutRes, final ArrayList<String> items) {
        super(context, layoutRes, items);
        this.items = items;
        this.context = context;
        this.layoutRes = layoutRes;

    }

    @Override
    public String getItem(int i) {
        return items.get(i);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids follow the list order and not the entries.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CategoryViewHolder viewHolder;
        // A new view is inflated only when there is no recycled one. The bold font is set once
        // here because recycled views keep their typeface.
        if (convertView == null) {

            // The cast throws a ClassCastException if the adapter was built with a context that is
            // not an Activity.
            convertView = ((Activity) context).getLayoutInflater()
                    .inflate(layoutRes, parent, false);

            viewHolder = new CategoryViewHolder();
            viewHolder.categoryName = (TextView) convertView.findViewById(R.id.category_name);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.imageCatalogue);
            viewHolder.categoryName.setTypeface(FontLoader.getTypeface(context, "fonts/RobotoCondensed-Bold.ttf"));
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (CategoryViewHolder) convertView.getTag();
        }

        String s = items.get(position);
        // A null entry leaves whatever text the recycled view was last showing.
        if (s != null) {
            viewHolder.categoryName.setText(s);
        }
        // Icons are fixed by position, for example position 3 gets img3. Positions above 18 fall
        // to the default case and keep the icon the view already had.
        switch (position) {
            case 0:
                viewHolder.icon.setImageResource(R.drawable.img0);
                break;
            case 1:
                viewHolder.icon.setImageResource(R.drawable.img1);
                break;
            case 2:
                viewHolder.icon.setImageResource(R.drawable.img2);
                break;
            case 3:
                viewHolder.icon.setImageResource(R.drawable.img3);
                break;
            case 4:
                viewHolder.icon.setImageResource(R.drawable.img4);
                break;
            case 5:
                viewHolder.icon.setImageResource(R.drawable.img5);
                break;
            case 6:
                viewHolder.icon.setImageResource(R.drawable.img6);
                break;
            case 7:
                viewHolder.icon.setImageResource(R.drawable.img7);
                break;
            case 8:
                viewHolder.icon.setImageResource(R.drawable.img8);
                break;
            case 9:
                viewHolder.icon.setImageResource(R.drawable.img9);
                break;
            case 10:
                viewHolder.icon.setImageResource(R.drawable.img10);
                break;
            case 11:
                viewHolder.icon.setImageResource(R.drawable.img11);
                break;
            case 12:
                viewHolder.icon.setImageResource(R.drawable.img12);
                break;
            case 13:
                viewHolder.icon.setImageResource(R.drawable.img13);
                break;
            case 14:
                viewHolder.icon.setImageResource(R.drawable.img14);
                break;
            case 15:
                viewHolder.icon.setImageResource(R.drawable.img15);
                break;
            case 16:
                viewHolder.icon.setImageResource(R.drawable.img16);
                break;
            case 17:
                viewHolder.icon.setImageResource(R.drawable.img17);
                break;
            case 18:
                viewHolder.icon.setImageResource(R.drawable.img18);
                break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * Caches the two looked-up views for each inflated row.
     */
    private class CategoryViewHolder {
        public TextView categoryName;
        public ImageView icon;
    }

}
