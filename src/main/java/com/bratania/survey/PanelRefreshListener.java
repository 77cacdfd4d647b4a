/*
 * Draw task that refreshes the layer manager, updates the panel's map and then invalidates the
 * panel, so the redraw sees the refreshed layers.
 */
package com.bratania.survey;

import com.bratania.draw.LayerManager;
import com.bratania.mapoverlay.DrawTask;

class PanelRefreshListener extends DrawTask {
    final DrawPanelView panel;
    
    PanelRefreshListener(DrawPanelView panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void execute() {
        LayerManager.getInstance().refresh();
        panel.updateMap();
        panel.invalidate();
    }
}
