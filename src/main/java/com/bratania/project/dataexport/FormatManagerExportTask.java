/*
 * Runs an export as a Runnable. It reads the chosen data file and format from the export
 * activity's two drop-down spinners, passes them with the target path to the shared
 * ExportFormatManager, and posts the result to the activity's handler as message 1 or 0.
 */
package com.bratania.project.dataexport;

import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.R;

class FormatManagerExportTask implements Runnable
{
	final ProjectFileExportActivity activity;
	final String filePath;

	FormatManagerExportTask(ProjectFileExportActivity exportActivity, String absolutePath)
	{
		activity = exportActivity;
		filePath = absolutePath;
	}

	@Override
	public void run()
	{
		GeoDropDownSpinner dataFileSpinner = (GeoDropDownSpinner)activity.findViewById(R.id.geo_spinner_data_file);
		GeoDropDownSpinner formatSpinner = (GeoDropDownSpinner)activity.findViewById(R.id.geo_spinner_format_type);
		// 1 = success, 0 = failure
		int what = ExportFormatManager.getInstance().export(dataFileSpinner.getSelectedText(), formatSpinner.getSelectedValue(),filePath) ? 1 : 0;
		activity.handler.sendEmptyMessage(what);
	} 
}
