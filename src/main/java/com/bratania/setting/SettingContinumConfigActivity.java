/*
 * Shows and edits the continuous-recording settings held by the RecordConfig singleton. onCreate
 * fills the edit boxes and two spinners from getContinuousConfig. It keeps the solution status and
 * record mode in fields, and each spinner's listener is given this activity. button1 fetches the
 * config again, copies those fields and the parsed edit boxes into it and stores it with
 * setContinuousConfig; button2 closes without saving.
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

public class SettingContinumConfigActivity extends GeoBaseActivity implements
		View.OnClickListener {

	/**
	 * Solution status saved on OK, seeded from the stored config in onCreate.
	 */
	GnssSolutionStatus solutionStatus;

	/**
	 * Record mode as a spinner position, seeded from intervalMode and stored back into it on OK.
	 */
	int recordType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configure_recordset_linepoint_new);

		PointConfig pointConfig = RecordConfig.getInstance().getContinuousConfig();
		EditText_new textView_distance = (EditText_new) findViewById(R.id.editText1);
		EditText_new textView_azimuth = (EditText_new) findViewById(R.id.editText2);
		EditText_new textView_interval = (EditText_new) findViewById(R.id.editText3);
		EditText_new textView_timeOut = (EditText_new) findViewById(R.id.editText4);
		EditText_new textView_gdop = (EditText_new) findViewById(R.id.editText_PDOP);

		// editText1 and editText2 show hrmsLimit and vrmsLimit through NumberParser.format; the
		// other boxes show plain String.valueOf text.
		textView_distance.setText(String.valueOf(NumberParser
				.format(pointConfig.hrmsLimit)));
		textView_azimuth.setText(String.valueOf(NumberParser
				.format(pointConfig.vrmsLimit)));
		textView_interval.setText(String.valueOf(pointConfig.intervalValue));
		textView_timeOut.setText(String.valueOf(pointConfig.timeLimit));
		textView_gdop.setText(String.valueOf(pointConfig.pdopLimit));

		// 解状态列表框
		Spinner solutionStatus = (Spinner) findViewById(R.id.spinner_linepoint1);
		String[] allSolutionStatus = getResources().getStringArray(
				R.array.point_solution_state);

		solutionStatus.setAdapter(new ContinuousConfigAdapter(this, this,
				android.R.layout.simple_spinner_dropdown_item,
				allSolutionStatus));

		// 显示当前的解状态
		this.solutionStatus = pointConfig.solutionStatus;

		// ST_FRTK_FIX maps to position 2 and ST_RTK_FIX to position 3, so positions do not follow
		// the case order here; any other status leaves the spinner's initial selection.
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

		solutionStatus.setOnItemSelectedListener(new ContinuousSolutionSelectListener(this));

		// 存点模式spinner
		Spinner recordType = (Spinner) findViewById(R.id.spinner_linepoint2);
		String[] allRecordType = getResources().getStringArray(
				R.array.point_record_type);

		recordType.setAdapter(new ContinuousConfigSpinnerAdapter(this, this,
				android.R.layout.simple_spinner_dropdown_item, allRecordType));
		// 显示当前的存点模式
		this.recordType = pointConfig.intervalMode;

		// intervalMode is used directly as the position, so it must be a valid index into
		// point_record_type.
		recordType.setSelection(this.recordType);

		recordType.setOnItemSelectedListener(new ContinuousPositionSelectListener(this));

		// 按钮
		Button button1 = (Button) findViewById(R.id.button1);
		Button button2 = (Button) findViewById(R.id.button2);

		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (R.id.button1 == v.getId()) {

			PointConfig pointConfig = RecordConfig.getInstance().getContinuousConfig();
			// The status comes from the field rather than from the spinner at save time, so it is
			// the value loaded in onCreate unless something reassigned the field since.
			pointConfig.solutionStatus = this.solutionStatus;

			EditText textView_distance = (EditText_new) findViewById(R.id.editText1);
			EditText textView_azimuth = (EditText_new) findViewById(R.id.editText2);
			EditText textView_interval = (EditText_new) findViewById(R.id.editText3);
			EditText textView_TimeOut = (EditText_new) findViewById(R.id.editText4);
			EditText textView_GDOP = (EditText_new) findViewById(R.id.editText_PDOP);

			pointConfig.hrmsLimit = NumberParser.parseDouble(textView_distance.getText().toString());
			pointConfig.vrmsLimit = NumberParser.parseDouble(textView_azimuth.getText().toString());
			pointConfig.pdopLimit = NumberParser.toDouble(textView_GDOP.getText().toString());
			pointConfig.intervalValue = NumberParser.parseDouble(textView_interval.getText().toString());
			// This screen has no count box, so recordCount is always saved as 1.
			pointConfig.recordCount = 1;
			pointConfig.timeLimit = NumberParser.toDouble(textView_TimeOut.getText()
					.toString());
			pointConfig.intervalMode = this.recordType;

			RecordConfig.getInstance().setContinuousConfig(pointConfig);
			finish();

		} else if (R.id.button2 == v.getId()) {
			finish();
		}
	}

}
