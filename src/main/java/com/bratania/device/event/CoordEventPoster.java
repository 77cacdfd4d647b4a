/*
 * Static helpers that wrap either a numbered, named point record or a coordinate in a new event
 * object and post it to the default EventBus instance, so callers need no bus reference.
 */
package com.bratania.device.event;

import com.pellatec.coordconvert.xyhCoord;
import com.bratania.survey.record.RecordPoint;

import de.greenrobot.event.EventBus;

public class CoordEventPoster {
    public static void postPointRecord(int num, String name, RecordPoint rcd) {
        PointRecordEvent event = new PointRecordEvent(num, name, rcd);
        EventBus.getDefault().post(event);
    }

    public static void postCoord(xyhCoord coord) {
        CoordEvent event = new CoordEvent(coord);
        EventBus.getDefault().post(event);
    }
}
