/*
 * Queries points by code using the activity's search keyword, stores the list and its size on the
 * activity, then sends message 1 so the activity's handler hides loading and refreshes.
 */
package com.bratania.project.data;

class PointLoadByCodeTask implements Runnable
{
	final ProjectDataViewActivity activity;
	
	PointLoadByCodeTask(ProjectDataViewActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		activity.items = PointManager.getInstance().getPointsByCode(activity.searchKeyword);
		activity.itemCount = activity.items.size();
		activity.handler.sendEmptyMessage(1);
	}
	
}
