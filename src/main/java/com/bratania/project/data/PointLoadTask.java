package com.bratania.project.data;

class PointLoadTask implements Runnable {

    final PointLibraryActivity activity;

    PointLoadTask(PointLibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // An empty keyword loads every stored point and makes allPointNodes hold them. A keyword loads
        // only the name matches and leaves allPointNodes as it is.
        if (activity.searchKeyword.isEmpty()) {
            activity.pointNodes = PointManager.getInstance().getStoredPoints();
            activity.allPointNodes.clear();
            activity.allPointNodes.addAll(activity.pointNodes);

        } else {
            activity.pointNodes = PointManager.getInstance().getPointsByName(activity.searchKeyword);
        }
        activity.pointCount = activity.pointNodes.size();
        // Message 1 makes the handler hide the loading state and refresh the list.
        activity.handler.sendEmptyMessage(1);
    }

}
