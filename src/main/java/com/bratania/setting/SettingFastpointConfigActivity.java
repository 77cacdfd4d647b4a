/*
 * Shows and edits the fast-point recording settings from the RecordConfig singleton. onCreate
 * fills four edit boxes and a solution-status spinner from getFastPointConfig and keeps the status
 * in a field; the spinner listener is given this activity. button1 fetches the config again,
 * writes the field and the parsed boxes into it and stores it with setFastPointConfig, while
 * button2 closes without saving.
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

public class SettingFastpointConfigActivity extends GeoBaseActivity implements
		View.OnClickListener {

	// 点位解类型
	GnssSolutionStatus solutionStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configure_recordset_fastpoint_new);

		PointConfig fastPointConfig = RecordConfig.getInstance().getFastPointConfig();

		EditText_new textView_distance = (EditText_new) findViewById(R.id.editText1);
		EditText_new textView_azimuth = (EditText_new) findViewById(R.id.editText2);
		EditText_new textView_interval = (EditText_new) findViewById(R.id.editText3);
		EditText_new textView_gdop = (EditText_new) findViewById(R.id.editText_PDOP);

		textView_distance.setText(String.valueOf(NumberParser
				.format(fastPointConfig.hrmsLimit)));
		textView_azimuth.setText(String.valueOf(NumberParser
				.format(fastPointConfig.vrmsLimit)));
		// interval is shown raw and saved with parseInt, while the RMS limits are formatted for
		// display and saved as doubles.
		textView_interval.setText(String.valueOf(fastPointConfig.interval));
		textView_gdop.setText(String.valueOf(fastPointConfig.pdopLimit));

		Spinner solutionStatus = (Spinner) findViewById(R.id.spinner_fastpoint);
		String[] allSolutionStatus = getResources().getStringArray(
				R.array.point_solution_state);

		solutionStatus.setAdapter(new FastpointConfigAdapter(this, this,
				android.R.layout.simple_spinner_dropdown_item,
				allSolutionStatus));

		// 显示当前的解状态
		this.solutionStatus = fastPointConfig.solutionStatus;

		// ST_FRTK_FIX maps to position 2 and ST_RTK_FIX to position 3; other statuses keep the
		// spinner's initial selection.
		switch (this.solutionStatus) {
		case ST_GPS_FIX:
			solutionStatus.setSelection(0);
			break;
		case ST_DGPS_FIX:
			solutionStatus.setSelection(1);
			break;
		case ST_RTK_FIX:
			solutionStatus.setSelection(3);
			break;
		case ST_FRTK_FIX:
			solutionStatus.setSelection(2);
			break;
		}

		solutionStatus.setOnItemSelectedListener(new FastpointSolutionSelectListener(this));

		// 按钮
		Button button1 = (Button) findViewById(R.id.button1);
		Button button2 = (Button) findViewById(R.id.button2);

		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (R.id.button1 == v.getId()) {

			PointConfig pointConfig = RecordConfig.getInstance().getFastPointConfig();
			// The status comes from the field, not from reading the spinner at save time.
			pointConfig.solutionStatus = this.solutionStatus;

			EditText textView_distance = (EditText_new) findViewById(R.id.editText1);
			EditText textView_azimuth = (EditText_new) findViewById(R.id.editText2);
			EditText textView_interval = (EditText_new) findViewById(R.id.editText3);
			EditText textView_gdop = (EditText_new) findViewById(R.id.editText_PDOP);

			pointConfig.hrmsLimit = NumberParser.parseDouble(textView_distance.getText().toString());
			pointConfig.vrmsLimit = NumberParser.parseDouble(textView_azimuth.getText().toString());
			pointConfig.pdopLimit = NumberParser.toDouble(textView_gdop.getText().toString());
			pointConfig.interval = NumberParser.parseInt(textView_interval.getText().toString());
			// Fast points have no count or time-limit field, so both are always stored as 1.
			pointConfig.recordCount = 1;
			pointConfig.timeLimit = 1;

			// Saving hands back the same object fetched at the start of this branch.
			RecordConfig.getInstance().setFastPointConfig(pointConfig);
			finish();

		} else if (R.id.button2 == v.getId()) {
			finish();
		}
	}

}
