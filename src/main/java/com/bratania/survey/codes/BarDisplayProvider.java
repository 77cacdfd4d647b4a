/*
 * Turns live GNSS position data and the state of the active stakeout mode into "label:value"
 * strings for a configurable status bar. Each bar item is an integer type code: getDisplayBarLabel
 * maps it to a localized caption, and getDisplayValue produces the value. Codes 0–16 come from the
 * current position, the antenna setup or the last stored survey point. Larger codes go through
 * WorkModeManager's current work mode to one private helper per mode, each reading that mode's
 * stakeout result object. Signed offsets are then relabeled by direction, for example north/south
 * or cut/fill, with the minus sign removed.
 */
package com.bratania.survey.codes;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.bratania.base.AngleConverter;
import com.bratania.base.LicenseManager;
import com.bratania.base.MileageType;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.config.AppContext;
import com.bratania.device.config.ReceiverMode;
import com.bratania.device.data.ReceiverState;
import com.bratania.device.location.LocationManager2;
import com.bratania.project.data.PointManager;
import com.bratania.project.data.SurveyPoint;
import com.bratania.survey.WorkModeManager;
import com.bratania.survey.activity_road.RoadStakeoutManager;
import com.bratania.survey.curve.StakeoutRoadController;
import com.bratania.survey.electric.ElectricLineStakeout;
import com.bratania.survey.electric.ElectricStakeoutManager;
import com.bratania.survey.stakeout.ExistingLineStakeout;
import com.bratania.survey.stakeout.LineStakeoutController;
import com.bratania.survey.stakeout.PointStakeoutManager;
import com.bratania.survey.stakeout.StakeNodeStakeout;
import com.bratania.survey.stakeout.StakeoutPointManager;
import com.bratania.survey.triangle.TriangleRecord;
import com.bratania.survey.triangle.TriangleStakeCalculator;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Holds no fields besides the singleton reference, so every value is recomputed on each call from
 * the managers' current state.
 */
public class BarDisplayProvider {
    /**
     * Set on the first getInstance call and reused for the rest of the process.
     */
    private static BarDisplayProvider instance;

    /**
     * Creates the instance lazily on first use; later calls return the same object.
     */
    public static BarDisplayProvider getInstance() {
        if (instance == null) {
            instance = new BarDisplayProvider();
        }
        return instance;
    }

    /**
     * Maps a bar type code to its localized caption. Codes 0–16, 20–24, 26–43, 55 and 56 have
     * captions. Any other code, including 25 and the gaps 17–19 and 44–54, returns the empty
     * string.
     */
    public String getDisplayBarLabel(int type) {
        // Starts empty so that an unmapped code yields "" rather than null.
        String label = "";
        switch (type) {
            case 0:
                label = LicenseManager.getLocalizedString(R.string.string_display_bar_name);
                break;
            case 1:
                label = LicenseManager.getLocalizedString(R.string.string_display_bar_north);
                break;
            case 2:
                label = LicenseManager.getLocalizedString(R.string.string_display_bar_east);
                break;
            case 3:
                label = LicenseManager.getLocalizedString(R.string.string_display_bar_height);
                break;
            case 4:
                label = LicenseManager.getLocalizedString(R.string.string_display_bar_longitude);
                break;
            case 5:
                label = LicenseManager.getLocalizedString(R.string.string_display_bar_latitude);
                break;
            case 6:
                label = LicenseManager.getLocalizedString(R.string.string_display_bar_altitude);
                break;
            case 7:
                label = LicenseManager.getLocalizedString(R.string.string_display_bar_antenna_height);
                break;
            case 8:
                label = LicenseManager.getLocalizedString(R.string.string_display_bar_velocity);
                break;
            case 9:
                label = LicenseManager.getLocalizedString(R.string.string_display_bar_time);
                break;
            case 10:
                label = LicenseManager.getLocalizedString(R.string.string_display_bar_distance_to_base);
                break;
            case 11:
                label = LicenseManager.getLocalizedString(R.string.string_display_bar_point_distance);
                break;
            case 12:
                label = LicenseManager.getLocalizedString(R.string.string_display_bar_point_distance_h);
                break;
            case 13:
                label = LicenseManager.getLocalizedString(R.string.string_display_bar_point_distance_v);
                break;
            case 14:
                label = LicenseManager.getLocalizedString(R.string.string_display_bar_network_transformation);
                break;
            case 15:
                label = LicenseManager.getLocalizedString(R.string.string_display_bar_network_delayed);
                break;
            case 16:
                label = LicenseManager.getLocalizedString(R.string.project_file_export_define_code);
                break;
            default:
                break;
        }
        // The stakeout codes get a second switch, so the first switch's default leaves the label
        // empty and this block fills it in. Code 35 reuses code 24's caption.
        if (type >= 20 && type <= 43) {
            switch (type) {
                case 20:
                    label = LicenseManager.getLocalizedString(R.string.string_display_bar_target);
                    break;
                case 21:
                    label = LicenseManager.getLocalizedString(R.string.string_display_bar_distance);
                    break;
                case 22:
                    label = LicenseManager.getLocalizedString(R.string.string_display_bar_to_north_south);
                    break;
                case 23:
                    label = LicenseManager.getLocalizedString(R.string.string_display_bar_to_east_west);
                    break;
                case 24:
                    label = LicenseManager.getLocalizedString(R.string.string_display_bar_to_up);
                    break;
                case 26:
                    label = LicenseManager.getLocalizedString(R.string.string_display_bar_line_mileage);
                    break;
                case 27:
                    label = LicenseManager.getLocalizedString(R.string.string_display_bar_line_offset);
                    break;
                case 28:
                    label = LicenseManager.getLocalizedString(R.string.string_display_bar_start_mileage_diff);
                    break;
                case 29:
                    label = LicenseManager.getLocalizedString(R.string.string_display_bar_end_mileage_diff);
                    break;
                case 30:
                    label = LicenseManager.getLocalizedString(R.string.string_display_bar_design_height);
                    break;
                case 31:
                    label = LicenseManager.getLocalizedString(R.string.string_display_bar_road_mileage);
                    break;
                case 32:
                    label = LicenseManager.getLocalizedString(R.string.string_display_bar_road_offset);
                    break;
                case 33:
                    label = LicenseManager.getLocalizedString(R.string.string_display_bar_level_distance);
                    break;
                case 34:
                    label = LicenseManager.getLocalizedString(R.string.string_display_bar_vertical_distance);
                    break;
                case 35:
                    label = LicenseManager.getLocalizedString(R.string.string_display_bar_to_up);
                    break;
                case 36:
                    label = LicenseManager.getLocalizedString(R.string.string_display_bar_to_slope_distance);
                    break;
                case 37:
                    label = LicenseManager.getLocalizedString(R.string.string_display_bar_to_slope_top_bottom);
                    break;
                case 38:
                    label = LicenseManager.getLocalizedString(R.string.string_display_bar_target_node);
                    break;
                case 39:
                    label = LicenseManager.getLocalizedString(R.string.string_display_bar_target_to_big_small);
                    break;
                case 40:
                    label = LicenseManager.getLocalizedString(R.string.string_display_bar_target_to_left_left);
                    break;
                case 41:
                    label = LicenseManager.getLocalizedString(R.string.string_display_bar_slope_distance);
                    break;
                case 42:
                    label = LicenseManager.getLocalizedString(R.string.string_display_bar_start_distance);
                    break;
                case 43:
                    label = LicenseManager.getLocalizedString(R.string.string_display_bar_end_distance);
                    break;
                default:
                    break;
            }
        } else if (type >= 55 && type <= 56) {
            // Both slope codes share one caption, and the percentage variant appends "%", so 55
            // reads "<slope>%" while 56 reads "<slope>".
            switch (type) {
                case 55:
                    label = LicenseManager.getLocalizedString(R.string.Elevation_control_Slope) + "%";
                    break;
                case 56:
                    label = LicenseManager.getLocalizedString(R.string.Elevation_control_Slope);
                    break;
                default:
                    break;
            }
        }
        return label;
    }

