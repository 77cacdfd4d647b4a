/*
 * Receives each rangefinder distance for a LaicaOffsetRecorder. In CONTINUE_PAUSE it computes the
 * offset point at once and posts it as a preview marked moving or still. In CONTINUE_START it only
 * stores the value for the recorder's next onReset, and in NULL it does nothing.
 */
package com.bratania.survey.record;

import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.base.LicenseManager;
import com.bratania.device.data.ValueListener;
import com.bratania.device.event.CoordEventPoster;
import com.bratania.survey.StoreRecordMode;

class OffsetDistanceListener extends ValueListener {
	final LaicaOffsetRecorder recorder;

	OffsetDistanceListener(LaicaOffsetRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public void onValue(float distance) {

		// storeMode is read on every call, so the behaviour follows the recorder's current state.
		if (recorder.storeMode == StoreRecordMode.STORERECORD_MODE_CONTINUE_PAUSE) {
			RecordPoint point = recorder.computeOffsetPoint(distance);
			String description;
			if (!point.getPoseData().getBIsStationary()) {
				description = StringFormatter.format("<%d/%d>%s(%s)", recorder.getPointCount(),
						recorder.getRequiredCount(), point.getName(),
						LicenseManager.getLocalizedString(R.string.string_sports));
			} else {
				description = StringFormatter.format("<%d/%d>%s(%s)", recorder.getPointCount(),
						recorder.getRequiredCount(), point.getName(),
						LicenseManager.getLocalizedString(R.string.string_still));
			}
			CoordEventPoster.postPointRecord(1,
					description, point);
		}

		if (recorder.storeMode == StoreRecordMode.STORERECORD_MODE_CONTINUE_START) {
			recorder.distance = distance;
		}
	}
}
