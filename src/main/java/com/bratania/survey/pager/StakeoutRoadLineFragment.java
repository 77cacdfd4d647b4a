/*
 * Renders one recorded point into the road/line stakeout page, computing the stake values with the
 * existing-line calculator or the road stakeout manager depending on the current work mode. Both
 * give a result whose name, horizontal and vertical values, mileage and offset are shown, the
 * mileage formatted by the app's configured mileage type. setTitle and setRecord called before
 * onCreateView store their arguments, and onCreateView replays them after assigning rootView;
 * later calls write straight into the view. Any other work mode, or a calculation that yields
 * nothing, leaves the stake values at "?".
 */
package com.bratania.survey.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.bratania.base.AngleConverter;
import com.bratania.base.LicenseManager;
import com.bratania.base.MileageType;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.cube.config.AppContext;
import com.bratania.device.config.ReceiverMode;
import com.bratania.device.data.ReceiverState;
import com.bratania.device.location.LocationManager2;
import com.bratania.survey.WorkModeManager;
import com.bratania.survey.activity_road.RoadStakeoutManager;
import com.bratania.survey.record.LaicaOffsetData;
import com.bratania.survey.record.RecordPoint;
import com.bratania.survey.stakeout.ExistingLineStakeout;

import java.util.Locale;

public class StakeoutRoadLineFragment extends RecordPointBaseFragment {

    /**
     * Title held until the view exists and applied by onCreateView; empty unless set before
     * inflation.
     */
    String title = "";
    /**
     * Record held until the view exists; only a call made before inflation sets it.
     */
    RecordPoint point = null;

