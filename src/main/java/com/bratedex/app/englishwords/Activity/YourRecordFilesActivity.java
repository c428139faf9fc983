/*
 * Lists the audio recordings in the record directory that pass RecordFileFilter, newest first, and
 * shows each file's name, modification time and size. onCreate builds the RecordItem list once;
 * onResume does not rebuild it. Tapping a row opens the file in an external audio viewer. A long
 * press enters multi-select mode, where chosen files are deleted from disk and dropped from the
 * adapter, and the header button deletes every entry in the directory after a confirmation dialog.
 */
package com.bratedex.app.englishwords.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.preference.PreferenceManager;

import com.bratedex.app.englishwords.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import app.phrases.RecordListAdapter;

import app.items.RecordItem;

import utils.AppConstants;
import app.utils.LocaleWrapper;
import app.utils.AppUtils;
import utils.RecordFileFilter;

public class YourRecordFilesActivity extends Activity implements View.OnClickListener
{
    /**
     * Holds the rows built from fileItems and tracks the multi-select state that the delete action
     * reads.
     */
    public RecordListAdapter adapter;
    Context context;
    ListView listView;
    File[] files;
    /**
     * One RecordItem per listed file, in the sorted order of files, so a list position also
     * indexes this list.
     */
    private ArrayList<RecordItem> fileItems;
    /**
     * Starts from the constant and is replaced in onCreate by AppUtils.getRecordDir; both the
     * click handler and delete-all use the replaced value.
     */
    String recordDirPath = AppConstants.RECORD_DIR_PATH;
    ImageButton returnButton, deleteAllButton;
    String themePreference;
    /**
     * Orders files by descending lastModified, so a file modified at 2000 ms sorts before one
     * modified at 1000 ms, and equal times compare as 0.
     */
    Comparator byModifiedComparator = new Comparator() {
        public int compare(Object object1, Object object2) {
	        if (((File)object1).lastModified() > ((File)object2).lastModified()) {
	            return -1;
	        } else if (((File) object1).lastModified() < ((File) object2).lastModified()) {
	            return +1;
	        } else {
	            return 0;
	        }
	    }
    };

