package com.bratania.project.dataexport;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Array adapter over data file names that also holds the export activity that created it.
 */
class ExportFormatAdapter extends ArrayAdapter<String>
{

	ExportFormatAdapter(final mcProjectFileExportActivity activity, Context context, int texViewResId, String[] objects) 
	{
		super(context, texViewResId, objects);
		this.activity = activity;
	}

	final mcProjectFileExportActivity activity;
}
