/*
 * Shows one recorded stakeout point: solution status, grid coordinates, the current stakeout
 * result, precision, geodetic position, GNSS time and distance to the reference station, plus
 * offset measurements when present. setTitle and setRecord may run before the view exists; they
 * then only store the value, and onCreateView replays both once the layout is inflated. Lengths
 * pass through NumberParser.toDisplayLength before formatting, and numbers are formatted with the
 * Chinese locale, which writes a dot as the decimal separator.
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
import com.bratania.base.AngleConverter;
import com.bratania.base.MileageType;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.cube.config.AppContext;
import com.bratania.device.config.ReceiverMode;
import com.bratania.device.data.ReceiverState;
import com.bratania.device.location.LocationManager2;
import com.bratania.survey.electric.ElectricLineStakeout;
import com.bratania.survey.record.LaicaOffsetData;
import com.bratania.survey.record.RecordPoint;
import com.bratania.survey.stakeout.LineStakeoutController;

import java.util.Locale;

public class StakeoutInfoFragment extends RecordPointBaseFragment {
    /**
     * Title kept until the view exists; it starts empty, so a view inflated before any setTitle
     * call shows a blank title.
     */
    String pointText = "";
    /**
     * Record kept until the view exists; if it is still null, the replay in onCreateView changes
     * no fields.
     */
    RecordPoint point = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before the replay below, or setTitle and setRecord would only store
        // the values again.
        rootView = inflater.inflate(R.layout.activity_recordpoint_stakeout_line, container, false);
        setTitle(pointText);
        setRecord(point);
        return rootView;
    }

    @Override
    public void setTitle(String text) {
        // Once the view exists the text goes straight to the TextView and pointText is left as it
        // was.
        if (rootView == null) {
            pointText = text;
            return;
        }
        TextView mTextView = (TextView) rootView.findViewById(R.id.textView_recordpoint1);
        mTextView.setText(text);
    }

    @Override
    public void setRecord(RecordPoint mPoint) {
        if (rootView == null) {
            point = mPoint;
            return;
        }
        // A null record after inflation leaves every field as the layout or an earlier call set
        // it.
        if (mPoint == null) {
            return;
        }

        // The mileage format is read from the app settings on every call, so it follows the
        // current setting.
        MileageType coordType = AppContext.getInstance().getMileageType();
        TextView mTextView;


        LaicaOffsetData laicaOffsetData = mPoint.getLaicaOffset();
        // A record without offset data has an empty offset (no base point).
        if (laicaOffsetData != null && laicaOffsetData.basePoint != null) {

            LinearLayout mLinearLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_LaicaOffsetPoint);
            // The container may be missing from the layout, so it is null-checked before being
            // shown.
            if (mLinearLayout != null) {
                mLinearLayout.setVisibility(View.VISIBLE);
            }

            mTextView = (TextView) rootView.findViewById(R.id.textView_OffsetDistance);
            // The offset distance is shown with three decimals and without the toDisplayLength
            // conversion used for the lengths below.
            mTextView.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", laicaOffsetData.distance));

            mTextView = (TextView) rootView.findViewById(R.id.textView_InclinedAngle);
            // All offset angles go through formatAngle with the same arguments, 2 and 6, as the
            // longitude and latitude further down.
            mTextView.setText(AngleConverter.formatAngle(laicaOffsetData.incline, 2, 6));

            mTextView = (TextView) rootView.findViewById(R.id.textView_YawdAngle);
            mTextView.setText(AngleConverter.formatAngle(laicaOffsetData.yaw, 2, 6));

            mTextView = (TextView) rootView.findViewById(R.id.textView_AzimuthAngle);
            mTextView.setText(AngleConverter.formatAngle(laicaOffsetData.azimuth, 2, 6));

        }


        mTextView = (TextView) rootView.findViewById(R.id.textView_recordpoint2);
        // Shows locked and visible satellite counts, then the status: 12 locked of 18 seen gives
        // (12/18) followed by the status text.
        mTextView.setText("(" + mPoint.getSatInLock() + "/" + mPoint.getSatInView() + ")" + mPoint.getSolutionStatus());

        mTextView = (TextView) rootView.findViewById(R.id.textView_recordpoint3);
        // Grid values are display-converted and shown with five decimals, so a display value of
        // 1234.5 prints as 1234.50000.
        mTextView.setText(StringFormatter.formatLocale(Locale.CHINESE, "%1$.5f", NumberParser.toDisplayLength(mPoint.getXyh().getDx())));

        mTextView = (TextView) rootView.findViewById(R.id.textView_recordpoint4);
        mTextView.setText(StringFormatter.formatLocale(Locale.CHINESE, "%1$.5f", NumberParser.toDisplayLength(mPoint.getXyh().getDy())));

        mTextView = (TextView) rootView.findViewById(R.id.textView_recordpoint5);
        mTextView.setText(StringFormatter.formatLocale(Locale.CHINESE, "%1$.5f", NumberParser.toDisplayLength(mPoint.getXyh().getDh())));


        // A question mark stays in each field when neither stakeout singleton holds a result.
        String stationName = "?";
        String mileage = "?";
        String offset = "?";

        // The line stakeout result takes precedence; the electric line result is used only when
        // the line one is null.
        if (LineStakeoutController.getInstance().getStakeResult() != null) {
            stationName = LineStakeoutController.getInstance().getStakeResult().getName();
            mileage = coordType.format(NumberParser.toDisplayLength(LineStakeoutController.getInstance().getStakeResult().getMileage()));
            offset = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayLength(LineStakeoutController.getInstance().getStakeResult().getOffset()));
        } else if (ElectricLineStakeout.getInstance().getStakeResult() != null) {
            stationName = ElectricLineStakeout.getInstance().getStakeResult().getName();
            mileage = coordType.format(NumberParser.toDisplayLength(ElectricLineStakeout.getInstance().getStakeResult().getMileage()));
            offset = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayLength(ElectricLineStakeout.getInstance().getStakeResult().getOffset()));
        }

        mTextView = (TextView) rootView.findViewById(R.id.textView_recordpoint6);
        mTextView.setText(stationName);

        mTextView = (TextView) rootView.findViewById(R.id.textView_recordpoint7);
        mTextView.setText(mileage);

        mTextView = (TextView) rootView.findViewById(R.id.textView_recordpoint8);
        mTextView.setText(offset);

        mTextView = (TextView) rootView.findViewById(R.id.textView_recordpoint10);
        mTextView.setText(StringFormatter.formatLocale(Locale.CHINESE, "%1$.5f", NumberParser.toDisplayLength(mPoint.getHrms())));

        mTextView = (TextView) rootView.findViewById(R.id.textView_recordpoint11);
        mTextView.setText(StringFormatter.formatLocale(Locale.CHINESE, "%1$.5f", NumberParser.toDisplayLength(mPoint.getVrms())));

        mTextView = (TextView) rootView.findViewById(R.id.textView_recordpoint12);
        // Concatenation with an empty string gives the value's default string form rather than a
        // fixed number of decimals.
        mTextView.setText("" + mPoint.getPdop());

        mTextView = (TextView) rootView.findViewById(R.id.textView_recordpoint13);
        mTextView.setText(AngleConverter.formatAngle(mPoint.getBlh().getDLongitude(), 2, 6));

        mTextView = (TextView) rootView.findViewById(R.id.textView_recordpoint14);
        mTextView.setText(AngleConverter.formatAngle(mPoint.getBlh().getDLatitude(), 2, 6));

        mTextView = (TextView) rootView.findViewById(R.id.textView_recordpoint15);
        mTextView.setText(StringFormatter.formatLocale(Locale.CHINESE, "%1$.5f", NumberParser.toDisplayLength(mPoint.getBlh().getDAltitude())));

        // Time parts are zero-padded, so hour 9, minute 5, second 3 prints as 09:05:03; month and
        // day get the same two-digit padding while the year does not.
        GnssDataTime mTime = mPoint.getGpsTime();
        mTextView = (TextView) rootView.findViewById(R.id.textView_recordpoint16);
        mTextView.setText(StringFormatter.formatLocale(Locale.CHINESE, "%02d:%02d:%02d", mTime.getHour(), mTime.getMinute(), mTime.getSecond()));
        mTextView = (TextView) rootView.findViewById(R.id.textView_recordpoint17);
        mTextView.setText(StringFormatter.formatLocale(Locale.CHINESE, "%d-%02d-%02d", mTime.getYear(), mTime.getMonth(), mTime.getDay()));

        // distance to the reference station, only known while working as a rover
        mTextView = (TextView) rootView.findViewById(R.id.textView_recordpoint18);
        BLHCoord pCoord = mPoint.getBlh();
        GnssRefStationData refStation = LocationManager2.getInstance().getRefStation();
        // Both conditions must hold; with no reference station, or in any other receiver mode, the
        // field shows the value_none resource.
        if (refStation != null && ReceiverState.getInstance().gpsInfo.mode == ReceiverMode.Rover) {
            // distanceBetween takes the point's latitude, longitude and altitude, then the
            // station's in the same order; the result is shown with four decimals.
            double distance = NumberParser.toDisplayLength(NumberParser.distanceBetween(pCoord.getDLatitude(), pCoord.getDLongitude(), pCoord.getDAltitude(),
                    refStation.getLatitude(), refStation.getLongitude(), refStation.getAltitude()));
            mTextView.setText(StringFormatter.formatLocale(Locale.CHINESE, "%1$.4f", distance));
        } else {
            mTextView.setText(R.string.value_none);
        }

    }
}
