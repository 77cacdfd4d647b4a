/*
 * Runs control-point collection and writes its HTML report. onRecordReady clears earlier results,
 * opens the measurement screen and calls onSurveyStop, which zeroes the counters and sets
 * storeMode to CONTINUE_START. Each later onReset call then takes one solution epoch and stores it
 * only after enough consecutive RTK-fixed epochs, the quality checks and an epoch interval have
 * passed. Stored epochs fill groupCount groups of pointsPerGroup points; when the last group
 * fills, onStationChanged sets storeMode back to NULL and averages the points. getTitle averages
 * the nearest stored points into currentPoint and writes the report from points, pointNames, the
 * coordinate-system settings and receiver state. storeMode gates which callbacks do any work, and
 * points, pointNames and sumCoord must grow together.
 */
package com.bratania.survey.record;

import android.content.Context;
import android.content.Intent;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.CoordinateSystem_CorrectParameter;
import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.coordconvert.CoordinateSystem_FourParameter;
import com.pellatec.coordconvert.CoordinateSystem_GeoidPar;
import com.pellatec.coordconvert.CoordinateSystem_HeightFittingParameter;
import com.pellatec.coordconvert.CoordinateSystem_ITRFParameter;
import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.pellatec.coordconvert.CoordinateSystem_SevenParameter;
import com.pellatec.coordconvert.CoordinateSystem_VerticalBalancingParameter;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSolutionStatus;
import com.bratania.base.AngleConverter;
import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.config.BaseChangeConfig;
import com.bratania.cube.config.CorrectionOffset;
import com.bratania.cube.config.RecordConfig;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.device.data.ReceiverState;
import com.bratania.device.event.CoordEventPoster;
import com.bratania.device.location.LocationManager2;
import com.bratania.project.CoordinateSystemManager;
import com.bratania.project.ProjectManager;
import com.bratania.project.ProjectionNames;
import com.bratania.survey.PointRecordMode;
import com.bratania.survey.StoreRecordMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Control-point collection mode. storeMode, limits, points, currentPoint, context and stationName
 * are inherited fields. Within this class, onSurveyStop is the only method that sets storeMode to
 * CONTINUE_START and onStationChanged the only one that sets it to NULL.
 */
public class ControlPointRecordMode extends PointRecordBase {
    /**
     * startTime is set when collection is armed in onSurveyStop and endTime when it finishes in
     * onStationChanged. Their difference in whole seconds is the observation time in the report.
     */
    long startTime = 0;
    long endTime = 0;

    /**
     * Zero-based index of the group being filled. It also picks the letter prefix of point names:
     * 0 gives 'a', 1 gives 'b'.
     */
    int groupIndex = 0;                         // 组
    /**
     * Number of points already accepted in the current group. It returns to 0 when the group
     * reaches limits.pointsPerGroup.
     */
    int pointsInGroup = 0;                      // 一组内采集的点数
    /**
     * Length of the current run of consecutive RTK-fixed epochs. Any non-fixed or missing epoch
     * sets it back to 0, and so does the start of a new group.
     */
    int fixedCount = 0;                         // Fixed计数
    /**
     * Fixed epochs seen since the last accepted point. It rises together with fixedCount but is
     * cleared only after a point is accepted, so epochs that fail the quality check still count
     * toward the interval.
     */
    int intervalCount = 0;                      // interval计数
    /**
     * Running sum of the plane and height coordinates of every accepted point. Dividing it by
     * points.size() gives the current mean.
     */
    xyhCoord sumCoord = new xyhCoord();
    /**
     * Names of the accepted points, kept index-aligned with points. Entry i names points.get(i).
     */
    ArrayList<String> pointNames = new ArrayList<String>();

    /**
     * Keeps the context for launching activities and reading strings, and loads the control-point
     * limits from the RecordConfig singleton.
     */
    public ControlPointRecordMode(Context app) {
        this.context = app;
        this.limits = RecordConfig.getInstance().getControlConfig();
    }

    @Override
    public PointRecordMode getRecordMode() {
        return PointRecordMode.POINT_RECORD_MODE_CONTROL;
    }

    @Override
    public void onRecordStart() {
        // A start request while any store mode other than NULL is active is ignored, so a
        // collection already running is not restarted.
        if(StoreRecordMode.STORERECORD_MODE_NULL!=storeMode)
            return;

        // Reloads the limits on every start, so tolerance or count changes made since construction
        // apply to this run.
        this.limits = RecordConfig.getInstance().getControlConfig();

        startRecording();
    }

    @Override
    public void onRecordReady() {
        // Empties the point list, the name list and the coordinate sum together, so that averages
        // and names of the new run do not mix with an earlier one.
        this.points.clear();
        this.pointNames.clear();
        this.sumCoord.setDx(0.0);
        this.sumCoord.setDy(0.0);
        this.sumCoord.setDh(0.0);

        // Opens ControlPointMeasureActivity through the stored context.
        Intent intent = new Intent();
        intent.setClass(context, ControlPointMeasureActivity.class);
        context.startActivity(intent);

        // onSurveyStop resets the group and epoch counters, stamps startTime and sets storeMode to
        // CONTINUE_START. That last step is what lets onReset begin accepting epochs.
        onSurveyStop();
    }

    @Override
    public void onRecordEnd() {
        saveRecord(false);
    }

    @Override
    public int getRequiredCount() {
        // Total number of points a complete run stores. For example, 3 groups of 5 points gives
        // 15.
        return limits.groupCount * limits.pointsPerGroup;
    }

    @Override
    public void onSurveyStop() {
        // Clears all four counters, so the first group starts at letter 'a' and needs a fresh run
        // of fixed epochs.
        groupIndex = 0;                         // 组
        pointsInGroup = 0;                      // 一组内采集的点数
        fixedCount = 0;                         // Fixed计数
        intervalCount = 0;                      // interval计数

        // The observation clock starts here, when storage is armed, not when the first point is
        // accepted.
        startTime = System.currentTimeMillis();
        // CONTINUE_START is the only mode in which onReset processes epochs.
        storeMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_START;
    }

    @Override
    public void onStationChanged() {
        // Returns at once if storage is already idle. A second call after collection has ended
        // therefore neither restamps endTime nor averages again.
        if(storeMode == StoreRecordMode.STORERECORD_MODE_NULL)
            return;

        // storeMode goes to NULL before averaging, so onReset calls that arrive while the result
        // is posted return immediately.
        endTime = System.currentTimeMillis();
        storeMode = StoreRecordMode.STORERECORD_MODE_NULL;
        // Whether averageCurrentPoints succeeds decides the event. Success posts code 2 with the
        // "collected" text; failure posts code 3 with the failure text. Both events carry
        // currentPoint.
        if(averageCurrentPoints()) {
            CoordEventPoster.postPointRecord(2
                    , LicenseManager.getLocalizedString(R.string.string_collected), currentPoint);
        } else {
            CoordEventPoster.postPointRecord(3
                    , LicenseManager.getLocalizedString(R.string.toast_control_point_collect_failed), currentPoint);
        }
    }

    @Override
    public void onSolutionChanged() {
    }

    @Override
    public void onReset() {
        // Per-epoch collection step. It works only while storeMode is CONTINUE_START, so it does
        // nothing before onSurveyStop arms storage or after onStationChanged ends it.
        if (StoreRecordMode.STORERECORD_MODE_CONTINUE_START != storeMode) {
            return;
        }

        // Builds a record from the latest solution held by the LocationManager2 singleton. It may
        // be null; the next check treats null like a non-fixed epoch.
        RecordPoint point = LocationManager2.getInstance().buildRecord();
        // 检测解的质量
        if (null == point || point.getSolutionStatus() != GnssSolutionStatus.ST_RTK_FIX) {
            // Posts a wait message with code 1 and resets fixedCount, so the required fixed epochs
            // must be consecutive. intervalCount is left unchanged.
            CoordEventPoster.postPointRecord(1, LicenseManager.getLocalizedString(R.string.string_fixed_wait), point);
            fixedCount = 0;
            return;
        } else {
            // Both counters advance on each fixed epoch, including epochs later rejected by the
            // quality or interval checks.
            fixedCount++;
            intervalCount++;
        }

        // 不满足Fixed个数需求
        if (fixedCount < limits.fixedEpochs) {
            // Reports how many more fixed epochs are needed. With fixedEpochs 5 and fixedCount 2,
            // the message ends in 3.
            String msg = StringFormatter.formatLocale(Locale.ENGLISH
                    , context.getString(R.string.string_fixed_delay_wait) + "%d", (limits.fixedEpochs - fixedCount));
            CoordEventPoster.postPointRecord(1, msg, point);
            return;
        }

        // 满足Fixed个数需求，判断一下各项限差
        String msg = checkSolutionQuality(point);
        // checkSolutionQuality returns null or an empty string when the epoch is within the
        // limits. Any other text is the reason for rejection and is posted with code 1; the epoch
        // is then dropped without resetting either counter.
        if (msg != null && !msg.isEmpty()) {
            CoordEventPoster.postPointRecord(1, msg, point);
            return;
        }

        // Spaces accepted points by at least intervalEpochs fixed epochs. For example, with
        // fixedEpochs 5 and intervalEpochs 3, the first point is taken at the fifth fixed epoch,
        // because intervalCount is then already 5. Later points come every third passing epoch,
        // since intervalCount is cleared after each acceptance.
        if (intervalCount < limits.intervalEpochs) {
            msg = StringFormatter.formatLocale(Locale.ENGLISH
                    , LicenseManager.getLocalizedString(R.string.string_interval_wait) + "%d", (limits.intervalEpochs - intervalCount));
            CoordEventPoster.postPointRecord(1, msg, point);
            return;
        }

        // 满足限差要求
        points.add(point);

        // Name is the group letter followed by the 1-based position in the group. groupIndex 1
        // with pointsInGroup 2 gives "b3". It is built before pointsInGroup is incremented.
        String name = StringFormatter.formatLocale(Locale.ENGLISH, "%c%d"
                , (char) (groupIndex + 'a'), pointsInGroup + 1);
        // Appended right after points.add, so both lists stay index-aligned. getTitle copies names
        // onto points by index.
        pointNames.add(name);

        // checkStakeoutRange must run after points.add, because it divides the sum by
        // points.size() and that count must already include this point.
        pointsInGroup++;
        checkStakeoutRange(point.getXyh());

        // Progress text of the form "<times g/G,counts p/P>" with localized labels. For the second
        // point of the first of three groups of five, this is 1/3 and 2/5.
        msg = StringFormatter.formatLocale(Locale.ENGLISH, "<"
                + LicenseManager.getLocalizedString(R.string.string_times) + "%d/%d,"
                + LicenseManager.getLocalizedString(R.string.string_counts) + "%d/%d>"
                , groupIndex + 1, limits.groupCount, pointsInGroup, limits.pointsPerGroup);
        // Code 0 is posted only for an accepted epoch. Every rejection above uses code 1.
        CoordEventPoster.postPointRecord(0, msg, point);

        // When a group fills, the position counter restarts and the group index moves on. If
        // groups remain, an RTK reset command goes to the receiver and fixedCount is cleared, so
        // the next group must build a new run of fixed epochs. After the last group,
        // onStationChanged ends collection and averages the points.
        if(pointsInGroup >= limits.pointsPerGroup) {
            pointsInGroup = 0;
            groupIndex++;
            if(groupIndex < limits.groupCount) {
                // 开启一组新数据采集
                DeviceDataManager.getInstance().sendCommand("SET,GPS.RTKRESET\r\n");
                fixedCount = 0;
            } else {
                // 结束采集
                onStationChanged();
            }
        }

        // Cleared after every accepted point, including the one that ends a group, so the interval
        // wait restarts with each point.
        intervalCount = 0;
    }

