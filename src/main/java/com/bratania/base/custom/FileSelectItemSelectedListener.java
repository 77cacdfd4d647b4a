/*
 * Reloads the directory currently shown by navigating to its own current path whenever an item is
 * selected. The selected position is ignored, and clearing the selection does nothing.
 */
package com.bratania.base.custom;

import android.view.View;
import android.widget.AdapterView;

//listens for item selections and reloads the current directory
class FileSelectItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final FileSelectActivity activity;

    FileSelectItemSelectedListener(FileSelectActivity xactivity) {
        activity = xactivity;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.navigateTo(activity.currentPath);
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }
}
