/*
 * Handles a format choice on the export screen. It looks the format up by its id, shows the
 * format's name in the description text, and shows or hides the point-export layout.
 */
package com.bratania.project.dataexport;

import android.view.View;

import com.bratania.base.widget.DropDownSelectListener;
import com.bratania.cube.R;
import com.bratania.cube.export.ExportFormatSettings;

class FormatSelectListener implements DropDownSelectListener
{
	final ProjectFileExportActivity activity;

	FormatSelectListener(ProjectFileExportActivity exportActivity)
	{
		activity = exportActivity;
	}

	@Override
	public void onDropDownSelected(View view, String selectedText, int selectedValue)
	{

		ExportFormatSettings format = null;
		format = ExportFormatManager.getInstance().findFormatById(selectedValue);
		// An id with no matching format leaves the screen as it was.
		if (format != null) {
			activity.setTextById(R.id.textView_Description, format.name);
			// Only the survey-point CSV format hides the point-export section, and every other
			// format that is found shows it.
			if (format.id == FormatType.FormatType_SURVEY_POINT_CSV.getValue()) {
				activity.setVisibilityById(R.id.linearLayout_ExportPoint, View.GONE);
			}else{
				activity.setVisibilityById(R.id.linearLayout_ExportPoint, View.VISIBLE);
			}
		}
	}
}
