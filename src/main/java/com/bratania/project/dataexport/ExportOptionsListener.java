/*
 * Copies the export activity's seven filter checkboxes into the shared ExportOptions instance when
 * a dialog button wired to this listener is clicked.
 */
package com.bratania.project.dataexport;

import android.content.DialogInterface;
import com.bratania.survey.record.ExportOptions;

class ExportOptionsListener implements DialogInterface.OnClickListener 
{
	
	ExportOptionsListener(final mcProjectFileExportActivity activity) 
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		// Writes the shared options instance, which the exporter's filter reads.
		activity.filterSettings = ExportOptions.getInstance();
		// Checkboxes map to point categories in fixed order, box 1 to auxiliary through box 7 to
		// screen; the which index is ignored.
		activity.filterSettings.auxiliaryPoint = activity.filterBox1.isChecked();
		activity.filterSettings.surveyPoint = activity.filterBox2.isChecked();
		activity.filterSettings.controlPoint = activity.filterBox3.isChecked();
		activity.filterSettings.inputPoint = activity.filterBox4.isChecked();
		activity.filterSettings.calculatePoint = activity.filterBox5.isChecked();
		activity.filterSettings.stakeoutPoint = activity.filterBox6.isChecked();
		activity.filterSettings.screenPoint = activity.filterBox7.isChecked();
	}
	
	final mcProjectFileExportActivity activity;
		
}
