package com.bratania.survey.record;

import com.bratania.cube.config.OffsetParams;
import com.pellatec.coordconvert.xyhCoord;

/**
 * A laser-meter offset shot: the measured distance with the configured offsets, the antenna
 * position it was taken from, and the pole's azimuth, incline and yaw at that moment.
 */
public class LaicaOffsetData {
    public OffsetParams offset;
    public double distance;
    public xyhCoord basePoint;
    public double azimuth;
    public double incline;
    public double yaw;
}
