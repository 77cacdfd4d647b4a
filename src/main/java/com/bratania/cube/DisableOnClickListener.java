/*
 * Dialog button handler that reloads the survey file through ProjectManager with false as its
 * argument, then dismisses the dialog.
 */
package com.bratania.cube;

import android.content.DialogInterface;

import com.bratania.project.ProjectManager;

class DisableOnClickListener implements DialogInterface.OnClickListener {

    final MainMenuController owner;

    DisableOnClickListener(MainMenuController mainMenuController) {

        owner = mainMenuController;
    }

    /**
     * DialogInterface.OnClickListener
     */
    public void onClick(DialogInterface dialog, int id) {

        // The button id is ignored, so every button this listener is attached to does the same
        // thing.
        ProjectManager.getInstance().loadSurveyFile(false);
        dialog.dismiss();
    }
}
