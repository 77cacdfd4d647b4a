/*
 * Dialog button handler that saves the name and path typed into the activity's dialog into its
 * codeItems list. A non-negative index replaces that row, and a negative one appends a new row.
 * Afterwards the list is refreshed and setDialogShowing receives true. If either field is empty,
 * the list is left untouched and setDialogShowing receives false.
 */
package com.bratania.project;

import android.content.DialogInterface;
import android.widget.EditText;

import com.bratania.cube.R;

class CodeItemEditListener implements DialogInterface.OnClickListener {
	final ProjectCodeManageActivity	activity;
	final int						index;
	
	CodeItemEditListener(ProjectCodeManageActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

		// 获取对话框中的编码名称控件
		EditText editNameText = (EditText) activity.dialogView.findViewById(R.id.editText1);
		// 获取对话框中的编码路径控件
		EditText editPathText = (EditText) activity.dialogView.findViewById(R.id.editText2);

		String editName = editNameText.getText().toString();
		String editPath = editPathText.getText().toString();

		// 判断名称或路径是否为空
		if (editName.isEmpty() || editPath.isEmpty()) {
			activity.setDialogShowing(false, dialog);
			return;
		}

		ProjectNamePair item = new ProjectNamePair();
		item.name = editName;
		item.path = editPath;

		if(index >= 0)
		{
			activity.codeItems.set(index, item);
		}
		else
		{
			activity.codeItems.add(item);
		}
		activity.refreshList();
		
		activity.setDialogShowing(true, dialog);
	}
}
