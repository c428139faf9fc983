/*
 * Picks out the recording files when a folder is listed.
 */
package utils;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the recording files, the ones whose name ends in ".m4a".
 */
public class RecordFileFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        // Directories are rejected even if their name ends in ".m4a", and ".M4A" does not match,
        // because the check is case-sensitive.
        return file.isFile() && file.getName().endsWith(".m4a");
    }
}