    @Override
    public ArrayList<RecordPoint> getPoints() {
        // Returns the stored points whose coordinates lie within tolerance of the mean of all
        // points (sumCoord divided by the count). The mean is taken before filtering, so outliers
        // still shift it. Example: mean N 100.000 with planeTolerance 0.02 drops a point at N
        // 100.030 but keeps one at 99.985.
        ArrayList<RecordPoint> gpsPoints = new ArrayList<RecordPoint>();

        int i;
        xyhCoord avg = new xyhCoord();

        // Mean of every stored point, taken from the running sum rather than by summing the list
        // again.
        avg.setDx(sumCoord.getDx() / points.size());
        avg.setDy(sumCoord.getDy() / points.size());
        avg.setDh(sumCoord.getDh() / points.size());

        for (i = 0; i < points.size(); i++) {
            RecordPoint ptSol = points.get(i);
            double detX, detY, detH;

            detX = Math.abs(avg.getDx() - ptSol.getXyh().getDx());
            detY = Math.abs(avg.getDy() - ptSol.getXyh().getDy());
            detH = Math.abs(avg.getDh() - ptSol.getXyh().getDh());

            // 不满足限差，不用来计算
            if (detX > limits.planeTolerance || detY > limits.planeTolerance || detH > limits.heightTolerance) {
                // A point is dropped if any one of N, E or height is outside its limit; N and E
                // share planeTolerance.
                continue;
            }

            gpsPoints.add(ptSol);
        }

        return gpsPoints;
    }

    // 累加坐标并发布当前平均坐标
    public void checkStakeoutRange(xyhCoord coord) {
        // Adds the new point's coordinates to the running sum and posts the updated mean through
        // CoordEventPoster.postCoord. It expects the point to be in points already: two points
        // with N 100.00 and 100.02 give a sum of 200.02 and a mean of 100.01.
        sumCoord.setDx(sumCoord.getDx() + coord.getDx());
        sumCoord.setDy(sumCoord.getDy() + coord.getDy());
        sumCoord.setDh(sumCoord.getDh() + coord.getDh());

        double dx, dy, dh;
        dx = sumCoord.getDx() / points.size();
        dy = sumCoord.getDy() / points.size();
        dh = sumCoord.getDh() / points.size();

        // A new object is posted each time, so later sums do not alter a mean that has already
        // been posted.
        xyhCoord avg = new xyhCoord();
        avg.setDx(dx);
        avg.setDy(dy);
        avg.setDh(dh);
        CoordEventPoster.postCoord(avg);
    }

    // 获得投影的名字
    private String getProjectionName(int type) {
        // Returns the display name of a projection type code. ProjectionNames is asked first.
        // Otherwise the code is converted to the library enum and mapped to a localized label.
        // Unmatched types give an empty string.
        String projectName = "";
        if (ProjectionNames.isSupported(type)) {
            projectName = ProjectionNames.getFullName(type);
        } else {
            switch (CoordinateSystem_ProjectType.swigToEnum(type)) {
                case ProjectType_GAUSS:
                    projectName = LicenseManager.getLocalizedString(R.string.spinner_item_projection_type_gaussian);
                    break;
                // UTM and plain transverse Mercator share the same localized label.
                case PRJ_UTM:
                    projectName = LicenseManager.getLocalizedString(R.string.spinner_item_projection_type_tm);
                    break;
                case PRJ_TRANSVERSE_MERCATOR:
                    projectName = LicenseManager.getLocalizedString(R.string.spinner_item_projection_type_tm);
                    break;
                case PRJ_TRANSVERSE_MERCATOR_SOUTH:
                    projectName = LicenseManager.getLocalizedString(R.string.spinner_item_projection_type_tm_south);
                    break;
                case PRJ_LAMBERT_CONFORMAL_CONIC_1SP:
                    projectName = LicenseManager.getLocalizedString(R.string.spinner_item_projection_type_Lambert_1);
                    break;
                case PRJ_LAMBERT_CONFORMAL_CONIC_2SP:
                    projectName = LicenseManager.getLocalizedString(R.string.spinner_item_projection_type_Lambert_2);
                    break;
                case PRJ_STERE:
                    projectName = LicenseManager.getLocalizedString(R.string.spinner_item_projection_type_stereo);
                    break;
                case PRJ_STEREA:
                    projectName = LicenseManager.getLocalizedString(R.string.spinner_item_projection_type_stereoa);
                    break;
                case PRJ_CASSINI:
                    projectName = LicenseManager.getLocalizedString(R.string.spinner_item_projection_type_cassini_soldner);
                    break;
                case PRJ_SOMERC:
                    projectName = LicenseManager.getLocalizedString(R.string.spinner_item_projection_type_oblique_mercator);
                    break;
                case PRJ_OMERC:
                    projectName = LicenseManager.getLocalizedString(R.string.spinner_item_projection_type_hotine_oblique_mercator);
                    break;
                case PRJ_KROVAK:
                    projectName = LicenseManager.getLocalizedString(R.string.spinner_item_projection_type_krovak_oblique_conic_conformal);
                    break;

                default:
                    break;
            }
        }

        return projectName;
    }

