/*
 * Holds one epoch's position, quality and bookkeeping values as mutable fields behind plain
 * getters and setters, with a few setters that change what they store. Positions come as geodetic
 * BLH (current, raw and reference) plus plane xyh coordinates. computeRefBlh and applyCorrection
 * both read the correction held by BaseChangeConfig at call time. The time setters store copies,
 * while the coordinate and covariance setters store the object given, which stays shared with the
 * caller. getLocation builds its value from rawBlh on first use.
 */
package com.bratania.survey.record;

import com.bratania.cube.config.BaseChangeConfig;
import com.bratania.cube.config.CorrectionOffset;
import com.bratania.device.config.GevcvInfo;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssLocationData;
import com.pellatec.parse.GnssPoseSensorData;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSolutionStatus;

/**
 * One receiver epoch as LocationManager2.buildRecord takes it, or the average of several epochs
 * that PointRecordBase builds from them. The recorders, the record screen and its pager read it.
 */
public class RecordPoint {
    /** Distance to the reference station (baseline) and the two motion values of the epoch. */
    public static class Metrics {
        public float baseline;
        public float primary;
        public float secondary;
    }

    /**
     * Starts false, so a new record reads as invalid until setValid(true) is called.
     */
    private boolean valid = false;
    /**
     * Text fields start as empty strings, so readers can use them without a null check unless a
     * setter stores null.
     */
    private String name = "";
    private String code = "";
    private String description = "";
    private String note = "";
    private String tag = "";
    private String featureCode = "";
    private String gpsId = "";
    private String solutionText = "";
    /**
     * Coordinate and time fields start as fresh empty objects rather than null. refBlh is only a
     * stored value: computeRefBlh returns its result and never writes it here.
     */
    private BLHCoord blh = new BLHCoord();
    private BLHCoord rawBlh = new BLHCoord();
    private BLHCoord refBlh = new BLHCoord();
    private xyhCoord xyh = new xyhCoord();
    private GnssDataTime time = new GnssDataTime();
    private GnssDataTime gpsTime = new GnssDataTime();
    private GnssDataTime startTime = new GnssDataTime();
    private GnssDataTime endTime = new GnssDataTime();
    private GnssPoseSensorData poseData = new GnssPoseSensorData();
    private GnssRefStationData refStation = new GnssRefStationData();
    /**
     * Null means "not yet built": getLocation fills it from rawBlh on first call.
     */
    private GnssLocationData location = null;
    /**
     * Stays at the invalid status until a setter stores the epoch's real status.
     */
    private GnssSolutionStatus solutionStatus = GnssSolutionStatus.ST_INVALID_FIX;
    private GevcvInfo covariance = new GevcvInfo();
    private LaicaOffsetData laicaOffset = new LaicaOffsetData();
    /**
     * Final and without a setter: callers fill it through getMetrics, which always returns this
     * same object.
     */
    private final Metrics metrics = new Metrics();
    private double hrms, vrms, rms, pdop, hdop, vdop;
    private double distance, spaceDistance, xyhDistance;
    private double antennaHeight, undulation, offsetX, offsetY, convertResidual;
    private int delay, satInLock, satInView, solutionId, mode, group, sensorCode;
    private int currentCount, totalCount;

    /** An epoch keeps its own times: the receiver's time objects are updated in place each epoch. */
    private static GnssDataTime copy(GnssDataTime v) {
        // Only year, month, day, hour, minute and second are carried into the new object, and the
        // caller's object is not kept, so later in-place updates to it do not reach this record. A
        // null argument throws NullPointerException at the first getter.
        GnssDataTime t = new GnssDataTime();
        t.setYear(v.getYear());
        t.setMonth(v.getMonth());
        t.setDay(v.getDay());
        t.setHour(v.getHour());
        t.setMinute(v.getMinute());
        t.setSecond(v.getSecond());
        return t;
    }

    /**
     * The reference BLH: this point's BLH moved by the base-change correction of
     * BaseChangeConfig. The point itself is left as it is.
     */
    public BLHCoord computeRefBlh() {
        // The correction is read when called, so the result follows whatever BaseChangeConfig
        // holds now. For example, latitude 30.0 with dLatitude 0.00001 gives 30.00001.
        CorrectionOffset c = BaseChangeConfig.getInstance().getCorrection();
        // A new object is returned, so blh and refBlh are left unchanged.
        BLHCoord ref = new BLHCoord();
        ref.setDLatitude(blh.getDLatitude() + c.dLatitude);
        ref.setDLongitude(blh.getDLongitude() + c.dLongitude);
        ref.setDAltitude(blh.getDAltitude() + c.dAltitude);
        return ref;
    }

    /** Moves the BLH and the plane coordinates by the base-change correction, in place. */
    public void applyCorrection() {
        // Read here for the plane shift; computeRefBlh reads it again for the BLH shift.
        CorrectionOffset c = BaseChangeConfig.getInstance().getCorrection();
        // blh is replaced by a new object, so a caller still holding the old one from getBlh keeps
        // the uncorrected values. Nothing records that the correction was applied, so a second
        // call adds it again.
        blh = computeRefBlh();
        // xyh is changed in place, so any object obtained from getXyh or passed to setXyh sees the
        // shift. For example, dx 100.000 with c.dx 0.015 becomes 100.015.
        xyh.setDx(xyh.getDx() + c.dx);
        xyh.setDy(xyh.getDy() + c.dy);
        xyh.setDh(xyh.getDh() + c.dh);
    }