    /**
     * rootView is assigned before setTitle and setRecord run, since both treat a null rootView as
     * "store and return".
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_recordpoint_stakeout_road_line, container, false);
        setTitle(title);
        setRecord(point);
        return rootView;
    }
    
    @Override
    public void setTitle(String title) {
        // Without a view the title is only stored for onCreateView to apply.
        if (rootView == null) {
            this.title = title;
            return;
        }
        
        TextView textView1 = (TextView)rootView.findViewById(R.id.textView_recordpoint1);
        textView1.setText(title);
    }
    
    @Override
    public void setRecord(RecordPoint point) {
        // Only the pre-inflation call stores the record; after inflation it is rendered but not
        // kept in the field.
        if (rootView == null) {
            this.point = point;
            return;
        }

        // A null record after inflation leaves the current display untouched.
        if (point == null) {
            return;
        }

        // Read once per call, so both stake modes below format mileage the same way; it is read
        // even when the work mode produces no mileage.
        MileageType type = AppContext.getInstance().getMileageType();

        LaicaOffsetData laicaOffsetPoint = point.getLaicaOffset();
        // The offset panel is only ever switched to visible here. A point without offset data (an
        // empty offset, no base point) leaves it as the layout defines it.
        if (null != laicaOffsetPoint && null != laicaOffsetPoint.basePoint) {
            // Laica偏心，这几个值
            LinearLayout llOffset = (LinearLayout)rootView.findViewById(R.id.linearLayout_LaicaOffsetPoint);
            if (null != llOffset) {
                llOffset.setVisibility(View.VISIBLE);
            }

            TextView offsetDis = (TextView)rootView.findViewById(R.id.textView_OffsetDistance);
            offsetDis.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", laicaOffsetPoint.distance));

            TextView inclin = (TextView)rootView.findViewById(R.id.textView_InclinedAngle);
            inclin.setText(AngleConverter.formatAngle(laicaOffsetPoint.incline, 2, 6));

            TextView yawd = (TextView)rootView.findViewById(R.id.textView_YawdAngle);
            yawd.setText(AngleConverter.formatAngle(laicaOffsetPoint.yaw, 2, 6));

            TextView azimuth = (TextView)rootView.findViewById(R.id.textView_AzimuthAngle);
            azimuth.setText(AngleConverter.formatAngle(laicaOffsetPoint.azimuth, 2, 6));
        }

        // 点的index编号.
        TextView textView2 = (TextView) rootView.findViewById(R.id.textView_recordpoint2);
        // Index label as "(current/total)name", e.g. the third of ten points named P3 shows
        // "(3/10)P3".
        textView2.setText("(" + point.getCurrentCount() + "/" + point.getTotalCount() + ")" + point.getName());
        // 设计东.
        TextView textView3 = (TextView) rootView.findViewById(R.id.textView_recordpoint3);
        // Design coordinates are the record's plane coordinates with five decimals, and the same
        // values feed the stake calculation below.
        textView3.setText(StringFormatter.formatLocale(Locale.CHINESE, "%1$.5f",
                NumberParser.convert(point.getXyh().getDx())));
        // 设计北.
        TextView textView4 = (TextView) rootView.findViewById(R.id.textView_recordpoint4);
        textView4.setText(StringFormatter.formatLocale(Locale.CHINESE, "%1$.5f",
                NumberParser.convert(point.getXyh().getDy())));
        // 设计高.
        TextView textView5 = (TextView) rootView.findViewById(R.id.textView_recordpoint5);
        textView5.setText(StringFormatter.formatLocale(Locale.CHINESE, "%1$.5f",
                NumberParser.convert(point.getXyh().getDh())));

        // Placeholders shown for any value the selected mode can't compute.
        String nameString = "?";
        String hString = "?";
        String vString = "?";
        String mString = "?";
        String lString = "?";
        // Left unassigned outside the two stake modes; it is only read inside the cases that
        // assign it.
        tagStakeResult result;
        
        switch (WorkModeManager.getInstance().getWorkMode()) {
            case WORK_MODE_STAKEOUT_EXISTINGLINE:
                // In existing-line mode the name and all four values come from one result; a null
                // result leaves all five as "?".
                result = ExistingLineStakeout.getInstance().calculateStake(
                            point.getXyh().getDx(), point.getXyh().getDy(), point.getXyh().getDh());
                if(result != null)
                {
                    nameString = result.getName();
                    hString = StringFormatter.formatLocale(Locale.CHINESE, "%.3f",
                            NumberParser.convert(result.getHorizontal()));
                    vString = StringFormatter.formatLocale(Locale.CHINESE, "%.3f",
                            NumberParser.convert(result.getVertical()));
                    mString = type.format(NumberParser.convert(result.getMileage()));
                    lString = StringFormatter.formatLocale(Locale.CHINESE, "%.3f",
                            NumberParser.convert(result.getOffset()));
                }
                break;
                
            case WORK_MODE_STAKEOUT_ROAD:
                // Road mode first checks that the manager already holds a stake result; without
                // one nothing is computed and every value, name included, stays "?".
                if (null != RoadStakeoutManager.getStakeoutInstance().getStakeResult()) {
                    tagStakeNode current = RoadStakeoutManager.getStakeoutInstance().getCurrentNode();
                    // The name is the current node's, or the road name when there is no current
                    // node; it is set before the new calculation and kept even if that returns
                    // null.
                    if (null != current) {
                        nameString = current.getName();
                    } else {
                        nameString = RoadStakeoutManager.getStakeoutInstance().getRoadName();
                    }

                    result = RoadStakeoutManager.getStakeoutInstance().stake(
                            point.getXyh().getDx(), point.getXyh().getDy(), point.getXyh().getDh());
                    if (null != result) {
                        hString = StringFormatter.formatLocale(Locale.CHINESE, "%.3f",
                                NumberParser.convert(result.getHorizontal()));
                        vString = StringFormatter.formatLocale(Locale.CHINESE, "%.3f",
                                NumberParser.convert(result.getVertical()));
                        // Mileage goes through the configured mileage type rather than a fixed
                        // decimal format, unlike the other three values.
                        mString = type.format(NumberParser.convert(result.getMileage()));
                        lString = StringFormatter.formatLocale(Locale.CHINESE, "%.3f",
                                NumberParser.convert(result.getOffset()));
                    }
                }
                break;
                
            default:
	        	break;
        }

        TextView textView6 = (TextView)rootView.findViewById(R.id.textView_recordpoint6);
        textView6.setText(nameString);

        TextView textView7 = (TextView)rootView.findViewById(R.id.textView_recordpoint7);
        textView7.setText(hString);

        // The vertical value is shown unsigned behind a label chosen by its minus sign: a negative
        // value gets the to_big label, any other the to_less label, e.g. -0.250 shows the to_big
        // text followed by 0.250. The "?" placeholder gets the to_less label.
        TextView textView8 = (TextView)rootView.findViewById(R.id.textView_recordpoint8);
        /*********************************************检查是否是负值**********************************************************/
        textView8.setText(vString.contains("-") ? LicenseManager.getLocalizedString(R.string.string_display_bar_to_big) + vString.replace("-", "")
                : LicenseManager.getLocalizedString(R.string.string_display_bar_to_less) + vString.replace("-", ""));