    /**
     * Wraps the base context through LocaleWrapper before the activity resolves any resources.
     */
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleWrapper.wrap(base));
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnReturn:
                finish();
                return;
            case R.id.btnTogleLanguage:
                new AlertDialog.Builder(this).setTitle("Delete All Record files").setMessage("Are you sure you want to delete ALL record file?").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Deletes each entry returned by dir.list(). The adapter is then
                            // cleared, which empties the list on screen.
                            File dir = new File(recordDirPath);
                            if (dir.isDirectory()) {
                                String[] children = dir.list();
                                for (int i = 0; i < children.length; i++) {
                                    new File(dir, children[i]).delete();
                                }
                            }
                            adapter.clear();
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert).show();
                return;
            default:
                return;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int layout;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        themePreference = settings.getString("theme_preference_updated", "1");

        if (themePreference.equals("2")) {
            setTheme(R.style.AppThemeDark);
            layout = R.layout.theme_dark_layout_list_recorded_file_activity;
        } else {
            setTheme(R.style.AppTheme);
            layout = R.layout.layout_list_recorded_file_activity;
        }

        setContentView(layout);
        context = this;
        ImageButton editNoteButton = (ImageButton) findViewById(R.id.btnEditNote);
        ImageButton favoriteButton = (ImageButton) findViewById(R.id.btnFavorite);
        deleteAllButton = (ImageButton) findViewById(R.id.btnTogleLanguage);
        returnButton = (ImageButton) findViewById(R.id.btnReturn);
        returnButton.setOnClickListener(this);
        deleteAllButton.setOnClickListener(this);
        editNoteButton.setVisibility(View.GONE);
        favoriteButton.setVisibility(View.GONE);
        deleteAllButton.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.txtTitle)).setText("Your Record files");
        try {
            // Any exception from here on ends the setup block silently.
            recordDirPath = AppUtils.getRecordDir(context).toString();
            listView = (ListView) findViewById(R.id.list);

            File directory = new File(recordDirPath);
            // listFiles returns null when the path is not a readable directory. The sort below
            // then throws, and the catch at the end skips the list entries, the empty view and the
            // listeners.
            files = directory.listFiles(new RecordFileFilter());

            fileItems = new ArrayList<RecordItem>();
            if (themePreference.equals("2")) {
                adapter = new RecordListAdapter(this, R.layout.theme_dark_list_item_file_record, fileItems);
            } else {
                adapter = new RecordListAdapter(      this,R.layout.list_item_file_record, fileItems);
            }

            listView.setAdapter(adapter);
            // Sorting before the loop makes fileItems newest first, in the same order as files.
            Arrays.sort(files, byModifiedComparator);
            SimpleDateFormat fm = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            DecimalFormat dcf = new DecimalFormat("0.00");
            // add file to list adapter
            for (int i = 0; i < files.length; i++) {
                Date lastModified = new Date(files[i].lastModified());
                String fileDate = fm.format(lastModified);
                String fileSize;
                float sizeInByte = files[i].length();
                // Sizes under 1 MiB (1048576 bytes) are shown in KB and larger ones in MB, with
                // two decimals. For example, 1536 bytes becomes "1.50 KB" and 3145728 bytes
                // becomes "3.00 MB".
                if (sizeInByte < 1048576.0f) {
                    float sizeInKiloByte = sizeInByte / 1024.0f;
                    fileSize = dcf.format(sizeInKiloByte) + " KB";
                } else {
                    fileSize = dcf.format(sizeInByte / 1048576.0f) + " MB";
                }
                fileItems.add(new RecordItem(files[i].getName(), fileDate, fileSize));
            }
            View emptyView = findViewById(android.R.id.empty);
            listView.setEmptyView(emptyView);
            // CHOICE_MODE_MULTIPLE_MODAL starts the MultiChoiceModeListener below on long press.
            listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        Intent viewIntent = new Intent();
                        viewIntent.setAction(Intent.ACTION_VIEW);
                        // Rebuilds the path from the directory and the stored name, because
                        // RecordItem keeps only the file name.
                        File file = new File(recordDirPath + "/" + fileItems.get(position).getFileName());
                        Uri fileUri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            viewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            fileUri = FileProvider.getUriForFile(context, "com.bratedex.app.englishwords.fileProvider", file);
                        } else {
                            fileUri = Uri.fromFile(file);
                        }
                        viewIntent.setDataAndType(fileUri, "audio/*");
                        startActivity(viewIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    mode.getMenuInflater().inflate(R.menu.menu_list_record_file_act, menu);
                    return true;
                }

                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    if (item.getItemId() != R.id.delete) {
                        return false;
                    }
                    String recordFileDirPath;
                    try {
                        SparseBooleanArray selected = adapter.getSelectedItems();
                        // Walks the selection from the highest key down, so removing an item from
                        // the adapter does not shift the positions of the items still to be
                        // visited.
                        for (int i = selected.size() - 1; i >= 0; i--) {
                            if (selected.valueAt(i)) {
                                RecordItem selecteditem = adapter.getItem(selected.keyAt(i));
                                recordFileDirPath = AppUtils.getRecordDir(context).toString();
                                File file = new File(recordFileDirPath + "/" + selecteditem.getFileName());
                                if (file.exists()) {
                                    // A row is removed only after its file has actually been
                                    // deleted, so a failed delete leaves the row in place.
                                    if (file.delete()) {
                                        adapter.remove(selecteditem);
                                    }
                                }
                            }
                        }
                        // Ending the mode triggers onDestroyActionMode, which clears the adapter's
                        // selection.
                        mode.finish();
                    } catch (Exception e) {
                    }
                    return true;
                }

                public void onDestroyActionMode(ActionMode mode) {
                    adapter.clearSelection();
                }

                public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                    // Shows the current count, such as "3 Selected", and toggles the row in the
                    // adapter so its selection stays in step with the ListView's checked state.
                    mode.setTitle(listView.getCheckedItemCount() + " Selected");
                    adapter.toggleItem(position);
                }
            });
        } catch (Exception e) {
        }
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }
}