    public boolean isValid() { return valid; }
    public void setValid(boolean v) { valid = v; }
    public String getName() { return name; }
    public void setName(String v) { name = v; }
    public String getCode() { return code; }
    public void setCode(String v) { code = v; }
    public String getDescription() { return description; }
    public void setDescription(String v) { description = v; }
    public String getNote() { return note; }
    public void setNote(String v) { note = v; }
    public String getTag() { return tag; }
    public void setTag(String v) { tag = v; }
    public String getFeatureCode() { return featureCode; }
    public void setFeatureCode(String v) { featureCode = v; }
    public String getGpsId() { return gpsId; }
    public void setGpsId(String v) { gpsId = v; }
    public String getSolutionText() { return solutionText; }
    public void setSolutionText(String v) { solutionText = v; }
    public BLHCoord getBlh() { return blh; }
    public void setBlh(BLHCoord v) { blh = v; }
    public BLHCoord getRawBlh() { return rawBlh; }
    public void setRawBlh(BLHCoord v) { rawBlh = v; }
    public BLHCoord getRefBlh() { return refBlh; }
    public void setRefBlh(BLHCoord v) { refBlh = v; }
    public xyhCoord getXyh() { return xyh; }
    public void setXyh(xyhCoord v) { xyh = v; }
    public GnssDataTime getTime() { return time; }
    public void setTime(GnssDataTime v) { time = copy(v); }
    public GnssDataTime getGpsTime() { return gpsTime; }
    public void setGpsTime(GnssDataTime v) { gpsTime = copy(v); }
    public GnssDataTime getStartTime() { return startTime; }
    public void setStartTime(GnssDataTime v) { startTime = copy(v); }
    public GnssDataTime getEndTime() { return endTime; }
    public void setEndTime(GnssDataTime v) { endTime = copy(v); }
    public GnssPoseSensorData getPoseData() { return poseData; }
    /** Null (no pose or no reference station heard yet) leaves an empty record. */
    public void setPoseData(GnssPoseSensorData v) { poseData = v != null ? v : new GnssPoseSensorData(); }
    public GnssRefStationData getRefStation() { return refStation; }
    /**
     * Like setPoseData, null is replaced by an empty object, so getRefStation never returns null.
     */
    public void setRefStation(GnssRefStationData v) { refStation = v != null ? v : new GnssRefStationData(); }
    /** The receiver's own position of the epoch: its raw BLH, unless another location was set. */
    public GnssLocationData getLocation() {
        // Built once: later changes to rawBlh do not reach a location already built. The values
        // come from rawBlh rather than blh, so a base-change correction is not part of them.
        if (location == null) {
            location = new GnssLocationData();
            location.setLatitude(rawBlh.getDLatitude());
            location.setLongitude(rawBlh.getDLongitude());
            location.setAltitude(rawBlh.getDAltitude());
        }
        return location;
    }
    /**
     * Storing null makes the next getLocation rebuild the location from the current rawBlh.
     */
    public void setLocation(GnssLocationData v) { location = v; }
    public GnssSolutionStatus getSolutionStatus() { return solutionStatus; }
    public void setSolutionStatus(GnssSolutionStatus v) { solutionStatus = v; }
    public GevcvInfo getCovariance() { return covariance; }
    /**
     * Unlike setPoseData, null is stored as given.
     */
    public void setCovariance(GevcvInfo v) { covariance = v; }
    public LaicaOffsetData getLaicaOffset() { return laicaOffset; }
    /** Null clears the offset (an epoch without a distance meter reading). */
    public void setLaicaOffset(LaicaOffsetData v) { laicaOffset = v != null ? v : new LaicaOffsetData(); }
    public Metrics getMetrics() { return metrics; }
    public double getHrms() { return hrms; }
    public void setHrms(double v) { hrms = v; }
    public double getVrms() { return vrms; }
    public void setVrms(double v) { vrms = v; }
    public double getRms() { return rms; }
    public void setRms(double v) { rms = v; }
    public double getPdop() { return pdop; }
    public void setPdop(double v) { pdop = v; }
    public double getHdop() { return hdop; }
    public void setHdop(double v) { hdop = v; }
    public double getVdop() { return vdop; }
    public void setVdop(double v) { vdop = v; }
    public double getDistance() { return distance; }
    public void setDistance(double v) { distance = v; }
    public double getSpaceDistance() { return spaceDistance; }
    public void setSpaceDistance(double v) { spaceDistance = v; }
    public double getXyhDistance() { return xyhDistance; }
    public void setXyhDistance(double v) { xyhDistance = v; }
    public double getAntennaHeight() { return antennaHeight; }
    public void setAntennaHeight(double v) { antennaHeight = v; }
    public double getUndulation() { return undulation; }
    public void setUndulation(double v) { undulation = v; }
    public double getOffsetX() { return offsetX; }
    public void setOffsetX(double v) { offsetX = v; }
    public double getOffsetY() { return offsetY; }
    public void setOffsetY(double v) { offsetY = v; }
    public double getConvertResidual() { return convertResidual; }
    public void setConvertResidual(double v) { convertResidual = v; }
    public int getDelay() { return delay; }
    public void setDelay(int v) { delay = v; }
    public int getSatInLock() { return satInLock; }
    public void setSatInLock(int v) { satInLock = v; }
    public int getSatInView() { return satInView; }
    public void setSatInView(int v) { satInView = v; }
    public int getSolutionId() { return solutionId; }
    public void setSolutionId(int v) { solutionId = v; }
    public int getMode() { return mode; }
    public void setMode(int v) { mode = v; }
    public int getGroup() { return group; }
    public void setGroup(int v) { group = v; }
    public int getSensorCode() { return sensorCode; }
    public void setSensorCode(int v) { sensorCode = v; }
    public int getCurrentCount() { return currentCount; }
    public void setCurrentCount(int v) { currentCount = v; }
    public int getTotalCount() { return totalCount; }
    public void setTotalCount(int v) { totalCount = v; }
}
