/*
 * Records a target point measured from a distance. The pole position, the rangefinder reading
 * delivered through OffsetDistanceListener and the pole's incline and yaw are combined in
 * computeOffsetPoint. onRecordStart checks GPS and compass calibration, registers the listener and
 * opens RecordPointActivity in PAUSE, where readings are only previewed. onSurveyStop switches to
 * CONTINUE_START, where each onReset stores one checked sample until getRequiredCount is reached.
 * onStationChanged then stops the receiver, averages the samples and posts the result.
 */
package com.bratania.survey.record;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssSolutionStatus;
import com.bratania.base.LicenseManager;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.cube.config.PointConfig;
import com.bratania.cube.config.SettingsManager;
import com.bratania.device.data.DataReceiver;
import com.bratania.device.event.CoordEventPoster;
import com.bratania.device.location.CompassCalibration;
import com.bratania.device.location.LocationManager2;
import com.bratania.project.CoordinateSystemManager;
import com.bratania.survey.PointRecordMode;
import com.bratania.survey.StoreRecordMode;

public class LaicaOffsetRecorder extends PointRecordBase {

	/**
	 * Latest rangefinder reading, written by the listener only in CONTINUE_START; −1.0 means no
	 * reading yet.
	 */
	protected double distance;

	public LaicaOffsetRecorder(Context context) {
		this.context = context;
		distance = -1.0;
		// These limits are built here and never reloaded from RecordConfig, unlike the other
		// recorders.
		limits = new PointConfig();
		limits.solutionStatus = GnssSolutionStatus.ST_RTK_FIX;
		limits.hrmsLimit = 0.03;
		limits.vrmsLimit = 0.05;
		limits.heightAccuracy = 0.1;
		limits.recordCount = 5;
	}

	@Override
	public PointRecordMode getRecordMode() {
		return PointRecordMode.POINT_RECORD_MODE_LAICA_OFFSET;
	}

	@Override
	public void onRecordStart() {
		if (!LocationManager2.getInstance().isValid()) {
			String msg = LicenseManager.getLocalizedString(R.string.toast_no_gps_data);
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!CompassCalibration.getInstance().isCalibrated()) {
			String msg = LicenseManager.getLocalizedString(R.string.toast_adjust_magnetic_north);
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			return;
		}
		// Reset so a reading from an earlier run is not used.
		distance = -1.0;
		DataReceiver.getInstance((Context) null).setValueListener(new OffsetDistanceListener(this));
		loadPointNames();
		onRecordReady();
	}

