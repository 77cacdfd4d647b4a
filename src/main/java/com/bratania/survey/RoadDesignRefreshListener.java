/*
 * Draw task whose only effect is to invalidate the road design view so that it redraws.
 */
package com.bratania.survey;

import com.bratania.mapoverlay.DrawTask;

class RoadDesignRefreshListener extends DrawTask {
    final DrawRoadDesignView roadView;

    RoadDesignRefreshListener(DrawRoadDesignView roadView) {
        super();
        this.roadView = roadView;
    }

    @Override
    public void execute() {
        roadView.invalidate();
    }
}
