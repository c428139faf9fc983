/*
 * Opens the popup menu for one phrase row, keeping the row's id, flags, position and English text
 * from bind time. Each click inflates a fresh menu, checks its first item when the remember flag
 * is 1 and titles its third item according to the bookmark flag. The menu is then shown and given
 * a MenuItemSelectListener that reads these same values.
 */
package app.phrases;

import android.view.View;
import android.widget.PopupMenu;

import com.bratedex.app.englishwords.R;

class PopupMenuOpener implements View.OnClickListener {
    final PhraseCursorAdapter adapter;
    final int remember;
    final int bookmarked;
    final int id;
    final String english;
    final int position;

    PopupMenuOpener(PhraseCursorAdapter adapter, int remember, int bookmarked, int id, String english, int position) {
        this.adapter = adapter;
        this.remember = remember;
        this.bookmarked = bookmarked;
        this.id = id;
        this.english = english;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        PopupMenu popUpMenu = new PopupMenu(adapter.context, v);
        popUpMenu.inflate(R.menu.popup_checkable_menu);
        // Items are reached by index, so these lines depend on the item order in
        // popup_checkable_menu.
        if (remember == 1) {
            popUpMenu.getMenu().getItem(0).setChecked(true);
        } else {
            popUpMenu.getMenu().getItem(0).setChecked(false);
        }
        if (bookmarked == 1) {
            popUpMenu.getMenu().getItem(2).setTitle("Remove bookmark");
        } else {
            popUpMenu.getMenu().getItem(2).setTitle("Bookmark");
        }
        popUpMenu.show();
        popUpMenu.setOnMenuItemClickListener(new MenuItemSelectListener(this));
    }
}
