/*
 * Holds the inputs for one CSV import and collects the PointRecords that the row parser accepts.
 */
package com.bratania.project.dataimport;

import android.app.Activity;

import com.bratania.importExport.csv.CsvLoader;

import java.util.LinkedList;

public final class ImportContext {
    public CsvLoader loader;
    public String filePath;
    public int formatCode;
    public int sourceId;
    /**
     * Filled with PointRecord objects as rows are parsed.
     */
    public LinkedList points = new LinkedList();
    public Activity activity;
}
