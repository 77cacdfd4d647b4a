/*
 * Dismisses the dialog, asks the project database whether a cube is pending, then refreshes the
 * entity button with false.
 */
package com.bratania.survey;

import android.content.DialogInterface;

import com.bratania.project.data.ProjectDatabase;

class ProjectResetListener implements DialogInterface.OnClickListener {
    final MainSurveyActivity activity;

    ProjectResetListener(MainSurveyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ProjectDatabase.getInstance().hasPendingCube();
        activity.updateEntityButton(false);
    }
}