    @Override
    public String getTitle() {
        // Writes the HTML control-point report and returns its path. It returns an empty string
        // when there are no points, no currentPoint, or when writing fails. As a side effect it
        // overwrites currentPoint's plane, reference BLH, BLH and antenna height with averages,
        // and sets the name and reference BLH of every stored point.
        String strFile = "";
        if (points.size() == 0 || currentPoint == null) {
            return strFile;
        }

        // 取当前坐标
        double dxCurrent = currentPoint.getXyh().getDx();         // 当前N坐标
        // Only N and E are used for the distance ordering below. Height plays no part.
        double dyCurrent = currentPoint.getXyh().getDy();         // 当前E坐标

        int i, j;
        RecordPoint pt;

        // 复制一份点坐标
        ArrayList<RecordPoint> points2 = new ArrayList<RecordPoint>();
        for (i = 0; i < points.size(); i++) {
            pt = points.get(i);
            // points2 is a new list, but it holds the same RecordPoint objects as points.
            // the reference BLH and the name are therefore set on the stored points themselves. Each
            // name comes from pointNames at the same index, so the two lists must stay
            // index-aligned.
            pt.setRefBlh(pt.computeRefBlh());
            pt.setName(pointNames.get(i));
            points2.add(pt);
        }

        // 按距离当前点从小到大排序
        for (i = 0; i < points2.size(); i++) {
            // Selection sort by plane distance to the current position. For each slot i, any later
            // point closer than the one in slot i is swapped in, so slot i ends up holding the
            // nearest remaining point. Example with distances 3, 1, 2: after slot 0 the order is
            // 1, 3, 2; after slot 1 it is 1, 2, 3.
            RecordPoint pt1 = points2.get(i);
            for (j = i + 1; j < points2.size(); j++) {
                RecordPoint pt2 = points2.get(j);

                double det1, det2;

                // Both distances are recomputed on every comparison. pt1 always holds the point
                // now in slot i, so det1 follows the swaps.
                det1 = Math.sqrt(Math.pow(pt1.getXyh().getDx() - dxCurrent, 2) + Math.pow(pt1.getXyh().getDy() - dyCurrent, 2));
                det2 = Math.sqrt(Math.pow(pt2.getXyh().getDx() - dxCurrent, 2) + Math.pow(pt2.getXyh().getDy() - dyCurrent, 2));
                if (det2 < det1) {
                    points2.set(i, pt2);
                    points2.set(j, pt1);
                    pt1 = pt2;
                }
            }
        }

        // 取最近点为当前点的坐标
        double end = 4;
        // end caps the average at the four nearest points. The loop counts a point and then stops
        // once i+1 reaches 4. Ten points give statisticsCount 4; two points give 2. Because points
        // is non-empty here, the count is at least 1.
        int statisticsCount = 0;
        double dblX = 0;
        double dblY = 0;
        double dblH = 0;
        double dblLat1 = 0;
        double dblLon1 = 0;
        double dblAlt1 = 0;
        double dblLat2 = 0;
        double dblLon2 = 0;
        double dblAlt2 = 0;
        for (i = 0; i < points2.size(); i++) {
            statisticsCount++;
            pt = points2.get(i);

            // Three sums are kept in parallel: plane coordinates, measured BLH (set 1) and the
            // reference BLH computed in the copy loop (set 2).
            dblX += pt.getXyh().getDx();
            dblY += pt.getXyh().getDy();
            dblH += pt.getXyh().getDh();
            dblLat1 += pt.getBlh().getDLatitude();
            dblLon1 += pt.getBlh().getDLongitude();
            dblAlt1 += pt.getBlh().getDAltitude();
            dblLat2 += pt.getRefBlh().getDLatitude();
            dblLon2 += pt.getRefBlh().getDLongitude();
            dblAlt2 += pt.getRefBlh().getDAltitude();
            if (i + 1 >= end) {
                break;
            }
        }

        // dd holds the averaged plane coordinate written back into currentPoint. It is used later
        // as the average column of the coordinate table and as the reference for every residual in
        // the error analysis, which covers all points, not only the four averaged.
        xyhCoord dd = currentPoint.getXyh();
        dd.setDx(dblX / statisticsCount);                         // 点坐标统计N值
        dd.setDy(dblY / statisticsCount);                         // 点坐标统计E值
        dd.setDh(dblH / statisticsCount);                         // 点坐标统计高程
        currentPoint.setXyh(dd);

        // The averaged reference BLH is written into currentPoint. The variable blh is then reused
        // for the averaged measured BLH.
        BLHCoord blh = currentPoint.getRefBlh();
        blh.setDLatitude(dblLat2 / statisticsCount);       // 纬度统计
        blh.setDLongitude(dblLon2 / statisticsCount);                   // 经度统计
        blh.setDAltitude(dblAlt2 / statisticsCount);                  // 高程统计
        currentPoint.setRefBlh(blh);

        // From here on, blh is currentPoint's averaged measured BLH. The WGS84 table prints this
        // value in its average column.
        blh = currentPoint.getBlh();
        blh.setDLatitude(dblLat1 / statisticsCount);       // 纬度统计
        blh.setDLongitude(dblLon1 / statisticsCount);                   // 经度统计
        blh.setDAltitude(dblAlt1 / statisticsCount);                  // 高程统计
        currentPoint.setBlh(blh);

        // The corrected antenna height from AntennaConfig is stored on the averaged point. The
        // report prints the same value.
        currentPoint.setAntennaHeight(AntennaConfig.getInstance().getCorrectedHeight());//	天线高

        // File name is the point name plus the hour, minute and second of currentPoint's time.
        // Point "CP1" at 09:05:07 gives "CP1_090507.html".
        GnssDataTime time = currentPoint.getTime();
        String fileName = StringFormatter.formatLocale(Locale.ENGLISH,
                "%s_%02d%02d%02d.html",
                getPointName(),
                time.getHour(),
                time.getMinute(),
                time.getSecond());

        // The report goes into the project's data directory. A FileOutputStream opened without
        // append truncates an existing file of the same name, so a report from the same point and
        // second is replaced.
        strFile = ProjectManager.getInstance().getDataDir()+"/"+fileName;
        FileOutputStream fos = null;
        try {
            // 生成新文件
            File file = new File(strFile);
            if (!file.exists()) {
                file.createNewFile();
            }

            // 写入HTML文件头
            fos = new FileOutputStream(strFile);

            //////////////////////////////////////////////////////////////////////////
            // 写入HTML头部
            String str;
            // Each section is built in str and written with getBytes(), which on Android uses the
            // platform default UTF-8. That matches the charset declared in the meta tag.
            str = "<head>\r\n";
            str += "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\r\n";
            str += "<title>"+LicenseManager.getLocalizedString(R.string.string_gps_report)+"</title>\r\n";
            str += "<style type=\"text/css\">\r\n";
            str += "<!--\r\n";
            // STYLE4 (red) marks residuals out of tolerance and the "cannot be used" conclusion.
            // STYLE5 is the title colour, and STYLE_CAPTION styles every table caption.
            str += ".STYLE4 {color: #FF0000}\r\n";
            str += ".STYLE5 {color: #225AD9}\r\n";
            str += ".STYLE_CAPTION {font-size:18;color:#225AD9;}\r\n";
            str += "-->\r\n";
            str += "</style>\r\n";
            str += "</head>\r\n\r\n";
            fos.write(str.getBytes());

            //////////////////////////////////////////////////////////////////////////
            // 写入报表标题
            str = "<body>\r\n";
            str += "<h3 align=\"center\" class=\"STYLE5\">"+LicenseManager.getLocalizedString(R.string.string_gps_control_point_report)+"</h2>\r\n";

            //////////////////////////////////////////////////////////////////////////
            // 写入基本信息
            str += "<table border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n";
            str += "<caption class=\"STYLE_CAPTION\">"+LicenseManager.getLocalizedString(R.string.label_info)+"</caption>\r\n";

            // 项目名称
            str += "<tr>\r\n";
            str += "<th >"+LicenseManager.getLocalizedString(R.string.textvew_project_name)+"</th>\r\n";
            str += "<td>"+ StringFormatter.formatLocale(Locale.ENGLISH,
                    "(%s - %s)", ProjectManager.getInstance().getName(),
                    ProjectManager.getInstance().getCreateDateTime()) + "</td>\r\n";
            str += "</tr>\r\n";

            // 作业人员
            str += "<tr>\r\n";
            str += "<th >"+LicenseManager.getLocalizedString(R.string.textvew_operate_person)+"</th>\r\n";
            str += "<td>"+ ProjectManager.getInstance().getOperator() + "</td>\r\n";
            str += "</tr>\r\n";

            // 报表生成时间
            str += "<tr>\r\n";
            str += "<th >"+LicenseManager.getLocalizedString(R.string.label_report_time)+"</th>\r\n";
            // Report time is the current wall-clock time when the report is written, formatted
            // with the default locale. It is not the time of any observation.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            str += "<td>" + inputFormat.format(Calendar.getInstance().getTime()) + "</td>\r\n";
            str += "</tr>\r\n";

            // 天线高
            str += "<tr>\r\n";
            str += "<th >"+LicenseManager.getLocalizedString(R.string.title_antenna_height)+"</th>\r\n";
            str += "<td>"+ AntennaConfig.getInstance().getCorrectedHeight() + "</td>\r\n";
            str += "</tr>\r\n";

            // 观测时间
            str += "<tr>\r\n";
            str += "<th >"+LicenseManager.getLocalizedString(R.string.label_observation_time)+"</th>\r\n";
            // Observation time in whole seconds, truncated. 125,400 ms between arming and
            // finishing prints 125.
            str += "<td>"+ (int) ((endTime - startTime) / 1000) + "</td>\r\n";
            str += "</tr>\r\n";

            str += "</table>\r\n";
            str += "</br>\r\n</br>\r\n";

            //////////////////////////////////////////////////////////////////////////
            // 写入坐标系统信息
            str += "<table border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n";
            str += "<caption class=\"STYLE_CAPTION\">"+LicenseManager.getLocalizedString(R.string.main_menu_setting_coord_system)+"</caption>\r\n";

            // All coordinate-system rows come from this one parameter snapshot. Each optional
            // transformation block below appears only when its getBUse() flag is set.
            CoordinateSystem_Parameter param = CoordinateSystemManager.getInstance().toParameter();

            // 坐标系名称
            str += "<tr>\r\n";
            str += "<th>"+LicenseManager.getLocalizedString(R.string.textview_coordinate_system_name)+"</th>\r\n";
            str += "<td colspan=\"2\">" + param.getStrName() + "</td>";
            str += "</tr>\r\n";

            // 椭球参数
            CoordinateSystem_EllipsoidParameter ellipsoid = param.getEllipsoidPar();
            str += "<tr>\r\n";
            // Every rowspan in this table must equal the number of rows in its block. Here 3
            // covers name, semi-major axis and inverse flattening.
            str += "<th rowspan=\"3\">"+LicenseManager.getLocalizedString(R.string.title_ellipsoid_param)+"</th>\r\n";
            str += "<th>"+LicenseManager.getLocalizedString(R.string.EllipsoidParameter_CE_Name)+"</th>\r\n";
            str += "<td>" + ellipsoid.getStrName() + "</td>";
            str += "</tr>\r\n";

            str += "<tr>\r\n";
            str += "<th>"+LicenseManager.getLocalizedString(R.string.EllipsoidParameter_Axis)+"</th>\r\n";
            str += "<td>" + ellipsoid.getDa() + "</td>\r\n";
            str += "</tr>\r\n";

            str += "<tr>\r\n";
            str += "<th>"+LicenseManager.getLocalizedString(R.string.EllipsoidParameter_ReciprocalofFlatRate)+"</th>\r\n";
            str += "<td>" + ellipsoid.getDf() + "</td>\r\n";
            str += "</tr>\r\n";

            // 投影参数
            CoordinateSystem_ProjectParameter project = param.getProjectPar();
            str += "<tr>\r\n";
            // rowspan 7 covers the projection type, central meridian, Tx, Ty, scale, projection
            // height and reference latitude rows.
            str += "<th rowspan=\"7\">"+LicenseManager.getLocalizedString(R.string.title_project_param)+"</th>\r\n";
            str += "<th>"+LicenseManager.getLocalizedString(R.string.ProjectParameter_Type)+"</th>\r\n";
            str += "<td>" + getProjectionName(project.getNType()) + "</td>";
            str += "</tr>\r\n";

            str += "<tr>\r\n";
            str += "<th>"+LicenseManager.getLocalizedString(R.string.ProjectParameter_CentralMeridian)+"</th>\r\n";
            // Angles are formatted through AngleConverter.formatAngle with the same arguments used
            // for every angle in this report.
            str += "<td>" + AngleConverter.formatAngle(project.getDCentralMeridian(), 0, 6) + "</td>\r\n";
            str += "</tr>\r\n";

            str += "<tr>\r\n";
            str += "<th>"+LicenseManager.getLocalizedString(R.string.ProjectParameter_Tx)+"</th>\r\n";
            str += "<td>" + project.getDTx() + "</td>\r\n";
            str += "</tr>\r\n";

            str += "<tr>\r\n";
            str += "<th>"+LicenseManager.getLocalizedString(R.string.ProjectParameter_Ty)+"</th>\r\n";
            str += "<td>" + project.getDTy() + "</td>\r\n";
            str += "</tr>\r\n";

            str += "<tr>\r\n";
            str += "<th>"+LicenseManager.getLocalizedString(R.string.ProjectParameter_TK)+"</th>\r\n";
            str += "<td>" + project.getDTK() + "</td>\r\n";
            str += "</tr>\r\n";

            str += "<tr>\r\n";
            str += "<th>"+LicenseManager.getLocalizedString(R.string.ProjectParameter_ProjectionHeight)+"</th>\r\n";
            str += "<td>" + project.getDProjectionHeight() + "</td>\r\n";
            str += "</tr>\r\n";

            str += "<tr>\r\n";
            str += "<th>"+LicenseManager.getLocalizedString(R.string.ProjectParameter_ReferenceLatitude)+"</th>\r\n";
            str += "<td>" + AngleConverter.formatAngle(project.getDReferenceLatitude(), 0, 6) + "</td>\r\n";
            str += "</tr>\r\n";

            // 将坐标系纠正参数也进行打印
            BaseChangeConfig config = BaseChangeConfig.getInstance();
            CorrectionOffset offset = config.getCorrection();
            // The correction block appears only if an offset is not negligible. Plane offsets use
            // 1e-10 and height uses 0.0001, so dx 0, dy 0, dh 0.00005 prints nothing while dh
            // 0.0002 prints all three rows.
            double threshold = 1e-10;
            if (Math.abs(offset.dx) > threshold || Math.abs(offset.dy) > threshold || Math.abs(offset.dh) > 0.0001) {
                str += "<tr>\r\n";
                str += "<th rowspan=\"3\">" + LicenseManager.getLocalizedString(R.string.correct_test_station_correct) + "</th>\r\n";
                str += "<th>" + LicenseManager.getLocalizedString(R.string.correct_transform_correct_x) + "</th>\r\n";
                str += "<td>" + offset.dx + "</td>";
                str += "</tr>\r\n";

                str += "<tr>\r\n";
                str += "<th>" +LicenseManager.getLocalizedString(R.string.correct_transform_correct_y) + "</th>\r\n";
                str += "<td>" + offset.dy + "</td>\r\n";
                str += "</tr>\r\n";

                str += "<tr>\r\n";
                str += "<th>" +LicenseManager.getLocalizedString(R.string.correct_transform_correct_h) + "</th>\r\n";
                str += "<td>" + offset.dh + "</td>\r\n";
                str += "</tr>\r\n";
            }

            // ITRF参数
            CoordinateSystem_ITRFParameter itrf = param.getITRFPar();
            // With user-entered velocities the ITRF block has 5 rows (type, epoch, Vx, Vy, Vz).
            // Without them it has 2, and the rowspan changes to match.
            if (itrf.getBUse()) {
                // ITRF速度的变换
                if (itrf.getBInputVelocity()) {
                    // 用户输入速度
                    str += "<tr>\r\n";
                    str += "<th rowspan=\"5\">"+LicenseManager.getLocalizedString(R.string.title_itrf_param)+"</th>\r\n";
                    str += "<th>"+LicenseManager.getLocalizedString(R.string.label_itrf_type)+"</th>\r\n";
                    // getItrfTypeName turns the stored index into a transformation label; indexes
                    // outside 0 to 12 print an empty cell.
                    str += "<td>" + getItrfTypeName(itrf.getNType()) + "</td>";
                    str += "</tr>\r\n";

                    str += "<tr>\r\n";
                    str += "<th>"+LicenseManager.getLocalizedString(R.string.label_src_ellipsoid_itrf_eph)+"</th>\r\n";
                    str += "<td>" + itrf.getDSrcEph() + "</td>\r\n";
                    str += "</tr>\r\n";

                    str += "<tr>\r\n";
                    str += "<th>Vx(mm)</th>\r\n";
                    str += "<td>" + itrf.getDVelocityX() + "</td>\r\n";
                    str += "</tr>\r\n";

                    str += "<tr>\r\n";
                    str += "<th>Vy(mm)</th>\r\n";
                    str += "<td>" + itrf.getDVelocityY() + "</td>\r\n";
                    str += "</tr>\r\n";

                    str += "<tr>\r\n";
                    str += "<th>Vz(mm)</th>\r\n";
                    str += "<td>" + itrf.getDVelocityZ() + "</td>\r\n";
                    str += "</tr>\r\n";
                } else {
                    // 用户没有输入速度
                    str += "<tr>\r\n";
                    str += "<th rowspan=\"2\">"+LicenseManager.getLocalizedString(R.string.title_itrf_param)+"</th>\r\n";
                    str += "<th>"+LicenseManager.getLocalizedString(R.string.label_itrf_type)+"</th>\r\n";
                    str += "<td>" + getItrfTypeName(itrf.getNType()) + "</td>";
                    str += "</tr>\r\n";

                    str += "<tr>\r\n";
                    str += "<th>"+LicenseManager.getLocalizedString(R.string.label_src_ellipsoid_itrf_eph)+"</th>\r\n";
                    str += "<td>" + itrf.getDSrcEph() + "</td>\r\n";
                    str += "</tr>\r\n";
                }
            }

            // 七参数
            CoordinateSystem_SevenParameter seven = param.getSevenPar();
            // Seven-parameter block with 8 rows. Modes 0, 1 and 2 map to localized labels; any
            // other mode leaves the cell empty.
            if (seven.getBUse()) {
                str += "<tr>\r\n";
                str += "<th rowspan=\"8\">"+LicenseManager.getLocalizedString(R.string.string_transform_mode_3)+"</th>\r\n";
                str += "<th>"+LicenseManager.getLocalizedString(R.string.SevenParameter_mode)+"</th>\r\n";
                String projectName = "";
                switch (seven.getNMode()) {
                    case 0:
                        projectName =LicenseManager.getLocalizedString(R.string.spinner_item_7parameter_mode_bursa);
                        break;

                    case 1:
                        projectName =LicenseManager.getLocalizedString(R.string.spinner_item_7parameter_mode_bursa_arithmetic);
                        break;

                    case 2:
                        projectName =LicenseManager.getLocalizedString(R.string.spinner_item_7parameter_mode_helmert);
                        break;
                }
                str += "<td>" + projectName + "</td>";
                str += "</tr>\r\n";

                str += "<tr>\r\n";
                str += "<th>"+LicenseManager.getLocalizedString(R.string.SevenParameter_DX)+"</th>\r\n";
                str += "<td>" + seven.getDdX() + "</td>\r\n";
                str += "</tr>\r\n";

                str += "<tr>\r\n";
                str += "<th>"+LicenseManager.getLocalizedString(R.string.SevenParameter_DY)+"</th>\r\n";
                str += "<td>" + seven.getDdY() + "</td>\r\n";
                str += "</tr>\r\n";

                str += "<tr>\r\n";
                str += "<th>"+LicenseManager.getLocalizedString(R.string.SevenParameter_DZ)+"</th>\r\n";
                str += "<td>" + seven.getDdZ() + "</td>\r\n";
                str += "</tr>\r\n";

                str += "<tr>\r\n";
                str += "<th>"+LicenseManager.getLocalizedString(R.string.SevenParameter_RX)+"</th>\r\n";
                // Rotations are printed multiplied by 3600, and the scale multiplied by 1e6. A
                // stored scale of 2.5e-6 therefore prints as 2.5.
                str += "<td>" + seven.getDRX() * 3600.0 + "</td>\r\n";
                str += "</tr>\r\n";

                str += "<tr>\r\n";
                str += "<th>"+LicenseManager.getLocalizedString(R.string.SevenParameter_RY)+"</th>\r\n";
                str += "<td>" + seven.getDRY() * 3600.0 + "</td>\r\n";
                str += "</tr>\r\n";

                str += "<tr>\r\n";
                str += "<th>"+LicenseManager.getLocalizedString(R.string.SevenParameter_RZ)+"</th>\r\n";
                str += "<td>" + seven.getDRZ() * 3600.0 + "</td>\r\n";
                str += "</tr>\r\n";

                str += "<tr>\r\n";
                str += "<th>"+LicenseManager.getLocalizedString(R.string.SevenParameter_K)+"</th>\r\n";
                str += "<td>" + seven.getDK() * 1.0E6 + "</td>\r\n";
                str += "</tr>\r\n";
            }

            // 四参数
            CoordinateSystem_FourParameter four = param.getFourPar();
            // Four-parameter block with 6 rows: two shifts, rotation angle, scale and the two
            // origin coordinates.
            if (four.getBUse()) {
                str += "<tr>\r\n";
                str += "<th rowspan=\"6\">"+LicenseManager.getLocalizedString(R.string.title_four_param)+"</th>\r\n";
                str += "<th>"+LicenseManager.getLocalizedString(R.string.FourParameter_Cx)+"</th>\r\n";
                str += "<td>" + four.getDCx() + "</td>";
                str += "</tr>\r\n";

                str += "<tr>\r\n";
                str += "<th>"+LicenseManager.getLocalizedString(R.string.FourParameter_Cy)+"</th>\r\n";
                str += "<td>" + four.getDCy() + "</td>\r\n";
                str += "</tr>\r\n";

                str += "<tr>\r\n";
                str += "<th>"+LicenseManager.getLocalizedString(R.string.FourParameter_Ca)+"</th>\r\n";
                str += "<td>" + AngleConverter.formatAngle(four.getDCa(), 0, 6) + "</td>\r\n";
                str += "</tr>\r\n";

                str += "<tr>\r\n";
                str += "<th>"+LicenseManager.getLocalizedString(R.string.FourParameter_K)+"</th>\r\n";
                str += "<td>" + four.getDCk() + "</td>\r\n";
                str += "</tr>\r\n";

                str += "<tr>\r\n";
                str += "<th>"+LicenseManager.getLocalizedString(R.string.FourParameter_CF_Orgx)+"</th>\r\n";
                str += "<td>" + four.getDOrgx() + "</td>\r\n";
                str += "</tr>\r\n";

                str += "<tr>\r\n";
                str += "<th>"+LicenseManager.getLocalizedString(R.string.FourParameter_CF_Orgy)+"</th>\r\n";
                str += "<td>" + four.getDOrgy() + "</td>\r\n";
                str += "</tr>\r\n";
            }

            // 高程拟合
            CoordinateSystem_HeightFittingParameter fitting = param.getHeightFittingPar();
            // Height-fitting block with 8 rows: coefficients A0 to A5 and the origin X0, Y0.
            if (fitting.getBUse()) {
                str += "<tr>\r\n";
                str += "<th rowspan=\"8\">"+LicenseManager.getLocalizedString(R.string.title_height_fitting_param)+"</th>\r\n";
                str += "<th>"+LicenseManager.getLocalizedString(R.string.HeightFittingParameter_A0)+"</th>\r\n";
                str += "<td>" + fitting.getA0() + "</td>";
                str += "</tr>\r\n";

                str += "<tr>\r\n";
                str += "<th>"+LicenseManager.getLocalizedString(R.string.HeightFittingParameter_A1)+"</th>\r\n";
                str += "<td>" + fitting.getA1() + "</td>\r\n";
                str += "</tr>\r\n";

                str += "<tr>\r\n";
                str += "<th>"+LicenseManager.getLocalizedString(R.string.HeightFittingParameter_A2)+"</th>\r\n";
                str += "<td>" + fitting.getA2() + "</td>\r\n";
                str += "</tr>\r\n";

                str += "<tr>\r\n";
                str += "<th>"+LicenseManager.getLocalizedString(R.string.HeightFittingParameter_A3)+"</th>\r\n";
                str += "<td>" + fitting.getA3() + "</td>\r\n";
                str += "</tr>\r\n";

                str += "<tr>\r\n";
                str += "<th>"+LicenseManager.getLocalizedString(R.string.HeightFittingParameter_A4)+"</th>\r\n";
                str += "<td>" + fitting.getA4() + "</td>\r\n";
                str += "</tr>\r\n";

                str += "<tr>\r\n";
                str += "<th>"+LicenseManager.getLocalizedString(R.string.HeightFittingParameter_A5)+"</th>\r\n";
                str += "<td>" + fitting.getA5() + "</td>\r\n";
                str += "</tr>\r\n";

                str += "<tr>\r\n";
                str += "<th>"+LicenseManager.getLocalizedString(R.string.HeightFittingParameter_X0)+"</th>\r\n";
                str += "<td>" + fitting.getX0() + "</td>\r\n";
                str += "</tr>\r\n";

                str += "<tr>\r\n";
                str += "<th>"+LicenseManager.getLocalizedString(R.string.HeightFittingParameter_Y0)+"</th>\r\n";
                str += "<td>" + fitting.getY0() + "</td>\r\n";
                str += "</tr>\r\n";
            }

            // 垂直起算
            CoordinateSystem_VerticalBalancingParameter vertical = param.getVerPar();
            // Vertical block with 5 rows. Its origin rows reuse the four-parameter origin labels.
            if (vertical.getBUse()) {
                str += "<tr>\r\n";
                str += "<th rowspan=\"5\">"+LicenseManager.getLocalizedString(R.string.title_vertical_param)+"</th>\r\n";
                str += "<th>"+LicenseManager.getLocalizedString(R.string.VerticalParameter_DH)+"</th>\r\n";
                str += "<td>" + vertical.getDdH() + "</td>";
                str += "</tr>\r\n";

                str += "<tr>\r\n";
                str += "<th>"+LicenseManager.getLocalizedString(R.string.VerticalParameter_NorthSlope)+"</th>\r\n";
                str += "<td>" + vertical.getDNorthSlope() + "</td>\r\n";
                str += "</tr>\r\n";

                str += "<tr>\r\n";
                str += "<th>"+LicenseManager.getLocalizedString(R.string.VerticalParameter_EastSlope)+"</th>\r\n";
                str += "<td>" + vertical.getDEastSlope() + "</td>\r\n";
                str += "</tr>\r\n";

                str += "<tr>\r\n";
                str += "<th>"+LicenseManager.getLocalizedString(R.string.FourParameter_CF_Orgx)+"</th>\r\n";
                str += "<td>" + vertical.getDOrgx() + "</td>\r\n";
                str += "</tr>\r\n";

                str += "<tr>\r\n";
                str += "<th>"+LicenseManager.getLocalizedString(R.string.FourParameter_CF_Orgy)+"</th>\r\n";
                str += "<td>" + vertical.getDOrgy() + "</td>\r\n";
                str += "</tr>\r\n";
            }

            // 似大地水准面
            CoordinateSystem_GeoidPar geoid = param.getGeoidPar();
            // Geoid block with 2 rows. Interpolation modes 0, 1 and 2 map to labels, other values
            // leave the cell empty, and the geoid file path follows.
            if (geoid.getBUse()) {
                str += "<tr>\r\n";
                str += "<th rowspan=\"2\">"+LicenseManager.getLocalizedString(R.string.title_geoid_file)+"</th>\r\n";
                str += "<th>"+LicenseManager.getLocalizedString(R.string.label_geoid_mode)+"</th>\r\n";
                String projectionName = "";
                switch (geoid.getNGeoidMode()) {
                    case 0:
                        projectionName = LicenseManager.getLocalizedString(R.string.spinner_item_geoid_mode_bilinear);
                        break;

                    case 1:
                        projectionName =LicenseManager.getLocalizedString(R.string.spinner_item_geoid_mode_biquadratic);
                        break;

                    case 2:
                        projectionName =LicenseManager.getLocalizedString(R.string.spinner_item_geoid_mode_double_spline);
                        break;
                }
                str += "<td>" + projectionName + "</td>";
                str += "</tr>\r\n";

                str += "<tr>\r\n";
                str += "<th>"+LicenseManager.getLocalizedString(R.string.label_file)+"</th>\r\n";
                str += "<td>" + geoid.getSzGeoidFile() + "</td>\r\n";
                str += "</tr>\r\n";
            }

            // 直角转换
            CoordinateSystem_CorrectParameter correct = param.getCorrectPar();
            // Rectangular correction block with 3 rows: dx, dy and dh.
            if (correct.getBUse()) {
                str += "<tr>\r\n";
                str += "<th rowspan=\"3\">"+LicenseManager.getLocalizedString(R.string.title_correct_param)+"</th>\r\n";
                str += "<th>"+LicenseManager.getLocalizedString(R.string.CorrectParameter_dx)+"</th>\r\n";
                str += "<td>" + correct.getDdx() + "</td>";
                str += "</tr>\r\n";

                str += "<tr>\r\n";
                str += "<th>"+LicenseManager.getLocalizedString(R.string.CorrectParameter_dy)+"</th>\r\n";
                str += "<td>" + correct.getDdy() + "</td>\r\n";
                str += "</tr>\r\n";

                str += "<tr>\r\n";
                str += "<th>"+LicenseManager.getLocalizedString(R.string.CorrectParameter_dh)+"</th>\r\n";
                str += "<td>" + correct.getDdh() + "</td>\r\n";
                str += "</tr>\r\n";
            }

            str += "</table>";
            str += "</br>\r\n</br>\r\n";

            //////////////////////////////////////////////////////////////////////////
            // 写入坐标点信息
            str += "<table width=\"934\" border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n";
            // Coordinate table. The point-name header cell spans 4 rows, and the first data row
            // also carries the three averaged cells with rowspan 4, so later rows hold only their
            // own four cells.
            str += "<caption class=\"STYLE_CAPTION\">"+LicenseManager.getLocalizedString(R.string.string_gps_control_point_coordinate)+"</caption>\r\n";

            str += "<tr>\r\n";
            str += "<th width=\"91\" rowspan=\"2\" scope=\"col\">"+LicenseManager.getLocalizedString(R.string.project_file_export_define_name)+"</th>\r\n";
            str += "<th width=\"58\" rowspan=\"2\" align=\"center\" valign=\"middle\" nowrap scope=\"col\">"+LicenseManager.getLocalizedString(R.string.title_number)+"</th>\r\n";
            str += "<th colspan=\"3\" scope=\"col\">"+LicenseManager.getLocalizedString(R.string.string_gps_control_point_field_measured_data)+"</th>\r\n";
            str += "<th colspan=\"3\" scope=\"col\">"+LicenseManager.getLocalizedString(R.string.string_gps_control_point_coordinate_average)+"</th>\r\n";
            str += "</tr>\r\n";

            str += "<tr>\r\n";
            str += "<td height=\"19\">"+LicenseManager.getLocalizedString(R.string.project_file_export_define_north)+"</td>\r\n";
            str += "<td>"+LicenseManager.getLocalizedString(R.string.project_file_export_define_east)+"</td>\r\n";
            str += "<td>"+LicenseManager.getLocalizedString(R.string.project_file_export_define_height)+"</td>\r\n";

            str += "<td height=\"19\">"+LicenseManager.getLocalizedString(R.string.project_file_export_define_north)+"</td>\r\n";
            str += "<td>"+LicenseManager.getLocalizedString(R.string.project_file_export_define_east)+"</td>\r\n";
            str += "<td>"+LicenseManager.getLocalizedString(R.string.project_file_export_define_height)+"</td>\r\n";
            str += "</tr>\r\n";

            str += "<tr>\r\n";
            // Everything built so far, from the head through the first cells of this row, is
            // written in one call.
            str += StringFormatter.formatLocale(Locale.ENGLISH,"<th rowspan=\"4\" scope=\"row\">%s</th>\r\n", getPointName());
            fos.write(str.getBytes());
            // Lists at most the four nearest points, matching the four used for the average. Rows
            // come in nearest-first order after the sort.
            for (i = 0; i < points2.size() && i < 4; i++) {
                pt = points2.get(i);

                // Only the first row adds the averaged N, E and height from dd. It also closes the
                // row that the header cell opened.
                if (i == 0) {
                    str = StringFormatter.formatLocale(Locale.ENGLISH,
                            "<td height=\"19\" width=\"58\">%s</td>\r\n", pt.getName());
                    str += StringFormatter.formatLocale(Locale.ENGLISH, "<td width=\"106\">%.3f </td>\r\n", pt.getXyh().getDx());
                    str += StringFormatter.formatLocale(Locale.ENGLISH, "<td width=\"106\">%.3f </td>\r\n", pt.getXyh().getDy());
                    str += StringFormatter.formatLocale(Locale.ENGLISH, "<td width=\"106\">%.3f </td>\r\n", pt.getXyh().getDh());
                    str += StringFormatter.formatLocale(Locale.ENGLISH, "<td width=\"106\" rowspan=\"4\">%.3f</td>\r\n", dd.getDx());
                    str += StringFormatter.formatLocale(Locale.ENGLISH, "<td width=\"106\" rowspan=\"4\">%.3f</td>\r\n", dd.getDy());
                    str += StringFormatter.formatLocale(Locale.ENGLISH, "<td width=\"106\" rowspan=\"4\">%.3f</td>\r\n", dd.getDh());
                    str += "</tr>\r\n";
                } else {
                    str = "<tr>\r\n";
                    str += StringFormatter.formatLocale(Locale.ENGLISH,
                            "<td height=\"19\">%s</td>\r\n", pt.getName());
                    str += StringFormatter.formatLocale(Locale.ENGLISH, "<td>%.3f </td>\r\n", pt.getXyh().getDx());
                    str += StringFormatter.formatLocale(Locale.ENGLISH, "<td>%.3f </td>\r\n", pt.getXyh().getDy());
                    str += StringFormatter.formatLocale(Locale.ENGLISH, "<td>%.3f </td>\r\n", pt.getXyh().getDh());
                    str += "</tr>\r\n";
                }
                fos.write(str.getBytes());
            }

            str = "</table>\r\n";
            fos.write(str.getBytes());

            // Starts the WGS84 table, with the same layout as the coordinate table: name cell
            // spanning 4 rows and averages in the first row only.
            str = "</table>\r\n";
            str += "</br>\r\n</br>\r\n";
            str += "<table width=\"934\" border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n";
            str += "<caption class=\"STYLE_CAPTION\">"+LicenseManager.getLocalizedString(R.string.string_gps_control_point_wgs84_coordinate)+"</caption>\r\n";
            str += "<tr>\r\n";
            str += "<th width=\"91\" rowspan=\"2\" scope=\"col\">"+LicenseManager.getLocalizedString(R.string.project_file_export_define_name)+"</th>\r\n";
            str += "<th width=\"58\" rowspan=\"2\" align=\"center\" valign=\"middle\" nowrap scope=\"col\">"+LicenseManager.getLocalizedString(R.string.title_number)+"</th>\r\n";
            str += "<th colspan=\"6\" scope=\"col\">"+LicenseManager.getLocalizedString(R.string.string_gps_control_point_field_measured_data)+"</th>\r\n";
            str += "<th colspan=\"6\" scope=\"col\">"+LicenseManager.getLocalizedString(R.string.string_gps_control_point_coordinate_average)+"</th>\r\n";
            str += "</tr>\r\n";

            str += "<tr>\r\n";
            str += "<td height=\"19\">"+LicenseManager.getLocalizedString(R.string.project_file_export_define_latitude)+"</td>\r\n";
            str += "<td>"+LicenseManager.getLocalizedString(R.string.project_file_export_define_longitude)+"</td>\r\n";
            str += "<td>"+LicenseManager.getLocalizedString(R.string.project_file_export_define_altitude)+"</td>\r\n";
            str += "<td>WGS84 X</td>\r\n";
            str += "<td>WGS84 Y</td>\r\n";
            str += "<td>WGS84 Z</td>\r\n";

            str += "<td height=\"19\">"+LicenseManager.getLocalizedString(R.string.project_file_export_define_latitude)+"</td>\r\n";
            str += "<td>"+LicenseManager.getLocalizedString(R.string.project_file_export_define_longitude)+"</td>\r\n";
            str += "<td>"+LicenseManager.getLocalizedString(R.string.project_file_export_define_altitude)+"</td>\r\n";
            str += "<td>WGS84 X</td>\r\n";
            str += "<td>WGS84 Y</td>\r\n";
            str += "<td>WGS84 Z</td>\r\n";
            str += "</tr>\r\n";

            str += "<tr>\r\n";
            str += StringFormatter.formatLocale(Locale.ENGLISH, "<th rowspan=\"4\" scope=\"row\">%s</th>\r\n", getPointName());
            fos.write(str.getBytes());
            // For each of the nearest four points, the measured BLH is printed and converted to
            // WGS84 X, Y, Z.
            for (i = 0; i < points2.size() && i < 4; i++) {
                double lat;
                double lon;
                double alt;
                // One-element arrays serve as output parameters for NumberParser.toWgs84.
                double X[] = new double[1];
                double Y[] = new double[1];
                double Z[] = new double[1];
                pt = points2.get(i);

                lat = pt.getBlh().getDLatitude();
                lon = pt.getBlh().getDLongitude();
                alt = pt.getBlh().getDAltitude();

                NumberParser.toWgs84(lat, lon, alt, X, Y, Z);

                if (i == 0) {
                    str = StringFormatter.formatLocale(Locale.ENGLISH,
                            "<td height=\"19\" width=\"58\">%s</td>\r\n", pt.getName());
                    str += StringFormatter.formatLocale(Locale.ENGLISH, "<td width=\"106\">%s</td>\r\n", AngleConverter.formatAngle(lat, 0, 6));
                    str += StringFormatter.formatLocale(Locale.ENGLISH, "<td width=\"106\">%s</td>\r\n", AngleConverter.formatAngle(lon, 0, 6));
                    str += StringFormatter.formatLocale(Locale.ENGLISH, "<td width=\"106\">%.3f </td>\r\n", alt);
                    str += StringFormatter.formatLocale(Locale.ENGLISH, "<td width=\"106\">%.3f </td>\r\n", X[0]);
                    str += StringFormatter.formatLocale(Locale.ENGLISH, "<td width=\"106\">%.3f </td>\r\n", Y[0]);
                    str += StringFormatter.formatLocale(Locale.ENGLISH, "<td width=\"106\">%.3f </td>\r\n", Z[0]);

                    // The average cells use blh, which now holds currentPoint's averaged measured
                    // BLH.
                    str += StringFormatter.formatLocale(Locale.ENGLISH,
                            "<td width=\"106\" rowspan=\"4\">%s</td>\r\n",
                            AngleConverter.formatAngle(blh.getDLatitude(), 0, 6));
                    str += StringFormatter.formatLocale(Locale.ENGLISH,
                            "<td width=\"106\" rowspan=\"4\">%s</td>\r\n",
                            AngleConverter.formatAngle(blh.getDLongitude(), 0, 6));
                    str += StringFormatter.formatLocale(Locale.ENGLISH,
                            "<td width=\"106\" rowspan=\"4\">%.3f</td>\r\n",
                            blh.getDAltitude());
                    // The same X, Y, Z arrays are reused for the average's conversion. This is
                    // safe only because the point's own values were already formatted into str
                    // above.
                    NumberParser.toWgs84(blh.getDLatitude(), blh.getDLongitude(),
                            blh.getDAltitude(), X, Y, Z);
                    str += StringFormatter.formatLocale(Locale.ENGLISH,
                            "<td width=\"106\" rowspan=\"4\">%.3f</td>\r\n", X[0]);
                    str += StringFormatter.formatLocale(Locale.ENGLISH,
                            "<td width=\"106\" rowspan=\"4\">%.3f</td>\r\n", Y[0]);
                    str += StringFormatter.formatLocale(Locale.ENGLISH,
                            "<td width=\"106\" rowspan=\"4\">%.3f</td>\r\n", Z[0]);

                    str += "</tr>\r\n";
                } else {
                    str = "<tr>\r\n";
                    str += StringFormatter.formatLocale(Locale.ENGLISH, "<td height=\"19\">%s</td>\r\n", pt.getName());
                    str += StringFormatter.formatLocale(Locale.ENGLISH, "<td>%s </td>\r\n", AngleConverter.formatAngle(lat, 0, 6));
                    str += StringFormatter.formatLocale(Locale.ENGLISH, "<td>%s </td>\r\n", AngleConverter.formatAngle(lon, 0, 6));
                    str += StringFormatter.formatLocale(Locale.ENGLISH, "<td>%.3f </td>\r\n", alt);

                    str += StringFormatter.formatLocale(Locale.ENGLISH, "<td width=\"106\">%.3f </td>\r\n", X[0]);
                    str += StringFormatter.formatLocale(Locale.ENGLISH, "<td width=\"106\">%.3f </td>\r\n", Y[0]);
                    str += StringFormatter.formatLocale(Locale.ENGLISH, "<td width=\"106\">%.3f </td>\r\n", Z[0]);

                    str += "</tr>\r\n";
                }
                fos.write(str.getBytes());
            }

            str = "</table>\r\n";
            fos.write(str.getBytes());

            //////////////////////////////////////////////////////////////////////////
            // 写入误差分析
            str = "</br>\r\n</br>\r\n";

            // Error-analysis table. It covers every stored point, in collection order, with
            // residuals taken against the averaged coordinate dd.
            str += "<table width=\"200\" border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n";
            str += "<caption class=\"STYLE_CAPTION\">"+LicenseManager.getLocalizedString(R.string.label_error_analysis)+"</caption>\r\n";
            fos.write(str.getBytes());

            // 每一行单独拼接：编号、Δx、Δy、Δh
            String strNumber = "<tr>\r\n<th>"+LicenseManager.getLocalizedString(R.string.title_number)+"</th>\r\n";
            // The four rows are built side by side, one cell per point, and joined after the loop
            // in the order number, Δx, Δy, Δh.
            String strY = "<tr>\r\n<th>Δy</th>\r\n";
            String strH = "<tr>\r\n<th>Δh</th>\r\n";
            String strX = "<tr>\r\n<th>Δx</th>\r\n";

            // mse sums squared plane deviations. max_x_y keeps the largest plane deviation. max_h
            // keeps the height residual with the largest magnitude, with its sign. invCounter
            // counts points within all three tolerances.
            double mse = 0;
            double max_x_y = 0;
            double max_h = 0;
            int invCounter = 0;
            for (i = 0; i < points.size(); i++) {
                boolean isQualify = true;
                pt = points.get(i);
                double unX = pt.getXyh().getDx() - dd.getDx();
                double unY = pt.getXyh().getDy() - dd.getDy();
                double unH = pt.getXyh().getDh() - dd.getDh();
                double xd = 0.0;

                // 平面偏差
                xd = Math.sqrt(Math.pow(unX, 2) + Math.pow(unY, 2));

                // The plane deviation xd is the 2-D distance from the average. Residuals of 0.003
                // and 0.004 give 0.005.
                mse += Math.pow(xd, 2);
                max_x_y = Math.max(max_x_y, xd);
                // The comparison uses magnitudes but stores the signed value. Residuals 0.01 and
                // -0.03 leave max_h at -0.03.
                if (Math.abs(max_h) < Math.abs(unH)) {
                    max_h = unH;
                }

                strNumber += StringFormatter.formatLocale(Locale.ENGLISH,
                        "<td>%s</td>\r\n", pt.getName());

                // Written as !(|v| <= tol), so a NaN residual is also printed in red and counts as
                // not qualifying.
                if (!(Math.abs(unX) <= limits.planeTolerance)) {
                    strX += StringFormatter.formatLocale(Locale.ENGLISH,
                            "<td width=\"80\"><span class=\"STYLE4\">%.3f</span></td>\r\n", unX);
                    isQualify = false;
                } else {
                    strX += StringFormatter.formatLocale(Locale.ENGLISH,
                            "<td width=\"80\">%.3f</td>\r\n", unX);
                }


                if (!(Math.abs(unY) <= limits.planeTolerance)) {
                    strY += StringFormatter.formatLocale(Locale.ENGLISH,
                            "<td width=\"80\"><span class=\"STYLE4\">%.3f</span></td>\r\n", unY);
                    isQualify = false;
                } else {
                    strY += StringFormatter.formatLocale(Locale.ENGLISH,
                            "<td width=\"80\">%.3f</td>\r\n", unY);
                }


                if (!(Math.abs(unH) <= limits.heightTolerance)) {
                    strH += StringFormatter.formatLocale(Locale.ENGLISH,
                            "<td width=\"80\"><span class=\"STYLE4\">%.3f</span></td>\r\n", unH);
                    isQualify = false;
                } else {
                    strH += StringFormatter.formatLocale(Locale.ENGLISH,
                            "<td width=\"80\">%.3f</td>\r\n", unH);
                }

                // A point counts only if none of its three residuals was out of tolerance.
                if (isQualify) {
                    invCounter++;
                }
            }
            // Each row is closed here, since the strings were opened with "<tr>" and only had
            // cells appended.
            str = strNumber + "</tr>\r\n";
            str += strX + "</tr>\r\n";
            str += strY + "</tr>\r\n";
            str += strH + "</tr>\r\n";
            str += "</table>";
            fos.write(str.getBytes());

            //////////////////////////////////////////////////////////////////////////
            // 写入统计信息
            str = "</table>\r\n";
            str += "</br>\r\n</br>\r\n";
            str += "<table width=\"200\" border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n";
            str += "<caption class=\"STYLE_CAPTION\">"+LicenseManager.getLocalizedString(R.string.string_gps_control_point_statistics)+"</caption>";

            str += "<tr>\r\n";
            str += "<th scope=\"row\">"+ LicenseManager.getLocalizedString(R.string.string_gps_control_point_mean_square_error)+" (mm)</th>\r\n";
            // RMS plane error in millimetres: sqrt(mse / n) × 1000 + 0.9, truncated. 0.0123 m
            // gives 13.2, which prints 13; 0.01205 m gives 12.95, which prints 12.
            str += StringFormatter.formatLocale(Locale.ENGLISH,
                    "<td>%d</td>\r\n", (int)(Math.sqrt(mse / points.size()) * 1000 + 0.9));

            str += "<tr>\r\n";
            str += "<th scope=\"row\">"+LicenseManager.getLocalizedString(R.string.string_gps_control_point_plane_max)+"</th>\r\n";
            // Same rounding for the plane maximum. 0.0211 m gives 21.1 + 0.9 = 22.0, which prints
            // 22.
            str += StringFormatter.formatLocale(Locale.ENGLISH,
                    "<td>%d</td>\r\n", (int)(max_x_y * 1000 + 0.9));

            str += "<tr>\r\n";
            str += "<th scope=\"row\">"+LicenseManager.getLocalizedString(R.string.string_gps_control_point_height_max)+"</th>\r\n";
            // max_h keeps its sign, and the int cast truncates toward zero. -0.03 m gives -30 +
            // 0.9 = -29.1, which prints -29.
            str += StringFormatter.formatLocale(Locale.ENGLISH,
                    "<td>%d</td>\r\n", (int)(max_h * 1000 + 0.9));

            str += "<tr>\r\n";
            str += "<th scope=\"row\">"+LicenseManager.getLocalizedString(R.string.string_gps_control_point_record_number)+"</th>\r\n";
            str += StringFormatter.formatLocale(Locale.ENGLISH,
                    "<td>%d</td>\r\n", points.size());
            str += "</tr>\r\n";

            str += "<tr>\r\n";
            str += "<th scope=\"row\">"+LicenseManager.getLocalizedString(R.string.string_gps_control_point_qualified_point)+"</th>\r\n";
            // Number of points within all tolerances. The next row prints the rest of the stored
            // points.
            str += StringFormatter.formatLocale(Locale.ENGLISH,
                    "<td>%d</td>\r\n", invCounter);
            str += "</tr>\r\n";

            str += "<tr>\r\n";
            str += "<th scope=\"row\">"+LicenseManager.getLocalizedString(R.string.string_gps_control_point_limit_point)+"</th>\r\n";
            str += StringFormatter.formatLocale(Locale.ENGLISH,
                    "<td>%d</td>\r\n", points.size() - invCounter);
            str += "</tr>\r\n";

            str += "<tr>\r\n";
            str += "<th scope=\"row\">"+LicenseManager.getLocalizedString(R.string.string_gps_control_point_qualification_rate)+"</th>\r\n";
            // Integer percentage, truncated. 7 qualifying out of 9 gives 700 / 9 = 77.
            int passRate = invCounter * 100 / points.size();
            str += StringFormatter.formatLocale(Locale.ENGLISH,
                    "<td>%d</td>\r\n", passRate);
            str += "</tr>\r\n";
            str += "</table>\r\n";
            fos.write(str.getBytes());

            //////////////////////////////////////////////////////////////////////////
            // 写入结论
            if (passRate >= 60) {
                // A pass rate of 60 or more selects the "can be used" conclusion. Below that, the
                // "cannot be used" text is printed in the red STYLE4 style.
                str = "<p>"+LicenseManager.getLocalizedString(R.string.string_gps_control_point_conclusion);
                str += LicenseManager.getLocalizedString(R.string.string_gps_control_point_conclusion_point_can_used)+"</p>\r\n";
            } else {
                str = "<p>"+LicenseManager.getLocalizedString(R.string.string_gps_control_point_conclusion);
                str += "<span class=\"STYLE4\">"+LicenseManager.getLocalizedString(R.string.string_gps_control_point_conclusion_point_can_not_used)+"</span></p>\r\n";
            }
            fos.write(str.getBytes());

            //////////////////////////////////////////////////////////////////////////
            // 写入基站
            str = "</br>\r\n</br>\r\n";

            str += "<table border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n";
            str += "<caption class=\"STYLE_CAPTION\">"+LicenseManager.getLocalizedString(R.string.get_currect_base)+"</caption>\r\n";

            // Base-station table. Values come from the reference station stored with the averaged
            // currentPoint, not from the individual points.
            GnssRefStationData refStation = currentPoint.getRefStation();

            // Lengths pass through NumberParser.convertLength before being printed with four
            // decimals.
            String altitude = StringFormatter.formatLocale(Locale.ENGLISH,
                    "%1$.4f", NumberParser.convertLength(refStation.getAltitude()));

            // The base station's grid N, E and height come from converting its BLH with the
            // current coordinate system.
            xyhCoord pt2 = CoordinateSystemManager.getInstance().blhToXyh(refStation.getLatitude(), refStation.getLongitude(), refStation.getAltitude());
            String N = StringFormatter.formatLocale(Locale.ENGLISH,
                    "%1$.4f", NumberParser.convertLength(pt2.getDx()));
            String E = StringFormatter.formatLocale(Locale.ENGLISH,
                    "%1$.4f", NumberParser.convertLength(pt2.getDy()));
            String H = StringFormatter.formatLocale(Locale.ENGLISH,
                    "%1$.4f", NumberParser.convertLength(pt2.getDh()));
            // Baseline length taken from currentPoint's metrics.
            String dist = StringFormatter.formatLocale(Locale.ENGLISH,
                    "%1$.4f", NumberParser.convertLength(currentPoint.getMetrics().baseline));

            // ID
            str += "<tr>\r\n";
            str += "<th>"+LicenseManager.getLocalizedString(R.string.label_point_detail_base_id)+"</th>\r\n";
            str += "<td>"+refStation.getId()+"</td>\r\n";
            str += "</tr>\r\n";

            // Latitude
            str += "<tr>\r\n";
            str += "<th>"+LicenseManager.getLocalizedString(R.string.label_point_detail_latitude)+"</th>\r\n";
            str += "<td>"+AngleConverter.formatAngle(refStation.getLatitude(), 0, 6)+"</td>\r\n";
            str += "</tr>\r\n";

            // Longitude
            str += "<tr>\r\n";
            str += "<th>"+LicenseManager.getLocalizedString(R.string.label_point_detail_longitude)+"</th>\r\n";
            str += "<td>"+AngleConverter.formatAngle(refStation.getLongitude(), 0, 6)+"</td>\r\n";
            str += "</tr>\r\n";

            // 椭球高
            str += "<tr>\r\n";
            str += "<th>"+LicenseManager.getLocalizedString(R.string.label_point_detail_altitude)+"</th>\r\n";
            str += "<td>"+altitude+"</td>\r\n";
            str += "</tr>\r\n";

            // N
            str += "<tr>\r\n";
            str += "<th>"+LicenseManager.getLocalizedString(R.string.project_file_export_define_north)+"</th>\r\n";
            str += "<td>"+N+"</td>\r\n";
            str += "</tr>\r\n";

            // E
            str += "<tr>\r\n";
            str += "<th>"+LicenseManager.getLocalizedString(R.string.project_file_export_define_east)+"</th>\r\n";
            str += "<td>"+E+"</td>\r\n";
            str += "</tr>\r\n";

            // 正常高
            str += "<tr>\r\n";
            str += "<th>"+LicenseManager.getLocalizedString(R.string.label_point_detail_elevation)+"</th>\r\n";
            str += "<td>"+H+"</td>\r\n";
            str += "</tr>\r\n";

            // 距离
            str += "<tr>\r\n";
            str += "<th>"+LicenseManager.getLocalizedString(R.string.label_point_detail_ref_distance)+"</th>\r\n";
            str += "<td>"+dist+"</td>\r\n";
            str += "</tr>\r\n";

            str += "</table>\r\n";
            fos.write(str.getBytes());

            //////////////////////////////////////////////////////////////////////////
            // 写入点信息
            str = "</br>\r\n</br>\r\n";

            // Point-record table with one row per stored point, in collection order. The first
            // column is the 0-based index, the second the group-letter name set in the copy loop.
            str += "<table border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n";
            str += "<caption class=\"STYLE_CAPTION\">"+LicenseManager.getLocalizedString(R.string.label_control_point_record)+"</caption>\r\n";

            str += "<tr>\r\n";
            str += "<th>"+LicenseManager.getLocalizedString(R.string.title_number)+"</th>\r\n";
            str += "<th>"+LicenseManager.getLocalizedString(R.string.project_file_export_define_name)+"</th>\r\n";
            str += "<th>"+LicenseManager.getLocalizedString(R.string.project_file_export_define_code)+"</th>\r\n";
            str += "<th>"+LicenseManager.getLocalizedString(R.string.project_file_export_define_north)+"</th>\r\n";
            str += "<th>"+LicenseManager.getLocalizedString(R.string.project_file_export_define_east)+"</th>\r\n";
            str += "<th>"+LicenseManager.getLocalizedString(R.string.project_file_export_define_height)+"</th>\r\n";
            str += "<th>"+LicenseManager.getLocalizedString(R.string.project_file_export_define_latitude)+"</th>\r\n";
            str += "<th>"+LicenseManager.getLocalizedString(R.string.project_file_export_define_longitude)+"</th>\r\n";
            str += "<th>"+LicenseManager.getLocalizedString(R.string.project_file_export_define_altitude)+"</th>\r\n";
            str += "<th>WGS84 X</th>\r\n";
            str += "<th>WGS84 Y</th>\r\n";
            str += "<th>WGS84 Z</th>\r\n";
            str += "<th>"+LicenseManager.getLocalizedString(R.string.gps_state_base)+"</th>\r\n";
            str += "<th>"+LicenseManager.getLocalizedString(R.string.label_antenna_type)+"</th>\r\n";
            str += "<th>"+LicenseManager.getLocalizedString(R.string.label_antenna_measure_height)+"</th>\r\n";
            str += "<th>"+LicenseManager.getLocalizedString(R.string.title_antenna_height)+"</th>\r\n";
            str += "<th>"+LicenseManager.getLocalizedString(R.string.label_antenna_measure_type)+"</th>\r\n";
            str += "<th>"+LicenseManager.getLocalizedString(R.string.label_observation_time)+"</th>\r\n";
            str += "<th>PDOP</th>\r\n";
            str += "<th>HDOP</th>\r\n";
            str += "<th>VDOP</th>\r\n";
            str += "<th>"+LicenseManager.getLocalizedString(R.string.project_file_export_define_track_sat)+"</th>\r\n";
            str += "<th>"+LicenseManager.getLocalizedString(R.string.project_file_export_define_solution_sat)+"</th>\r\n";
            str += "<th>"+LicenseManager.getLocalizedString(R.string.label_point_detail_solution_state)+"</th>\r\n";
            str += "<th>HRMS</th>\r\n";
            str += "<th>VRMS</th>\r\n";
            str += "<th>"+LicenseManager.getLocalizedString(R.string.string_cut_angle)+"</th>\r\n";
            str += "<th>"+LicenseManager.getLocalizedString(R.string.label_point_detail_diff_delay)+"</th>\r\n";

            str += "</tr>\r\n";
            for (i = 0; i < points.size(); i++) {
                pt = points.get(i);
                str += "<tr>\r\n";

                str += "<td>" + i + "</td>\r\n";
                str += "<td>" + pt.getName() + "</td>\r\n";
                // The inherited stationName goes into the code column of every row.
                str += "<td>" + stationName + "</td>\r\n";

                double lat;
                double lon;
                double alt;
                double[] X = new double[1];
                double[] Y = new double[1];
                double[] Z = new double[1];

                lat = pt.getBlh().getDLatitude();
                lon = pt.getBlh().getDLongitude();
                alt = pt.getBlh().getDAltitude();

                NumberParser.toWgs84(lat, lon, alt, X, Y, Z);


                str += "<td>" + StringFormatter.formatLocale(Locale.ENGLISH, "%.3f", pt.getXyh().getDx()) + "</td>\r\n";
                str += "<td>" + StringFormatter.formatLocale(Locale.ENGLISH, "%.3f", pt.getXyh().getDy()) + "</td>\r\n";
                str += "<td>" + StringFormatter.formatLocale(Locale.ENGLISH, "%.3f", pt.getXyh().getDh()) + "</td>\r\n";
                str += "<td>" + AngleConverter.formatAngle(lat, 0, 6) + "</td>\r\n";
                str += "<td>" + AngleConverter.formatAngle(lon, 0, 6) + "</td>\r\n";
                str += "<td>" + StringFormatter.formatLocale(Locale.ENGLISH, "%.3f", alt) + "</td>\r\n";
                str += "<td>" + StringFormatter.formatLocale(Locale.ENGLISH, "%.3f", X[0]) + "</td>\r\n";
                str += "<td>" + StringFormatter.formatLocale(Locale.ENGLISH, "%.3f", Y[0]) + "</td>\r\n";
                str += "<td>" + StringFormatter.formatLocale(Locale.ENGLISH, "%.3f", Z[0]) + "</td>\r\n";

                str += "<td>" + pt.getRefStation().getId() + "</td>\r\n";
                // Model, antenna type, antenna height, measure type and elevation mask come from
                // the current receiver and antenna settings. They are the same for every row, not
                // values saved with each point.
                str += "<td>" + ReceiverState.getInstance().satelliteInfo.model + "</td>\r\n";
                str += "<td>" + ReceiverState.getInstance().satelliteInfo.antType + "</td>\r\n";
                str += "<td>" + AntennaConfig.getInstance().getCorrectedHeight() + "</td>\r\n";
                str += "<td>" + AntennaConfig.getInstance().getMeasureType().toString() + "</td>\r\n";

                // Each point's GPS time is printed as year-month-day hour:minute:second, with zero
                // padding except for the year.
                str += "<td>" + StringFormatter.formatLocale(Locale.ENGLISH,
                        "%d-%02d-%02d %02d:%02d:%02d",
                        pt.getGpsTime().getYear(), pt.getGpsTime().getMonth(), pt.getGpsTime().getDay(), pt.getGpsTime().getHour(),
                        pt.getGpsTime().getMinute(), pt.getGpsTime().getSecond()) + "</td>\r\n";
                str += "<td>" + StringFormatter.formatLocale(Locale.ENGLISH, "%.3f", pt.getPdop()) + "</td>\r\n";
                str += "<td>" + StringFormatter.formatLocale(Locale.ENGLISH, "%.3f", pt.getHdop()) + "</td>\r\n";
                str += "<td>" + StringFormatter.formatLocale(Locale.ENGLISH, "%.3f", pt.getVdop()) + "</td>\r\n";

                str += "<td>" + pt.getSatInView() + "</td>\r\n";
                str += "<td>" + pt.getSatInLock() + "</td>\r\n";
                // Printed as a literal because onReset stores only epochs whose status is
                // ST_RTK_FIX.
                str += "<td>" + "FIXED" + "</td>\r\n";
                str += "<td>" + StringFormatter.formatLocale(Locale.ENGLISH, "%.3f", pt.getHrms()) + "</td>\r\n";
                str += "<td>" + StringFormatter.formatLocale(Locale.ENGLISH, "%.3f", pt.getVrms()) + "</td>\r\n";
                str += "<td>" + ReceiverState.getInstance().gpsInfo.communicationConfig.radio.elevationMask + "</td>\r\n";

                str += "<td>" + pt.getDelay() + "</td>\r\n";
                str += "</tr>\r\n";
            }
            str += "</table>";
            fos.write(str.getBytes());

            /////////////////////////////////////////////////////////////////////////
            // HTML格式结束符
            str = "<p>&nbsp; </p>\r\n";
            // Closes the body and the document opened after the head section.
            str += "</body>\r\n";
            str += "</html>\r\n";
            fos.write(str.getBytes());

            // The stream is closed before the path goes to LicenseManager.scanMediaFile, so the
            // file is complete when handed over.
            fos.close();
            LicenseManager.scanMediaFile(strFile,false);
        } catch (IOException e) {
            // On any write failure the stream is closed if it was opened, and the empty return
            // path tells the caller no report exists. A partly written file may stay on disk.
            e.printStackTrace();
            strFile = "";
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }

        return strFile;
    }

