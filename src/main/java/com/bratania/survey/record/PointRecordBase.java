/*
 * Collects GNSS epochs for one survey point, checks each against configured quality limits,
 * averages them into one point, and stores the resulting record. startRecording loads the point
 * names and clears the buffer. It then either seeds the buffer with a preset stakeout coordinate
 * or takes a first epoch, showing a confirm dialog when limits fail. tryAddGpsPoint appends
 * further epochs, and averageCurrentPoints reduces the buffer into currentPoint. saveRecord then
 * fills pendingRecord, including stakeout results for the active work mode. commitRecord writes
 * that record to the project database, sends its statements to the receiver and backs up every
 * buffered epoch. The epoch buffer, currentPoint, pendingRecord and stakeoutCoord carry state
 * between these calls, so saveRecord needs a prior successful averageCurrentPoints and
 * commitRecord needs a prior saveRecord.
 */
package com.bratania.survey.record;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssPoseSensorData;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.calibration.fragment.ElectronBubbleActivity;
import com.bratania.cube.R;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.config.AppContext;
import com.bratania.cube.config.BaseChangeConfig;
import com.bratania.cube.config.PointConfig;
import com.bratania.cube.config.SensorMode;
import com.bratania.cube.config.RecordConfig;
import com.bratania.cube.config.StakeoutPointConfig;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.device.data.ReceiverState;
import com.bratania.device.location.CompassCalibration;
import com.bratania.device.location.LocationManager2;
import com.bratania.device.config.LevelMode;
import com.bratania.project.CoordinateSystemManager;
import com.bratania.project.CoordinateSystemType;
import com.bratania.project.ProjectManager;
import com.bratania.project.data.PointManager;
import com.bratania.project.data.ProjectDatabase;
import com.bratania.project.data.SurveyPoint;
import com.bratania.survey.PointRecordMode;
import com.bratania.survey.StoreRecordMode;
import com.bratania.survey.SurveyMessageManager;
import com.bratania.survey.WorkMode;
import com.bratania.survey.WorkModeManager;
import com.bratania.survey.activity_road.RoadStakeoutManager;
import com.bratania.survey.electric.ElectricLine;
import com.bratania.survey.electric.ElectricLineStakeout;
import com.bratania.survey.electric.ElectricRecord;
import com.bratania.survey.electric.ElectricStakeoutManager;
import com.bratania.survey.electric.ElectricTowerInfo;
import com.bratania.survey.stakeout.ExistingLineStakeout;
import com.bratania.survey.stakeout.LineStakeoutController;
import com.bratania.survey.stakeout.StakeoutPointManager;

import java.util.ArrayList;
import java.util.Locale;


/**
 * Subclasses supply the lifecycle hooks and the record mode. This class calls onRecordReady when
 * the buffer holds an accepted first epoch, and it calls getRecordMode to decide tilt checks,
 * correction and the stored record mode.
 */
public abstract class PointRecordBase {
    public boolean recording = false;
    public String comment = "";

    /**
     * A saveRecord call with confirmation hands this recorder to the callback instead of
     * committing. When the callback is null, such a call builds pendingRecord but commits nothing.
     */
    public RecordPredicate callback = null;

    protected Context context = null;
    protected String pointName = "";
    protected String stationName = "";
    /**
     * The three electric objects stay null unless set. When set, commitRecord stamps each with the
     * record id and device IMEI before inserting it, and tower mode in saveRecord also fills
     * electricTowerInfo.
     */
    private ElectricRecord electricSurvey = null;
    private ElectricLine electricLine = null;
    private ElectricTowerInfo electricTowerInfo = null;

    /**
     * The project's last point, reloaded by loadPointNames on every start. It seeds the next name,
     * catches an epoch whose time matches its remark, and is the origin of the distance fields in
     * saveRecord.
     */
    SurveyPoint referencePoint = null;
    /**
     * Counts consecutive epochs rejected by tryAddGpsPoint, and an accepted epoch resets it. It
     * only paces how often the rejection toast appears.
     */
    int errorCount = 0;
    /**
     * The averaged result of the buffer. It is null until averageCurrentPoints succeeds, and
     * startRecording clears it. With a single epoch it is the same object as the buffered epoch.
     */
    protected RecordPoint currentPoint = null;
    /**
     * Accepted epochs of the record in progress, in arrival order. Averaging reads the list, and
     * commitRecord stores each entry as a backup row.
     */
    protected ArrayList<RecordPoint> points = new ArrayList<RecordPoint>();

    /**
     * Quality thresholds read by checkSolutionQuality, and recordCount is reported by
     * getRequiredCount. A zero HRMS, VRMS or PDOP limit, or a non-positive delay limit, switches
     * that check off.
     */
    protected PointConfig limits = null;

    protected StoreRecordMode storeMode = StoreRecordMode.STORERECORD_MODE_NULL;

    /**
     * A single shared slot filled only through setInstance. Nothing here creates a recorder, so
     * getInstance returns null until one is set.
     */
    private static PointRecordBase instance;

    /**
     * When set, startRecording uses this coordinate as the only epoch instead of receiver data.
     * saveRecord marks the record as type 4 and clears it, so it applies to a single record.
     */
    private xyhCoord stakeoutCoord = null;

    public static void setInstance(PointRecordBase instance) {
        PointRecordBase.instance = instance;
    }

