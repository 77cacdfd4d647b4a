/*
 * Dialog button handler for importing: it copies the dialog's interval, offset and type choices
 * onto the activity, then opens a file picker for .dat files.
 */
package com.bratania.survey.road;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.bratania.base.NumberParser;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.cube.R;
import com.bratania.project.ProjectManager;

import java.util.ArrayList;

class ImportClickListener implements DialogInterface.OnClickListener {
	final RoadDesignElementActivity activity;

	ImportClickListener(RoadDesignElementActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		EditText editText1;
		editText1 = (EditText) activity.dialogView.findViewById(R.id.editText1);
		// Both fields are parsed with NumberParser.parseDouble and stored on the activity before
		// the picker starts.
		activity.mileageInterval = NumberParser.parseDouble(editText1.getText().toString());
		editText1 = (EditText) activity.dialogView.findViewById(R.id.editText2);
		activity.offset = NumberParser.parseDouble(editText1.getText().toString());

		Spinner spinner = (Spinner) activity.dialogView.findViewById(R.id.spinner_type);
		activity.makeTypeIndex = spinner.getSelectedItemPosition();

		// The picker starts at the app export directory and allows typing a file name.
		Intent intent = new Intent(activity, FileSelectActivity.class);
		ArrayList<String> formatlist = new ArrayList<String>();
		formatlist.add("*.dat");
		intent.putExtra("InputNameEnable", true);
		intent.putExtra("RootPath", ProjectManager.getInstance().getAppExportDir());
		intent.putStringArrayListExtra("FileFormatList", formatlist);
		// Request code 4 tags this request when the result returns to the activity's
		// onActivityResult.
		activity.startActivityForResult(intent, 4);
		activity.setDialogShowing(true, dialog);
	}
}
