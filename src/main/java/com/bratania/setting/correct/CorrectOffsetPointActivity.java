/*
 * Compares a distance-meter reading with the geometry between the receiver and a known point. The
 * measure button starts DataReceiver, whose ValueEvents fill the distance field. calculate then
 * combines that field, the known north, east and height fields, and the current position and pose,
 * and shows the differences in a dialog whose OK and cancel listeners handle them.
 */
package com.bratania.setting.correct;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import com.pellatec.coordconvert.xyhCoord;
import com.bratania.base.GeoEventBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.cube.R;
import com.bratania.cube.config.OffsetParams;
import com.bratania.cube.config.SettingsManager;
import com.bratania.device.data.DataReceiver;
import com.bratania.device.event.ValueEvent;
import com.bratania.device.location.LocationManager2;

/**
 * 测距仪查核: the distance meter aimed from the receiver at a known point. The known point against
 * the receiver position gives the true slope distance, depression angle and azimuth; their
 * differences from the meter reading and the pose's incline and yaw are the corrections that
 * ToolsLaicaOffsetPointActivity adds (diffDist, diffAngle, rawDiffAngle).
 */
public class CorrectOffsetPointActivity extends GeoEventBaseActivity implements View.OnClickListener {
	OffsetParams correctResult = new OffsetParams();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.correct_offset_point);
		// Only the stored height is copied in; calculate uses it to offset the receiver position.
		correctResult.height = SettingsManager.getInstance().getCorrectData().height;
		findViewById(R.id.btn_offset_measure).setOnClickListener(this);
		findViewById(R.id.btn_offset_calculate).setOnClickListener(this);
		findViewById(R.id.btn_offset_close).setOnClickListener(this);
	}

	/**
	 * Each value received replaces the distance field, so calculate uses the latest reading.
	 */
	public void onEventMainThread(ValueEvent event) {
		setTextById(R.id.edit_offset_distance, String.valueOf(event.getValue()));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_offset_measure) {
			DataReceiver.getInstance(this).start();
		} else if (v.getId() == R.id.btn_offset_calculate) {
			calculate();
		} else {
			finish();
		}
	}

	private void calculate() {
		LocationManager2 location = LocationManager2.getInstance();
		// Without a valid fix and pose data there is no station or yaw to compare against, so only
		// a toast is shown.
		if (!location.isValid() || location.getPoseData() == null) {
			showToastResource(R.string.toast_communication_not_connected_checked);
			return;
		}
		xyhCoord station = location.getXyhWithOffset(correctResult.height);
		double dN = NumberParser.parseDouble(getTextById(R.id.edit_offset_known_n)) - station.getDx();
		double dE = NumberParser.parseDouble(getTextById(R.id.edit_offset_known_e)) - station.getDy();
		double dH = NumberParser.parseDouble(getTextById(R.id.edit_offset_known_h)) - station.getDh();
		double slope = Math.sqrt(dN * dN + dE * dE + dH * dH);
		// Positive when the known point lies below the station, since dH is negated; dH = -1 with
		// slope 2 gives 30 degrees.
		double depression = Math.toDegrees(Math.asin(-dH / slope));
		// Measured clockwise from north: dN = 0, dE = 10 gives 90.
		double azimuth = Math.toDegrees(Math.atan2(dE, dN));
		double yawDiff = azimuth - location.getPoseData().getDYaw();
		// Wraps the difference into about -180..180 degrees: 350 becomes -10, and -190 becomes
		// 170.
		yawDiff -= 360.0 * Math.round(yawDiff / 360.0);
		correctResult.diffDist = slope - NumberParser.parseDouble(getTextById(R.id.edit_offset_distance));
		correctResult.diffAngle = depression - location.getPoseData().getDInclineAngle();
		correctResult.rawDiffAngle = yawDiff;
		new AlertDialog.Builder(this).setTitle(R.string.button_result)
				.setMessage(getString(R.string.dialog_message_offset_result, correctResult.diffDist, correctResult.diffAngle, correctResult.rawDiffAngle))
				.setPositiveButton(R.string.button_ok, new SaveOffsetPointListener(this))
				.setNegativeButton(R.string.button_cancel, new DismissOffsetPointDialogListener(this))
				.show();
	}
}
