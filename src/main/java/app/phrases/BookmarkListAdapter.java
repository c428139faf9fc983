/*
 * Binds bookmark rows from a cursor with en, the locale column, flag, _id and isremember columns,
 * using fields inherited from PhraseCursorAdapter (localeColumn, displayLang, selectedPosition,
 * context). The display-language preference decides which of the English and local texts is shown
 * and whether a reveal toggle appears. selectedPosition marks the single row whose hidden text is
 * revealed. Each click handler changes the database or selectedPosition and then calls
 * broadcastReload, so the list is redrawn with the new state. The row menu is handled by a
 * BookmarkMenuClickListener built for each bind.
 */
package app.phrases;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;

import com.bratedex.app.englishwords.R;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.items.BookmarkViewHolder;
import app.utils.FontLoader;
import app.utils.PreferenceHelper;
import app.utils.WordDatabase;

public class BookmarkListAdapter extends PhraseCursorAdapter {

    public BookmarkListAdapter(Cursor _cursor, Context _context, String _locale, int _groupId) {
        super(_cursor, _context, _locale, _groupId);

    }

    @Override
    public void bindView(View convertView, final Context context, Cursor cursor) {


        // The holder comes from the tag set when the row view was created; this method only binds
        // data and never inflates.
        BookmarkViewHolder holder = (BookmarkViewHolder) convertView.getTag();
        if (holder != null) {
            holder.englishText.setText(cursor.getString(cursor.getColumnIndex("en")));

            holder.localText.setText(cursor.getString(cursor.getColumnIndex(localeColumn)));
        }

        // These values are captured in final locals so the click listeners act on this row's data,
        // not on the row the cursor points at when they fire.
        String _enTxt = cursor.getString(cursor.getColumnIndex("en"));
        String _translateText = cursor.getString(cursor.getColumnIndex(localeColumn));
        final int flag = cursor.getInt(cursor.getColumnIndex("flag"));
        final int wordId = cursor.getInt(cursor.getColumnIndex("_id"));
        final int isRemember = cursor.getInt(cursor.getColumnIndex("isremember"));
        // The cursor's row index doubles as the list position that is compared with
        // selectedPosition.
        final int position = cursor.getPosition();
        // The preference is read on every bind, with a default of 2 (both texts shown), so a
        // change takes effect at the next redraw.
        displayLang = PreferenceHelper.getInt(this.context, "pref_display_lang", 2);

        switch (displayLang) {

            // Mode 0: English is always shown, and the local text stays hidden unless this row is
            // the selected one; the toggle icon reflects which state applies.
            case 0:

                holder.englishText.setVisibility(View.VISIBLE);

                holder.toggleLocalButton.setVisibility(View.VISIBLE);
                holder.toggleEnglishButton.setVisibility(View.GONE);
                if (position != selectedPosition) {
                    holder.toggleLocalButton.setImageResource(R.drawable.visibilitybutton);
                    holder.localText.setVisibility(View.GONE);
                } else {
                    holder.localText.setVisibility(View.VISIBLE);
                    holder.toggleLocalButton.setImageResource(R.drawable.invisiblebutton);
                }

                break;
            // Mode 1 mirrors mode 0 with the roles swapped: the local text is always shown and the
            // English text is revealed only for the selected row.
            case 1:
                holder.toggleEnglishButton.setVisibility(View.VISIBLE);
                holder.localText.setVisibility(View.VISIBLE);
                holder.toggleLocalButton.setVisibility(View.GONE);
                if (position != selectedPosition) {
                    holder.toggleEnglishButton.setImageResource(R.drawable.visibilitybutton);
                    holder.englishText.setVisibility(View.GONE);
                } else {
                    holder.englishText.setVisibility(View.VISIBLE);
                    holder.toggleEnglishButton.setImageResource(R.drawable.invisiblebutton);
                }

                break;
            case 2:

                holder.toggleLocalButton.setVisibility(View.GONE);
                holder.toggleEnglishButton.setVisibility(View.GONE);

                holder.localText.setVisibility(View.VISIBLE);
                holder.englishText.setVisibility(View.VISIBLE);

                break;
            // Any other value only forces the local text to be visible; the toggles and the
            // English text keep whatever state the recycled row had.
            default:
                holder.localText.setVisibility(View.VISIBLE);
                break;

        }

        Typeface typefaceCondensed = FontLoader.getTypeface(context, "fonts/RobotoCondensed-Regular.ttf");

        // Non-breaking spaces in the stored text are turned back into plain spaces, so the line
        // can wrap between words.
        holder.englishText.setText(_enTxt.replace("\u00a0", " "));
        holder.localText.setText(_translateText.replace("\u00a0", " "));

        holder.englishText.setTypeface(typefaceCondensed);

        holder.localText.setTypeface(typefaceCondensed);

        // A flag of 1 means bookmarked and shows the filled star; any other value shows the
        // outline star.
        holder.bookmarkIcon.setImageResource(flag == 1 ? R.drawable.ic_star_black_38dp : R.drawable.ic_star_border_black_38dp);

        holder.bookmarkIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The bookmark is flipped using the flag captured at bind time, then the reload
                // makes the row rebind with the new flag.
                if (flag == 1) {
                    WordDatabase.getInstance().setBookmark(wordId, false);
                } else {
                    WordDatabase.getInstance().setBookmark(wordId, true);
                }

                broadcastReload();


            }
        });

        holder.toggleLocalButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicking the toggle on the selected row sets the selection to -2, which matches
                // no bound position. Clicking on another row moves the single selection there,
                // which hides the text revealed on the previous row.
                if (selectedPosition == position) {
                    selectedPosition = -2;
                } else {
                    selectedPosition = position;
                }
                broadcastReload();
            }
        });
        // Follows the same selection rule as the local toggle; in a given mode at most one of the
        // two toggles is visible.
        holder.toggleEnglishButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectedPosition == position) {
                    selectedPosition = -2;
                } else {
                    selectedPosition = position;
                }
                broadcastReload();
            }
        });


        holder.menuButton.setOnClickListener(new BookmarkMenuClickListener(this, isRemember, wordId, flag, _enTxt, position));

    }

    @Override
    void broadcastReload() {
        Intent messageIntent = new Intent("RELOAD_LIST_GROUP_BOOKMARK");
        messageIntent.putExtra("xxx", "XXX");
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(messageIntent);
    }

}
