/*
 * Renders one recorded stakeout point into the elevation-control page. It shows the design east,
 * north and height, then the station name, design height and height difference from the triangle
 * stake calculator. It also shows accuracy, solution status, geographic position, GPS time and
 * distance to the reference station. Calls to setTitle and setRecord made before onCreateView only
 * store their argument in the title and point fields; onCreateView assigns rootView first and then
 * replays both, so the new view is filled from those fields. Stake values that can't be computed
 * show "?".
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
import com.pellatec.roadlib.tagStakeResult;
import com.bratania.base.AngleConverter;
import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.device.config.ReceiverMode;
import com.bratania.device.data.ReceiverState;
import com.bratania.device.location.LocationManager2;
import com.bratania.survey.record.LaicaOffsetData;
import com.bratania.survey.record.RecordPoint;
import com.bratania.survey.triangle.TriangleStakeCalculator;

import java.util.Locale;

public class StakeoutElevationFragment extends RecordPointBaseFragment {

    /**
     * Title held until the view exists and then passed to setTitle by onCreateView; it starts
     * empty, so a fragment never titled shows an empty title.
     */
    String title = "";
    /**
     * Record held until the view exists; while it is null, onCreateView's replay of setRecord
     * leaves every field as the layout defines it.
     */
    RecordPoint point = null;

    /**
     * rootView must be assigned before the two calls below, because both check it and would
     * otherwise only store their argument again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 创建基本视图
        rootView = inflater.inflate(R.layout.activity_recordpoint_stakeout_elevation_control, container, false);
        // 更新数据
        setTitle(title);
        setRecord(point);
        // 返回
        return rootView;
    }

    @Override
    public void setTitle(String title) {
        // Before inflation there is no TextView to write to, so the title is stored and applied
        // later by onCreateView.
        if (rootView == null) {
            this.title = title;
            return;
        }

        TextView textView1 = (TextView) rootView.findViewById(R.id.textView_recordpoint1);
        textView1.setText(title);
    }

    @Override
    public void setRecord(RecordPoint point) {
        // Same buffering as setTitle. Once the view exists, the record is rendered directly and
        // also kept in the field so a recreated view shows it again.
        if (rootView == null) {
            this.point = point;
            return;
        }

        // A null record after inflation returns at once and leaves whatever the views already
        // show.
        if (point == null) {
            return;
        }
        this.point = point;

        LaicaOffsetData laicaOffsetPoint = point.getLaicaOffset();
        // The offset panel is only ever switched to visible here. A point without offset data (an
        // empty offset, no base point) leaves it as the layout defines it.
        if (null != laicaOffsetPoint && null != laicaOffsetPoint.basePoint) {
            // Laica偏心，这几个值
            LinearLayout llOffset = (LinearLayout) rootView.findViewById(R.id.linearLayout_LaicaOffsetPoint);
            if (null != llOffset) {
                llOffset.setVisibility(View.VISIBLE);
            }

            TextView offsetDis = (TextView) rootView.findViewById(R.id.textView_OffsetDistance);
            // Three decimals with rounding, e.g. an offset distance of 1.23456 shows as 1.235.
            offsetDis.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", laicaOffsetPoint.distance));

            TextView inclin = (TextView) rootView.findViewById(R.id.textView_InclinedAngle);
            inclin.setText(AngleConverter.formatAngle(laicaOffsetPoint.incline, 2, 6));

            TextView yawd = (TextView) rootView.findViewById(R.id.textView_YawdAngle);
            yawd.setText(AngleConverter.formatAngle(laicaOffsetPoint.yaw, 2, 6));

            TextView azimuth = (TextView) rootView.findViewById(R.id.textView_AzimuthAngle);
            azimuth.setText(AngleConverter.formatAngle(laicaOffsetPoint.azimuth, 2, 6));
        }

        // 点的index编号
        TextView textView2 = (TextView) rootView.findViewById(R.id.textView_recordpoint2);
        // Index label built as "(current/total)name", e.g. the third of ten points named P3 shows
        // "(3/10)P3".
        textView2.setText("(" + point.getCurrentCount() + "/" + point.getTotalCount() + ")" + point.getName());
        // 设计东
        TextView textView3 = (TextView) rootView.findViewById(R.id.textView_recordpoint3);
        // Design coordinates are the record's own plane coordinates, shown with five decimals; the
        // stake calculation below uses the same three values.
        textView3.setText(StringFormatter.formatLocale(Locale.CHINESE, "%1$.5f",
                NumberParser.convert(point.getXyh().getDx())));
        // 设计北
        TextView textView4 = (TextView) rootView.findViewById(R.id.textView_recordpoint4);
        textView4.setText(StringFormatter.formatLocale(Locale.CHINESE, "%1$.5f",
                NumberParser.convert(point.getXyh().getDy())));
        // 设计高(设计高程)
        TextView textView5 = (TextView) rootView.findViewById(R.id.textView_recordpoint5);
        textView5.setText(StringFormatter.formatLocale(Locale.CHINESE, "%1$.5f",
                NumberParser.convert(point.getXyh().getDh())));
        // 桩号
        String numstaionString = "?";
        // 设计高程
        String fillcut = "?";
        // 挖填
        String dh = "?";

        // The record's plane coordinates and height go to the shared triangle stake calculator; a
        // null result keeps all three strings at "?".
        tagStakeResult result = TriangleStakeCalculator.getInstance().calculateStake(point.getXyh().getDx(),
                point.getXyh().getDy(), point.getXyh().getDh());
        if (null != result) {
            // The result's name fills the station field, its design height the next field, and its
            // height difference drives the cut/fill display below.
            numstaionString = result.getName();
            fillcut = StringFormatter.formatLocale(Locale.CHINESE, "%.3f",
                    NumberParser.convert(result.getDesignHgt()));
            dh = StringFormatter.formatLocale(Locale.CHINESE, "%.3f",
                    NumberParser.convert(result.getDetalH()));
        }

        TextView textView6 = (TextView) rootView.findViewById(R.id.textView_recordpoint6);
        textView6.setText(numstaionString);

        TextView textView7 = (TextView) rootView.findViewById(R.id.textView_recordpoint7);
        textView7.setText(fillcut);

        // 实时填挖值
        TextView textView_Title8 = (TextView) rootView.findViewById(R.id.textView8);
        TextView textView8 = (TextView) rootView.findViewById(R.id.textView_recordpoint8);

        // Cut or fill is decided from the formatted text alone: a minus sign selects the cut label
        // and is stripped, so -0.125 shows as 0.125 under cut while 0.125 shows unchanged under
        // fill. The "?" placeholder has no minus sign, so an uncomputed difference appears under
        // the fill label.
        if (dh.contains("-")) {
            String dhstr = dh.replace("-", "");
            textView_Title8.setText(LicenseManager.getLocalizedString(R.string.string_display_bar_to_cut));
            textView8.setText(dhstr);
        } else {
            textView_Title8.setText(LicenseManager.getLocalizedString(R.string.string_display_bar_to_fill));
            textView8.setText(dh);
        }

        TextView textView9 = (TextView) rootView.findViewById(R.id.textView_recordpoint9);
        // Horizontal and vertical accuracy use five decimals like the design coordinates.
        textView9.setText(StringFormatter.formatLocale(Locale.CHINESE, "%1$.5f",
                NumberParser.convert(point.getHrms())));

        TextView textView10 = (TextView) rootView.findViewById(R.id.textView_recordpoint10);
        textView10.setText(StringFormatter.formatLocale(Locale.CHINESE, "%1$.5f",
                NumberParser.convert(point.getVrms())));

        TextView textView11 = (TextView) rootView.findViewById(R.id.textView_recordpoint11);
        // The solution status is shown as its plain string value with no label lookup.
        textView11.setText(String.valueOf(point.getSolutionStatus()));

        TextView textView12 = (TextView) rootView.findViewById(R.id.textView_recordpoint12);
        textView12.setText(AngleConverter.formatAngle(point.getBlh().getDLongitude(), 2, 6));

        TextView textView13 = (TextView) rootView.findViewById(R.id.textView_recordpoint13);
        textView13.setText(AngleConverter.formatAngle(point.getBlh().getDLatitude(), 2, 6));

        TextView textView14 = (TextView) rootView.findViewById(R.id.textView_recordpoint14);
        double altitude = NumberParser.convert(point.getBlh().getDAltitude());
        textView14.setText(StringFormatter.formatLocale(Locale.CHINESE, "%1$.5f",
                altitude));

        // The record's GPS time supplies both the time and the date fields below.
        GnssDataTime dataTime = point.getGpsTime();

        // Each time part is zero-padded to two digits, e.g. hour 9, minute 5, second 3 gives
        // 09:05:03; the date line below pads month and day the same way and prints the year
        // unpadded.
        String sDate = StringFormatter.formatLocale(Locale.CHINESE, "%02d:%02d:%02d", dataTime.getHour(), dataTime.getMinute(), dataTime.getSecond());
        TextView textView15 = (TextView) rootView.findViewById(R.id.textView_recordpoint15);
        textView15.setText(sDate);

        sDate = StringFormatter.formatLocale(Locale.CHINESE, "%d-%02d-%02d", dataTime.getYear(), dataTime.getMonth(), dataTime.getDay());
        TextView textView16 = (TextView) rootView.findViewById(R.id.textView_recordpoint16);
        textView16.setText(sDate);

        TextView textView17 = (TextView) rootView.findViewById(R.id.textView_recordpoint17);
        BLHCoord blh = point.getBlh();
        GnssRefStationData refData = LocationManager2.getInstance().getRefStation();
        // The distance is shown only when a reference station is known and the receiver runs as
        // rover; otherwise the value_none string is shown. It is computed from latitude, longitude
        // and altitude of both the record and the station and shown with four decimals.
        if (refData != null && ReceiverState.getInstance().gpsInfo.mode == ReceiverMode.Rover) {
            double dis = NumberParser.convert(NumberParser.calculateDistance(blh.getDLatitude(), blh.getDLongitude(),
                    blh.getDAltitude(), refData.getLatitude(), refData.getLongitude(), refData.getAltitude()));
            textView17.setText(StringFormatter.formatLocale(Locale.CHINESE, "%1$.4f", dis));
        } else {
            textView17.setText(R.string.value_none);
        }
    }
}
