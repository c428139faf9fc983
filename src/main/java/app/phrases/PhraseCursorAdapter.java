/*
 * Binds phrase rows from a cursor into list rows, reading the English column "en", a translation
 * column named by the caller, the "flag" and "isremember" markers and the row "_id". The theme
 * preference picks the row layout, and the display-language preference decides which text is shown
 * and which is hidden behind a toggle. One adapter-wide selectedPosition lets a single row reveal
 * its hidden text. Bookmark and toggle clicks write a flag or change the selection and then send a
 * reload broadcast instead of redrawing directly. The menu button gets a PopupMenuOpener holding
 * the row's values, and that opener reads this adapter's context and groupId.
 */
package app.phrases;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.bratedex.app.englishwords.R;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import callbacks.ActionCallback;
import app.items.BookmarkViewHolder;
import app.utils.FontLoader;
import app.utils.PreferenceHelper;
import app.utils.WordDatabase;

public class PhraseCursorAdapter extends CursorAdapter {

    /**
     * Passed on as GROUP_ID when the detail or study screen is opened from a row menu.
     */
    int groupId;
    private LayoutInflater inflater;
    Context context;
    /**
     * Set by the menu's copy action; only that action writes these two fields.
     */
    ClipboardManager clipboard;
    ClipData clipData;
    /**
     * Name of the cursor column that holds the translated text for each row.
     */
    String localeColumn;
    int detailPosition;
    int checkedPosition;
    /**
     * Cursor position of the row whose hidden text is revealed. -2 means no row, since cursor
     * positions are never negative.
     */
    int selectedPosition = -2;
    /**
     * Read again from preferences on every bind, so a change to the setting shows up on the next
     * redraw.
     */
    int displayLang=0;



    public PhraseCursorAdapter(Cursor c, Context context, String localeColumn, int groupID) {
        // Flags of 0 mean the adapter neither requeries nor watches the cursor for changes on its
        // own, so new data must come from outside.
        super(context, c, 0);
        // Both callbacks are created but never kept or registered
        new ActionCallback() {
            @Override
            public void onComplete() {
                checkedPosition = -2;
                notifyDataSetInvalidated();
            }
        };
        new ActionCallback() {
            @Override
            public void onComplete() {
                detailPosition = -2;
                notifyDataSetInvalidated();
            }
        };
        inflater = LayoutInflater.from(context);
        this.groupId = groupID;
        this.localeColumn = localeColumn;
        this.context = context;

    }

