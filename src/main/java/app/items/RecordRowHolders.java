/*
 * Groups the recording-row view holder as a static nested class, so it can be created without an
 * outer instance.
 */
package app.items;

import android.widget.TextView;

/**
 * View holders for the recording list.
 */
public class RecordRowHolders {

    /**
     * Child views of one recording row.
     */
    public static class RecordViewHolder {
        public TextView recordName;
        public TextView lastModified;
        public TextView recordLength;
    }
}