        TextView textView9 = (TextView)rootView.findViewById(R.id.textView_recordpoint9);
        textView9.setText(mString);

        TextView textView10 = (TextView)rootView.findViewById(R.id.textView_recordpoint10);
        // The offset keeps its sign, unlike the vertical value.
        textView10.setText(lString);

        TextView textView11 = (TextView)rootView.findViewById(R.id.textView_recordpoint11);
        // Horizontal and vertical accuracy are shown with five decimals.
        textView11.setText(StringFormatter.formatLocale(Locale.CHINESE, "%1$.5f",
                NumberParser.convert(point.getHrms())));

        TextView textView12 = (TextView)rootView.findViewById(R.id.textView_recordpoint12);
        textView12.setText(StringFormatter.formatLocale(Locale.CHINESE, "%1$.5f",
                NumberParser.convert(point.getVrms())));

        TextView textView13 = (TextView)rootView.findViewById(R.id.textView_recordpoint13);
        // Solution status shown as its plain string value.
        textView13.setText(String.valueOf(point.getSolutionStatus()));

        TextView textView14 = (TextView)rootView.findViewById(R.id.textView_recordpoint14);
        textView14.setText(AngleConverter.formatAngle(point.getBlh().getDLongitude(), 2, 6));

        TextView textView15 = (TextView)rootView.findViewById(R.id.textView_recordpoint15);
        textView15.setText(AngleConverter.formatAngle(point.getBlh().getDLatitude(), 2, 6));

        TextView textView16 = (TextView)rootView.findViewById(R.id.textView_recordpoint16);
        double altitude = NumberParser.convert(point.getBlh().getDAltitude());
        textView16.setText(StringFormatter.formatLocale(Locale.CHINESE, "%1$.5f",
                altitude));

        GnssDataTime dataTime = point.getGpsTime();

        // Time parts are zero-padded to two digits, e.g. hour 9, minute 5, second 3 gives
        // 09:05:03; the date below pads month and day likewise and prints the year as is.
        String sDate = StringFormatter.formatLocale(Locale.CHINESE, "%02d:%02d:%02d", dataTime.getHour(), dataTime.getMinute(), dataTime.getSecond());
        TextView textView17 = (TextView)rootView.findViewById(R.id.textView_recordpoint17);
        textView17.setText(sDate);

        sDate = StringFormatter.formatLocale(Locale.CHINESE, "%d-%02d-%02d", dataTime.getYear(), dataTime.getMonth(), dataTime.getDay());
        TextView textView18 = (TextView)rootView.findViewById(R.id.textView_recordpoint18);
        textView18.setText(sDate);

        TextView textView19 = (TextView)rootView.findViewById(R.id.textView_recordpoint19);
        BLHCoord blh = point.getBlh();
        GnssRefStationData refData = LocationManager2.getInstance().getRefStation();
        // The distance to the reference station appears only with a known station and the receiver
        // in rover mode, computed from latitude, longitude and altitude of both ends with four
        // decimals; otherwise the value_none string is shown.
        if (refData != null && ReceiverState.getInstance().gpsInfo.mode == ReceiverMode.Rover) {
            double dis = NumberParser.convert(NumberParser.calculateDistance(blh.getDLatitude(), blh.getDLongitude(),
                    blh.getDAltitude(), refData.getLatitude(), refData.getLongitude(), refData.getAltitude()));
            textView19.setText(StringFormatter.formatLocale(Locale.CHINESE, "%1$.4f", dis));
        } else {
            textView19.setText(R.string.value_none);
        }
    }
}