    @Override
    public void bindView(final View v, Context context, final Cursor cursor) {

        // The holder comes from the tag that newView sets on every view it inflates.
        final BookmarkViewHolder holder = (BookmarkViewHolder) v.getTag();

        if (holder != null) {
            holder.englishText.setText(cursor.getString(cursor.getColumnIndex("en")));
            holder.localText.setText(cursor.getString(cursor.getColumnIndex(localeColumn)));
        }

        final String englishPhrase = cursor.getString(cursor.getColumnIndex("en"));
        final String localPhrase = cursor.getString(cursor.getColumnIndex(localeColumn));
        final int bookmarked = cursor.getInt(cursor.getColumnIndex("flag"));
        final int id = cursor.getInt(cursor.getColumnIndex("_id"));
        final int remember = cursor.getInt(cursor.getColumnIndex("isremember"));
        // These final locals are captured by the listeners below, so each listener acts on the
        // values of the row as it was at bind time.
        final int position = cursor.getPosition();
        // Default 2 shows both texts. Mode 0 shows English and hides the translation unless this
        // row is selected. Mode 1 does the reverse.
        displayLang = PreferenceHelper.getInt(this.context, "pref_display_lang", 2);
        switch (displayLang) {
            case 0:

                holder.englishText.setVisibility(View.VISIBLE);
                holder.toggleLocalButton.setVisibility(View.VISIBLE);
                holder.toggleEnglishButton.setVisibility(View.GONE);

                // For example, with selectedPosition 4, row 4 shows its translation with the hide
                // icon, and every other row shows the reveal icon.
                if (position == selectedPosition) {
                    holder.localText.setVisibility(View.VISIBLE);

                    holder.toggleLocalButton.setImageResource(R.drawable.invisiblebutton);
                } else {
                    holder.localText.setVisibility(View.GONE);
                    holder.toggleLocalButton.setImageResource(R.drawable.visibilitybutton);

                }
                break;
            case 1:
                holder.toggleEnglishButton.setVisibility(View.VISIBLE);
                holder.localText.setVisibility(View.VISIBLE);
                holder.toggleLocalButton.setVisibility(View.GONE);

                if (position == selectedPosition) {
                    holder.englishText.setVisibility(View.VISIBLE);
                    holder.toggleEnglishButton.setImageResource(R.drawable.invisiblebutton);
                } else {
                    holder.englishText.setVisibility(View.GONE);
                    holder.toggleEnglishButton.setImageResource(R.drawable.visibilitybutton);
                }
                break;
            case 2:
                holder.localText.setVisibility(View.VISIBLE);
                holder.englishText.setVisibility(View.VISIBLE);
                holder.toggleLocalButton.setVisibility(View.GONE);
                holder.toggleEnglishButton.setVisibility(View.GONE);
                break;
            // Any other value only forces the translation visible, so other visibilities stay as
            // the recycled view last had them.
            default:
                holder.localText.setVisibility(View.VISIBLE);
                break;

        }

        // Non-breaking spaces become ordinary spaces before display.
        holder.englishText.setText(englishPhrase.replace("\u00A0", " "));
        holder.localText.setText(localPhrase.replace("\u00A0", " "));

        holder.englishText.setTypeface(FontLoader.getTypeface(context, "fonts/RobotoCondensed-Regular.ttf"));
        holder.localText.setTypeface(FontLoader.getTypeface(context, "fonts/RobotoCondensed-Regular.ttf"));


        // Only a flag of 1 shows the filled star; every other value shows the outline.
        if (bookmarked == 1) {
            holder.bookmarkIcon.setImageResource(R.drawable.ic_star_black_38dp);

        } else {
            holder.bookmarkIcon.setImageResource(R.drawable.ic_star_border_black_38dp);
        }


        // A new listener is set on each bind and replaces the one left on a recycled view, so the
        // captured id always matches the shown row.
        holder.bookmarkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bookmarked == 1) {
                    WordDatabase.getInstance().setBookmark(id, false);
                } else {
                    WordDatabase.getInstance().setBookmark(id, true);
                }
                broadcastReload();
            }
        });

        holder.toggleLocalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the toggle of the selected row clears the selection to -2, and tapping
                // another row moves it there. For example, with row 2 selected, tapping row 5
                // reveals row 5 and hides row 2 again.
                if (selectedPosition!=position){
                    selectedPosition = position;

                }else {

                    selectedPosition = -2;

                }

                // The selection change is drawn only once the reload broadcast leads to a new
                // bind.
                broadcastReload();
            }
        });

        holder.toggleEnglishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPosition!=position){
                    selectedPosition = position;

                }else {
                    selectedPosition = -2;
                }


                broadcastReload();
            }
        });

        // The menu opener gets this row's values as they are at bind time.
        holder.menuButton.setOnClickListener(new PopupMenuOpener(this, remember, bookmarked, id, englishPhrase, position));
    }

    /**
     * Sends an in-process broadcast with the action "RELOAD_LIST_GROUP". A receiver has to be
     * registered for that exact action for any reload to happen.
     */
    void broadcastReload() {
        Intent intent = new Intent("RELOAD_LIST_GROUP");
        intent.putExtra("xxx", "XXX");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }



    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        View v;
        // The value "1", which is also the default, picks the light layout; any other value picks
        // the dark one.
        String theme = PreferenceManager.getDefaultSharedPreferences(this.context).getString("theme_preference_updated", "1");
        if (theme.equals("1")) {
            v = inflater.inflate(R.layout.expansion_parent_listview, parent, false);
        } else {
            v = inflater.inflate(R.layout.theme_dark_expansion_parent_listview, parent, false);
        }

        //Set ViewHolder
        BookmarkViewHolder holder = new BookmarkViewHolder();
        // The views are looked up once per inflated row and kept in the tag, so bindView never
        // searches the layout again.
        holder.englishText = (TextView) v.findViewById(R.id.english_phrase);
        holder.localText = (TextView) v.findViewById(R.id.local_phrase);
        holder.bookmarkIcon = (ImageView) v.findViewById(R.id.bookmark);
        holder.menuButton = (ImageView) v.findViewById(R.id.threedot);
        holder.toggleLocalButton = (ImageView) v.findViewById(R.id.id_showlang_type);
        holder.toggleEnglishButton = (ImageView) v.findViewById(R.id.id_show_main);
        v.setTag(holder);

        return v;

    }






}
