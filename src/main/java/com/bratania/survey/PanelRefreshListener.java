package com.bratania.survey;

import com.bratania.draw.LayerManager;
import com.bratania.mapoverlay.DrawTask;

/**
 * Drawing task for DrawPanelView. It refreshes the layers, resets the view, then redraws.
 */
class PanelRefreshListener extends DrawTask {
    final DrawPanelView panel;
    
    PanelRefreshListener(DrawPanelView drawpanelview) {
        super();
        panel = drawpanelview;
    }

    @Override
    public void execute() {
        LayerManager.getInstance().refresh();
        panel.updateMap();
        panel.invalidate();
    }
}
