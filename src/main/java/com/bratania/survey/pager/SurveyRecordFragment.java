/*
 * Shows one survey record in a fragment by filling the survey layout's text views from a
 * RecordPoint. As with the other record fragments, a title or record set before inflation is held
 * in fields and replayed by onCreateView. setRecord writes the offset panel when the record has
 * offset data, along with coordinates, accuracy and satellite count. It adds the plane distance to
 * the last point in PointManager and the baseline to the current reference station. The
 * network-conversion rows depend on the project's coordinate system type: they are hidden at
 * inflation for other types and filled by setRecord only for the network type.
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
import com.bratania.base.StringFormatter;
import com.bratania.base.NumberParser;
import com.bratania.cube.R;
import com.bratania.device.data.ReceiverState;
import com.bratania.device.location.LocationManager2;
import com.bratania.device.config.ReceiverMode;
import com.bratania.project.CoordinateSystemType;
import com.bratania.project.data.PointManager;
import com.bratania.project.data.SurveyPoint;
import com.bratania.project.ProjectManager;
import com.bratania.survey.record.LaicaOffsetData;
import com.bratania.survey.record.RecordPoint;

import java.util.Locale;

public class SurveyRecordFragment extends RecordPointBaseFragment
{
	String title = "";
	RecordPoint point = null;
	
	/**
	 * Inflates the layout and adjusts the network rows before replaying the stored title and
	 * record, so setRecord runs against the final layout.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.activity_recordpoint_survry, container, false);
		
		//非网络模式下隐藏网络转换
		if (ProjectManager.getInstance().getCoordinateSystemType() != CoordinateSystemType.SYSTEM_TYPE_NETWORD_ZHD) {
			// Only the project's coordinate system type at inflation decides this; a view already
			// created is not changed later.
			rootView.findViewById(R.id.linearLayout_NetConvert).setVisibility(View.GONE);
		}
		
		setTitle(title);
		setRecord(point);

		return rootView;
	}

	@Override
	public void setTitle(String text)
	{
		// Before inflation only the field is updated; after it the text goes straight to the
		// header.
		if (rootView == null) {
			title = text;
			return;
		}
		TextView title = (TextView)rootView.findViewById(R.id.textView_recordpoint1);
		title.setText(text);
	}

	@Override
	public void setRecord(RecordPoint record)
	{
		// Without a view the record, even null, is stored for onCreateView; with a view a null
		// record leaves the display unchanged.
		if (rootView == null) {
			point = record;
			return;
		}
		if (record == null) {
			return;
		}
		
		LaicaOffsetData offset = record.getLaicaOffset();
		// Any non-null offset shows the panel, with the distance printed to three decimals and the
		// three angles formatted by formatAngle with arguments 2 and 6.
		if(offset != null) {
			LinearLayout layout = (LinearLayout)rootView.findViewById(R.id.linearLayout_LaicaOffsetPoint);
			if(layout != null) {
				layout.setVisibility(View.VISIBLE);
			}
			TextView tv = (TextView)rootView.findViewById(R.id.textView_OffsetDistance);
			tv.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", offset.distance));
			tv = (TextView)rootView.findViewById(R.id.textView_InclinedAngle);
			tv.setText(AngleConverter.formatAngle(offset.incline, 2, 6));
			tv = (TextView)rootView.findViewById(R.id.textView_YawdAngle);
			tv.setText(AngleConverter.formatAngle(offset.yaw, 2, 6));
			tv = (TextView)rootView.findViewById(R.id.textView_AzimuthAngle);
			tv.setText(AngleConverter.formatAngle(offset.azimuth, 2, 6));
		}

		TextView measure_count = (TextView)rootView.findViewById(R.id.textView_recordpoint2);
		// A space separates the counts from the solution text, so 2 of 5 begins the line with
		// "(2/5) ".
		String countText1 = "(" + record.getCurrentCount() + "/" + record.getTotalCount() + ") ";
		countText1 += record.getSolutionText();
		measure_count.setText(countText1);
		
		// First argument with five decimals: under Java format rules 12.3456789 prints as
		// 12.34568.
		final String format = "%1$.5f";
		
		TextView textX = (TextView)rootView.findViewById(R.id.textView_recordpoint3);
		textX.setText(StringFormatter.formatLocale(Locale.CHINESE, format, NumberParser.toDisplayUnit(record.getXyh().getDx())));
		TextView textY = (TextView)rootView.findViewById(R.id.textView_recordpoint4);
		textY.setText(StringFormatter.formatLocale(Locale.CHINESE, format, NumberParser.toDisplayUnit(record.getXyh().getDy())));
		TextView textH = (TextView)rootView.findViewById(R.id.textView_recordpoint5);
		textH.setText(StringFormatter.formatLocale(Locale.CHINESE, format, NumberParser.toDisplayUnit(record.getXyh().getDh())));
		
		TextView text_delayed = (TextView)rootView.findViewById(R.id.textView_recordpoint6);
		// The getHrms and getVrms values are converted and printed with five decimals; the
		// satellite count is printed as a plain integer.
		text_delayed.setText(StringFormatter.formatLocale(Locale.CHINESE, format, NumberParser.toDisplayUnit(record.getHrms())));
		TextView text_PDOP = (TextView)rootView.findViewById(R.id.textView_recordpoint7);
		text_PDOP.setText(StringFormatter.formatLocale(Locale.CHINESE, format, NumberParser.toDisplayUnit(record.getVrms())));
		TextView text_satellites = (TextView)rootView.findViewById(R.id.textView_recordpoint8);
		String t = String.valueOf(record.getSatInLock());
		text_satellites.setText(t);
		
		//Distance
		TextView distance = (TextView)rootView.findViewById(R.id.textView_recordpoint9);
		// Stays "?" when the point list is empty or its last entry is null. Otherwise it is the
		// plane distance between the record's grid X/Y and the last stored point's X/Y, converted
		// to display units with four decimals. That last entry is cast to SurveyPoint.
		t = "?";
		if (PointManager.getInstance().getPoints().size() > 0) {
			SurveyPoint point = (SurveyPoint)PointManager.getInstance().getPoints().get(PointManager.getInstance().getPoints().size()-1);
			if (point != null) {
				final double distance_d = NumberParser.planeDistance(record.getXyh().getDx(), record.getXyh().getDy(), point.getX(), point.getY());
				t = StringFormatter.formatLocale(Locale.CHINESE, "%1$.4f", NumberParser.toDisplayUnit(distance_d));
			}
		} 
		distance.setText(t);
		//网络模式下显示
		if (ProjectManager.getInstance().getCoordinateSystemType() == CoordinateSystemType.SYSTEM_TYPE_NETWORD_ZHD) {
			// Network type only: the convert residual is printed with one decimal and a "cm"
			// suffix, so 1.26 shows as "1.3cm", and the delay with two decimals and an "s" suffix.
			TextView text_conmuni_time = (TextView)rootView.findViewById(R.id.textView_recordpoint_transformation);
			text_conmuni_time.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.1fcm", record.getConvertResidual()));
			TextView text_init_time = (TextView)rootView.findViewById(R.id.textView_recordpoint_delayed);
			text_init_time.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.2fs", record.getDelay()));
		}
		
		// Longitude and latitude are formatted by formatAngle with arguments 2 and 6; altitude is
		// converted and printed with five decimals.
		TextView text_longtitude = (TextView)rootView.findViewById(R.id.textView_recordpoint10);
		text_longtitude.setText(AngleConverter.formatAngle(record.getBlh().getDLongitude(), 2, 6));
		TextView text_latitude = (TextView)rootView.findViewById(R.id.textView_recordpoint11);
		text_latitude.setText(AngleConverter.formatAngle(record.getBlh().getDLatitude(), 2, 6));
		TextView text_altitude = (TextView)rootView.findViewById(R.id.textView_recordpoint12);
		double d = NumberParser.toDisplayUnit(record.getBlh().getDAltitude());
		text_altitude.setText(StringFormatter.formatLocale(Locale.CHINESE, format, d));
		
		GnssDataTime dateTime = record.getGpsTime();
		TextView text_time = (TextView)rootView.findViewById(R.id.textView_recordpoint13);
		// Zero-padded time, so hour 9, minute 5 and second 3 show as "09:05:03"; the date pads
		// month and day to two digits.
		text_time.setText(StringFormatter.formatLocale(Locale.CHINESE, "%02d:%02d:%02d", dateTime.getHour(), dateTime.getMinute(), dateTime.getSecond()));
		TextView text_date = (TextView)rootView.findViewById(R.id.textView_recordpoint14);
		text_date.setText(StringFormatter.formatLocale(Locale.CHINESE, "%d-%02d-%02d", dateTime.getYear(), dateTime.getMonth(), dateTime.getDay()));
		
		TextView baseline = (TextView)rootView.findViewById(R.id.textView_recordpoint15);
		BLHCoord coord = record.getBlh();
		final GnssRefStationData refSt = LocationManager2.getInstance().getRefStation();
		
		// The baseline is computed only with a known reference station and Rover mode, as the
		// spatial distance from the record's BLH to the station with four decimals. Otherwise the
		// none string is shown.
		if(refSt != null && ReceiverState.getInstance().gpsInfo.mode == ReceiverMode.Rover) { // Show "baseline" to user
			double true_baseline = NumberParser.toDisplayUnit(NumberParser.spatialDistance(coord.getDLatitude(), coord.getDLongitude(), coord.getDAltitude(), refSt.getLatitude(), refSt.getLongitude(), refSt.getAltitude()));
			baseline.setText(StringFormatter.formatLocale(Locale.CHINESE, "%1$.4f", true_baseline));
		} else {
			// Baseline
			baseline.setText(R.string.value_none);
		}
		
	}
}
