/*
 * Lets the user set the node interval and the node placement for curve stakeout, starting from the
 * values StakeoutRoadController currently holds. The choice is handed back to the caller as an
 * activity result, not written to the controller.
 */
package com.bratania.survey.curve;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;

import com.pellatec.roadlib.eMakeType;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.cube.R;

/**
 * Node settings for curve stakeout: the interval and whether nodes fall on whole multiples of it
 * (integral mark) or every interval from the start (integral space). Returns result 30 with
 * MakeType and StakeInterval.
 */
public class CurveStakeoutSettingActivity extends GeoBaseActivity implements View.OnClickListener {
	protected RadioButton markRadio;
	protected RadioButton spaceRadio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.curve_stakeout_setting);

		markRadio = (RadioButton) findViewById(R.id.radio0);
		spaceRadio = (RadioButton) findViewById(R.id.radio1);
		setClickListenerById(R.id.btn_ok, this);
		setClickListenerById(R.id.btn_cancel, this);

		double interval = StakeoutRoadController.getInstance().GetMileageInterval();
		// An interval outside (0, 1e9), such as an unset 0, is shown as 20.
		setTextById(R.id.editText_Interval, String.valueOf(NumberParser.round(interval > 0 && interval < 1e9 ? interval : 20)));
		// Any make type other than integral space checks the mark button.
		boolean space = StakeoutRoadController.getInstance().GetMakeType() == eMakeType.MAKE_TYPE_INTEGRAL_SPACE;
		markRadio.setChecked(!space);
		spaceRadio.setChecked(space);
	}

	@Override
	public void onClick(View v) {
		if (R.id.btn_ok == v.getId()) {
			String text = getTextById(R.id.editText_Interval);
			if (text == null || text.isEmpty()) {
				showToastResource(R.string.toast_input_can_not_none);
				return;
			}
			double interval = NumberParser.parseNumber(text);
			// Values below 0.1, such as 0.05, are refused and the screen stays open.
			if (interval < 0.1) {
				showToastResourceWithGravity(R.string.toast_stake_peg_Interval_more_than_0, Gravity.CENTER);
				return;
			}
			eMakeType makeType = spaceRadio.isChecked() ? eMakeType.MAKE_TYPE_INTEGRAL_SPACE : eMakeType.MAKE_TYPE_INTEGRAL_MARK;
			Intent data = new Intent();
			// The enum travels as its int swigValue.
			data.putExtra("MakeType", makeType.swigValue());
			data.putExtra("StakeInterval", interval);
			// Cancel finishes without setting a result, so only OK yields code 30.
			setResult(30, data);
			finish();
		} else if (R.id.btn_cancel == v.getId()) {
			finish();
		}
	}
}
