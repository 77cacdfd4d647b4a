/*
 * Dialog click listener that opens FileSelectActivity rooted at the project's input directory,
 * with the allowed extension picked by the type spinner, then calls setDialogShowing with true and
 * the dialog.
 */
package com.bratania.survey.stakeout;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.bratania.base.NumberParser;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.cube.R;
import com.bratania.project.ProjectManager;

import java.util.ArrayList;

class FileChooseClickListener implements
		android.content.DialogInterface.OnClickListener {
	final StakeoutLineLibraryActivity activity;

	FileChooseClickListener(StakeoutLineLibraryActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Position 0 allows only *.SL files; any other position allows *.dat files.
		if (activity.typeSpinner.getSelectedItemPosition() == 0) {
			Intent intent = new Intent(activity, FileSelectActivity.class);
			ArrayList<String> exts = new ArrayList<String>();
			exts.add("*.SL");
			intent.putExtra("RootPath",
					ProjectManager.getInstance().getAppInputDir());
			intent.putStringArrayListExtra("FileFormatList", exts);
			// Both branches use request code 3, so the file type is not carried in the request
			// code.
			activity.startActivityForResult(intent, 3);
		} else {
			EditText editText = (EditText) activity.importView
					.findViewById(R.id.editText1);
			// The interval typed in editText1 is stored on the activity before the chooser starts,
			// so it is set when the chosen file returns.
			activity.interval = NumberParser.parseDouble(editText
					.getText().toString());

			Intent intent = new Intent(activity, FileSelectActivity.class);
			ArrayList<String> exts = new ArrayList<String>();
			exts.add("*.dat");
			intent.putExtra("RootPath",
					ProjectManager.getInstance().getAppInputDir());
			intent.putStringArrayListExtra("FileFormatList", exts);
			activity.startActivityForResult(intent, 3);
		}

		activity.setDialogShowing(true, dialog);
	}
}