    public static PointRecordBase getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String v) {
        pointName = v;

    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String v) {
        stationName = v;
    }

    // callback
    public abstract void onRecordStart();

    public abstract void onRecordReady();

    public abstract void onRecordEnd();

    public abstract void onSolutionChanged();

    public abstract void onSurveyStop();

    public abstract void onStationChanged();

    public abstract void onReset();

    public abstract PointRecordMode getRecordMode();

    public String getTitle() {
        return "";
    }

    public void setElectricSurvey(ElectricRecord es) {
        electricSurvey = es;
    }

    public void setElectricLine(ElectricLine es) {
        electricLine = es;
    }

    public void setElectricTowerInfo(ElectricTowerInfo ti) {
        electricTowerInfo = ti;
    }

    public StoreRecordMode getStoreMode() {
        return storeMode;
    }

    /**
     * With no last point, both names start empty and the empty name goes to formatPointName. Name
     * mode 0 also copies the last point's code into the station name.
     */
    protected void loadPointNames() {
        pointName = "";
        stationName = "";
        referencePoint = PointManager.getInstance().getLastPoint();
        if (referencePoint != null) {
            pointName = referencePoint.getName();
            if (RecordConfig.getInstance().getNameMode() == 0)
                stationName = referencePoint.getCode();
        }
        // In point stakeout with name setting on, the current stakeout node's name is used
        // unchanged. Otherwise the last name is advanced by the configured increment.
        tagStakeNode node = null;
        if (WorkModeManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_STAKEOUT_POINT
            && StakeoutPointConfig.getInstance().isSettingName()) {
            node = StakeoutPointManager.getInstance().getCurrentNode();
        }
        if (node != null) {
            pointName = node.getName();
        } else {
            pointName = NumberParser.formatPointName(pointName, RecordConfig.getInstance().getIncrementValue(), false);
        }
    }

    /**
     * Builds an epoch from the current fix and accepts it only when checkSolutionQuality returns
     * an empty message. A null context argument falls back to the one set on this recorder.
     */
    public boolean tryAddGpsPoint(Context context) {

        RecordPoint p = LocationManager2.getInstance().buildRecord();
        String message = checkSolutionQuality(p);

        if (message != null && message.isEmpty() == false) {
            ++errorCount;
            // Throttles the toast to one per five failures in a row. Counts 1 and 2 are silent, 3
            // shows it, 4 to 7 are silent and 8 shows it again.
            if (errorCount % 5 == 3) {
                Toast.makeText(context != null ? context : this.context, message, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        // An accepted epoch ends the streak, so the next failure run starts counting from one.
        errorCount = 0;
        points.add(p);
        return true;
    }

    public boolean hasCurrentPoint() {
        return (null != currentPoint);
    }

    /**
     * Names are loaded first so that referencePoint is current before the duplicate-time check
     * below. Clearing currentPoint and the buffer discards any earlier unsaved result.
     */
    protected void startRecording() {
        // reset point name due to increase mode
        loadPointNames();

        // clear old points
        currentPoint = null;
        points.clear();
        // The preset coordinate is converted to BLH through the active coordinate system and used
        // for both the corrected and raw BLH, with distance 0. It bypasses every quality and range
        // check and signals readiness at once.
        if (stakeoutCoord != null) {
            RecordPoint pt = new RecordPoint();
            pt.setXyh(stakeoutCoord);
            BLHCoord bCoord = CoordinateSystemManager.getInstance().xyhToBlh(stakeoutCoord.getDx(), stakeoutCoord.getDy(),
                stakeoutCoord.getDh());
            pt.setBlh(bCoord);
            pt.setRawBlh(bCoord);
            pt.setDistance(0);
            points.add(pt);
            onRecordReady();
            return;
        }
        // Without limits nothing is taken and onRecordReady is not called, so the recording does
        // not advance.
        if (limits == null)
            return;

        // With the electronic bubble sensor mode and a bubble or incline level mode, the bubble
        // screen opens instead of taking an epoch. The buffer stays empty on this path.
        if ((ReceiverState.getInstance().satelliteInfo.levelMode == LevelMode.E_Bubble
            || ReceiverState.getInstance().satelliteInfo.levelMode == LevelMode.Incline)
            && AppContext.getInstance().getSensorMode() == SensorMode.smEBubble) {
            Intent intent = new Intent();
            intent.setClass(context, ElectronBubbleActivity.class);
            context.startActivity(intent);
        } else {

            RecordPoint p = LocationManager2.getInstance().buildRecord();
            // The message is computed before the null test, so a missing epoch still yields the
            // no-data text shown in the toast.
            String message = checkSolutionQuality(p);
            if (p == null) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                return;
            }
            // Built from the epoch time in the same yyyyMMdd_HHmmss pattern that saveRecord writes
            // as gpsId. It is padded to two digits per field and formatted with a fixed locale.
            String pointTime = StringFormatter.formatLocale(Locale.CHINESE, "%d%02d%02d_%02d%02d%02d",
                p.getTime().getYear(), p.getTime().getMonth(), p.getTime().getDay(),
                p.getTime().getHour(), p.getTime().getMinute(), p.getTime().getSecond());

            // When the last point's remark matches this time, ignoring case, a dialog that cannot
            // be cancelled reports the error and nothing is buffered.
            if (referencePoint != null && referencePoint.getRemark() != null
                && referencePoint.getRemark().equalsIgnoreCase(pointTime)) {
                new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setIcon(R.drawable.menu_icon_3_pressed)
                    .setTitle(R.string.dialog_prompt)
                    .setMessage("\r\n" + LicenseManager.getLocalizedString(R.string.dialog_message_record_gps_data_error) + "\r\n")
                    .setPositiveButton(R.string.button_ok, new DismissDialogListener(this))
                    .show();
                return;
            } else {
                // The epoch is buffered before the range and quality results are known. When a
                // check fails, whether recording continues depends on the dialog button pressed.
                points.add(p);
                // A failed range check is appended after any quality message, separated by a
                // comma, so both reasons appear in one dialog.
                String rangeMessage = checkStakeoutRange(p.getXyh());
                if (rangeMessage != null && !rangeMessage.isEmpty()) {
                    if (message != null)
                        message += ", " + rangeMessage;
                    else
                        message = rangeMessage;
                }
                // An empty combined message means every check passed, so no dialog is shown and
                // the subclass is told at once.
                if (message != null && message.isEmpty() == false) {
                    String dialogMessage = StringFormatter.formatLocale(Locale.CHINESE,
                        LicenseManager.getLocalizedString(R.string.dialog_message_record_inlimit_error), message);
                    new AlertDialog.Builder(context)
                        .setIcon(R.drawable.menu_icon_3_pressed)
                        .setTitle(R.string.dialog_prompt)
                        .setMessage(dialogMessage)
                        .setPositiveButton(R.string.button_ok, new RecordConfirmListener(this))
                        .setNegativeButton(R.string.button_cancel, new ClearPointsListener(this))
                        .show();
                } else {
                    onRecordReady();
                }
            }
        }
    }

    /**
     * Applies only in point stakeout mode. The fix fails when its distance from the current
     * stakeout target is strictly greater than the configured range, for example 0.08 against a
     * range of 0.05. A null result, or any other work mode, returns null and passes.
     */
    private String checkStakeoutRange(xyhCoord xyh) {
        if (WorkModeManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_STAKEOUT_POINT) {
            tagStakeResult result = StakeoutPointManager.getInstance().calculate(xyh.getDx(), xyh.getDy(), xyh.getDh());
            double range = StakeoutPointConfig.getInstance().getStakeoutRecordRange();
            if (result != null && result.getDistance() > range)
                return LicenseManager.getLocalizedString(R.string.string_stakeout_record_range_limit) + "( > "
                    + NumberParser.formatDistance(range) + " )";
        }
        return null;
    }

    public void setStakeoutCoord(xyhCoord stakeoutCoord) {
        this.stakeoutCoord = stakeoutCoord;
    }

    /**
     * Returns the localized message of the first failing check, or the empty string when all pass.
     * The order is validity, solution status, base movement, HRMS, VRMS, PDOP, delay, then tilt.
     * Any exception thrown by the checks is printed, and the method then ends with the empty
     * string.
     */
    protected String checkSolutionQuality(RecordPoint p) {
        try {
            if (p == null || p.isValid() == false) {
                return LicenseManager.getLocalizedString(R.string.toast_no_gps_data);

            } else if (isStatusSufficient(p.getSolutionStatus(), limits.solutionStatus) == false) {
                // For the four ranked limits the message names the required status. Any other
                // limit gets the generic over-limit text.
                return limits.solutionStatus == GnssSolutionStatus.ST_GPS_FIX ? LicenseManager.getLocalizedString(R.string.prompt_record_not_in_single)
                    : limits.solutionStatus == GnssSolutionStatus.ST_DGPS_FIX ? LicenseManager.getLocalizedString(R.string.prompt_record_not_in_dgnss)
                    : limits.solutionStatus == GnssSolutionStatus.ST_FRTK_FIX ? LicenseManager.getLocalizedString(R.string.prompt_record_not_in_float)
                    : limits.solutionStatus == GnssSolutionStatus.ST_RTK_FIX ? LicenseManager.getLocalizedString(R.string.prompt_record_not_in_fixed)
                    : LicenseManager.getLocalizedString(R.string.prompt_record_over_solution_limit);

            } else if (ReceiverState.getInstance().alarmInfo.baseMoving == 1) {
                return LicenseManager.getLocalizedString(R.string.string_base_move_limit);

            } else if (!isWithinLimit(p.getHrms(), limits.hrmsLimit)) {
                return StringFormatter.formatLocale(Locale.CHINESE,
                    LicenseManager.getLocalizedString(R.string.string_hrms_over_limit), limits.hrmsLimit);

            } else if (!isWithinLimit(p.getVrms(), limits.vrmsLimit)) {
                return StringFormatter.formatLocale(Locale.CHINESE,
                    LicenseManager.getLocalizedString(R.string.string_vrms_over_limit), limits.vrmsLimit);

            } else if (!isWithinLimit(p.getPdop(), limits.pdopLimit)) {
                return StringFormatter.formatLocale(Locale.CHINESE,
                    LicenseManager.getLocalizedString(R.string.string_pdop_over_limit), limits.pdopLimit);

            } else if (!isWithinCount(p.getDelay(), limits.delayLimit)) {
                return StringFormatter.formatLocale(Locale.CHINESE,
                    LicenseManager.getLocalizedString(R.string.prompt_record_delay_value), limits.delayLimit);
                //check tilt
            } else if (ReceiverState.getInstance().satelliteInfo.levelMode == LevelMode.Incline
                && AppContext.getInstance().getSensorMode() == SensorMode.smTiltCorrection
                && this.getRecordMode() != PointRecordMode.POINT_RECORD_MODE_TILT) {
                GnssPoseSensorData poseData = p.getPoseData();
                if (p.getPoseData().getBIsCalculateOK() == false
                    || CompassCalibration.getInstance().isEnabled() == false) {
                    return LicenseManager.getLocalizedString(R.string.string_not_calibration_can_not_save_datas);
                }
                if (poseData.getBIsStationary() == false)
                    return LicenseManager.getLocalizedString(R.string.string_not_stationary);
                if (poseData.getBIsMagneticInterference())
                    return LicenseManager.getLocalizedString(R.string.string_magnetic_interference);
                if (Math.abs(poseData.getDInclineAngle()) > 30)
                    return LicenseManager.getLocalizedString(R.string.string_tilt_angle_adjustment_to_30_degrees);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Ranks statuses from RTK fixed down through float and DGPS to single, and a rover status
     * passes when it is at least as good as the limit. Example: a float limit accepts fixed or
     * float and rejects DGPS. A fixed-position status passes only under the single limit. Any
     * other limit, null included, fails every status.
     */
    private boolean isStatusSufficient(GnssSolutionStatus roverStatus, GnssSolutionStatus recordLimit) {
        if (recordLimit == GnssSolutionStatus.ST_RTK_FIX) {
            return roverStatus == GnssSolutionStatus.ST_RTK_FIX;

        } else if (recordLimit == GnssSolutionStatus.ST_FRTK_FIX) {
            return roverStatus == GnssSolutionStatus.ST_RTK_FIX
                || roverStatus == GnssSolutionStatus.ST_FRTK_FIX;

        } else if (recordLimit == GnssSolutionStatus.ST_DGPS_FIX) {
            return roverStatus == GnssSolutionStatus.ST_RTK_FIX
                || roverStatus == GnssSolutionStatus.ST_FRTK_FIX
                || roverStatus == GnssSolutionStatus.ST_DGPS_FIX;

        } else if (recordLimit == GnssSolutionStatus.ST_GPS_FIX) {
            return roverStatus == GnssSolutionStatus.ST_RTK_FIX
                || roverStatus == GnssSolutionStatus.ST_FRTK_FIX
                || roverStatus == GnssSolutionStatus.ST_DGPS_FIX
                || roverStatus == GnssSolutionStatus.ST_GPS_FIX
                || roverStatus == GnssSolutionStatus.ST_FIXEDPOS_FIX;
        }
        return false;
    }


    private boolean isWithinLimit(double value, double limit) {
        // a zero limit means no limit
        if (Math.abs(limit) < 1e-6)
            return true;
        // Values must be strictly below the limit by more than 1e-6. With a limit of 0.03, a value
        // of 0.03 fails and 0.029 passes.
        return limit - value > 1e-6;
    }

    /**
     * A non-positive limit switches the check off. Unlike isWithinLimit, a value equal to the
     * limit passes: with a limit of 3, a delay of 3 passes and 4 fails.
     */
    private boolean isWithinCount(int value, int limit) {
        if (limit <= 0)
            return true;
        return limit - value >= 0;
    }

    /**
     * Returns the live buffer, not a copy, so a caller that changes it changes what averaging and
     * the backup rows see.
     */
    public ArrayList<RecordPoint> getPoints() {
        return points;
    }

    /**
     * Returns false and leaves currentPoint null when no epochs are buffered. A single epoch is
     * used as is, with equal start and end times. Several epochs are averaged field by field with
     * an arithmetic mean: three heights of 10.0, 10.2 and 10.1 give 10.1. Status, mode, satellite
     * count, times, tag, metrics, feature code, covariance and antenna height come from the last
     * epoch, and the start time comes from the first.
     */
    protected boolean averageCurrentPoints() {
        currentPoint = null;

        // verify records
        if (points.size() <= 0)
            return false;

        // The buffered epoch itself becomes currentPoint. Correction applied later in saveRecord
        // therefore also changes the epoch that commitRecord backs up.
        if (points.size() == 1) {
            // if only one point, use it
            currentPoint = points.get(0);
            currentPoint.setStartTime(currentPoint.getGpsTime());
            currentPoint.setEndTime(currentPoint.getGpsTime());
        } else {
            // averaging the points
            ArrayList<RecordPoint> list = getPoints();
            if (list.size() < 1)
                return false;
            int count = list.size();
            double sumDx = 0, sumDy = 0, sumDh = 0, sumLat = 0, sumLon = 0, sumAlt = 0, sumRawLat = 0, sumRawLon = 0, sumRawAlt = 0;
            double sumHrms = 0, sumVrms = 0, sumPdop = 0, sumSpaceDis = 0, sumXyhDis = 0, sumDistance = 0;
            double sumCorrectX = 0, sumCorrectY = 0, sumCorrectH = 0, sumAzimuth = 0, sumIncline = 0, sumYaw = 0;
            double sumRefLat = 0, sumRefLon = 0, sumRefAlt = 0;
            int sumDelay = 0;

            for (int i = 0; i < list.size(); ++i) {
                sumDx += list.get(i).getXyh().getDx();
                sumDy += list.get(i).getXyh().getDy();
                sumDh += list.get(i).getXyh().getDh();
                sumLat += list.get(i).getBlh().getDLatitude();
                sumLon += list.get(i).getBlh().getDLongitude();
                sumAlt += list.get(i).getBlh().getDAltitude();
                sumRawLat += list.get(i).getRawBlh().getDLatitude();
                sumRawLon += list.get(i).getRawBlh().getDLongitude();
                sumRawAlt += list.get(i).getRawBlh().getDAltitude();

                sumHrms += list.get(i).getHrms();
                sumVrms += list.get(i).getVrms();
                sumPdop += list.get(i).getPdop();
                sumSpaceDis += list.get(i).getSpaceDistance();
                sumXyhDis += list.get(i).getXyhDistance();
                sumDelay += list.get(i).getDelay();
                sumDistance += list.get(i).getDistance();
                sumCorrectX += list.get(i).getPoseData().getDCorrect_x();
                sumCorrectY += list.get(i).getPoseData().getDCorrect_y();
                sumCorrectH += list.get(i).getPoseData().getDCorrect_h();
                sumAzimuth += list.get(i).getPoseData().getDAzimuthAngle();
                sumIncline += list.get(i).getPoseData().getDInclineAngle();
                sumYaw += list.get(i).getPoseData().getDYaw();
                sumRefLat += list.get(i).getRefStation().getLatitude();
                sumRefLon += list.get(i).getRefStation().getLongitude();
                sumRefAlt += list.get(i).getRefStation().getAltitude();
            }
            // The last epoch supplies every field that is not averaged, so the newest solution
            // status and times describe the result.
            RecordPoint lastPoint = list.get(count - 1);
            currentPoint = new RecordPoint();
            currentPoint.setValid(true);
            currentPoint.getBlh().setDLatitude(sumLat / count);
            currentPoint.getBlh().setDLongitude(sumLon / count);
            currentPoint.getBlh().setDAltitude(sumAlt / count);

            currentPoint.getRawBlh().setDLatitude(sumRawLat / count);
            currentPoint.getRawBlh().setDLongitude(sumRawLon / count);
            currentPoint.getRawBlh().setDAltitude(sumRawAlt / count);

            currentPoint.getXyh().setDx(sumDx / count);
            currentPoint.getXyh().setDy(sumDy / count);
            currentPoint.getXyh().setDh(sumDh / count);

            currentPoint.setHrms(sumHrms / count);
            currentPoint.setVrms(sumVrms / count);
            currentPoint.setPdop(sumPdop / count);
            currentPoint.setSpaceDistance(sumSpaceDis / count);
            currentPoint.setXyhDistance(sumXyhDis / count);

            currentPoint.setSolutionId(lastPoint.getSolutionId());
            currentPoint.setMode(lastPoint.getMode());
            currentPoint.setSatInLock(lastPoint.getSatInLock());
            // The mean delay is rounded half up. Delays 1, 2 and 2 give 5/3 + 0.5 = 2.17, stored
            // as 2, and delays 1 and 2 give 1.5 + 0.5, stored as 2.
            currentPoint.setDelay((int) ((double) sumDelay / count + 0.5));
            currentPoint.setDistance(sumDistance / count);

            // Pose fields not averaged below, such as the stationary and calculation flags, come
            // from the last epoch's pose data.
            currentPoint.setPoseData(lastPoint.getPoseData());
            currentPoint.getPoseData().setDCorrect_x(sumCorrectX / count);
            currentPoint.getPoseData().setDCorrect_y(sumCorrectY / count);
            currentPoint.getPoseData().setDCorrect_h(sumCorrectH / count);
            currentPoint.getPoseData().setDAzimuthAngle(sumAzimuth / count);
            currentPoint.getPoseData().setDInclineAngle(sumIncline / count);
            currentPoint.getPoseData().setDYaw(sumYaw / count);

            // Station id and differential type come from the last epoch, while the station
            // coordinates are averaged like the rover's.
            currentPoint.getRefStation().setId(lastPoint.getRefStation().getId());
            currentPoint.getRefStation().setDiffType(lastPoint.getRefStation().getDiffType());
            currentPoint.getRefStation().setLatitude(sumRefLat / count);
            currentPoint.getRefStation().setLongitude(sumRefLon / count);
            currentPoint.getRefStation().setAltitude(sumRefAlt / count);
            // distance between the averaged position and the averaged reference station
            currentPoint.getMetrics().baseline = (float) NumberParser.computeDistance3d(sumLat / count, sumLon / count, sumAlt / count,
                sumRefLat / count, sumRefLon / count, sumRefAlt / count);

            currentPoint.setGpsTime(lastPoint.getGpsTime());
            currentPoint.setTime(lastPoint.getTime());
            currentPoint.setTag(lastPoint.getTag());
            currentPoint.getMetrics().secondary = lastPoint.getMetrics().secondary;
            currentPoint.getMetrics().primary = lastPoint.getMetrics().primary;
            currentPoint.setFeatureCode(lastPoint.getFeatureCode());
            currentPoint.setSolutionStatus(lastPoint.getSolutionStatus());
            // The first and last epochs bound the record's time span, so the start and end times
            // cover the whole buffer.
            currentPoint.setStartTime((list.get(0)).getGpsTime());
            currentPoint.setEndTime(lastPoint.getGpsTime());
            currentPoint.setCovariance(lastPoint.getCovariance());
            currentPoint.setAntennaHeight(lastPoint.getAntennaHeight());
        }
        ProjectManager.getInstance().getCoordinateSystemType();
        CoordinateSystemType networkType = CoordinateSystemType.SYSTEM_TYPE_NETWORD_ZHD;
        return true;
    }

    public int getPointCount() {
        return points.size();
    }

    /**
     * Reports the configured number of epochs. Nothing here stops collection once it is reached.
     */
    public int getRequiredCount() {
        return limits.recordCount;
    }

    /**
     * Prefers the averaged result. Before averaging it falls back to the newest buffered epoch,
     * and it returns null when both are absent.
     */
    public RecordPoint getLastPoint() {
        if (currentPoint != null)
            return currentPoint;
        else if (getPointCount() > 0)
            return points.get(getPointCount() - 1);
        return null;
    }

    /**
     * Built by saveRecord and consumed by commitRecord. Each save replaces it, so a commit always
     * writes the most recent save.
     */
    public RecordData pendingRecord = null;

    /**
     * Returns false, with a toast, when averaging has not produced currentPoint. Otherwise it
     * fills a fresh pendingRecord. With confirmation it hands off to the callback; without it, it
     * commits immediately. The return value reports only that the record was built, not whether
     * the commit succeeded.
     */
    protected boolean saveRecord(boolean shouldConfirm) {
        if (currentPoint == null) {
            Toast.makeText(context, R.string.toast_collect_no_finish, Toast.LENGTH_SHORT).show();
            return false;
        }
        pendingRecord = new RecordData();
        PointRecord p = pendingRecord.config;
        HostPosData hostPosData = pendingRecord.options;
        StakeoutOptions stakeoutData = pendingRecord.stakeoutOptions;
        p.name = pointName;
        p.enabled = false;
        // Correction is applied to currentPoint in place, before its coordinates are copied. It is
        // skipped for house-corner and tilt modes and for preset stakeout coordinates. The epochs
        // were reduced by the antenna height in force when they were taken: the heights copied
        // are reduced by the difference to the height applied since, which the record stores.
        double heightDiff = 0;
        if (this.getRecordMode() != PointRecordMode.POINT_RECORD_MODE_HOUSE_CORNER
            && this.getRecordMode() != PointRecordMode.POINT_RECORD_MODE_TILT
            && stakeoutCoord == null) {
            currentPoint.applyCorrection();
            heightDiff = AntennaConfig.getInstance().getCorrectedHeight() - currentPoint.getAntennaHeight();
        }
        // Only the heights are reduced by heightDiff, and plane and latitude/longitude values are
        // copied unchanged. A 1.80 m applied height against 1.75 m at capture gives heightDiff
        // 0.05.
        p.blh.setDLatitude(currentPoint.getBlh().getDLatitude());
        p.blh.setDLongitude(currentPoint.getBlh().getDLongitude());
        p.blh.setDAltitude(currentPoint.getBlh().getDAltitude() - heightDiff);
        p.xyh.setDx(currentPoint.getXyh().getDx());
        p.xyh.setDy(currentPoint.getXyh().getDy());
        p.xyh.setDh(currentPoint.getXyh().getDh() - heightDiff);
        // Type 1 marks a measured point and type 4 a preset stakeout coordinate. Clearing the
        // coordinate makes the next recording use the receiver again.
        p.pointType = 1;
        p.elevMask = 1;
        if (stakeoutCoord != null) {
            p.pointType = 4;
            stakeoutCoord = null;
        }

        // The last distances are plane and spatial distances from the reference point. The totals
        // add the reference point's accuracyX and accuracyH values, so 12.5 plus a plane distance
        // of 3.2 stores 15.7.
        if (referencePoint != null) {
            p.lastXyhDis = NumberParser.computeDistance2d(p.xyh.getDx(), p.xyh.getDy(),
                referencePoint.getX(), referencePoint.getY());
            p.totalXyhDis = referencePoint.getAccuracyX() + p.lastXyhDis;
            p.lastSpaceDis = NumberParser.computeDistance3d(p.blh.getDLatitude(), p.blh.getDLongitude(), p.blh.getDAltitude(),
                referencePoint.getRawX(), referencePoint.getRawY(), referencePoint.getAngle());
            p.totalSpaceDis = referencePoint.getAccuracyH() + p.lastSpaceDis;
        }

        // Each stakeout work mode asks its own calculator for the deltas at the stored
        // coordinates, and fills them only when a result exists. Modes not listed keep the
        // defaults apart from workMode.
        WorkMode mode = WorkModeManager.getInstance().getWorkMode();
        stakeoutData.result.workMode = mode.getValue();
        if (mode == WorkMode.WORK_MODE_STAKEOUT_POINT) {

            tagStakeResult result = StakeoutPointManager.getInstance().calculate(p.xyh.getDx(), p.xyh.getDy(), p.xyh.getDh());
            if (result != null) {
                stakeoutData.result.name = result.getName();
                stakeoutData.result.deltaN = result.getDetalN();
                stakeoutData.result.deltaE = result.getDetalE();
                stakeoutData.result.deltaH = result.getDetalH();
                stakeoutData.result.distance = result.getDistance();
            }
            // Point stakeout has no chainage, so mileage is always 0 here.
            stakeoutData.result.mileage = 0;
        } else if (mode == WorkMode.WORK_MODE_STAKEOUT_LINE) {

            tagPolylineItem line = LineStakeoutController.getInstance().getCurrentLine();
            if (line != null) {
                stakeoutData.result.name = line.getName();
            }
            tagStakeResult result = LineStakeoutController.getInstance().stakeAt(p.xyh.getDx(), p.xyh.getDy(), p.xyh.getDh());
            if (result != null) {
                stakeoutData.result.deltaN = result.getDetalN();
                stakeoutData.result.deltaE = result.getDetalE();
                stakeoutData.result.deltaH = result.getDetalH();
                stakeoutData.result.distance = result.getDistance();
                stakeoutData.result.mileage = result.getMileage();
            }

        } else if (mode == WorkMode.WORK_MODE_STAKEOUT_EXISTINGLINE) {

            tagStakeResult result = ExistingLineStakeout.getInstance().calculateStake(p.xyh.getDx(), p.xyh.getDy(), p.xyh.getDh());
            if (result != null) {
                stakeoutData.result.deltaN = result.getDetalN();
                stakeoutData.result.deltaE = result.getDetalE();
                stakeoutData.result.deltaH = result.getDetalH();
                // The result distance uses the perpendicular offset while the target distance uses
                // the direct distance. The target mileage is the line's start mileage plus its
                // length, so 100 plus 250 gives 350.
                stakeoutData.result.distance = result.getOffset();
                stakeoutData.result.mileage = result.getMileage();

                stakeoutData.target.workMode = WorkMode.WORK_MODE_STAKEOUT_EXISTINGLINE.getValue();
                tagPolylineItem line = ExistingLineStakeout.getInstance().getLine();

                if (line != null) {
                    stakeoutData.result.name = line.getName();
                    stakeoutData.target.name = line.getEndName();
                    stakeoutData.target.mileage = line.getMileage() + line.getLength();
                    stakeoutData.target.deltaN = result.getDetalN();
                    stakeoutData.target.deltaE = result.getDetalE();
                    stakeoutData.target.deltaH = result.getDetalH();
                    stakeoutData.target.distance = result.getDistance();
                }
            }

        } else if (mode == WorkMode.WORK_MODE_ELECTRIC_SURVEY || mode == WorkMode.WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE) {
            // Both electric survey modes store the offset as distance and record the active mode
            // as the target mode.
            tagStakeResult result = ElectricLineStakeout.getInstance().calculateStake(p.xyh.getDx(), p.xyh.getDy(), p.xyh.getDh());
            if (result != null) {
                stakeoutData.result.deltaN = result.getDetalN();
                stakeoutData.result.deltaE = result.getDetalE();
                stakeoutData.result.deltaH = result.getDetalH();
                stakeoutData.result.distance = result.getOffset();
                stakeoutData.result.mileage = result.getMileage();
                stakeoutData.target.workMode = mode.getValue();
            }

        } else if (mode == WorkMode.WORK_MODE_ELECTRIC_TOWER) {

            tagStakeResult result = ElectricStakeoutManager.getInstance().calculateStake(p.xyh.getDx(), p.xyh.getDy(), p.xyh.getDh());
            if (result != null) {
                stakeoutData.result.deltaN = result.getDetalN();
                stakeoutData.result.deltaE = result.getDetalE();
                stakeoutData.result.deltaH = result.getDetalH();
                stakeoutData.result.distance = result.getDistance();
                stakeoutData.result.mileage = result.getMileage();

                // Tower info takes the measured coordinates and the tower's coordinates. Its
                // height difference is tower minus measured, so 52.0 against 50.5 gives 1.5. The
                // span end coordinates come from the manager's polyline.
                stakeoutData.target.workMode = WorkMode.WORK_MODE_ELECTRIC_TOWER.getValue();
                if (electricTowerInfo != null) {
                    electricTowerInfo.north = p.xyh.getDx();
                    electricTowerInfo.east = p.xyh.getDy();
                    electricTowerInfo.height = p.xyh.getDh();
                    com.bratania.cube.export.SurveyPoint tower = ElectricStakeoutManager.getInstance().getPoint();
                    if (tower != null) {
                        electricTowerInfo.towerName = tower.name;
                        electricTowerInfo.distance = NumberParser.computeCoordDistance(tower.coord, p.xyh);
                        electricTowerInfo.heightDiff = tower.coord.getDh() - p.xyh.getDh();

                        electricTowerInfo.towerNorth = tower.coord.getDx();
                        electricTowerInfo.towerEast = tower.coord.getDy();
                        electricTowerInfo.towerHeight = tower.coord.getDh();
                    }
                    electricTowerInfo.towerIndex = ElectricStakeoutManager.getInstance().getIndex();
                    tagPolylineItem line = ElectricStakeoutManager.getInstance().getPolyline();
                    electricTowerInfo.endNorth = line.getEndNorth();
                    electricTowerInfo.endEast = line.getEndEast();
                    electricTowerInfo.endHeight = line.getEndHeight();
                }
            }

        } else if (mode == WorkMode.WORK_MODE_STAKEOUT_ROAD) {

            tagStakeResult result = RoadStakeoutManager.getStakeoutInstance().stake(p.xyh.getDx(), p.xyh.getDy(), p.xyh.getDh());
            if (result != null) {
                stakeoutData.result.deltaN = result.getDetalN();
                stakeoutData.result.deltaE = result.getDetalE();
                stakeoutData.result.deltaH = result.getDetalH();
                stakeoutData.result.distance = result.getOffset();
                stakeoutData.result.mileage = result.getMileage();
                stakeoutData.result.name = RoadStakeoutManager.getStakeoutInstance().getRoadName();
            }
            // The target mode stores the road stake mode's numeric value, not the work mode, and
            // the node's name and mileage describe the target.
            tagStakeNode node = RoadStakeoutManager.getStakeoutInstance().getCurrentNode();
            stakeoutData.target.workMode = RoadStakeoutManager.getStakeoutInstance().GetStakeMode().swigValue();
            if (node != null) {
                stakeoutData.target.name = node.getName();
                stakeoutData.target.mileage = node.getMileage();
                if (result != null) {
                    stakeoutData.target.deltaN = result.getDetalN();
                    stakeoutData.target.deltaE = result.getDetalE();
                    stakeoutData.target.deltaH = result.getDetalH();
                    stakeoutData.target.distance = result.getDistance();
                }
            }

            // In construction mode each section node returned for the mileage and height delta is
            // stored as a project point with the measured height. Offsets of 1e9 or more are not
            // used.
            if (RoadStakeoutManager.getStakeoutInstance().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION) {
                if (result != null && result.getOffset() < 1e9) {
                    ArrayList nodes = RoadStakeoutManager.getStakeoutInstance()
                        .getSectionOffsetHeight(result.getMileage(), result.getDetalH());
                    for (int j = 0; j < nodes.size(); ++j) {
                        ((tagStakeNode) nodes.get(j)).setHeight(p.xyh.getDh());
                        saveRoadNode((tagStakeNode) nodes.get(j));
                    }
                }
            }

        }
        // Name modes 0 and 1 store the station name as the code, and mode 2 stores an empty code.
        // Other modes leave the code as the record created it.
        if (RecordConfig.getInstance().getNameMode() == 0 || RecordConfig.getInstance().getNameMode() == 1) {
            p.code = stationName;
        } else if (RecordConfig.getInstance().getNameMode() == 2) {
            p.code = "";
        }

        // The main host-position row is written as index 1 of 1. commitRecord later reuses this
        // object with its own index and count for the backup rows.
        hostPosData.index = 1;
        hostPosData.count = 1;
        hostPosData.recordMode = this.getRecordMode().getValue();

        hostPosData.antenna.setMeasureType(AntennaConfig.getInstance().getMeasureType());
        hostPosData.antenna.setHeight(AntennaConfig.getInstance().getHeight());
        hostPosData.point = currentPoint;

        ReceiverState recvState = ReceiverState.getInstance();
        hostPosData.receiverId = recvState.satelliteInfo.imei;
        p.hostImei = recvState.satelliteInfo.imei;

        stakeoutData.deviceId = recvState.satelliteInfo.imei;
        hostPosData.correction = BaseChangeConfig.getInstance().getCorrection();

        // This id links every row commitRecord writes for the record: label, offset, covariance
        // and the electric rows.
        GnssDataTime t = hostPosData.point.getTime();
        // record id in the form yyyyMMdd_HHmmss
        p.gpsId = StringFormatter.formatLocale(Locale.CHINESE, "%d%02d%02d_%02d%02d%02d",
            t.getYear(), t.getMonth(), t.getDay(),
            t.getHour(), t.getMinute(), t.getSecond());

        p.coordinateType = ProjectManager.getInstance().getCoordinateSystemType().getValue();

        // add label
        if (ProjectManager.getInstance().getCoordinateSystemType() == CoordinateSystemType.SYSTEM_TYPE_NETWORD_ZHD) {
            RecordLabel l = new RecordLabel();
            pendingRecord.activeRecorder = l;
            l.gpsId = p.gpsId;
            l.note = currentPoint.getNote();

            l.offsetX = currentPoint.getOffsetX();
            l.offsetY = currentPoint.getOffsetY();
        }
        stakeoutData.recordId = p.gpsId;
        hostPosData.recordId = p.gpsId;
        stakeoutData.deviceId = recvState.satelliteInfo.imei;
        hostPosData.deviceId = recvState.satelliteInfo.imei;
        p.hostImei = recvState.satelliteInfo.imei;

        p.dataId = recvState.satelliteInfo.stationId;
        // Start and end times come from averaging and are stored as year-month-day
        // hour:minute:second with zero padding.
        p.startTime = StringFormatter.formatLocale(Locale.CHINESE, "%d-%02d-%02d %02d:%02d:%02d",
            currentPoint.getStartTime().getYear(), currentPoint.getStartTime().getMonth(), currentPoint.getStartTime().getDay(),
            currentPoint.getStartTime().getHour(), currentPoint.getStartTime().getMinute(), currentPoint.getStartTime().getSecond());
        p.endTime = StringFormatter.formatLocale(Locale.CHINESE, "%d-%02d-%02d %02d:%02d:%02d",
            currentPoint.getEndTime().getYear(), currentPoint.getEndTime().getMonth(), currentPoint.getEndTime().getDay(),
            currentPoint.getEndTime().getHour(), currentPoint.getEndTime().getMinute(), currentPoint.getEndTime().getSecond());
        ProjectDatabase.getInstance().insertGnssRecord(recvState.satelliteInfo.deviceId, recvState.satelliteInfo.imei, recvState.satelliteInfo.hostModel);

        // With confirmation, nothing is written to the database for the point until the callback
        // leads to commitRecord.
        if (shouldConfirm) {
            if (callback != null)
                callback.accept(this);
        } else {
            commitRecord();
        }
        return true;
    }

    /**
     * Needs pendingRecord from saveRecord and an unchanged currentPoint, since it reads the offset
     * and covariance from it. Local rows and the in-memory point list are updated before the
     * statements are checked for null. A false return therefore still leaves those local writes in
     * place.
     */
    public boolean commitRecord() {
        PointRecord p = pendingRecord.config;

        HostPosData hostPosData = pendingRecord.options;

        StakeoutOptions stakeoutData = pendingRecord.stakeoutOptions;

        String sql = ProjectDatabase.getInstance().insertPointRecord(p);
        String hostPosSql = ProjectDatabase.getInstance().insertGpsCoordinate(hostPosData);
        String stakeoutSql = ProjectDatabase.getInstance().insertStakeout(stakeoutData);
        WorkMode mode = WorkModeManager.getInstance().getWorkMode();

        // add label
        if (pendingRecord.activeRecorder != null) {
            ProjectDatabase.getInstance().insertNetConvert(pendingRecord.activeRecorder);
        }

        if (currentPoint.getLaicaOffset() != null) {
            ProjectDatabase.getInstance().insertLaicaOffset(p.gpsId, currentPoint.getLaicaOffset());
        }
        String sql3 = null;
        // save covariance data
        if (currentPoint.getCovariance().valid) {
            sql3 = ProjectDatabase.getInstance().insertCovariance(p.gpsId, currentPoint.getCovariance());
        }
        if (electricSurvey != null) {
            electricSurvey.recordId = p.gpsId;
            electricSurvey.deviceId = ReceiverState.getInstance().satelliteInfo.imei;
            ProjectDatabase.getInstance().insertElectricDH(electricSurvey);
        }
        if (electricLine != null) {
            electricLine.recordId = p.gpsId;
            electricLine.deviceId = ReceiverState.getInstance().satelliteInfo.imei;
            ProjectDatabase.getInstance().insertElectricSW(electricLine);
        }
        if (electricTowerInfo != null) {
            electricTowerInfo.recordId = p.gpsId;
            electricTowerInfo.deviceId = ReceiverState.getInstance().satelliteInfo.imei;
            ProjectDatabase.getInstance().insertElectricTG(electricTowerInfo);
        }
        // Appends the record, converted to a project point, to the point manager's list.
        PointManager.getInstance().getPoints().add(p.toProjectPoint());


        ProjectDatabase.getInstance().recordSurveyPoint(mode, p, hostPosData, stakeoutData);

        String hostPosValues = formatHostPosSql(hostPosData, pointName);

        StringFormatter.formatLocale(Locale.CHINESE, "SET,DEVICE.WRITETXT,%s/r/n", hostPosValues);
        String command;

        // Covariance goes to the receiver before the null check below, so it is sent even when the
        // commit then returns false.
        if (sql3 != null) {
            String tableName = ProjectManager.getInstance().getName();
            String sql2 = StringFormatter.formatLocale(Locale.CHINESE,
                "SET,DEVICE.WRITETXT,%s.RTK|\"%s\"\r\n", tableName, sql3);

            DeviceDataManager.getInstance().sendCommand(sql2);
        }

        // A missing statement for the point, host position or stakeout stops the receiver writes
        // and dispatches stakeout status 2. A full commit dispatches 1.
        if (sql == null || hostPosSql == null || stakeoutSql == null) {
            SurveyMessageManager.getInstance().dispatchStakeout(2);
            return false;
        }
        // Each statement goes as a WRITETXT command addressed to the project name with the .RTK
        // suffix, with the statement in double quotes.
        String tableName = ProjectManager.getInstance().getName();
        command = StringFormatter.formatLocale(Locale.CHINESE,
            "SET,DEVICE.WRITETXT,%s.RTK|\"%s\"\r\n", tableName, sql);
        DeviceDataManager.getInstance().sendCommand(command);

        command = StringFormatter.formatLocale(Locale.CHINESE,
            "SET,DEVICE.WRITETXT,%s.RTK|\"%s\"\r\n", tableName, hostPosSql);
        // Statements over 1000 characters are split at the first "values". A 1200-character
        // statement with "values" at position 80 goes as an 80-character head and a 1120-character
        // remainder. Without "values", no host-position command is sent.
        if (hostPosSql.length() > 1000) {
            // long statements are sent in two parts, split at the values clause
            int i = hostPosSql.indexOf("values");
            if (i != -1) {
                String head = hostPosSql.substring(0, i);
                String headCommand = StringFormatter.formatLocale(Locale.CHINESE,
                    "SET,DEVICE.WRITETXT,%s.RTK|\"%s\"\r\n", tableName, head);

                DeviceDataManager.getInstance().sendCommand(headCommand);

                // send value command
                String values = hostPosSql.substring(i);
                String valuesCommand = StringFormatter.formatLocale(Locale.CHINESE,
                    "SET,DEVICE.WRITETXT,%s.RTK|\"%s\"\r\n", tableName, values);

                DeviceDataManager.getInstance().sendCommand(valuesCommand);
            }
        } else {
            DeviceDataManager.getInstance().sendCommand(command);
        }
        command = StringFormatter.formatLocale(Locale.CHINESE,
            "SET,DEVICE.WRITETXT,%s.RTK|\"%s\"\r\n", tableName, stakeoutSql);
        // The stakeout statement is formatted first but sent only when it is non-empty.
        if (!stakeoutSql.isEmpty()) {
            DeviceDataManager.getInstance().sendCommand(command);
        }
        SurveyMessageManager.getInstance().dispatchStakeout(1);

        // insert points into HostPos
        hostPosData.count = points.size();
        for (int i = 0; i < points.size(); ++i) {
            hostPosData.index = i + 1;
            hostPosData.point = points.get(i);
            ProjectDatabase.getInstance().insertGpsBackup(hostPosData);
        }
        return true;

    }

    /**
     * Builds one HostPos insert from the point in hostPos. Statuses other than the five mapped
     * ones give an empty status text. Single quotes in the name are doubled, so A'1 becomes A''1.
     * Any exception yields the empty string instead of a statement.
     */
    public String formatHostPosSql(HostPosData hostPos, String id) {
        try {
            String status = "";
            if (hostPos.point.getSolutionStatus() == GnssSolutionStatus.ST_INVALID_FIX) {
                status = "NONE";
            } else if (hostPos.point.getSolutionStatus() == GnssSolutionStatus.ST_GPS_FIX) {
                status = "SINGLE";
            } else if (hostPos.point.getSolutionStatus() == GnssSolutionStatus.ST_DGPS_FIX) {
                status = "DIF3D";
            } else if (hostPos.point.getSolutionStatus() == GnssSolutionStatus.ST_FRTK_FIX) {
                status = "FLOAT";
            } else if (hostPos.point.getSolutionStatus() == GnssSolutionStatus.ST_RTK_FIX) {
                status = "FIXED";
            }

            // escape quotes so the name stays inside its SQL literal
            String safeId = id == null ? null : id.replace("'", "''");
            GnssDataTime t = hostPos.point.getGpsTime();
            // Column order is name, receiver, record id, raw latitude and longitude, latitude,
            // longitude, altitude, satellites, mode, status, PDOP, HRMS, VRMS, the two metrics,
            // GPS time, then x, y and h.
            String values = String.format("'%s','%s','%s',%.8f,%.8f,%.8f,%.8f,%.8f,%d,%d,'%s',%.4f,%.4f,%.4f,%.4f,%.4f,'%02d-%02d-%02d %02d:%02d:%02d',%.4f,%.4f,%.4f",
                safeId, hostPos.receiverId, hostPos.recordId,
                hostPos.point.getRawBlh().getDLatitude(),
                hostPos.point.getRawBlh().getDLongitude(),
                hostPos.point.getBlh().getDLatitude(),
                hostPos.point.getBlh().getDLongitude(),
                hostPos.point.getBlh().getDAltitude(),
                hostPos.point.getSatInLock(), hostPos.point.getMode(), status,
                hostPos.point.getPdop(), hostPos.point.getHrms(), hostPos.point.getVrms(),
                hostPos.point.getMetrics().primary, hostPos.point.getMetrics().secondary,
                t.getYear(), t.getMonth(), t.getDay(),
                t.getHour(), t.getMinute(), t.getSecond(),
                hostPos.point.getXyh().getDx(), hostPos.point.getXyh().getDy(), hostPos.point.getXyh().getDh());
            // The leading null fills the table's first column, so the values list starts at the
            // second.
            return StringFormatter.formatLocale(Locale.CHINESE, "insert into HostPos  values(null,%s);", values);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Stores a road section node as a project point with survey method 0 and attribute 4. North
     * and east go into the raw coordinates. The coordinates read back from the point are converted
     * to BLH and kept in its accuracy fields.
     */
    private void saveRoadNode(tagStakeNode node) {
        SurveyPoint p = new SurveyPoint();
        p.setSurveyMethod(0);
        p.setAttribute(4);
        p.setName(node.getName());
        p.setCode(node.getCode());
        p.setRawX(node.getNorth());
        p.setRawY(node.getEast());
        p.setHeight(node.getHeight());

        BLHCoord bCoord = CoordinateSystemManager.getInstance().xyhToBlh(p.getX(), p.getY(), p.getHeight());
        p.setAccuracyX(bCoord.getDLatitude());
        p.setAccuracyY(bCoord.getDLongitude());
        p.setAccuracyH(bCoord.getDAltitude());
        ProjectDatabase.getInstance().insertPoint(p);
    }

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private int pointIndex = 0;

    public int getPointIndex() {
        return pointIndex;
    }

    public void setPointIndex(int pointIndex) {
        this.pointIndex = pointIndex;
    }
}
