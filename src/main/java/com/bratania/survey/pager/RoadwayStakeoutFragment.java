/*
 * Shows one roadway stakeout record in a fragment by filling the roadway layout's text views from
 * a RecordPoint. A title or record set before inflation is kept in fields and replayed by
 * onCreateView through setTitle and setRecord. setRecord writes coordinates, accuracy, satellite
 * count and GNSS time. It names the road from RoadStakeoutManager's current node, or from its road
 * name when there is no current node. Mileage, centre offset and cut or fill come from staking the
 * record's grid point. The baseline comes from the reference station known to LocationManager2.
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
import com.bratania.base.StringFormatter;
import com.bratania.base.MileageType;
import com.bratania.base.NumberParser;
import com.bratania.cube.R;
import com.bratania.cube.config.AppContext;
import com.bratania.device.data.ReceiverState;
import com.bratania.device.location.LocationManager2;
import com.bratania.device.config.ReceiverMode;
import com.bratania.survey.activity_road.RoadStakeoutManager;
import com.bratania.survey.record.LaicaOffsetData;
import com.bratania.survey.record.RecordPoint;

import java.util.Locale;

public class RoadwayStakeoutFragment extends RecordPointBaseFragment
{
	/**
	 * Holds a title passed in before the view exists, or the latest record shown, so onCreateView
	 * can apply it. Only the latest value of each is kept.
	 */
	String title = "";
	RecordPoint point = null;

	/**
	 * Inflation must precede the replay, since both setters only store their argument while
	 * rootView is null.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.activity_recordpoint_stakeout_roadway, container, false);
		
		setTitle(title);
		setRecord(point);

		return rootView;
	}

	/**
	 * Before the view exists only the title field changes. Afterwards the text goes straight to
	 * the header and the field is left alone, so onCreateView replays only a title set while
	 * rootView was null.
	 */
	@Override
	public void setTitle(String text)
	{
		if (rootView == null) {
			title = text;
			return;
		}
		TextView title = (TextView)rootView.findViewById(R.id.textView_recordpoint1);
		title.setText(text);
	}

	@Override //在此处实现点级数据和显示界面的联系
	public void setRecord(RecordPoint record)
	{
		// While there is no view the record, even null, is only stored for onCreateView; with a
		// view a null record changes nothing on screen.
		if (rootView == null) {
			point = record;
			return;
		}
		if (record == null) {
			return;
		}
		point = record;
		
		// Mileage format from the app settings, applied below to the stake result's mileage.
		final MileageType mt = AppContext.getInstance().getMileageType();
		
		LaicaOffsetData offset = record.getLaicaOffset();
		// The offset panel is only ever made visible here, for a record with offset data. A record
		// without it has an empty offset (no base point).
		if(offset != null && offset.basePoint != null) {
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

		// Counts in parentheses with the solution text appended directly, so 2 of 5 begins the
		// line with "(2/5)".
		TextView measure_count = (TextView)rootView.findViewById(R.id.textView_recordpoint2);
		String countText1 = "(" + record.getCurrentCount() + "/" + record.getTotalCount() + ")";
		countText1 += record.getSolutionText();
		measure_count.setText(countText1);
		
		// First argument with five decimals; under Java format rules 12.3456789 prints as
		// 12.34568.
		final String format = "%1$.5f";
		
		TextView textX = (TextView)rootView.findViewById(R.id.textView_recordpoint3);
		textX.setText(StringFormatter.formatLocale(Locale.CHINESE, format, NumberParser.toDisplayUnit(record.getXyh().getDx())));
		TextView textY = (TextView)rootView.findViewById(R.id.textView_recordpoint4);
		textY.setText(StringFormatter.formatLocale(Locale.CHINESE, format, NumberParser.toDisplayUnit(record.getXyh().getDy())));
		TextView textH = (TextView)rootView.findViewById(R.id.textView_recordpoint5);
		textH.setText(StringFormatter.formatLocale(Locale.CHINESE, format, NumberParser.toDisplayUnit(record.getXyh().getDh())));
		
		String road_name;
		String road_dealtH = "?";
		String road_mile = "?";
		String road_center = "?";
		// The road name does not depend on the stake result: it is the current node's name when a
		// node is set, otherwise the manager's road name.
		if(RoadStakeoutManager.getStakeoutInstance().getCurrentNode() != null) {
			road_name = RoadStakeoutManager.getStakeoutInstance().getCurrentNode().getName();
		}
		else {
			road_name = RoadStakeoutManager.getStakeoutInstance().getRoadName();
		}
		// Stakes the record's grid point; on a null result mileage, centre offset and height
		// difference keep their "?" placeholders.
		tagStakeResult stakeResult = RoadStakeoutManager.getStakeoutInstance().stake(record.getXyh().getDx(), record.getXyh().getDy(), record.getXyh().getDh());
		if(stakeResult != null) {
			road_mile = mt.format(NumberParser.toDisplayUnit(stakeResult.getMileage()));
			// Centre offset and height difference are converted to display units and printed with
			// three decimals; mileage uses the configured MileageType.
			road_center = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayUnit(stakeResult.getOffset()));
			road_dealtH = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayUnit(stakeResult.getDetalH()));
		}
		
		TextView textRoadName = (TextView)rootView.findViewById(R.id.textView_recordpoint6);
		textRoadName.setText(road_name);
		TextView textRoadMile = (TextView)rootView.findViewById(R.id.textView_recordpoint7);
		textRoadMile.setText(road_mile);
		TextView textRoadCenter = (TextView)rootView.findViewById(R.id.textView_recordpoint8);
		textRoadCenter.setText(road_center);
		
		TextView textCutFillTile = (TextView)rootView.findViewById(R.id.textView9);
		TextView textCutFillValue = (TextView)rootView.findViewById(R.id.textView_recordpoint9);
		// A minus in the formatted height difference selects the cut label and is removed, so
		// "-0.125" shows as cut "0.125". "?" or any text without a minus shows the fill label
		// unchanged.
		if (road_dealtH.contains("-")) {
			String road_dealtH1 = road_dealtH.replace("-", "");
			textCutFillTile.setText(LicenseManager.getLocalizedString(R.string.string_display_bar_to_cut));
			textCutFillValue.setText(road_dealtH1);
		} else {
			textCutFillTile.setText(LicenseManager.getLocalizedString(R.string.string_display_bar_to_fill));
			textCutFillValue.setText(road_dealtH);
		}
		
		// The getHrms and getVrms values use the display-unit conversion and five-decimal format;
		// the satellite count is shown as a plain integer string.
		TextView text_delayed = (TextView)rootView.findViewById(R.id.textView_recordpoint10);
		text_delayed.setText(StringFormatter.formatLocale(Locale.CHINESE, format, NumberParser.toDisplayUnit(record.getHrms())));
		TextView text_PDOP = (TextView)rootView.findViewById(R.id.textView_recordpoint11);
		text_PDOP.setText(StringFormatter.formatLocale(Locale.CHINESE, format, NumberParser.toDisplayUnit(record.getVrms())));
		TextView text_satellites = (TextView)rootView.findViewById(R.id.textView_recordpoint12);
		String t = String.valueOf(record.getSatInLock());
		text_satellites.setText(t);
		
		// Longitude and latitude are formatted by AngleConverter.formatAngle with arguments 2 and
		// 6; altitude is converted and printed with five decimals.
		TextView text_longtitude = (TextView)rootView.findViewById(R.id.textView_recordpoint13);
		text_longtitude.setText(AngleConverter.formatAngle(record.getBlh().getDLongitude(), 2, 6));
		TextView text_latitude = (TextView)rootView.findViewById(R.id.textView_recordpoint14);
		text_latitude.setText(AngleConverter.formatAngle(record.getBlh().getDLatitude(), 2, 6));
		TextView text_altitude = (TextView)rootView.findViewById(R.id.textView_recordpoint15);
		double d = NumberParser.toDisplayUnit(record.getBlh().getDAltitude());
		text_altitude.setText(StringFormatter.formatLocale(Locale.CHINESE, format, d));
		
		GnssDataTime dateTime = record.getGpsTime();
		TextView text_time = (TextView)rootView.findViewById(R.id.textView_recordpoint16);
		// Zero-padded time, so hour 9, minute 5 and second 3 show as "09:05:03"; in the date the
		// year is unpadded and month and day have two digits.
		text_time.setText(StringFormatter.formatLocale(Locale.CHINESE, "%02d:%02d:%02d", dateTime.getHour(), dateTime.getMinute(), dateTime.getSecond()));
		TextView text_date = (TextView)rootView.findViewById(R.id.textView_recordpoint17);
		text_date.setText(StringFormatter.formatLocale(Locale.CHINESE, "%d-%02d-%02d", dateTime.getYear(), dateTime.getMonth(), dateTime.getDay()));
		
		TextView baseline = (TextView)rootView.findViewById(R.id.textView_recordpoint18);
		BLHCoord coord = record.getBlh();
		// The reference station is looked up at display time from LocationManager2, not stored
		// with the record.
		final GnssRefStationData refSt = LocationManager2.getInstance().getRefStation();
		
		// With a known station and Rover mode, the baseline is the spatial distance from the
		// record's BLH to the station, converted to display units and printed with four decimals.
		// Otherwise the none string is shown.
		if(refSt != null && ReceiverState.getInstance().gpsInfo.mode == ReceiverMode.Rover) { // Show "baseline" to user
			double true_baseline = NumberParser.toDisplayUnit(NumberParser.spatialDistance(coord.getDLatitude(), coord.getDLongitude(), coord.getDAltitude(), refSt.getLatitude(), refSt.getLongitude(), refSt.getAltitude()));
			baseline.setText(StringFormatter.formatLocale(Locale.CHINESE, "%1$.4f", true_baseline));
		} else {
			// Baseline
			baseline.setText(R.string.value_none);
		}
	}
}
