package com.bratania.survey;

import com.bratania.mapoverlay.DrawTask;

/**
 * Drawing task that only redraws DrawRoadDesignView.
 */
class RoadDesignRefreshListener extends DrawTask {
    final DrawRoadDesignView roadView;

    RoadDesignRefreshListener(DrawRoadDesignView drawroaddesignview) {
        super();
        roadView = drawroaddesignview;
    }

    @Override
    public void execute() {
        roadView.invalidate();
    }
}
