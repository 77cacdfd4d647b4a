/*
 * Screen for entering one angle in any of six notations and returning it to the caller. The
 * starting value comes from the AngleValue extra, and the AngleTransformMode extra retitles the
 * screen and hides bButton. angleValue holds the angle and selectedMode the notation of the text
 * in angleInput; updateViews writes that text from them, and onClick reads it back through
 * AngleConverter.parseAngle before any mode change or confirmation.
 */
package com.bratania.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.bratania.cube.R;

public class InputCoordinateActivity extends GeoBaseActivity implements View.OnClickListener {
	
	private RadioButton angleModeRadio1;
	private RadioButton angleModeRadio2;
	private RadioButton angleModeRadio3;
	private RadioButton angleModeRadio4;
	private RadioButton angleModeRadio5;
	private RadioButton angleModeRadio6;
	private EditText angleInput = null; 		//角度输入框
	/**
	 * Index 0 to 5 of the checked radio button, and the AngleConverter mode in which angleInput's
	 * text is written and parsed.
	 */
	private int selectedMode = 0;
	double angleValue = 0;
	
	// parameters:
	// AngleTransformMode: boolean
	// AngleValue: double
	// return
	// AngleValue : double
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coordinateset);
		Intent intent = getIntent();
		angleValue = intent.getDoubleExtra("AngleValue", 0);
		angleInput = (EditText)findViewById(R.id.editText_Angle);
		if (getIntent().getBooleanExtra("AngleTransformMode", false)) {
			setTextById(R.id.header_text_view, getString(R.string.tool_angle_transform));
			setVisibilityById(R.id.bButton, View.GONE);
		}
		
		angleModeRadio1 = (RadioButton) findViewById(R.id.radioButton1);
		angleModeRadio2 = (RadioButton) findViewById(R.id.radioButton2);
		angleModeRadio3 = (RadioButton) findViewById(R.id.radioButton3);
		angleModeRadio4 = (RadioButton) findViewById(R.id.radioButton4);
		angleModeRadio5 = (RadioButton) findViewById(R.id.radioButton5);
		angleModeRadio6 = (RadioButton) findViewById(R.id.radioButton6);
		angleModeRadio1.setOnClickListener(this);
		angleModeRadio2.setOnClickListener(this);
		angleModeRadio3.setOnClickListener(this);
		angleModeRadio4.setOnClickListener(this);
		angleModeRadio5.setOnClickListener(this);
		angleModeRadio6.setOnClickListener(this);
		
		// do update
		updateViews();
		
		findViewById(R.id.button4).setOnClickListener(this);
		findViewById(R.id.button3).setOnClickListener(this);
	}
	
	private void updateViews() {
		// All six are cleared and then the one matching selectedMode is checked, so exactly one
		// stays checked; setChecked does not fire the click listeners.
		angleModeRadio1.setChecked(false);
		angleModeRadio2.setChecked(false);
		angleModeRadio3.setChecked(false);
		angleModeRadio4.setChecked(false);
		angleModeRadio5.setChecked(false);
		angleModeRadio6.setChecked(false);
		switch (selectedMode) {
		case 0:
			angleModeRadio1.setChecked(true);
			break;
		case 1:
			angleModeRadio2.setChecked(true);
			break;
		case 2:
			angleModeRadio3.setChecked(true);
			break;
		case 3:
			angleModeRadio4.setChecked(true);
			break;
		case 4:
			angleModeRadio5.setChecked(true);
			break;
		case 5:
			angleModeRadio6.setChecked(true);
			break;
		}
		
		String s = "";
		// Angles within 1e-10 of zero leave the field blank, so the default 0 from a missing extra
		// shows an empty box rather than a formatted zero.
		if (Math.abs(angleValue) > 0.0000000001) {
			s = AngleConverter.formatAngle(angleValue, selectedMode, 6);
		}
		angleInput.setText(s);
	}

	@Override
	public void onClick(View v) {
		if(R.id.radioButton1 == v.getId()) {
			// The text is parsed in the old mode before selectedMode changes, and updateViews then
			// rewrites the same angle in the new mode; reversing these steps would parse the text
			// in the wrong notation and change the angle.
			angleValue = AngleConverter.parseAngle(angleInput.getText().toString(), selectedMode);
			selectedMode = 0;
			updateViews();
		} else if (R.id.radioButton2 == v.getId()) {
			angleValue = AngleConverter.parseAngle(angleInput.getText().toString(), selectedMode);
			selectedMode = 1;
			updateViews();
		} else if (R.id.radioButton3 == v.getId()) {
			angleValue = AngleConverter.parseAngle(angleInput.getText().toString(), selectedMode);
			selectedMode = 2;
			updateViews();
		} else if (R.id.radioButton4 == v.getId()) {
			angleValue = AngleConverter.parseAngle(angleInput.getText().toString(), selectedMode);
			selectedMode = 3;
			updateViews();
		} else if (R.id.radioButton5 == v.getId()) {
			angleValue = AngleConverter.parseAngle(angleInput.getText().toString(), selectedMode);
			selectedMode = 4;
			updateViews();
		} else if (R.id.radioButton6 == v.getId()) {
			angleValue = AngleConverter.parseAngle(angleInput.getText().toString(), selectedMode);
			selectedMode = 5;
			updateViews();
		} else if (R.id.button4 == v.getId()) {
			angleValue = AngleConverter.parseAngle(angleInput.getText().toString(), selectedMode);
			Intent intent = new Intent();
            intent.putExtra("AngleValue", angleValue);
     		// The caller receives result code 10 with the AngleValue extra; button3 finishes
     		// without setResult, so the caller then gets RESULT_CANCELED.
     		this.setResult(10,intent);
     		this.finish();
		} else if (R.id.button3 == v.getId()) {
			this.finish();
		}
	}
}
