/*
 * Callback receiving each parsed row and its line number; returning false from onRow stops
 * loading.
 */
package com.bratania.importExport.csv;

import java.util.ArrayList;

public abstract class RowListener {

    public RowListener(int _dataLinePos) {
        lineOffset = _dataLinePos;
    }
    protected int lineOffset;

    public abstract boolean onRow(int linenum, int datac, ArrayList<Cell> data, Object[] helper);
}
