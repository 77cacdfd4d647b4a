/*
 * Passes the tapped row position to the activity's format adapter as its selection, then calls
 * notifyDataSetChanged so the list redraws its rows.
 */
package com.bratania.project.dataexport;

import android.view.View;
import android.widget.AdapterView;

class FormatDefineSelectListener implements AdapterView.OnItemClickListener 
{
		
	FormatDefineSelectListener(final mcProjectFileExportActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) 
	{
		activity.formatAdapter.setSelectedPosition(position);
        activity.formatAdapter.notifyDataSetChanged();
	}
	
	final mcProjectFileExportActivity activity;
	
}
