/*
 * Handles the choice a user makes in a phrase row's popup menu. It acts on the row values held by
 * the PopupMenuOpener that opened the menu. Remember and bookmark flip the stored flag in the word
 * database and then ask the list to reload. Detail and study open their screens with the phrase
 * id, list position and group id as extras. Copy puts the row's English text on the clipboard and
 * shows a toast.
 */
package app.phrases;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.bratedex.app.englishwords.Activity.ActivityRememberWord;
import com.bratedex.app.englishwords.Activity.ShowPhraseActivityViewpager;
import com.bratedex.app.englishwords.R;

import app.utils.WordDatabase;

class MenuItemSelectListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * Holds the row values captured when the row was bound, so each toggle below starts from those
     * captured flags rather than from a fresh read.
     */
    private final PopupMenuOpener opener;

    MenuItemSelectListener(PopupMenuOpener opener) {
        this.opener = opener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.id_remember:
                // Only a stored value of 1 counts as set: 1 becomes false, and any other value,
                // such as 0, becomes true.
                WordDatabase.getInstance().setRemember(opener.id, opener.remember != 1);
                // The new flag reaches the screen only through the reload broadcast; nothing here
                // redraws the row itself.
                opener.adapter.broadcastReload();
                return true;
            case R.id.id_bookmark:
                WordDatabase.getInstance().setBookmark(opener.id, opener.bookmarked != 1);
                opener.adapter.broadcastReload();
                return true;
            case R.id.id_detail:
                Intent intent = new Intent(opener.adapter.context, ShowPhraseActivityViewpager.class);
                Bundle bundle = new Bundle();
                // The detail and study screens get the same four extras, and REQUEST_FROM is fixed
                // at 3 for this list.
                bundle.putInt("VERB_ID", opener.id);
                bundle.putInt("REQUEST_FROM", 3);
                bundle.putInt("LISTPOSITION", opener.position);
                bundle.putInt("GROUP_ID", opener.adapter.groupId);
                intent.putExtras(bundle);
                opener.adapter.context.startActivity(intent);
                return true;
            case R.id.id_study:
                Intent studyIntent = new Intent(opener.adapter.context, ActivityRememberWord.class);
                Bundle studyBundle = new Bundle();
                studyBundle.putInt("VERB_ID", opener.id);
                studyBundle.putInt("REQUEST_FROM", 3);
                studyBundle.putInt("LISTPOSITION", opener.position);
                studyBundle.putInt("GROUP_ID", opener.adapter.groupId);
                studyIntent.putExtras(studyBundle);
                opener.adapter.context.startActivity(studyIntent);
                return true;

            case R.id.id_copy:
                // The clipboard manager and clip are kept in adapter fields, and each copy
                // overwrites them.
                opener.adapter.clipboard = (ClipboardManager) opener.adapter.context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                String text = opener.english;
                opener.adapter.clipData = ClipData.newPlainText("text", text);
                opener.adapter.clipboard.setPrimaryClip(opener.adapter.clipData);
                Toast.makeText(opener.adapter.context, "Text Copied",
                        Toast.LENGTH_SHORT).show();
                return true;
        }

        // Ids that match no case still return true, so every click is reported as handled.
        return true;
    }
}
