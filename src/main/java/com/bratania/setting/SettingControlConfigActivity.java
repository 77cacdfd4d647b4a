/*
 * Shows and edits the control-point recording settings from the RecordConfig singleton. initViews
 * sets the config's solution status to ST_RTK_FIX, fills ten edit boxes from the config and shows
 * the status in a disabled spinner, so the status cannot be chosen on this screen. button1
 * re-reads the config, copies the status field and the parsed boxes into it, fixes recordType and
 * timeLimit, and stores it with setControlConfig. button2 closes without saving.
 */
package com.bratania.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.pellatec.parse.GnssSolutionStatus;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.R;
import com.bratania.cube.config.PointConfig;
import com.bratania.cube.config.RecordConfig;

public class SettingControlConfigActivity extends GeoBaseActivity implements
		View.OnClickListener {

	// 点位解
	GnssSolutionStatus solutionStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configure_recordset_control_new);

		initViews();
	}

	private void initViews() {

		PointConfig pointConfig = RecordConfig.getInstance().getControlConfig();
		// The status is overwritten on the object returned by getControlConfig before anything is
		// shown, so the spinner always opens on ST_RTK_FIX.
		pointConfig.solutionStatus = GnssSolutionStatus.ST_RTK_FIX;

		EditText_new textView_distance = (EditText_new) findViewById(R.id.editText1);
		EditText_new textView_azimuth = (EditText_new) findViewById(R.id.editText2);
		EditText_new textView_interval = (EditText_new) findViewById(R.id.editText3);
		EditText_new textView_timeOut = (EditText_new) findViewById(R.id.editText4);
		EditText_new textView_Stable = (EditText_new) findViewById(R.id.editText5);
		EditText_new textView_selvelevation = (EditText_new) findViewById(R.id.editText6);
		EditText_new textView_sats = (EditText_new) findViewById(R.id.editText7);
		EditText_new textView_rtktime = (EditText_new) findViewById(R.id.editText8);
		EditText_new textView_frtktime = (EditText_new) findViewById(R.id.editText9);
		EditText_new textView_gdop = (EditText_new) findViewById(R.id.editText_PDOP);

		textView_distance.setText(String.valueOf(NumberParser
				.format(pointConfig.hrmsLimit)));
		textView_azimuth.setText(String.valueOf(NumberParser
				.format(pointConfig.vrmsLimit)));
		// intervalEpochs, elevationMask, satelliteCount, fixedEpochs and floatRtkTime are shown
		// raw and parsed back with parseInt. The RMS limits, timeout and stableTime are shown
		// through NumberParser.format and parsed back as doubles.
		textView_interval.setText(String.valueOf(pointConfig.intervalEpochs));
		textView_timeOut.setText(String.valueOf(NumberParser
				.format(pointConfig.timeout)));
		textView_Stable.setText(String.valueOf(NumberParser
				.format(pointConfig.stableTime)));
		textView_selvelevation.setText(String.valueOf(pointConfig.elevationMask));
		textView_sats.setText(String.valueOf(pointConfig.satelliteCount));
		textView_rtktime.setText(String.valueOf(pointConfig.fixedEpochs));
		textView_frtktime.setText(String.valueOf(pointConfig.floatRtkTime));
		textView_gdop.setText(String.valueOf(pointConfig.pdopLimit));

		Spinner solutionStatus = (Spinner) findViewById(R.id.spinner_controlpoint1);
		String[] allSolutionStatus = getResources().getStringArray(
				R.array.point_solution_state);

		solutionStatus.setAdapter(new ControlConfigAdapter(this, this,
				android.R.layout.simple_spinner_dropdown_item,
				allSolutionStatus));
		// Disabled so the user cannot move off ST_RTK_FIX, which was set on the config above.
		solutionStatus.setEnabled(false);

		// 显示当前的解状态
		this.solutionStatus = pointConfig.solutionStatus;

		switch (pointConfig.solutionStatus) {
		case ST_GPS_FIX:
			solutionStatus.setSelection(0);
			break;
		case ST_DGPS_FIX:
			solutionStatus.setSelection(1);
			break;
		case ST_RTK_FIX:
			// ST_RTK_FIX is position 3; because of the override above, this case is the one taken
			// on every open.
			solutionStatus.setSelection(3);
			break;
		case ST_FRTK_FIX:
			solutionStatus.setSelection(2);
			break;
		}

		solutionStatus.setOnItemSelectedListener(new ControlSolutionSelectListener(this));

		Button button1 = (Button) findViewById(R.id.button1);
		Button button2 = (Button) findViewById(R.id.button2);

		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (R.id.button1 == v.getId()) {

			PointConfig pointConfig = RecordConfig.getInstance().getControlConfig();
			// Saves the field copied from the config in initViews, which is ST_RTK_FIX after the
			// override unless it was reassigned since.
			pointConfig.solutionStatus = solutionStatus;

			EditText textView_distance = (EditText_new) findViewById(R.id.editText1);
			EditText textView_azimuth = (EditText_new) findViewById(R.id.editText2);
			EditText textView_interval = (EditText_new) findViewById(R.id.editText3);
			EditText textView_TimeOut = (EditText_new) findViewById(R.id.editText4);
			EditText textView_Stable = (EditText_new) findViewById(R.id.editText5);
			EditText textView_selvelevation = (EditText_new) findViewById(R.id.editText6);
			EditText textView_sats = (EditText_new) findViewById(R.id.editText7);
			EditText textView_rtktime = (EditText_new) findViewById(R.id.editText8);
			EditText textView_frtktime = (EditText_new) findViewById(R.id.editText9);
			EditText textView_GDOP = (EditText_new) findViewById(R.id.editText_PDOP);

			pointConfig.hrmsLimit = NumberParser.parseDouble(textView_distance.getText().toString());
			pointConfig.vrmsLimit = NumberParser.parseDouble(textView_azimuth.getText().toString());
			pointConfig.pdopLimit = NumberParser.toDouble(textView_GDOP.getText().toString());
			pointConfig.intervalEpochs = NumberParser.parseInt(textView_interval.getText().toString());
			pointConfig.timeout = NumberParser.parseDouble(textView_TimeOut.getText().toString());
			pointConfig.stableTime = NumberParser.parseDouble(textView_Stable.getText().toString());

			// This screen has no boxes for record type or time limit, so control points always
			// store recordType 0 and timeLimit 1.
			pointConfig.recordType = 0;
			pointConfig.timeLimit = 1;
			pointConfig.elevationMask = NumberParser.parseInt(textView_selvelevation.getText()
					.toString());
			pointConfig.satelliteCount = NumberParser.parseInt(textView_sats.getText().toString());
			pointConfig.fixedEpochs = NumberParser.parseInt(textView_rtktime.getText().toString());
			pointConfig.floatRtkTime = NumberParser.parseInt(textView_frtktime.getText().toString());

			RecordConfig.getInstance().setControlConfig(pointConfig);
			finish();

		} else if (R.id.button2 == v.getId()) {
			finish();
		}
	}

}
