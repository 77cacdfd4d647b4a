/*
 * Plain ArrayAdapter over a string array that uses the given row resource and holds a reference to
 * the file selection activity.
 */
package com.bratania.base.custom;

import android.content.Context;
import android.widget.ArrayAdapter;

class FileSelectArrayAdapter extends ArrayAdapter
{
    final FileSelectActivity activity;

    FileSelectArrayAdapter(FileSelectActivity xactivity, Context context, int textViewResourceId, String[] args) {
        super(context, textViewResourceId, args);
        activity = xactivity;
    }
}
