/*
 * Renders a list of AdItem rows, each with a logo, a name and a description that an arrow button
 * expands or collapses. getView reuses the row view the list hands back and keeps its child views
 * in an AdsViewHolder stored as the view's tag, so the findViewById lookups run only when a row is
 * inflated. The expanded state lives only in the row's views, never in the data, which is why
 * every bind resets the row to collapsed.
 */
package app.phrases;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratedex.app.englishwords.R;

import java.util.ArrayList;

import app.items.AdItem;
import app.items.AdsViewHolder;

public class AdsListAdapter extends ArrayAdapter<AdItem> {


    Context context;
    /**
     * The same list object is passed to the super constructor, so getView reads exactly the items
     * the base adapter counts.
     */
    private ArrayList<AdItem> ads;

    public AdsListAdapter(Context _context, int textViewResourceId, ArrayList<AdItem> adItems) {
        super(_context, textViewResourceId, adItems);

        context = _context;
        ads = adItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdsViewHolder adsViewHolder;

        // A null convertView means there is no row to recycle, so one is inflated and its children
        // are cached in a new holder; otherwise the holder attached at inflation is read back from
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_ads_application, parent, false);
            adsViewHolder = new AdsViewHolder();
            adsViewHolder.logoImage = (ImageView) convertView.findViewById(R.id.img_logo);
            adsViewHolder.appName = (TextView) convertView.findViewById(R.id.appName);
            adsViewHolder.appDescription = (TextView) convertView.findViewById(R.id.appDes);
            adsViewHolder.expandButton = (ImageView) convertView.findViewById(R.id.img_narrow);
            convertView.setTag(adsViewHolder);
        } else {
            adsViewHolder = (AdsViewHolder) convertView.getTag();
        }

        AdItem row_ads = ads.get(position);

        // A null item sets no name, description or logo, so the row keeps the values left over
        // from the item it last showed.
        if (row_ads != null) {

            adsViewHolder.appName.setText(row_ads.getAppName());
            adsViewHolder.appDescription.setText(row_ads.getDescription());
            adsViewHolder.logoImage.setImageResource(row_ads.getLogoResId());
        }
        // A recycled view may come expanded from another ad; each row starts collapsed.
        adsViewHolder.appDescription.setVisibility(View.GONE);
        adsViewHolder.expandButton.setImageResource(R.drawable.narrow_down);
        // The listener is set on every bind and replaces the one left by the row's previous item.
        // It only touches this holder's views: a GONE description becomes VISIBLE with the up
        // arrow, and any other state becomes GONE with the down arrow.
        final AdsViewHolder finalHolder = adsViewHolder;

        adsViewHolder.expandButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (finalHolder.appDescription.getVisibility() == View.GONE) {
                    finalHolder.appDescription.setVisibility(View.VISIBLE);
                    finalHolder.expandButton.setImageResource(R.drawable.narrow_up);
                } else {
                    finalHolder.appDescription.setVisibility(View.GONE);
                    finalHolder.expandButton.setImageResource(R.drawable.narrow_down);
                }
            }
        });
        return convertView;
    }

}