    /**
     * Builds the full "label:value" text for one bar item. A per-type value is computed first,
     * either directly from position data for codes 0–16 or from the active stakeout mode for other
     * codes. Then codes 22, 23, 24, 35, 37, 39 and 40 swap the generic caption for a direction
     * word chosen by the value's sign. A value that could not be computed stays "?".
     */
    public String getDisplayValue(int type) {
        String dataValue = "?";
        // With no valid position fix, every item except the point name returns "<label>:?" at
        // once. The sign-based relabeling below is skipped in that case, so direction codes show
        // their combined caption.
        if (type != 0 && !LocationManager2.getInstance().isValid()) {
            return getDisplayBarLabel(type) + ":" + "?";
        }

        switch (type) {
            // Uses the last entry of the stored point list; an empty list keeps "?".
            case 0:        //点名
            {
                dataValue = "?";
                ArrayList<SurveyPoint> pointList = PointManager.getInstance().getPoints();
                if (pointList.size() > 0) {
                    SurveyPoint currentPoint = pointList.get(pointList.size() - 1);
                    dataValue = currentPoint.getName();
                }
            }
            break;
            case 1:        //北坐标
            {
                // Plane coordinates from the location manager: Dx is shown as north, Dy as east
                // and Dh as height. Each is rounded and then printed with three decimals.
                xyhCoord location = LocationManager2.getInstance().getXyhCoord();
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(location.getDx()));
            }
            break;
            case 2:        //东坐标
            {
                xyhCoord location = LocationManager2.getInstance().getXyhCoord();
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(location.getDy()));
            }
            break;
            case 3:            //高程
            {
                xyhCoord location = LocationManager2.getInstance().getXyhCoord();
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(location.getDh()));
            }
            break;
            case 4:    //经度
            {
                BLHCoord location = LocationManager2.getInstance().getBlhCoord();
                // Longitude and latitude go through AngleConverter with the arguments 2 and 6, not
                // the fixed-point formatting used for the metric values.
                dataValue = AngleConverter.formatAngle(location.getDLongitude(), 2, 6);
            }
            break;
            case 5:    //纬度
            {
                BLHCoord location = LocationManager2.getInstance().getBlhCoord();
                dataValue = AngleConverter.formatAngle(location.getDLatitude(), 2, 6);
            }
            break;
            case 6:    //椭球高
            {
                BLHCoord location = LocationManager2.getInstance().getBlhCoord();
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(location.getDAltitude()));
            }
            break;
            case 7:    //天线高
                // Shows the antenna height as corrected by AntennaConfig, not the raw entered
                // value.
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(AntennaConfig.getInstance().getCorrectedHeight()));
                break;
            case 8:        //速度
            {
                // Velocity is multiplied by 3.6 before formatting and, unlike most cases, is not
                // passed through roundValue first. A reading of 2.5 shows as 9.000.
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", LocationManager2.getInstance().getVelocity() * 3.6);
            }
            break;
            case 9:        //本地时间
            {
                // Hour, minute and second are zero-padded to two digits, so 7:5:3 shows as
                // 07:05:03.
                GnssDataTime time = LocationManager2.getInstance().getLocalTime();
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%02d:%02d:%02d", time.getHour(), time.getMinute(), time.getSecond());
            }
            break;
            case 10:        //与基站距离
            {
                LocationManager2 locationManager = LocationManager2.getInstance();
                GnssRefStationData refStation = locationManager.getRefStation();
                // A base distance is shown only when reference-station data exists and the
                // receiver is in Rover mode. In any other case the localized "none" text is shown
                // instead of "?".
                if (refStation != null
                        && ReceiverState.getInstance().gpsInfo.mode == ReceiverMode.Rover) {
                    // Passes the rover's and the reference station's latitude, longitude and
                    // altitude to NumberParser.distance, then rounds the result. The explicit
                    // "%1$" index formats the single argument exactly like "%.3f".
                    double distance = NumberParser.distance(locationManager.getLatitude(),
                            locationManager.getLongitude(),
                            locationManager.getAltitude(),
                            refStation.getLatitude(), refStation.getLongitude(),
                            refStation.getAltitude());
                    distance = NumberParser.roundValue(distance);
                    dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%1$.3f", distance);
                } else {
                    dataValue = LicenseManager.getLocalizedString(R.string.value_none);
                }
            }
            break;
            case 11:  // 点间水平距离
            {
                // Needs a last stored point; with none, the value stays "?". The same rule holds
                // for codes 12, 13 and 16.
                SurveyPoint exsitedPoint = PointManager.getInstance().getLastPoint();
                if (exsitedPoint != null) {
                    // Builds a BLH coordinate from the stored point's raw X, raw Y and angle
                    // fields as latitude, longitude and altitude. It then measures from the
                    // current BLH position with the flag false.
                    BLHCoord blhPoint = new BLHCoord();
                    blhPoint.setDLatitude(exsitedPoint.getRawX());
                    blhPoint.setDLongitude(exsitedPoint.getRawY());
                    blhPoint.setDAltitude(exsitedPoint.getAngle());

                    double distance = NumberParser.distance(LocationManager2.getInstance().getBlhCoord(), blhPoint, false);
                    dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", distance);
                }
            }
            break;
            case 12:  // 点间水平距离2
            {
                SurveyPoint exsitedPoint = PointManager.getInstance().getLastPoint();
                if (exsitedPoint != null) {
                    xyhCoord point = LocationManager2.getInstance().getXyhCoord();

                    // Planar distance between the stored point's X/Y and the current Dx/Dy,
                    // computed from grid coordinates rather than geodetic ones.
                    double distance = NumberParser.distance(exsitedPoint.getX(), exsitedPoint.getY(), point.getDx(), point.getDy());
                    dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", distance);
                }
            }
            break;
            case 13:  // 点间高差
            {
                SurveyPoint exsitedPoint = PointManager.getInstance().getLastPoint();
                if (exsitedPoint != null) {
                    xyhCoord point = LocationManager2.getInstance().getXyhCoord();
                    // Positive when the current height is above the stored point. For example, a
                    // current 105.20 against a stored 104.75 gives 0.450.
                    double distance = point.getDh() - exsitedPoint.getHeight();
                    dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", distance);
                }
            }
            break;
            case 14: {
                // Codes 14 and 15 print two location-manager offsets with their own units and
                // precision: one decimal plus "cm", and two decimals plus "s".
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.1fcm", LocationManager2.getInstance().getOffsetX());
            }
            break;
            case 15: {
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.2fs", LocationManager2.getInstance().getOffsetY());
            }
            break;
            case 16: {
                // Shows the code string of the last stored point.
                SurveyPoint point = PointManager.getInstance().getLastPoint();
                if (point != null) {
                    dataValue = point.getCode();
                }
            }
            break;
            default:  // 放样显示
            {
                // Every code not listed above goes to the helper for the current work mode. Both
                // electric-survey modes share one helper, and a work mode not listed leaves the
                // value "?".
                switch (WorkModeManager.getInstance().getWorkMode()) {
                    case WORK_MODE_STAKEOUT_POINT: {
                        dataValue = getStakeoutPointValue(type);
                    }
                    break;
                    case WORK_MODE_STAKEOUT_PEG_POINT: {
                        dataValue = getStakeoutPegPointValue(type);
                    }
                    break;
                    case WORK_MODE_STAKEOUT_LINE: {
                        dataValue = getStakeoutLineValue(type);
                    }
                    break;
                    case WORK_MODE_STAKEOUT_ROAD: {
                        dataValue = getStakeoutRoadValue(type);
                    }
                    break;
                    case WORK_MODE_STAKEOUT_GEOLOGYLINE: {
                        dataValue = getStakeoutGeologyLineValue(type);
                    }
                    break;
                    case WORK_MODE_STAKEOUT_EXISTINGLINE: {
                        dataValue = getStakeoutExistingLineValue(type);
                    }
                    break;
                    case WORK_MODE_STAKEOUT_CURVE: {
                        dataValue = getStakeoutCurveValue(type);
                    }
                    break;
                    case WORK_MODE_TRIANGLE: {
                        dataValue = getTriangleValue(type);
                    }
                    break;
                    case WORK_MODE_ELECTRIC_SURVEY:
                    case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE: {
                        dataValue = getElectricSurveyValue(type);
                    }
                    break;
                    case WORK_MODE_ELECTRIC_TOWER: {
                        dataValue = getElectricTowerValue(type);
                    }
                    break;
                    default:
                        break;
                }
            }
            break;
        }
        // The helpers return signed numbers. For direction codes, a "-" anywhere in the text picks
        // the opposite caption and is removed, so "-1.234" becomes "<to south>:1.234" while
        // "1.234" or "?" becomes "<to north>:...".
        if (type == 22) {
            if (dataValue.contains("-")) {
                String value = dataValue.replace("-", "");
                String dataName = LicenseManager.getLocalizedString(R.string.string_display_bar_to_south);
                return dataName + ":" + value;
            }
            String dataName = LicenseManager.getLocalizedString(R.string.dispaly_bar_to_north);
            return dataName + ":" + dataValue;
        } else if (type == 23) {
            if (dataValue.contains("-")) {
                String value = dataValue.replace("-", "");
                String dataName = LicenseManager.getLocalizedString(R.string.string_display_bar_to_west);
                return dataName + ":" + value;
            }
            String dataName = LicenseManager.getLocalizedString(R.string.string_display_bar_to_east);
            return dataName + ":" + dataValue;
        } else if (type == 24 ||
                type == 35) {
            // Shared by codes 24 and 35. A negative height difference is shown as cut and anything
            // else as fill.
            if (dataValue.contains("-")) {
                String value = dataValue.replace("-", "");
                String dataName = LicenseManager.getLocalizedString(R.string.string_display_bar_to_cut);
                return dataName + ":" + value;
            }
            String dataName = LicenseManager.getLocalizedString(R.string.string_display_bar_to_fill);
            return dataName + ":" + dataValue;
        } else if (type == 37) {
            // Slope side: a negative value takes the slope-top caption, and a zero or positive one
            // takes the slope-bottom caption.
            if (dataValue.contains("-")) {
                String value = dataValue.replace("-", "");
                String dataName = LicenseManager.getLocalizedString(R.string.string_display_bar_slope_top);
                return dataName + ":" + value;
            }
            String dataName = LicenseManager.getLocalizedString(R.string.string_display_bar_slope_bottom);
            return dataName + ":" + dataValue;
        } else if (type == 39) {
            // Longitudinal offset from the node: negative takes the "to big" caption and anything
            // else the "to less" caption. The sign is removed as before.
            if (dataValue.contains("-")) {
                String value = dataValue.replace("-", "");
                String dataName = LicenseManager.getLocalizedString(R.string.string_display_bar_to_big);
                return dataName + ":" + value;
            }
            String dataName = LicenseManager.getLocalizedString(R.string.string_display_bar_to_less);
            return dataName + ":" + dataValue;
        } else if (type == 40) {
            // Lateral offset: negative takes the "right" caption and anything else the "left"
            // caption.
            if (dataValue.contains("-")) {
                String value = dataValue.replace("-", "");
                String dataName = LicenseManager.getLocalizedString(R.string.string_display_bar_right);
                return dataName + ":" + value;
            }
            String dataName = LicenseManager.getLocalizedString(R.string.string_display_bar_left);
            return dataName + ":" + dataValue;
        }
        // Codes without a direction rule keep their generic caption from getDisplayBarLabel.
        return getDisplayBarLabel(type) + ":" + dataValue;
    }

    /**
     * Point stakeout values come from StakeoutPointManager's result. This is the only helper that
     * also computes the slope codes 55 and 56.
     */
    private String getStakeoutPointValue(int type) {
        // Starts as "" rather than "?", so a code with no case here, such as 26, displays as
        // "<label>:" with nothing after the colon.
        String dataValue = "";
        tagStakeResult result = StakeoutPointManager.getInstance().getResult();
        // The target name does not depend on the result, so code 20 is still shown before any
        // result exists. Every other code needs the result.
        if (result == null && type != 20) {
            return "?";
        }
        switch (type) {
            case 20:  // 目标点名
            {
                dataValue = "?";
                tagStakeNode node = StakeoutPointManager.getInstance().getCurrentNode();
                if (node != null) {
                    dataValue = node.getName();
                }
            }
            break;
            case 21:   // 距离
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getDistance()));
                break;
            case 22:  // 偏北
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getDetalN()));
                break;
            case 23:  // 偏东
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getDetalE()));
                break;
            case 24:  // 挖填
            case 35:  // 挖填
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getDetalH()));
                break;
            case 55:  // 坡度百分比
                // Slope percentage is the absolute ratio of height difference to distance times
                // 100. For example, a height difference of -0.5 over a distance of 10 gives 5.000.
                double percent = Math.abs(result.getDetalH() / result.getDistance()) * 100;
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", percent);
                break;
            case 56:  // 坡比
                // Slope ratio is distance over the absolute height difference, written after "1:".
                // The same numbers, 10 and 0.5, give "1:20.000".
                percent = result.getDistance() / Math.abs(result.getDetalH());
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "1:%.3f", percent);
                break;
        }
        return dataValue;
    }

    /**
     * Peg point stakeout uses PointStakeoutManager and handles only the name, distance, north,
     * east and cut/fill codes. Like the point helper, it returns "" for other codes.
     */
    private String getStakeoutPegPointValue(int type) {
        String dataValue = "";
        tagStakeResult result = PointStakeoutManager.getInstance().getResult();
        if (result == null && type != 20) {
            return "?";
        }
        switch (type) {
            case 20:  // 目标点名
            {
                dataValue = "?";
                tagStakeNode node = PointStakeoutManager.getInstance().getCurrentNode();
                if (node != null) {
                    dataValue = node.getName();
                }
            }
            break;
            case 21:   // 距离
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getDistance()));
                break;
            case 22:  // 偏北
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getDetalN()));
                break;
            case 23:  // 偏东
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getDetalE()));
                break;
            case 24:  // 挖填
            case 35:  // 挖填
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getDetalH()));
                break;
        }
        return dataValue;
    }

    /**
     * Line stakeout reads LineStakeoutController's result and its current line and node. Unlike
     * the point helpers, a missing result turns even the name code into "?".
     */
    private String getStakeoutLineValue(int type) {
        String dataValue = "?";
        tagStakeResult result = LineStakeoutController.getInstance().getStakeResult();
        if (result == null) {
            return "?";
        }
        // Read once per call; only the mileage code 26 uses it here.
        MileageType mileageType = AppContext.getInstance().getMileageType();
        switch (type) {
            case 20: {  // 目标点名
                tagPolylineItem lineCode = LineStakeoutController.getInstance().getCurrentLine();
                if (lineCode != null) {
                    dataValue = lineCode.getName();
                }
            }
            break;
            case 21: { // 距离
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getDistance()));
            }
            break;
            case 22: {  // 偏北
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getDetalN()));
            }
            break;
            case 23:  // 偏东
            {
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getDetalE()));
            }
            break;
            case 35: case 24:  // 挖填
            {
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getDetalH()));
            }
            break;
            case 26:  // 线元里程
            {
                // Mileage, offset, longitudinal and lateral values are shown only when the offset
                // is below 1000000000. At or above that value they stay "?".
                if (result.getOffset() < 1000000000) {
                    dataValue = mileageType.format(NumberParser.roundValue(result.getMileage()));
                }
            }
            break;
            case 27:   // 线元偏距
            {
                if (result.getOffset() < 1000000000) {
                    dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getOffset()));
                }
            }
            break;
            case 28:  // 起点里程差
            {
                tagPolylineItem lineCode = LineStakeoutController.getInstance().getCurrentLine();
                if (lineCode != null) {
                    // Start mileage difference is the result mileage minus the line's start
                    // mileage. For example, 1250.456 against a start of 1200.000 gives 50.456.
                    dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getMileage() - lineCode.getMileage()));
                }
            }
            break;
            case 29:  // 终点里程差
            {
                tagPolylineItem lineCode = LineStakeoutController.getInstance().getCurrentLine();
                if (lineCode != null) {
                    // End mileage difference is the line's start mileage plus its length, minus
                    // the result mileage. A start of 1200, a length of 300 and a position at
                    // 1250.456 give 249.544.
                    dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(lineCode.getMileage() + lineCode.getLength() - result.getMileage()));
                }
            }
            break;
            case 42:  // 起点距离
            {
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getStartDistance()));
            }
            break;
            case 43:  // 终点距离
            {
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getEndDistance()));
            }
            break;
            case 38:   // 点号
            {
                tagStakeNode node = LineStakeoutController.getInstance().getCurrentNode();
                if (node != null) {
                    dataValue = node.getName();
                }
            }
            break;
            case 39:  // 纵向
            {
                tagStakeNode node = LineStakeoutController.getInstance().getCurrentNode();
                // Longitudinal distance from the current node is the result mileage minus the
                // node's mileage. Its sign later picks the "big"/"less" caption.
                if (node != null && result.getOffset() < 1000000000) {
                    dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getMileage() - node.getMileage()));
                }
            }
            break;
            // Shows the same offset as code 27, but under code 40 it receives the left/right
            // relabeling in getDisplayValue.
            case 40:  // 横向
            {
                if (result.getOffset() < 1000000000) {
                    dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getOffset()));
                }
            }
            break;
        }
        return dataValue;
    }

    /**
     * Same layout as the line helper but driven by StakeNodeStakeout. It additionally answers the
     * road-style codes 31 and 32 with the same mileage and offset values as 26 and 27.
     */
    private String getStakeoutGeologyLineValue(int type) {
        String dataValue = "?";
        tagStakeResult result = StakeNodeStakeout.getInstance().getResult();
        if (result == null) {
            return "?";
        }
        MileageType mileageType = AppContext.getInstance().getMileageType();
        switch (type) {
            case 20: {  // 目标点名
                // The name shown for code 20 is the line's name, not the current node's. Code 38
                // shows the node's name.
                tagPolylineItem lineCode = StakeNodeStakeout.getInstance().getLine();
                if (lineCode != null) {
                    dataValue = lineCode.getName();
                }
            }
            break;
            case 21: { // 距离
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getDistance()));
            }
            break;
            case 22: {  // 偏北
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getDetalN()));
            }
            break;
            case 23:  // 偏东
            {
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getDetalE()));
            }
            break;
            case 35:  // 挖填
            case 24: {  // 挖填
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getDetalH()));
            }
            break;
            case 26: {  // 线元里程
                if (result.getOffset() < 1000000000) {
                    dataValue = mileageType.format(NumberParser.roundValue(result.getMileage()));
                }
            }
            break;
            case 27:   // 线元偏距
            {
                if (result.getOffset() < 1000000000) {
                    dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getOffset()));
                }
            }
            break;
            case 28:  // 起点里程差
            {
                tagPolylineItem lineCode = StakeNodeStakeout.getInstance().getLine();
                if (lineCode != null) {
                    dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getMileage() - lineCode.getMileage()));
                }
            }
            break;
            case 29:  // 终点里程差
            {
                tagPolylineItem lineCode = StakeNodeStakeout.getInstance().getLine();
                if (lineCode != null) {
                    dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(lineCode.getMileage() + lineCode.getLength() - result.getMileage()));
                }
            }
            break;
            case 42:  // 起点距离
            {
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getStartDistance()));
            }
            break;
            case 43:  // 终点距离
            {
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getEndDistance()));
            }
            break;
            // Duplicates code 26 so that a bar set up with road codes still shows the mileage in
            // this mode.
            case 31: { // 里程
                if (result.getOffset() < 1000000000) {
                    dataValue = mileageType.format(NumberParser.roundValue(result.getMileage()));
                }
            }
            break;
            case 32: { // 偏距
                if (result.getOffset() < 1000000000) {
                    dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getOffset()));
                }
            }
            break;
            case 38:   // 点号
            {
                tagStakeNode node = StakeNodeStakeout.getInstance().getCurrentNode();
                if (node != null) {
                    dataValue = node.getName();
                }
            }
            break;
            case 39:  // 纵向
            {
                tagStakeNode node = StakeNodeStakeout.getInstance().getCurrentNode();
                if (node != null && result.getOffset() < 1000000000) {
                    dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getMileage() - node.getMileage()));
                }
            }
            break;
            case 40:  // 横向
            {
                if (result.getOffset() < 1000000000) {
                    dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getOffset()));
                }
            }
            break;
        }
        return dataValue;
    }

    /**
     * Existing-line stakeout reads everything from ExistingLineStakeout's result, including the
     * name. It handles no start/end or node codes, so those stay "?".
     */
    private String getStakeoutExistingLineValue(int type) {
        String dataValue = "?";
        tagStakeResult result = ExistingLineStakeout.getInstance().getResult();
        if (result == null) {
            return "?";
        }
        MileageType mileageType = AppContext.getInstance().getMileageType();
        switch (type) {
            // Takes the name straight from the result object, unlike the node or line lookups in
            // the other helpers.
            case 20:  // 名称
                dataValue = result.getName();
                break;
            case 21:   // 距离
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getDistance()));
                break;
            case 22:  // 偏北
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getDetalN()));
                break;
            case 23:  // 偏东
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getDetalE()));
                break;
            case 24:  // 挖填
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getDetalH()));
                break;
            case 31:  // 里程
            {
                if (result.getOffset() < 1000000000) {
                    dataValue = mileageType.format(NumberParser.roundValue(result.getMileage()));
                }
            }
            break;
            case 32:   // 偏距
            {
                if (result.getOffset() < 1000000000) {
                    dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getOffset()));
                }
            }
            break;
            case 33:
                // Horizontal component of the result, rounded to three decimals, with no range
                // check.
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getHorizontal()));
                break;
            case 34:
                // The bracketed caption is chosen by the vertical value's sign: negative takes "to
                // big" and otherwise "to less". Here the signed value is printed, so -0.25 shows
                // as "(...)-0.250".
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "(%s)%.3f"
                        , LicenseManager.getLocalizedString(result.getVertical() < 0.0 ? R.string.string_display_bar_to_big : R.string.string_display_bar_to_less)
                        , NumberParser.roundValue(result.getVertical()));
                break;
            case 35: {  // 挖填
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getDetalH()));
            }
            break;
        }
        return dataValue;
    }


    /**
     * Serves both electric-survey work modes from ElectricLineStakeout. Its mileage differences
     * for codes 28 and 29 go through the mileage formatter instead of plain three-decimal output.
     */
    private String getElectricSurveyValue(int type) {
        String dataValue = "?";
        tagStakeResult result = ElectricLineStakeout.getInstance().getStakeResult();
        if (result == null) {
            return "?";
        }
        MileageType mileageType = AppContext.getInstance().getMileageType();
        switch (type) {
            case 20:  // 名称
                dataValue = result.getName();
                break;
            case 21:   // 距离
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getDistance()));
                break;
            case 22:  // 偏北
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getDetalN()));
                break;
            case 23:  // 偏东
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getDetalE()));
                break;
            case 24:  // 挖填
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getDetalH()));
                break;
            case 26:  // 里程
            {
                if (result.getOffset() < 1000000000) {
                    dataValue = mileageType.format(NumberParser.roundValue(result.getMileage()));
                }
            }
            break;
            case 27:   // 偏距
            {
                if (result.getOffset() < 1000000000) {
                    dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getOffset()));
                }
            }
            break;
            case 28:   // 起点里程差
            {
                tagPolylineItem pItem = ElectricLineStakeout.getInstance().getCurrentItem();
                if (pItem != null) {
                    // The start difference uses the current polyline item's start mileage and is
                    // formatted as a mileage. The end difference adds the item's length in the
                    // same way as the line helper.
                    dataValue = mileageType.format(NumberParser.roundValue(result.getMileage() - pItem.getMileage()));
                }
            }
            break;
            case 29:   // 终点里程差
            {
                tagPolylineItem pItem = ElectricLineStakeout.getInstance().getCurrentItem();
                if (pItem != null) {
                    dataValue = mileageType.format(NumberParser.roundValue(pItem.getMileage() + pItem.getLength() - result.getMileage()));
                }
            }
            break;
            case 35:  // 挖填
            {
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getDetalH()));
            }
            break;
            case 42:  // 起点距离
            {
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getStartDistance()));
            }
            break;
            case 43:  // 终点距离
            {
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getEndDistance()));
            }
            break;
        }
        return dataValue;
    }

    /**
     * Electric tower stakeout mirrors the electric-survey helper but reads
     * ElectricStakeoutManager's result and polyline.
     */
    private String getElectricTowerValue(int type) {
        String dataValue = "?";
        tagStakeResult result = ElectricStakeoutManager.getInstance().getStakeResult();
        if (result == null) {
            return "?";
        }
        MileageType mileageType = AppContext.getInstance().getMileageType();
        switch (type) {
            case 20:  // 名称
                dataValue = result.getName();
                break;
            case 21:   // 距离
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getDistance()));
                break;
            case 22:  // 偏北
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getDetalN()));
                break;
            case 23:  // 偏东
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getDetalE()));
                break;
            case 35: case 24:  // 挖填
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getDetalH()));
                break;
            case 26:  // 里程
            {
                // This helper's range check compares the offset against 1E10, while the other
                // helpers use 1000000000.
                if (result.getOffset() < 1E10) {
                    dataValue = mileageType.format(NumberParser.roundValue(result.getMileage()));
                }
            }
            break;
            case 27:   // 偏距
            {
                if (result.getOffset() < 1E10) {
                    dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getOffset()));
                }
            }
            break;
            case 28:   // 起点里程差
            {
                tagPolylineItem pItem = ElectricStakeoutManager.getInstance().getPolyline();
                if (pItem != null) {
                    dataValue = mileageType.format(NumberParser.roundValue(result.getMileage() - pItem.getMileage()));
                }
            }
            break;
            case 29:   // 终点里程差
            {
                tagPolylineItem pItem = ElectricStakeoutManager.getInstance().getPolyline();
                if (pItem != null) {
                    dataValue = mileageType.format(NumberParser.roundValue(pItem.getMileage() + pItem.getLength() - result.getMileage()));
                }
            }
            break;
            case 42:  // 起点距离
            {
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getStartDistance()));
            }
            break;
            case 43:  // 终点距离
            {
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getEndDistance()));
            }
            break;
        }
        return dataValue;
    }

    /**
     * Road stakeout reads RoadStakeoutManager's stakeout instance. It covers the most codes:
     * design height, overlapping mileages, slope distances and an out-of-range label.
     */
    private String getStakeoutRoadValue(int type) {
        String dataValue = "?";
        tagStakeResult result = RoadStakeoutManager.getStakeoutInstance().getStakeResult();
        // Code 20 works without a result because it can fall back to the road name.
        if (result == null && type != 20) {
            return "?";
        }
        MileageType mileageType = AppContext.getInstance().getMileageType();
        switch (type) {
            case 20:  // 点号
            {
                // A null current node shows the road's name instead of a point name.
                tagStakeNode node = RoadStakeoutManager.getStakeoutInstance().getCurrentNode();
                if (node != null) {
                    dataValue = node.getName();

                    // 重叠里程，前后重叠
                    if (!dataValue.isEmpty() && dataValue.charAt(0) >= '0' && dataValue.charAt(0) <= '9') {
                        // The front/back marker is added only when the node's name starts with a
                        // digit and its mileage is a double mileage. It reads "(back)name" when
                        // getAfterMileage is true and "(front)name" otherwise.
                        if(RoadStakeoutManager.getStakeoutInstance().isDoubleMileage(node.getMileage())) {
                            dataValue = StringFormatter.formatLocale(Locale.CHINESE, "(%s)%s", node.getAfterMileage() ? LicenseManager.getLocalizedString(R.string.string_stake_mileage_back) : LicenseManager.getLocalizedString(R.string.string_stake_mileage_front), node.getName());
                        }
                    }
                } else {
                    // The road name stands in for the target when no node is selected.
                    dataValue = RoadStakeoutManager.getStakeoutInstance().getRoadName();
                }
            }
            break;
            case 21:   // 距离
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getDistance()));
                break;
            case 22:  // 偏北
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getDetalN()));
                break;
            case 23:  // 偏东
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getDetalE()));
                break;
            case 24: case 35:  // 挖填
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getDetalH()));
                break;
            case 30:  // 设计高程
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getDesignHgt()));
                break;
            case 31:  // 未放样到超出，范围内,里程
            {
                // Here an offset at or above 1000000000 is not left as "?": it shows the localized
                // over-range text in angle brackets, and codes 32 and 40 do the same.
                if (result.getOffset() >=1000000000) {
                    dataValue = StringFormatter.formatLocale(Locale.CHINESE, "<%s>", LicenseManager.getLocalizedString(R.string.string_stakeout_mileage_over));
                }
                else {
                    // When the mileage is a double mileage, the formatted mileage is prefixed with
                    // a front or back marker taken from the result's getAfterMileage flag.
                    if(RoadStakeoutManager.getStakeoutInstance().isDoubleMileage(result.getMileage())) {
                        dataValue = StringFormatter.formatLocale(Locale.CHINESE, "(%s)%s", result.getAfterMileage() ? LicenseManager.getLocalizedString(R.string.string_stake_mileage_back) : LicenseManager.getLocalizedString(R.string.string_stake_mileage_front), mileageType.format(NumberParser.roundValue(result.getMileage())));
                    }
                    else {
                        dataValue = mileageType.format(NumberParser.roundValue(result.getMileage()));
                    }
                }
            }
            break;
            // Codes 32 and 40 show the same offset; only code 40 is relabeled left/right later.
            case 32:   // 偏距
            case 40:  // 横向
            {
                if (result.getOffset() >=1000000000) {
                    dataValue = StringFormatter.formatLocale(Locale.CHINESE, "<%s>", LicenseManager.getLocalizedString(R.string.string_stakeout_mileage_over));
                }
                else {
                    dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getOffset()));
                }
            }
            break;
            case 33:
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getHorizontal()));
                break;
            case 34:
                // The sign picks the bracketed caption and the absolute value is printed, so -0.25
                // shows as "(to big)0.250".
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "(%s)%.3f"
                        , LicenseManager.getLocalizedString(result.getVertical() < 0.0 ? R.string.string_display_bar_to_big : R.string.string_display_bar_to_less)
                        , NumberParser.roundValue(Math.abs(result.getVertical())));
                break;
            case 36:  // 斜距
                // Shown only below 1000000000. The else belongs to the inner sign test: a negative
                // value takes the slope-in caption and anything else slope-out, both with the
                // absolute distance.
                if (result.getSlopeDistance()  < 1000000000)
                    if (result.getSlopeDistance()< 0)
                        dataValue = StringFormatter.formatLocale(Locale.CHINESE, "(%s)%.3f", LicenseManager.getLocalizedString(R.string.string_display_bar_slope_in), NumberParser.roundValue(Math.abs(result.getSlopeDistance())));
                    else
                        dataValue = StringFormatter.formatLocale(Locale.CHINESE, "(%s)%.3f", LicenseManager.getLocalizedString(R.string.string_display_bar_slope_out), NumberParser.roundValue(Math.abs(result.getSlopeDistance())));
                break;
            case 37:  // 上下边坡
                // The slope-bottom value keeps its sign here so getDisplayValue can choose the
                // slope-top or slope-bottom caption. At or above 1000000000 it stays "?".
                if (result.getSlopeBottom()  < 1000000000)
                    dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getSlopeBottom()));
                break;

            case 39:  // 纵向
            {
                tagStakeNode node = RoadStakeoutManager.getStakeoutInstance().getCurrentNode();
                if (node != null && result.getOffset() < 1000000000) {
                    dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getMileage() - node.getMileage()));
                }
            }
            break;

            case 41:  // 斜距
            {
                // Straight-line distance from the horizontal and vertical components. For example,
                // 3 and 4 give 5.000.
                double slope = Math.sqrt(result.getHorizontal() * result.getHorizontal() + result.getVertical() * result.getVertical());
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(slope));
            }
            break;
        }
        return dataValue;
    }

    /**
     * Triangle mode reads TriangleStakeCalculator and fills only the point name, cut/fill and
     * design height; every other code stays "?".
     */
    private String getTriangleValue(int type) {
        String dataValue = "?";
        tagStakeResult result = TriangleStakeCalculator.getInstance().getStakeResult();
        if (result == null) {
            return "?";
        }
        // Unlike the road helper, a missing result has already returned "?", so even the name
        // needs a result.
        switch (type) {
            case 20:  // 点号
            {
                TriangleRecord record = TriangleStakeCalculator.getInstance().getCurrentEntry();
                if (record != null) {
                    dataValue = record.name;
                }
            }
            break;
            case 35: case 24:  // 挖填
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getDetalH()));
                break;
            case 30:  // 设计高程
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getDesignHgt()));
                break;
            default:
                break;
        }
        return dataValue;
    }


    /**
     * Curve stakeout reads StakeoutRoadController. It follows the road helper's out-of-range
     * display but has no double-mileage markers and no slope or design-height codes.
     */
    private String getStakeoutCurveValue(int type) {
        String dataValue = "?";
        tagStakeResult result = StakeoutRoadController.getInstance().getStakeResult();
        // Only the node name is available before a result exists.
        if (result == null && type != 20) {
            return "?";
        }
        MileageType mileageType = AppContext.getInstance().getMileageType();
        switch (type) {
            case 20:  // 点号
            {
                dataValue = "?";
                tagStakeNode node = StakeoutRoadController.getInstance().getCurrentNode();
                if (node != null) {
                    dataValue = node.getName();
                }
            }
            break;
            case 21:   // 距离
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getDistance()));
                break;
            case 22:  // 偏北
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getDetalN()));
                break;
            case 23:  // 偏东
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getDetalE()));
                break;
            case 24: case 35:  // 挖填
                dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getDetalH()));
                break;
            case 31:  // 里程在范围内
            {
                // At or above 1000000000 this shows the bracketed over-range text; otherwise it
                // shows the formatted mileage. Code 32/40 applies the same test to the offset.
                dataValue = result.getOffset() >=1000000000 ? StringFormatter.formatLocale(Locale.CHINESE, "<%s>", LicenseManager.getLocalizedString(R.string.string_stakeout_mileage_over)) : mileageType.format(NumberParser.roundValue(result.getMileage()));
            }
            break;
            case 32: case 40:  // 横向
            {
                dataValue = result.getOffset() >=1000000000 ? StringFormatter.formatLocale(Locale.CHINESE, "<%s>", LicenseManager.getLocalizedString(R.string.string_stakeout_mileage_over)) : StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getOffset()));
            }
            break;
            case 39:  // 纵向
            {
                tagStakeNode node = StakeoutRoadController.getInstance().getCurrentNode();
                if (node != null && result.getOffset() < 1000000000) {
                    dataValue = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(result.getMileage() - node.getMileage()));
                }
            }
            break;
        }
        return dataValue;
    }
}