	@Override
	public void onRecordReady() {
		distance = -1.0;
		// Enters PAUSE and starts the data receiver, so readings are previewed while the activity
		// is open.
		onSolutionChanged();
		points.clear();

		Intent intent = new Intent();
		intent.setClass(context, RecordPointActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onRecordEnd() {
		saveRecord(false);
	}

	@Override
	public void onSolutionChanged() {
		storeMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_PAUSE;
		DataReceiver.getInstance((Context) null).start();
	}

	@Override
	public void onSurveyStop() {
		storeMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_START;
	}

	@Override
	public void onStationChanged() {
		if (storeMode == StoreRecordMode.STORERECORD_MODE_NULL) {
			return;
		}

		// Stopping the receiver first ends readings before storeMode leaves CONTINUE_START.
		DataReceiver.getInstance((Context) null).stop();
		storeMode = StoreRecordMode.STORERECORD_MODE_NULL;

		boolean bAvg = averageCurrentPoints();
		if (bAvg) {
			CoordEventPoster.postPointRecord(2, "<"
					+ getPointCount() + "/" + getRequiredCount() + ">"
					+ LicenseManager.getLocalizedString(R.string.string_collected),
					currentPoint);
		} else {
			CoordEventPoster
					.postPointRecord(
							3,
							LicenseManager
									.getLocalizedString(R.string.dialog_message_collect_data_failed),
							currentPoint);
		}
	}

	/**
	 * Corrections from SettingsManager are added to distance, incline and yaw. The slope distance
	 * d is split into horizontal H = d·sin(90°−incline) and vertical d·cos(90°−incline). The
	 * vertical part is subtracted from the base height, and H is laid out along yaw from base x
	 * (north) and y (east). For d = 10, incline 30° and yaw 90°, H = 8.66 and the drop is 5, so
	 * the target is 8.66 east of the base and 5 lower. Azimuth is stored but plays no part in the
	 * geometry.
	 */
	RecordPoint computeOffsetPoint(double len) {

		RecordPoint point = LocationManager2.getInstance().buildRecord();

		LaicaOffsetData laicaOffsetData = new LaicaOffsetData();
		laicaOffsetData.offset = SettingsManager.getInstance()
				.getCorrectData();
		// The configured distance difference is added to every raw reading.
		laicaOffsetData.distance = len + laicaOffsetData.offset.diffDist;
		laicaOffsetData.basePoint = LocationManager2.getInstance()
				.getXyhWithOffset(laicaOffsetData.offset.height);
		laicaOffsetData.azimuth = point.getPoseData()
				.getDAzimuthAngle();
		laicaOffsetData.incline = point.getPoseData()
				.getDInclineAngle()
				+ laicaOffsetData.offset.diffAngle;
		laicaOffsetData.yaw = point.getPoseData().getDYaw()
				+ laicaOffsetData.offset.rawDiffAngle;

		point.setLaicaOffset(laicaOffsetData);

		double V = (90.0 - laicaOffsetData.incline) * Math.PI / 180.0;
		double H = laicaOffsetData.distance * Math.sin(V);
		double dH = laicaOffsetData.distance * Math.cos(V);
		double f = laicaOffsetData.basePoint.getDh()
				- dH;
		double dx = Math.cos(laicaOffsetData.yaw * Math.PI / 180.0) * H;
		double dy = Math.sin(laicaOffsetData.yaw * Math.PI / 180.0) * H;
		dx += laicaOffsetData.basePoint.getDx();
		dy += laicaOffsetData.basePoint.getDy();

		xyhCoord xyh = new xyhCoord();
		xyh.setDx(dx);
		xyh.setDy(dy);
		xyh.setDh(f);

		// Only the reference BLH is derived back from the computed plane coordinates; the point's
		// own BLH stays as built.
		point.setRefBlh(CoordinateSystemManager.getInstance().xyhToBlh(dx,
				dy, f));
		point.setXyh(xyh);

		return point;
	}

	@Override
	public void onReset() {

		if (StoreRecordMode.STORERECORD_MODE_CONTINUE_START != storeMode)
			return;

		// With enough samples held but no result yet, the run is finalized here instead of taking
		// another sample.
		if (getPointCount() >= getRequiredCount() && currentPoint == null) {
			onStationChanged();
			return;
		}
		
		RecordPoint point = computeOffsetPoint(distance);
		// A reading of 0.0001 or less, including the −1 start value, counts as no return from the
		// rangefinder. The computed point is still posted with code 1.
		if (distance <= 0.0001) {
			CoordEventPoster
					.postPointRecord(
							1,
							StringFormatter
									.format("<%d/%d>%s", getPointCount(), getRequiredCount(),
											LicenseManager
													.getLocalizedString(R.string.string_diastimeter_return_failed)),
							point);
			return;
		}
		String error = checkSolutionQuality(point);
		if (error != null && !error.isEmpty()) {
			CoordEventPoster.postPointRecord(1, "<"
					+ getPointCount() + "/" + getRequiredCount() + ">" + error,
					point);
			return;
		}

		// Samples taken while the pole is moving are rejected.
		if (!point.getPoseData().getBIsStationary()) {
			CoordEventPoster
					.postPointRecord(
							1,
							StringFormatter
									.format("<%d/%d>%s(%s)", getPointCount(), getRequiredCount(),
											point.getName(), LicenseManager
													.getLocalizedString(R.string.string_sports)),
							point);
			return;
		}
		points.add(point);

		CoordEventPoster.postPointRecord(0, "<"
				+ getPointCount() + "/" + getRequiredCount() + ">" +
				LicenseManager.getLocalizedString(R.string.string_collecting), point);

		if (getPointCount() >= getRequiredCount()) {
			onStationChanged();
		}
	}
}
