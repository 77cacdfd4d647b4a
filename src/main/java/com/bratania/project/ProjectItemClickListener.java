/*
 * Short-tap handler for the project grid. It does not select anything. It clears the grid's
 * selector highlight to transparent and shows the Project_long_press string as a short toast
 * centred on screen.
 */
package com.bratania.project;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.bratania.cube.R;

class ProjectItemClickListener implements AdapterView.OnItemClickListener {
	
	final ProjectManageActivity activity;
	
	ProjectItemClickListener(ProjectManageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int index, long id) {

		activity.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		Toast toast = Toast.makeText(activity.getApplicationContext(), R.string.Project_long_press, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
