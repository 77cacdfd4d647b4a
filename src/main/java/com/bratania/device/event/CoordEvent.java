/*
 * Wraps one xyhCoord for the event bus; CoordEventPoster.postCoord creates and posts it.
 */
package com.bratania.device.event;

import com.pellatec.coordconvert.xyhCoord;

public class CoordEvent {
    private xyhCoord coord;

    public CoordEvent(xyhCoord coord) {
        this.coord = coord;
    }

    public xyhCoord getCoord() {
        return coord;
    }
}
