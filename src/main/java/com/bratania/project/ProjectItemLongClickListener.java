/*
 * Long-press handler for the project grid. It highlights the pressed item, shows the project
 * layout and records that item's name as the activity's current project name.
 */
package com.bratania.project;

import android.view.View;
import android.widget.AdapterView;

class ProjectItemLongClickListener implements AdapterView.OnItemLongClickListener {
	
	final ProjectManageActivity activity;
	
	ProjectItemLongClickListener(ProjectManageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		activity.adapter.setSelectedPosition(position);
		activity.adapter.notifyDataSetChanged();
		
		activity.setProjectLayoutVisible(true);
		activity.projectName = activity.adapter.getItemName(position);
		
		// Returning true consumes the long press, so Android does not also deliver an item click
		// for it.
		return true;
	}
	
}
