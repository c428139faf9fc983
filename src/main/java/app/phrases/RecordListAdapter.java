/*
 * Lists recorded files with their name, last-modified text and length, and tracks a
 * multi-selection by position. getItem, getCount and remove all work on the list passed to the
 * constructor, so a removal changes the caller's list too. Selection is kept in a
 * SparseBooleanArray keyed by position, which holds only the checked positions. Every selection
 * change calls notifyDataSetChanged so the rows are redrawn.
 */
package app.phrases;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bratedex.app.englishwords.R;

import java.util.ArrayList;

import app.items.RecordItem;
import app.items.RecordRowHolders;
import app.utils.FontLoader;

public class RecordListAdapter extends ArrayAdapter<RecordItem> {
    /**
     * The layout passed as textViewResourceId is inflated as the whole row, so it must contain the
     * recordname, lasmodified and recordLength views.
     */
    int layoutResId;
    private ArrayList<RecordItem> items;
    private Context context;
    private SparseBooleanArray selectedItems;

    public RecordListAdapter(Context context, int textViewResourceId, ArrayList<RecordItem> items) {
        super(context, textViewResourceId, items);
        this.items = items;
        this.context = context;
        this.layoutResId = textViewResourceId;
        selectedItems = new SparseBooleanArray();

    }

    @Override
    public RecordItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Returns the live array, but clearSelection replaces it with a new one, so a reference taken
     * earlier stops seeing later changes.
     */
    public SparseBooleanArray getSelectedItems() {
        return selectedItems;
    }

    /**
     * Removes the item by equality from the backing list; the selected positions are left as they
     * are.
     */
    @Override
    public void remove(RecordItem recordItem) {
        items.remove(recordItem);
        notifyDataSetChanged();
    }


    public void clearSelection() {
        selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * Unchecking deletes the key instead of storing false, so the array holds only checked
     * positions and its size equals the number of selected rows.
     */
    public void setItemChecked(int position, boolean isChecked) {

        if (isChecked) {

            selectedItems.put(position, isChecked);
        } else {
            selectedItems.delete(position);
        }
        notifyDataSetChanged();

    }

    public void toggleItem(int position) {

        // get returns false for an absent key, so an unselected position becomes checked and a
        // checked one becomes unchecked.
        setItemChecked(position, !selectedItems.get(position));
    }


    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public long getItemId(int position) {

        // The id is the position itself, so ids shift when items are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordRowHolders.RecordViewHolder holder;

        if (convertView == null) {
            // The cast requires the adapter's context to be an Activity.
            convertView = ((Activity) context).getLayoutInflater()
                    .inflate(layoutResId, parent, false);
            holder = new RecordRowHolders.RecordViewHolder();
            holder.recordName = (TextView) convertView.findViewById(R.id.recordname);
            holder.lastModified = (TextView) convertView.findViewById(R.id.lasmodified);
            holder.recordLength = (TextView) convertView.findViewById(R.id.recordLength);

            // Typefaces are set once when the row is inflated, and recycled rows keep them.
            holder.recordName.setTypeface(FontLoader.getTypeface(context,"fonts/Roboto-Regular.ttf"));
            holder.lastModified.setTypeface(FontLoader.getTypeface(context,"fonts/Roboto-Regular.ttf"));
            holder.recordLength.setTypeface(FontLoader.getTypeface(context,"fonts/Roboto-Regular.ttf"));

            convertView.setTag(holder);
        } else {
            holder = (RecordRowHolders.RecordViewHolder) convertView.getTag();
        }

        RecordItem recordItem = items.get(position);

        if (recordItem != null) {

            // Cuts the name at its last dot, so "take.one.m4a" is shown as "take.one". The file
            // name must contain a dot, because lastIndexOf returns -1 otherwise and substring then
            // throws.
            String title = recordItem.getFileName().substring(0, recordItem.getFileName().lastIndexOf('.'));
            holder.recordName.setText(title);
            holder.lastModified.setText(recordItem.getLastModified());
            holder.recordLength.setText(recordItem.getLength());
        }

        return convertView;
    }

}
