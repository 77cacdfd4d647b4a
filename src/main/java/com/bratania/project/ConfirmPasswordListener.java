/*
 * Handles the OK button of the coordinate-password dialog. ProjectManager.hasLoadedSurvey checks
 * the typed text. Only a match starts the background open and then shows the parameter limit date.
 * A mismatch shows an error toast and leaves the project unopened.
 */
package com.bratania.project;

import android.content.DialogInterface;
import android.widget.EditText;

import com.bratania.cube.R;

final class ConfirmPasswordListener implements DialogInterface.OnClickListener {
	
	final ProjectManageActivity activity;
	final EditText passwordInput;
	
	ConfirmPasswordListener(ProjectManageActivity activity_, EditText passwordInput_)
	{
		activity = activity_;
		passwordInput = passwordInput_;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String password = passwordInput.getText().toString();
		ProjectManager m = ProjectManager.getInstance();
		if (m.hasLoadedSurvey(password))
		{
			activity.openProjectInBackground();
			activity.showParLimitDialog(CoordinateSystemManager.getInstance().getLimitDateText());
		}
		else
		{
			activity.showToast(activity.getString(R.string.string_password_error));
		}

	}

}