    /**
     * Turns an ITRF transformation index into its display label. Indexes 0 to 12 each have a
     * label; anything else returns an empty string.
     */
    private String getItrfTypeName(int itrf) {
        String projectName = "";

        switch (itrf) {
            case 0:
                projectName = "ITRF2014->ITRF2008";
                break;

            case 1:
                projectName = "ITRF2014->ITRF2005";
                break;

            case 2:
                projectName = "ITRF2014->ITRF2000";
                break;

            case 3:
                projectName = "ITRF2014->ITRF1997";
                break;

            case 4:
                projectName = "ITRF2008->ITRF2005";
                break;

            case 5:
                projectName = "ITRF2008->ITRF2000";
                break;

            case 6:
                projectName = "ITRF2008->ITRF1997";
                break;

            case 7:
                projectName = "ITRF2008->ITRF1989";
                break;

            case 8:
                projectName = "ITRF2005->ITRF2000";
                break;

            case 9:
                projectName = "ITRF2000->ITRF1997";
                break;

            case 10:
                projectName = "ITRF2014->ETRF2000";
                break;

            case 11:
                projectName = "ITRF2008->ETRF2000";
                break;

            case 12:
                projectName = "ITRF2008->ETRF1989";
                break;
        }

        return projectName;
    }
}
