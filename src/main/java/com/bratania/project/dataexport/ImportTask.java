/*
 * Performs an import as a Runnable. It reads the format id and the point attribute chosen in the
 * import activity's spinners, imports the file through ImportFormatManager, and posts 1 or 0 to
 * the activity's handler, the codes ImportHandler treats as success and failure.
 */
package com.bratania.project.dataexport;

import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.R;

class ImportTask implements Runnable
{
	final ProjectDataImportActivity activity;
	final String filePath;

	ImportTask(ProjectDataImportActivity pdia, String absolutePath)
	{
		activity = pdia;
		filePath = absolutePath;
	}

	@Override
	public void run()
	{
		GeoDropDownSpinner spinner = (GeoDropDownSpinner)activity.findViewById(R.id.geo_spinner_format_type);
		GeoDropDownSpinner spinner2 = (GeoDropDownSpinner)activity.findViewById(R.id.geo_spinner_property_type);
	    int selectedAttribute = spinner2.getSelectedValue();
		boolean success = ImportFormatManager.getInstance()
				.importByFormat(spinner.getSelectedValue(), filePath, selectedAttribute);
		// 1 = success, 0 = failure
		int what = success ? 1 : 0;
		activity.handler.sendEmptyMessage(what);  
	} 
}
