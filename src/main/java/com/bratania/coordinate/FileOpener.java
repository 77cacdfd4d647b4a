/*
 * Opens a named file as a RandomAccessFile for the coordinate converter.
 */
package com.bratania.coordinate;

import java.io.RandomAccessFile;

public interface FileOpener {
    public RandomAccessFile openFile(String filename, String filterType);
}
