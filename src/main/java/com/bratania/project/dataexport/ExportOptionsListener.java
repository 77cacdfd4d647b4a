package com.bratania.project.dataexport;

import android.content.DialogInterface;
import com.bratania.survey.record.ExportOptions;

/**
 * Dialog button handler that copies the seven filter checkbox states into the activity's export
 * settings.
 */
class ExportOptionsListener implements DialogInterface.OnClickListener 
{
	
	ExportOptionsListener(final mcProjectFileExportActivity activity) 
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		// Replaces the previous settings object instead of editing it. Fields not set below keep
		// whatever createDefault gives.
		activity.filterSettings = ExportOptions.createDefault();
		activity.filterSettings.filter1 = activity.filterBox1.isChecked();
		activity.filterSettings.filter2 = activity.filterBox2.isChecked();
		activity.filterSettings.filter3 = activity.filterBox3.isChecked();
		activity.filterSettings.filter4 = activity.filterBox4.isChecked();
		activity.filterSettings.filter5 = activity.filterBox5.isChecked();
		activity.filterSettings.filter6 = activity.filterBox6.isChecked();
		activity.filterSettings.filter7 = activity.filterBox7.isChecked();
	}
	
	final mcProjectFileExportActivity activity;
		
}
