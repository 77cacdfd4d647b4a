/*
 * On the dialog's confirm button, copies the interval, offset and type choice from the activity's
 * dialog view into activity fields, then opens a file picker for .dat files under the app export
 * directory. The values are stored on the activity before the picker starts, so they are still
 * there when its result comes back.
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

class CrossPointFileSelectListener implements DialogInterface.OnClickListener {

	final RoadDesignCrossPointActivity activity;
	CrossPointFileSelectListener(
			RoadDesignCrossPointActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		//得到输入框里的值
		EditText editText1 = (EditText)activity.dialogView.findViewById(R.id.editText1);
		String content = editText1.getText().toString();
		activity.mileageInterval = NumberParser.parseInputDouble(content);
		EditText editText2 = (EditText)activity.dialogView.findViewById(R.id.editText2);
		content = editText2.getText().toString();
		activity.offset = NumberParser.parseInputDouble(content);
		Spinner spinner_type = (Spinner)activity.dialogView.findViewById(R.id.spinner_type);
		// The spinner's zero-based position is stored, not its label, so the order of the spinner
		// entries decides each type index.
		activity.makeTypeIndex = spinner_type.getSelectedItemPosition();
		//to 显示文件列表的界面
		Intent intent = new Intent(activity, FileSelectActivity.class);
		ArrayList<String> formatList = new ArrayList<String>();
		formatList.add("*.dat");
		intent.putExtra("InputNameEnable", true);
		intent.putExtra("RootPath", ProjectManager.getInstance().getAppExportDir());
		intent.putStringArrayListExtra("FileFormatList", formatList);
		// Request code 4 is what the activity's result handling must match to receive the chosen
		// file.
		activity.startActivityForResult(intent, 4);
		activity.setDialogShowing(true, dialog);
	}

}
