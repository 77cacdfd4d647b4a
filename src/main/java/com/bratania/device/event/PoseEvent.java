/*
 * Wraps one GnssPoseSensorData reading for the event bus; EventPoster.postPose creates and posts
 * it.
 */
package com.bratania.device.event;

import com.pellatec.parse.GnssPoseSensorData;

public class PoseEvent {
    GnssPoseSensorData pose;

    public PoseEvent(GnssPoseSensorData pose) {
        this.pose = pose;
    }

    public GnssPoseSensorData getPose() {
        return pose;
    }
}
