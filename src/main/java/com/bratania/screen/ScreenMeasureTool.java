package com.bratania.screen;

import com.bratania.mapoverlay.AreaCalculator;

/**
 * The survey screen's distance measure. While it is active, the points tapped on the map panel
 * (collected in AreaCalculator) are drawn joined, with their length and area.
 */
public class ScreenMeasureTool {
    private static ScreenMeasureTool instance;
    private boolean active = false;

    public static ScreenMeasureTool getInstance() {
        if (instance == null)
            instance = new ScreenMeasureTool();
        return instance;
    }

    public boolean isActive() {
        return active;
    }

    public void start() {
        active = true;
    }

    /** Ends the measure and drops its points. */
    public void reset() {
        active = false;
        AreaCalculator.getInstance().clear();
    }
}
