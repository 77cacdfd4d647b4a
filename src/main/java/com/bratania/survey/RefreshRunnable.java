/*
 * Requests a snapshot of the panel's map, delivered to PanelBitmapCallback with this runnable as
 * owner; without a map it does nothing.
 */
package com.bratania.survey;

class RefreshRunnable implements Runnable {
    final DrawPanelView panel;

    RefreshRunnable(DrawPanelView panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        if (panel.map != null) {
            panel.map.snapshot(new PanelBitmapCallback(this), null);
        }
    }
}
