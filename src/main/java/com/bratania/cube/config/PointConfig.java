package com.bratania.cube.config;

import com.pellatec.parse.GnssSolutionStatus;

/**
 * The limits of one record mode, edited by its settings screen and read by its recorder. A zero
 * limit means no limit (see PointRecordBase.checkSolutionQuality).
 */
public class PointConfig {
    /** Weakest solution an epoch may have. */
    public GnssSolutionStatus solutionStatus = GnssSolutionStatus.ST_GPS_FIX;
    public double hrmsLimit;
    public double vrmsLimit;
    public double pdopLimit;
    public int delayLimit;
    /** Epochs averaged into one point. */
    public int recordCount = 1;
    /** Continuous mode: 0 records by time, 1 by distance, every intervalValue seconds or metres. */
    public int intervalMode;
    public double intervalValue;
    public int interval;
    public int recordInterval;
    public int autoRecord;
    /** Epochs to wait before the first one is taken (tilt mode). */
    public int waitCount;
    public double timeLimit;
    public int recordType;
    public int additionCount;
    public double alertDistance;
    /** Control points: timing, satellite and group settings, and the tolerances between groups. */
    public double timeout;
    public double stableTime;
    public int elevationMask;
    public int satelliteCount;
    public int floatRtkTime;
    public int fixedEpochs;
    public int intervalEpochs;
    public int groupCount = 1;
    public int pointsPerGroup = 1;
    public double planeTolerance;
    public double heightTolerance;
    public double heightAccuracy;
}
