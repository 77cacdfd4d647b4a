/*
 * Lets the user enter or pick a base station coordinate (latitude B, longitude L, height H) and
 * returns it to the caller. onCreate fills the fields from the point_B, point_L and point_H
 * extras. The buttons can fetch a point from the point library or from a live GPS record (both
 * started with request code 2), or open an angle editor for latitude (code 3) or longitude (code
 * 4), and onActivityResult writes whatever comes back into the fields. Confirming parses the three
 * fields and returns them with result code 10 under the same extra keys.
 */
package com.bratania.device.rtk_setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.InputCoordinateActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.R;
import com.bratania.device.location.LocationManager2;
import com.bratania.project.data.PointLibraryActivity;
import com.bratania.survey.record.LandformRecorder;
import com.bratania.survey.record.PointRecordBase;
import com.bratania.survey.record.RecordPointActivity;

import java.util.Locale;

public class BaseCoordinateSetActivity extends GeoBaseActivity implements
		View.OnClickListener {

	private EditText_new mEditTextPointName;
	private EditText_new mEditTextB;
	private EditText_new mEditTextL;
	private EditText_new mEditTextH;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_coordinate_set);
		initViews();
		final Intent intent = getIntent();
		// Missing extras fall back to 0, so a caller that passes nothing sees zeros in all three
		// fields.
		double b = intent.getDoubleExtra("point_B", 0.000000);
		double l = intent.getDoubleExtra("point_L", 0.000000);
		double h = intent.getDoubleExtra("point_H", 0.000);

		// Angles are shown with formatAngle(value, 0, 6) here and in onActivityResult, and read
		// back with parseAngle(text, 0) on confirm, so the field text round-trips through the same
		// pair of conversions.
		mEditTextB.setText(AngleConverter.formatAngle(b, 0, 6));

		mEditTextL.setText(AngleConverter.formatAngle(l, 0, 6));

		h = NumberParser.normalizeHeight(h);
		// A fixed locale is used instead of the device default, so the three-decimal height text
		// does not depend on device settings.
		mEditTextH.setText(StringFormatter
				.formatLocale(Locale.CHINESE, "%.3f", h));
		// The name starts empty; only a point-library or GPS result (request code 2) fills it in.
		mEditTextPointName.setText("");
	}

	private void initViews() {
		Button btn = (Button) findViewById(R.id.button1);
		if (btn != null)
			btn.setOnClickListener(this);
		btn = (Button) findViewById(R.id.button2);
		if (btn != null)
			btn.setOnClickListener(this);
		btn = (Button) findViewById(R.id.button3);
		if (btn != null)
			btn.setOnClickListener(this);
		btn = (Button) findViewById(R.id.button4);
		if (btn != null)
			btn.setOnClickListener(this);
		ImageButton imageButton = (ImageButton) findViewById(R.id.ImageView_longitude);
		if (imageButton != null)
			imageButton.setOnClickListener(this);
		imageButton = (ImageButton) findViewById(R.id.ImageView_latitude);
		if (imageButton != null)
			imageButton.setOnClickListener(this);

		mEditTextPointName = (EditText_new) findViewById(R.id.editText1);
		mEditTextB = (EditText_new) findViewById(R.id.editText2);
		mEditTextL = (EditText_new) findViewById(R.id.editText3);
		mEditTextH = (EditText_new) findViewById(R.id.editText4);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A cancelled child screen can return without data; returning here also skips the super
		// call in that case.
		if (data == null) {
			return;
		}

		// Only result code 10 carries values. Any other code leaves every field as it was.
		if (resultCode == 10) {
			// Code 2 is shared by the point-library and GPS-record launches, so both screens must
			// answer with point_name, point_L, point_B and point_H.
			if (requestCode == 2) {
				String pointName = data.getStringExtra("point_name");
				mEditTextPointName.setText(pointName);

				double lon = data.getDoubleExtra("point_L", 0.000000);
				mEditTextL.setText(AngleConverter.formatAngle(lon, 0, 6));

				double lat = data.getDoubleExtra("point_B", 0.000000);
				mEditTextB.setText(AngleConverter.formatAngle(lat, 0, 6));

				double height = data.getDoubleExtra("point_H", 0.00000);
				height = NumberParser.normalizeHeight(height);
				mEditTextH.setText(StringFormatter.formatLocale(Locale.CHINESE,
						"%.3f",
						height));

			} else if (requestCode == 3) {
				// Codes 3 and 4 come from the angle editor and carry a single AngleValue. Code 3
				// was started from the latitude icon, code 4 from the longitude icon.
				double b = data.getDoubleExtra("AngleValue", 0.000000);
				mEditTextB.setText(AngleConverter.formatAngle(b, 0, 6));
			} else if (requestCode == 4) {
				double l = data.getDoubleExtra("AngleValue", 0.000000);
				mEditTextL.setText(AngleConverter.formatAngle(l, 0, 6));
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.button1:
			intent = new Intent(BaseCoordinateSetActivity.this,
					PointLibraryActivity.class);
			intent.putExtra("PointLibraryFlag", 1);
			startActivityForResult(intent, 2);
			break;
		case R.id.button2:
			// GPS capture is offered only while LocationManager2 reports a valid state; otherwise
			// a centred toast is shown and nothing is launched.
			if (LocationManager2.getInstance().isValid()) {

				// A fresh LandformRecorder is installed as the shared PointRecordBase instance
				// before onSurveyStop is called on it. The order matters because getInstance must
				// return the recorder that was just set.
				PointRecordBase.setInstance(new LandformRecorder(this));
				PointRecordBase.getInstance().onSurveyStop();
				intent = new Intent();
				intent.putExtra("GetGpsPoint", true);
				intent.putExtra("WGS84Coord", true);
				intent.setClass(this, RecordPointActivity.class);
				startActivityForResult(intent, 2);
			} else {
				showToastResourceWithGravity(R.string.toast_communication_not_connected_checked,
						Gravity.CENTER);
			}
			break;
		case R.id.button3:
			this.finish();
			break;
		case R.id.button4:
			// Confirm path: the displayed texts are parsed back into numbers. The height is parsed
			// and then passed through roundValue before being returned.
			double l = AngleConverter.parseAngle(mEditTextL
					.getText().toString(), 0);
			double b = AngleConverter.parseAngle(mEditTextB
					.getText().toString(), 0);

			double h = NumberParser.roundValue(NumberParser.parseValue(mEditTextH.getText()
					.toString()));

			intent = new Intent();
			intent.putExtra("point_B", b);
			intent.putExtra("point_L", l);
			intent.putExtra("point_H", h);
			// Result code 10 and the point_B/point_L/point_H keys mirror what onCreate reads, so a
			// caller can feed the result straight back in.
			this.setResult(10, intent);
			this.finish();
			break;
		case R.id.ImageView_longitude:

			// The angle editor opens only when the field has text; the current value is parsed and
			// passed in as AngleValue, and the answer returns under request code 4.
			if (mEditTextL.getText()
					.toString() != null
					&& !mEditTextL.getText()
							.toString()
							.isEmpty()) {
				intent = new Intent(BaseCoordinateSetActivity.this,
						InputCoordinateActivity.class);
				intent.putExtra("AngleValue", AngleConverter.parseAngle(mEditTextL
						.getText().toString(), 0));
				startActivityForResult(intent, 4);
			} else {
				showToastResourceWithGravity(R.string.toast_point_longitude_null,
						Gravity.CENTER);
			}

			break;
		case R.id.ImageView_latitude:
			// Same as the longitude icon, but for B, under request code 3.
			if (mEditTextB.getText()
					.toString() != null
					&& !mEditTextB.getText()
							.toString()
							.isEmpty()) {
				intent = new Intent(BaseCoordinateSetActivity.this,
						InputCoordinateActivity.class);
				intent.putExtra("AngleValue", AngleConverter.parseAngle(mEditTextB
						.getText().toString(), 0));
				startActivityForResult(intent, 3);
			} else {
				showToastResourceWithGravity(R.string.toast_point_latitude_null,
						Gravity.CENTER);
			}
			break;

		}
	}
}
