/*
 * Records survey points one at a time while storeMode is CONTINUE_START. Each onReset takes the
 * receiver's latest fix and drops it if its solution quality is poor, or if it lies too close in
 * time or distance to currentPoint. Otherwise it pauses, averages and saves the fix, then returns
 * to CONTINUE_START. onStationChanged sets NULL, the only state in which onRecordStart begins a
 * new run. Quality warnings go through ToastHandler, which shows them on the handler's thread.
 */
package com.bratania.survey.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pellatec.parse.GnssDataTime;
import com.bratania.calibration.fragment.ElectronBubbleActivity;
import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.cube.R;
import com.bratania.cube.config.AppContext;
import com.bratania.cube.config.SensorMode;
import com.bratania.cube.config.RecordConfig;
import com.bratania.device.config.LevelMode;
import com.bratania.device.data.ReceiverState;
import com.bratania.device.event.CoordEventPoster;
import com.bratania.device.location.LocationManager2;
import com.bratania.survey.PointRecordMode;
import com.bratania.survey.StoreRecordMode;

public class ContinuumRecorder extends PointRecordBase {

	/**
	 * Created in the constructor, so messages are handled on the Looper of the thread that built
	 * the recorder.
	 */
	private Handler handler;

	public ContinuumRecorder(Context context) {
		handler = new ToastHandler(this);
		this.context = context;
		limits = RecordConfig.getInstance().getContinuousConfig();
	}

	@Override
	public PointRecordMode getRecordMode() {
		return PointRecordMode.POINT_RECORD_MODE_CONTINUUM;
	}

	@Override
	public void onRecordStart() {

		if (StoreRecordMode.STORERECORD_MODE_NULL != storeMode) {
			return;
		}

		// Limits are read again on every start, so settings changed since construction take
		// effect.
		limits = RecordConfig.getInstance().getContinuousConfig();
		startRecording();
	}

	@Override
	public void onRecordReady() {
		// Reached from onReset with the one accepted fix in points. Because onReset has already
		// set PAUSE, that path takes the else branch, saving at once and resuming. Only when
		// storeMode is NULL does the user confirm in RecordPointActivity.
		boolean bAvg = averageCurrentPoints();
		
		
		if (bAvg) {
			
			CoordEventPoster.postPointRecord(2,
					LicenseManager.getLocalizedString(R.string.string_collected), currentPoint);
			
			if (StoreRecordMode.STORERECORD_MODE_NULL == storeMode ) {

				Intent intent = new Intent();
				intent.setClass(context, RecordPointActivity.class);
				context.startActivity(intent);
			} else {
				onRecordEnd();
			}
		} else {
			// A failed average discards the fix and returns to collecting.
			onSurveyStop();
		}
	}

	@Override
	public void onRecordEnd() {
		saveRecord(false);
		onSurveyStop();
	}

	@Override
	public void onSolutionChanged() {
		storeMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_PAUSE;
	}

	@Override
	public void onSurveyStop() {
		storeMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_START;
	}

	@Override
	public void onStationChanged() {
		storeMode = StoreRecordMode.STORERECORD_MODE_NULL;
	}

	private void sendToast(String content) {
		if (content == null || content.isEmpty())
			return;
		// The what value 0 and the "Toast_Data" key must match what ToastHandler reads.
		Message message = new Message();
		message.what = 0;
		Bundle bundle = new Bundle();
		bundle.putString("Toast_Data", content);
		message.setData(bundle);
		if (handler != null) {
			handler.sendMessage(message);
		}
	}

	@Override
	public void onReset() {
		// In PAUSE, for example while ElectronBubbleActivity is open, and in NULL, incoming fixes
		// are ignored.
		if (StoreRecordMode.STORERECORD_MODE_CONTINUE_START != storeMode)
			return;

		RecordPoint point = LocationManager2.getInstance().buildRecord();

		String error = checkSolutionQuality(point);
		if (error != null && !error.isEmpty()) {
			// errorCount counts consecutive rejected fixes. The toast appears on the 3rd, 8th,
			// 13th and later failures, one every fifth fix, and any good fix resets the count.
			errorCount++;
			if (errorCount % 5 == 3) {
				sendToast(error);
			}
			return;
		}
		errorCount = 0;

		// 忽略在间隔距离或间隔时间限制内的数据
		if (currentPoint != null) {
			if (limits.intervalMode == 0) { // 间隔时间
				GnssDataTime current = currentPoint.getTime();
				GnssDataTime now = point.getTime();
				// Times are reduced to seconds of the day. For a pair across midnight, 23:59:50
				// (86390) then 00:00:05 (5) gives −86385, which the +86400 turns into 15 s.
				int timeCurrent = current.getHour() * 60 * 60
						+ current.getMinute() * 60 + current.getSecond();
				int timeNow = now.getHour() * 60 * 60 + now.getMinute() * 60
						+ now.getSecond();
				int sec = timeNow - timeCurrent;
				if (sec < 0) {
					sec += 86400;
				}
				if (sec < limits.intervalValue) {
					return;
				}
			} else if (limits.intervalMode == 1) { // 间隔距离
				double distance = NumberParser.difference(
						currentPoint.getXyh(), point.getXyh());
				if (distance < limits.intervalValue) {
					return;
				}
			} else {
				// With any other interval mode, no further fix is recorded once currentPoint is
				// set.
				return;
			}
		}

		// Entering PAUSE first keeps later onReset calls out while this fix is being handled.
		onSolutionChanged();
		loadPointNames();
		currentPoint = null;
		points.clear();
		// With e-bubble or incline levelling and the e-bubble sensor mode, the fix is not stored
		// here. ElectronBubbleActivity takes over and points stays empty.
		if (LevelMode.E_Bubble == ReceiverState.getInstance().satelliteInfo.levelMode
				|| LevelMode.Incline == ReceiverState.getInstance().satelliteInfo.levelMode) {

			if (SensorMode.smEBubble == AppContext.getInstance()
					.getSensorMode()) {
				Intent intent = new Intent();
				intent.setClass(context, ElectronBubbleActivity.class);
				context.startActivity(intent);
			} else {
				points.add(point);
				onRecordReady();
			}
		} else {
			points.add(point);
			onRecordReady();
		}
	}


}
