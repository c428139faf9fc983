/*
 * Shows the popup menu for one bookmark row and carries out the chosen action. The adapter builds
 * one listener per bind, passing that row's remembered and bookmarked flags, word id, English text
 * and position. The menu therefore acts on the values as they were when the row was bound. The
 * remember and bookmark entries flip the stored flag and ask the adapter to broadcast a reload.
 * The study and detail entries open activities with the word id and position, and the copy entry
 * puts the text on the clipboard.
 */
package app.phrases;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.bratedex.app.englishwords.Activity.ActivityRememberWord;
import com.bratedex.app.englishwords.Activity.ShowPhraseActivityViewpager;
import com.bratedex.app.englishwords.R;

import app.utils.WordDatabase;

class BookmarkMenuClickListener implements View.OnClickListener {

    /**
     * Both flags use 1 for set; any other value counts as unset.
     */
    final int isRemembered, position, wordId, isBookmarked;
    String text;
    final BookmarkListAdapter adapter;

    BookmarkMenuClickListener(final BookmarkListAdapter adapter, final int isRemember, final int wordId, final int isBookmarked, final String text, final int position) {
        this.adapter = adapter;
        this.isRemembered = isRemember;
        this.wordId = wordId;
        this.isBookmarked = isBookmarked;
        this.text = text;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        PopupMenu popupMenu = new PopupMenu(adapter.context, v);
        popupMenu.inflate(R.menu.popup_checkable_menu_bookmark);

        // Item 0 of the inflated menu gets its check mark from isRemembered, so it shows the state
        // stored at bind time.
        if (isRemembered == 1) {
            popupMenu.getMenu().getItem(0).setChecked(true);
        } else {
            popupMenu.getMenu().getItem(0).setChecked(false);
        }

        popupMenu.show();
        // The item listener is attached after show(), but it is in place before any user selection
        // can arrive.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.id_remember:
                        // Stores the opposite of the captured state: 1 becomes false and any other
                        // value becomes true.
                        boolean isRemember = false;
                        if (isRemembered != 1) {
                            isRemember = true;
                        }
                        WordDatabase.getInstance().setRemember(wordId, isRemember);

                        adapter.broadcastReload();
                        return true;

                    case R.id.id_bookmark:
                        boolean isBookmark = false;
                        if (isBookmarked != 1) {
                            isBookmark = true;
                        }
                        WordDatabase.getInstance().setBookmark(wordId, isBookmark);

                        adapter.broadcastReload();
                        return true;

                    case R.id.id_study:

                        Bundle bundle = new Bundle();
                        bundle.putInt("VERB_ID", wordId);
                        bundle.putInt("REQUEST_FROM", 1);
                        bundle.putInt("LISTPOSITION", position);

                        // The activity is started for a result with request code 100, which needs
                        // adapter.context to be an Activity; any other context makes the cast
                        // throw ClassCastException.
                        Intent intent = new Intent(adapter.context, ActivityRememberWord.class);
                        intent.putExtras(bundle);
                        ((Activity) adapter.context).startActivityForResult(intent, 100);

                        return true;

                    case R.id.id_detail:
                        bundle = new Bundle();
                        bundle.putInt("VERB_ID", wordId);
                        bundle.putInt("REQUEST_FROM", 1);
                        bundle.putInt("LISTPOSITION", position);

                        // Uses the same three extras as the study entry, but starts the activity
                        // without expecting a result.
                        intent = new Intent(adapter.context, ShowPhraseActivityViewpager.class);
                        intent.putExtras(bundle);
                        adapter.context.startActivity(intent);

                        return true;

                    case R.id.id_copy:

                        // The clipboard manager and the clip are stored in fields on the adapter
                        // instead of local variables.
                        adapter.clipboard = (ClipboardManager) adapter.context.getSystemService(Context.CLIPBOARD_SERVICE);

                        // The outer field is named explicitly because the local variable of the
                        // same name shadows it.
                        String text = BookmarkMenuClickListener.this.text;

                        adapter.clipData = ClipData.newPlainText("text", text);
                        adapter.clipboard.setPrimaryClip(adapter.clipData);

                        Toast.makeText(adapter.context, "Text Copied", Toast.LENGTH_SHORT).show();

                        return true;

                    default:
                        break;
                }
                // Unknown item ids also report the click as handled.
                return true;
            }
        });
    }
}
