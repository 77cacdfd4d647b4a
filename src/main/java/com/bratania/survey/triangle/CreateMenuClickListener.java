/*
 * Handles clicks on the create menu of an ElevationControlActivity. Each recognized button starts
 * an activity for a result and then dismisses the menu dialog. The file selector uses request code
 * 2, and the triangle, two-point area and one-point area editors use codes 3, 4 and 5. After any
 * click, including one on an unrecognized view, a key listener is installed on the key dialog.
 */
package com.bratania.survey.triangle;

import android.content.Intent;
import android.view.View;

import com.bratania.base.custom.FileSelectActivity;
import com.bratania.project.ProjectManager;

import java.util.ArrayList;

class CreateMenuClickListener implements View.OnClickListener 
{
	final ElevationControlActivity activity;

	CreateMenuClickListener(ElevationControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v == activity.importFileButton) {
			Intent intent = new Intent(activity, FileSelectActivity.class);
			ArrayList<String> fileFormatList = new ArrayList<String>();
			// Only *.SJW files are offered in the selector, which starts from the project root
			// path.
			fileFormatList.add("*.SJW");
			intent.putExtra("RootPath", ProjectManager.getInstance().getRootPath());
			intent.putStringArrayListExtra("FileFormatList", fileFormatList);
			activity.startActivityForResult(intent, 2);
			activity.menuDialog.dismiss();
		} else if (v == activity.newTriangleButton) {
			Intent intent = new Intent();
			intent.setClass(activity, ElevationControlTriangleActivity.class);
			intent.putExtra("EditMode", false);
			// EditMode false together with Position -1 makes the editor build a new record instead
			// of loading a stored one.
			intent.putExtra("Position", -1);
			activity.startActivityForResult(intent, 3);
			activity.menuDialog.dismiss();
		} else if (v == activity.newTwoPointAreaButton) {
			Intent intent = new Intent();
			intent.setClass(activity, ElevationControlTwoPointAreaActivity.class);
			intent.putExtra("EditMode", false);
			intent.putExtra("Position", -1);
			activity.startActivityForResult(intent, 4);
			activity.menuDialog.dismiss();
		} else if (v == activity.newOnePointAreaButton) {
			Intent intent = new Intent();
			intent.setClass(activity, ElevationControlOnePointAreaActivity.class);
			intent.putExtra("EditMode", false);
			intent.putExtra("Position", -1);
			activity.startActivityForResult(intent, 5);
			activity.menuDialog.dismiss();
		}
		
		// This runs after every click, even one that matched no button, so each click replaces the
		// key dialog's listener with a fresh one.
		activity.keyDialog.setOnKeyListener(new KeyDismissListener(this));
	}
}
