/*
 * Measures a house corner indirectly from fixed RTK samples taken while the pole is tilted around
 * the corner. Each sample is checked, then fed to a CTiltPosition_Geometry solver, and the
 * solver's result becomes currentPoint. onRecordStart works only from NULL with a valid location
 * and opens HouseCornerPointMeasureActivity. onSurveyStop raises GGA output to 5 Hz and enters
 * CONTINUE_START, after which each onReset adds at most one sample. Reaching the required count
 * calls onStationChanged, which restores 1 Hz, returns to NULL, solves and posts the result.
 */
package com.bratania.survey.record;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.CTiltPosition_Geometry;
import com.pellatec.coordconvert.TiltPoint_Sensor;
import com.pellatec.coordconvert.TiltPoint_State;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssSolutionStatus;
import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.config.RecordConfig;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.device.event.CoordEventPoster;
import com.bratania.device.location.LocationManager2;
import com.bratania.project.CoordinateSystemManager;
import com.bratania.survey.PointRecordMode;
import com.bratania.survey.StoreRecordMode;

import java.util.Locale;

public class HouseCornerRecorder extends PointRecordBase {
	/**
	 * Holds the accepted samples and solves for the corner; its antenna height is refreshed before
	 * collecting and again before solving.
	 */
	CTiltPosition_Geometry geometry;

	public HouseCornerRecorder(Context context) {
		geometry = new CTiltPosition_Geometry();
		this.context = context;
		limits = RecordConfig.getInstance().getHousePointConfig();
	}

	@Override
	public PointRecordMode getRecordMode() {
		return PointRecordMode.POINT_RECORD_MODE_HOUSE_CORNER;
	}

	@Override
	public int getRequiredCount() {
		// A count below 15 is overwritten with 20 in the shared config object, so 10 becomes 20
		// while 15 or more is kept.
		if (limits.recordCount < 15)
			limits.recordCount = 20;
		return limits.recordCount;
	}

	@Override
	public void onRecordStart() {
		if (StoreRecordMode.STORERECORD_MODE_NULL != storeMode) {
			return;
		}

		if(!LocationManager2.getInstance().isValid()) {
			String msg = LicenseManager.getLocalizedString(R.string.toast_no_gps_data);
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			return;
		}
		
		limits = RecordConfig.getInstance().getHousePointConfig();
		loadPointNames();
		onRecordReady();
	}

