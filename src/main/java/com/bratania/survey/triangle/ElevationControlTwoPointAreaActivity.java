/*
 * Form for a type-2 (two-point area) record. It holds a datum point (north, east, height), a
 * second point (north, east) and a grade in percent. Either point can be filled from the current
 * GPS fix or from the point library; the library is opened with request code 1 or 2, so
 * onActivityResult knows which point to fill. The OK button writes the fields into a TriangleStore
 * record. A new record is appended to the store, while an edited record is changed in place.
 */
package com.bratania.survey.triangle;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.device.location.LocationManager2;
import com.bratania.project.data.PointLibraryActivity;

import java.util.Locale;

public class ElevationControlTwoPointAreaActivity extends GeoBaseActivity
		implements View.OnClickListener {
	/**
	 * Both values come from the launching intent. Position indexes TriangleStore and is read only
	 * when editMode is true.
	 */
	private boolean editMode = false;
	private int position = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.elevation_control_twopoint_area_create);

		Intent intent = getIntent();
		editMode = intent.getBooleanExtra("EditMode", false);
		position = intent.getIntExtra("Position", -1);

		bindButtons();

		if (editMode) {
			// getItem returns null for an index outside the store, so edit mode needs a valid
			// Position.
			TriangleRecord item = TriangleStore.getInstance().getItem(position);

			setTextById(R.id.editText_PointName, item.name);
			setTextById(R.id.editText_x,
					String.valueOf(NumberParser.round(item.datum.getDatumNorth())));
			setTextById(R.id.editText_y,
					String.valueOf(NumberParser.round(item.datum.getDatumEast())));
			setTextById(R.id.editText_h,
					String.valueOf(NumberParser.round(item.datum.getDatumHeight())));
			setTextById(R.id.editText_x2, String.valueOf(NumberParser.round(item.coord.getDx())));
			setTextById(R.id.editText_y2, String.valueOf(NumberParser.round(item.coord.getDy())));
			// The slope is stored as a fraction and shown as a percent, so a stored 0.02 appears
			// as about 2.
			setTextById(R.id.editText_grade,
					String.valueOf(item.datum.getVerticalSlope() * 100));
		}
	}

	private void bindButtons() {
		findViewById(R.id.button_Cannel).setOnClickListener(this);
		findViewById(R.id.button_OK).setOnClickListener(this);

		((ImageButton) findViewById(R.id.button_to_PointLibrary_one))
				.setOnClickListener(this);
		((ImageButton) findViewById(R.id.button_to_PointLibrary_two))
				.setOnClickListener(this);
		((ImageButton) findViewById(R.id.Record_Now_GPS_one))
				.setOnClickListener(this);
		((ImageButton) findViewById(R.id.Record_Now_GPS_two))
				.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Suffix one/two and the index 1/2 both refer to the datum point and the second point
		// respectively.
		switch (v.getId()) {
		case R.id.button_to_PointLibrary_one:
			openPointLibrary(1);
			break;
		case R.id.button_to_PointLibrary_two:
			openPointLibrary(2);
			break;
		case R.id.button_Cannel:
			finish();
			break;
		case R.id.button_OK:
			confirm();
			break;
		case R.id.Record_Now_GPS_one:
			recordFromGps(1);
			break;
		case R.id.Record_Now_GPS_two:
			recordFromGps(2);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Index 1 fills north, east and height of the datum point. Index 2 fills only north and east,
	 * because the form has no height field for the second point.
	 */
	private void recordFromGps(int index) {
		if (LocationManager2.getInstance().isValid()){
			switch(index){
			case 1:
				setTextById(R.id.editText_x,StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.round(LocationManager2.getInstance().getXyhCoord().getDx())));
				setTextById(R.id.editText_y,StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.round(LocationManager2.getInstance().getXyhCoord().getDy())));
				setTextById(R.id.editText_h,StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.round(LocationManager2.getInstance().getXyhCoord().getDh())));
				break;
			case 2:
				setTextById(R.id.editText_x2,StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.round(LocationManager2.getInstance().getXyhCoord().getDx())));
				setTextById(R.id.editText_y2,StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.round(LocationManager2.getInstance().getXyhCoord().getDy())));
				break;
			default:
				break;
			}
		}else{
			// Without a valid fix the fields keep their values and only a centered toast is shown.
			showToastResourceWithGravity(R.string.toast_communication_not_connected_checked, Gravity.CENTER);
		}
	}

	private void confirm() {
		String name = getTextById(R.id.editText_PointName);

		// An empty name stops here, before any record is created or changed, so the store stays
		// untouched.
		if (name == null || name.isEmpty()) {
			showToastResource(R.string.name_null_info_Please_try_again);
		} else {
			TriangleRecord item;
			if (editMode) {
				// An edited record is the object held by the store, so setting its fields updates
				// the store directly without re-adding it.
				item = TriangleStore.getInstance().getItem(position);
			} else {
				item = new TriangleRecord();
			}
			// Type 2 makes TriangleStakeCalculator.selectEntry derive an azimuth from the two
			// points and then set up a datum plane.
			item.type = 2;
			item.name = name;
			item.datum.setDatumNorth(NumberParser.parseDoubleSafe(getTextById(R.id.editText_x)));
			item.datum.setDatumEast(NumberParser.parseDoubleSafe(getTextById(R.id.editText_y)));
			item.datum.setDatumHeight(NumberParser.parseDoubleSafe(getTextById(R.id.editText_h)));

			item.coord.setDx(NumberParser.parseDoubleSafe(getTextById(R.id.editText_x2)));
			item.coord.setDy(NumberParser.parseDoubleSafe(getTextById(R.id.editText_y2)));
			// The grade is entered in percent, so 1.5 becomes a vertical slope of 0.015.
			item.datum.setVerticalSlope(NumberParser.parseDouble(getTextById(R.id.editText_grade)) / 100);

			if (!editMode) {
				TriangleStore.getInstance().addItem(item);
			}

			finish();
		}
	}

	private void openPointLibrary(int index) {
		Intent intent = new Intent();
		// The index doubles as the request code, matching the cases in onActivityResult.
		intent.putExtra("PointLibraryFlag", 1);
		intent.setClass(ElevationControlTwoPointAreaActivity.this,
				PointLibraryActivity.class);
		startActivityForResult(intent, index);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// When no data comes back, the fields keep their values. resultCode is not checked.
			if (data == null) {
				return;
			}
			// Missing extras default to 0. Values are rounded and shown with three decimals using
			// a '.' decimal point.
			setTextById(R.id.editText_x,
					StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.round(data.getDoubleExtra("point_N", 0))));
			setTextById(R.id.editText_y,
					StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.round(data.getDoubleExtra("point_E", 0))));
			setTextById(R.id.editText_h,
					StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.round(data.getDoubleExtra("point_Z", 0))));
			break;
		case 2:
			if (data == null) {
				return;
			}

			// For the second point only north and east are copied; point_Z is ignored.
			setTextById(R.id.editText_x2, StringFormatter.formatLocale(Locale.CHINESE,
					"%.3f", NumberParser.round(data.getDoubleExtra("point_N", 0))));
			setTextById(R.id.editText_y2, StringFormatter.formatLocale(Locale.CHINESE,
					"%.3f", NumberParser.round(data.getDoubleExtra("point_E", 0))));
			break;
		}
	}

}
