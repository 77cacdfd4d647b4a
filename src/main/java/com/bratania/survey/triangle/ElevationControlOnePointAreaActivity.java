/*
 * Builds a TriangleStore record of type 3 from a form holding a name, a datum point and two
 * slopes. In edit mode it changes the record at the passed position; otherwise it creates a new
 * one. onCreate reads the EditMode and Position extras and, when editing, fills the form from the
 * stored record. The datum fields can be filled from a point picked in PointLibraryActivity, which
 * comes back through onActivityResult under request code 1, or from the current receiver position.
 * confirm parses the form back, turning percent into fractions, and closes the screen.
 */
package com.bratania.survey.triangle;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.device.location.LocationManager2;
import com.bratania.project.data.PointLibraryActivity;

import java.util.Locale;

/**
 * Form for a type 3 TriangleStore record: a datum point (north, east, height), the grade towards
 * north and the cross slope towards east, both entered in percent.
 */
public class ElevationControlOnePointAreaActivity extends GeoBaseActivity implements View.OnClickListener {
	/**
	 * Set from the EditMode extra; when true, confirm changes the record at position in place
	 * instead of adding a new one.
	 */
	private boolean editMode = false;
	/**
	 * Index into TriangleStore from the Position extra, -1 when absent; it is read only when
	 * editMode is true.
	 */
	private int position = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.elevation_control_onepoint_area_create);

		editMode = getIntent().getBooleanExtra("EditMode", false);
		position = getIntent().getIntExtra("Position", -1);

		setClickListenerById(R.id.button_Cannel, this);
		setClickListenerById(R.id.button_OK, this);
		setClickListenerById(R.id.button_to_PointLibrary_one, this);
		setClickListenerById(R.id.Record_Now_GPS_one, this);

		// Slopes are stored as fractions and shown as percent, so 0.025 shows as 2.5.
		if (editMode) {
			TriangleRecord item = TriangleStore.getInstance().getItem(position);
			setTextById(R.id.editText_PointName, item.name);
			setDatum(item.datum.getDatumNorth(), item.datum.getDatumEast(), item.datum.getDatumHeight());
			// Slope goes to editText_slope and vertical slope to editText_grade; confirm reads
			// them back from the same fields.
			setTextById(R.id.editText_slope, String.valueOf(item.datum.getSlope() * 100));
			setTextById(R.id.editText_grade, String.valueOf(item.datum.getVerticalSlope() * 100));
		}
	}

	/**
	 * Each value is rounded by NumberParser.round and written with three decimals, so 12.3456
	 * shows as 12.346; Locale.CHINESE fixes the decimal separator to a period whatever the device
	 * locale.
	 */
	private void setDatum(double north, double east, double height) {
		setTextById(R.id.editText_x, StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.round(north)));
		setTextById(R.id.editText_y, StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.round(east)));
		setTextById(R.id.editText_h, StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.round(height)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_Cannel:
			finish();
			break;
		case R.id.button_OK:
			confirm();
			break;
		// Flag 1 and request code 1 are matched by onActivityResult when the picked point returns.
		case R.id.button_to_PointLibrary_one: {
			Intent intent = new Intent(this, PointLibraryActivity.class);
			intent.putExtra("PointLibraryFlag", 1);
			startActivityForResult(intent, 1);
			break;
		}
		case R.id.Record_Now_GPS_one:
			// The receiver position is used only when LocationManager2 reports it valid; otherwise
			// a centred toast appears and the fields keep their values.
			if (LocationManager2.getInstance().isValid()) {
				setDatum(LocationManager2.getInstance().getXyhCoord().getDx(), LocationManager2.getInstance().getXyhCoord().getDy(),
						LocationManager2.getInstance().getXyhCoord().getDh());
			} else {
				showToastResourceWithGravity(R.string.toast_communication_not_connected_checked, Gravity.CENTER);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * An empty or missing name shows a toast and leaves the form open with nothing stored.
	 */
	private void confirm() {
		String name = getTextById(R.id.editText_PointName);
		if (name == null || name.isEmpty()) {
			showToastResource(R.string.name_null_info_Please_try_again);
			return;
		}
		// When editing, the stored object itself is changed, so only a new record needs addItem.
		TriangleRecord item = editMode ? TriangleStore.getInstance().getItem(position) : new TriangleRecord();
		item.type = 3;
		item.name = name;
		item.datum.setDatumNorth(NumberParser.parseDoubleSafe(getTextById(R.id.editText_x)));
		item.datum.setDatumEast(NumberParser.parseDoubleSafe(getTextById(R.id.editText_y)));
		item.datum.setDatumHeight(NumberParser.parseDoubleSafe(getTextById(R.id.editText_h)));
		// Azimuth is reset to 0 for this record type.
		item.datum.setAzimuth(0);
		// Percent to fraction: typing 2.5 stores 0.025.
		item.datum.setSlope(NumberParser.parseDoubleSafe(getTextById(R.id.editText_slope)) / 100);
		item.datum.setVerticalSlope(NumberParser.parseDoubleSafe(getTextById(R.id.editText_grade)) / 100);
		if (!editMode) {
			TriangleStore.getInstance().addItem(item);
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not consulted; any returned Intent fills the datum, with each missing
		// extra read as 0.
		if (requestCode == 1 && data != null) {
			setDatum(data.getDoubleExtra("point_N", 0), data.getDoubleExtra("point_E", 0), data.getDoubleExtra("point_Z", 0));
		}
	}
}
