/*
 * Reloads every stored point on a worker thread. The points go into pointNodes, are appended to
 * allPointNodes as they are, and pointCount is updated. Message 1 then asks the handler to redraw.
 * The fields are written before the message is sent, so the handler's refresh sees the new values.
 */
package com.bratania.project.data;

class PointReloadTask implements Runnable {

    final PointLibraryActivity activity;

    PointReloadTask(PointLibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.pointNodes = PointManager.getInstance().getStoredPoints();
        activity.allPointNodes.addAll(activity.pointNodes);
        activity.pointCount = activity.pointNodes.size();
        activity.handler.sendEmptyMessage(1);
    }

}
