package com.bratania.device.event;

import com.bratania.survey.record.RecordPoint;

/**
 * Posted by CoordEventPoster.postPointRecord: a point recorder's state code, its message and the
 * point it collected (null when none).
 */
public class PointRecordEvent {
    private int command;
    private String message;
    private RecordPoint point;

    public PointRecordEvent(int command, String message, RecordPoint point) {
        this.command = command;
        this.message = message;
        this.point = point;
    }

    public int getCommand() {
        return command;
    }

    public int getType() {
        return command;
    }

    public String getMessage() {
        return message;
    }

    public RecordPoint getPoint() {
        return point;
    }
}