	@Override
	public void onRecordReady() {
		// Clears geometry and points together because both hold the same samples; storeMode is
		// left unchanged.
		geometry.Clear();
		points.clear();
		
		Intent intent = new Intent();
		intent.setClass(context, HouseCornerPointMeasureActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onRecordEnd() {
		saveRecord(false);
	}

	@Override
	public void onSolutionChanged() {
		storeMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_PAUSE;
	}

	@Override
	public void onSurveyStop() {
		geometry.SetAntennaHeight(AntennaConfig.getInstance().getCorrectedHeight());
		// 5 Hz output gives onReset more fixes per second during collection; onStationChanged
		// sends the 1 Hz command back.
		DeviceDataManager.getInstance().sendCommand("log,gga,ontime,5hz\r\n");
		storeMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_START;
	}

	@Override
	public void onStationChanged() {
		// The guard makes the rate command and the result event go out only once per run.
		if( storeMode == StoreRecordMode.STORERECORD_MODE_NULL) {
			return;
		}

		DeviceDataManager.getInstance().sendCommand("log,gga,ontime,1hz\r\n");
		storeMode = StoreRecordMode.STORERECORD_MODE_NULL;
		

		// Code 2 carries the solved point. Code 3 carries the failure text, and after a failed
		// solve currentPoint is null.
		boolean bAvg = averageCurrentPoints();
		if (bAvg) 
		{
			CoordEventPoster.postPointRecord(2,
					LicenseManager.getLocalizedString(R.string.string_collected), currentPoint);
		} else {
			CoordEventPoster
					.postPointRecord(
							3,
							LicenseManager
									.getLocalizedString(R.string.toast_house_corner_point_collect_failed),
							currentPoint);
		}
	}

	@Override
	protected boolean averageCurrentPoints() {
		// Cleared first so a failed solve leaves no stale result behind.
		currentPoint = null;

		// At least 9 samples are needed before the solver is tried.
		if( points.size() <=8)
		{
			return false;
		}

		geometry.SetAntennaHeight(AntennaConfig.getInstance().getCorrectedHeight());
		BLHCoord blh = new BLHCoord();
		TiltPoint_State state = new TiltPoint_State();

		boolean bOK = geometry.HouseCornerCalculate(blh, state);
		if (!bOK) {
			return false;
		}

		// Name, GPS id, location, time, code, group and solution status come from the last
		// accepted sample; rms, hrms, HDOP and VDOP come from the solver state.
		int nSize = points.size();
		RecordPoint lastPoint = points.get(nSize - 1);
		
		currentPoint = new RecordPoint();
		currentPoint.setValid(true);

		currentPoint.setBlh(blh);

		BLHCoord blhRef = currentPoint.computeRefBlh();
		currentPoint.setRefBlh(blhRef);
		xyhCoord xyh = CoordinateSystemManager.getInstance().blhToXyh(blhRef.getDLatitude(), blhRef.getDLongitude(), blhRef.getDAltitude());
		currentPoint.setXyh(xyh);

		currentPoint.setName(lastPoint.getName());
		currentPoint.setRms(lastPoint.getRms());
		currentPoint.setGpsId(lastPoint.getGpsId());
		currentPoint.setRms(state.getDRMS());
		currentPoint.setHrms(state.getDRMS());
		currentPoint.setHdop(state.getDHDOP());
		currentPoint.setVdop(state.getDVDOP());
		currentPoint.setLocation(lastPoint.getLocation());
		currentPoint.setTime(lastPoint.getTime());
		currentPoint.setCode(lastPoint.getCode());
		currentPoint.setDescription(lastPoint.getDescription());
		// The offset distance records how far the solved corner lies from the antenna position of
		// the last sample.
		currentPoint.getLaicaOffset().distance =  (float)NumberParser.distance(blhRef.getDLatitude(),blhRef.getDLongitude(),blhRef.getDAltitude(),
													 lastPoint.getLocation().getLatitude(), lastPoint.getLocation().getLongitude(), lastPoint.getLocation().getAltitude());
		currentPoint.getLaicaOffset().basePoint = lastPoint.getLaicaOffset().basePoint;
		currentPoint.getLaicaOffset().offset = lastPoint.getLaicaOffset().offset;
		currentPoint.setGroup(lastPoint.getGroup());
		//solutionStatus
		currentPoint.setSolutionStatus(lastPoint.getSolutionStatus());
		return true;
	}


	@Override
	public void onReset() {

		RecordPoint point = LocationManager2.getInstance().buildRecord();

		// Outside collection, a fix is only posted as a live preview (code 1, empty text). This
		// happens only while no result exists and fewer samples than required are held.
		if (StoreRecordMode.STORERECORD_MODE_CONTINUE_START != storeMode) {
			if (!hasCurrentPoint()) {
				if (point != null && getPointCount() < getRequiredCount()) {
					CoordEventPoster.postPointRecord(1,
							"", point);
				}
			}
			return;
		}

		// Only RTK fixed solutions are accepted. Each rejection posts code 1 with the progress
		// text "<count/required>".
		if (point == null || point.getSolutionStatus() != GnssSolutionStatus.ST_RTK_FIX) {
			CoordEventPoster.postPointRecord(1, "<"
					+ getPointCount() + "/" + getRequiredCount() + ">"
					+ LicenseManager.getLocalizedString(R.string.string_fixed_wait), point);
			return;
		}
		
		String error = checkSolutionQuality(point);
		if (error != null && !error.isEmpty()) {
			CoordEventPoster.postPointRecord(1, "<"
					+ getPointCount() + "/" + getRequiredCount() + "> " + error,
					point);
			return;
		}

		TiltPoint_Sensor sensorPoint = new TiltPoint_Sensor();
		GnssDataTime time = point.getTime();
		// The sample is named after its fix time as HHMMSS, so 09:05:07 becomes "090507". The
		// fixed locale keeps the digits independent of the device language.
		sensorPoint.setStrName(StringFormatter.formatLocale(Locale.CHINESE,"%02d%02d%02d", time.getHour(), time.getMinute(), time.getSecond()));
		sensorPoint.setBLH(point.getBlh());
		sensorPoint.setXyh(point.getXyh());


		// The tolerance scales with pole height at 12 % of the corrected antenna height, so 2.0 m
		// gives 0.24 m.
		double tolerance = AntennaConfig.getInstance().getCorrectedHeight() * 0.12;
		// An inconsistent sample is dropped, with only the progress message posted.
		if(!geometry.IsConform(sensorPoint,tolerance))
		{
			CoordEventPoster
			.postPointRecord(
					1,
					"<" + getPointCount() + "/" + getRequiredCount() + ">"
							+LicenseManager.getLocalizedString(R.string.string_collecting),
					point);
			return;
		}

		// Adding to both stores keeps the displayed count and the solver's input in step.
		geometry.AddPoint(sensorPoint);
		points.add(point);
		
		CoordEventPoster.postPointRecord(0,
				 "<" + getPointCount() + "/" + getRequiredCount() + ">" +LicenseManager.getLocalizedString(R.string.string_collecting),
				point);
		
		// Reaching the required count ends collection without user action.
		if (getPointCount() >= getRequiredCount()) {
			onStationChanged();
		}
	}
}
