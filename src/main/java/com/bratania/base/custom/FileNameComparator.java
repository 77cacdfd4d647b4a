/*
 * Sorts File objects so that a directory always comes before a non-directory, and two entries of
 * the same kind are ordered by absolute path, ignoring case.
 */
package com.bratania.base.custom;

import java.io.File;
import java.util.Comparator;

//orders directories before files, then by path ignoring case
class FileNameComparator implements Comparator {
    final FileSelectActivity activity;

    FileNameComparator(FileSelectActivity xactivity) {
        activity = xactivity;
    }

    public int compare(Object o1, Object o2) {
        File f1 = (File) o1;
        File f2 = (File) o2;
        return compareFiles(f1, f2);
    }

    public int compareFiles(File f1, File f2) {
        boolean d1, d2;
        d1 = f1.isDirectory();
        d2 = f2.isDirectory();
        // Example: folder /b against file /a gives -1, so the folder sorts first even though its
        // path comes later.
        if (d1) {
            if (!d2) {
                return -1;
            }
        } else {
            if (d2) {
                return 1;
            }
        }
        return f1.getAbsolutePath().compareToIgnoreCase(f2.getAbsolutePath());
    }
}
