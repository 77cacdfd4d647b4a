/*
 * Handles taps in the file chooser list. A folder tap navigates into that folder, and a file tap
 * copies the file's name into the name field. The tapped row is then highlighted yellow, and the
 * previously highlighted row is reset to white.
 */
package com.bratania.base.custom;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

//listens for selection of items in list
class FileSelectItemClickListener implements AdapterView.OnItemClickListener {
    View selectedView;
    final FileSelectActivity activity;

    FileSelectItemClickListener(FileSelectActivity xactivity) {
        activity = xactivity;
        selectedView = null;
    }

    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        File f = new File(activity.filePaths.get(position));
        // When name input is enabled, file rows are ignored entirely: no name is copied and the
        // highlight does not change.
        if (activity.nameInputEnabled && !f.isDirectory()) {
            return;
        }
        if (f.isDirectory()) // if clicked object is a folder
        {
            activity.navigateTo(activity.filePaths.get(position)); //parent directory clicked or folder clicked
            // Entering a folder clears the name field only while name input is disabled, so a
            // typed name survives navigation.
            if (!activity.nameInputEnabled) {
                activity.nameInput.setText("");
            }
        } else {
            activity.nameInput.setText(activity.fileNames.get(position));
        }
        if (selectedView != null)
        {
            selectedView.setBackgroundColor(Color.WHITE);
        }
        selectedView = v;
        selectedView.setBackgroundColor(Color.YELLOW);
    }
}
