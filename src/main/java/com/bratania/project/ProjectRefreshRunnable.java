/*
 * Background task that reloads PointManager's points and then sends the activity's handler an
 * empty message with code 1 once the reload has finished.
 */
package com.bratania.project;

import com.bratania.project.data.PointManager;

class ProjectRefreshRunnable implements Runnable {
	
	final ProjectManageActivity activity;
	
	ProjectRefreshRunnable(ProjectManageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		PointManager.getInstance().loadPoints();
		
		activity.handler.sendEmptyMessage(1);
	}
	
}
