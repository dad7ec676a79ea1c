package com.renvevel.aiproforremote.util.thumbnail;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by last modification time, newest first, so the album cover is the latest file.
 */
public class CompratorByLastModified implements Comparator<File> {

    @Override
    public int compare(File f1, File f2) {
        // Equal times give 0, so a stable sort keeps their input order. A missing file reads as 0
        // and sorts last.
        long diff = f1.lastModified() - f2.lastModified();
        if (diff > 0) {
            return -1;
        } else if (diff < 0) {
            return 1;
        }
        return 0;
    }
}
