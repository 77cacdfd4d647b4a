/*
 * Builds a TriangleStore record of type 1 from a name and three points, each with north, east and
 * height fields. onCreate reads the EditMode and Position extras and, when editing, fills all nine
 * fields from the stored triangle. Each point's library button starts PointLibraryActivity with
 * its point number as request code. onActivityResult uses that code to pick the row to fill.
 * confirm parses the nine fields, writes them into the record, appends it when new, and closes the
 * screen.
 */
package com.bratania.survey.triangle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.project.data.PointLibraryActivity;

import java.util.Locale;

/**
 * Form for a type 1 TriangleStore record: a name and the north, east and height of three points,
 * each of which can be taken from the point library.
 */
public class ElevationControlTriangleActivity extends GeoBaseActivity implements View.OnClickListener {
	/**
	 * Rows are point indices 0 to 2 and columns are axes (0 north, 1 east, 2 height); setPoint and
	 * value both index it this way.
	 */
	private static final int[][] FIELDS = {
			{ R.id.editText_x1, R.id.editText_y1, R.id.editText_h1 },
			{ R.id.editText_x2, R.id.editText_y2, R.id.editText_h2 },
			{ R.id.editText_x3, R.id.editText_y3, R.id.editText_h3 } };
	/**
	 * Set from the EditMode extra; when true, confirm changes the record at position in place.
	 */
	private boolean editMode = false;
	/**
	 * Index into TriangleStore from the Position extra, -1 when absent; it is read only in edit
	 * mode.
	 */
	private int position = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.elevation_control_triangle_create);

		editMode = getIntent().getBooleanExtra("EditMode", false);
		position = getIntent().getIntExtra("Position", -1);

		setClickListenerById(R.id.button_Cannel, this);
		setClickListenerById(R.id.button_OK, this);
		setClickListenerById(R.id.button_to_PointLibrary_one, this);
		setClickListenerById(R.id.button_to_PointLibrary_two, this);
		setClickListenerById(R.id.button_to_PointLibrary_three, this);

		if (editMode) {
			TriangleRecord item = TriangleStore.getInstance().getItem(position);
			setTextById(R.id.editText_PointName, item.name);
			setPoint(0, item.triangle.getPt1North(), item.triangle.getPt1East(), item.triangle.getPt1Height());
			setPoint(1, item.triangle.getPt2North(), item.triangle.getPt2East(), item.triangle.getPt2Height());
			setPoint(2, item.triangle.getPt3North(), item.triangle.getPt3East(), item.triangle.getPt3Height());
		}
	}

	/**
	 * index must be 0 to 2; each value is rounded and written with three decimals, with
	 * Locale.CHINESE fixing a period as separator.
	 */
	private void setPoint(int index, double north, double east, double height) {
		setTextById(FIELDS[index][0], StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.round(north)));
		setTextById(FIELDS[index][1], StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.round(east)));
		setTextById(FIELDS[index][2], StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.round(height)));
	}

	/**
	 * Reads one field back, for example value(1, 2) parses the height of the second point.
	 */
	private double value(int index, int axis) {
		return NumberParser.parseDoubleSafe(getTextById(FIELDS[index][axis]));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.button_Cannel) {
			finish();
		} else if (id == R.id.button_OK) {
			confirm();
		} else {
			// The point index is the request code: 1, 2 or 3.
			int index = id == R.id.button_to_PointLibrary_one ? 1 : id == R.id.button_to_PointLibrary_two ? 2 : 3;
			Intent intent = new Intent(this, PointLibraryActivity.class);
			intent.putExtra("PointLibraryFlag", 1);
			startActivityForResult(intent, index);
		}
	}

	private void confirm() {
		String name = getTextById(R.id.editText_PointName);
		// An empty or missing name shows a toast and leaves the form open with nothing stored.
		if (name == null || name.isEmpty()) {
			showToastResource(R.string.name_null_info_Please_try_again);
			return;
		}
		// When editing, the stored object itself is changed, so only a new record needs addItem.
		TriangleRecord item = editMode ? TriangleStore.getInstance().getItem(position) : new TriangleRecord();
		item.type = 1;
		item.name = name;
		item.triangle.setPt1North(value(0, 0));
		item.triangle.setPt1East(value(0, 1));
		item.triangle.setPt1Height(value(0, 2));
		item.triangle.setPt2North(value(1, 0));
		item.triangle.setPt2East(value(1, 1));
		item.triangle.setPt2Height(value(1, 2));
		item.triangle.setPt3North(value(2, 0));
		item.triangle.setPt3East(value(2, 1));
		item.triangle.setPt3Height(value(2, 2));
		if (!editMode) {
			TriangleStore.getInstance().addItem(item);
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 1 to 3 map to rows 0 to 2, so the second library button (code 2) fills row 1;
		// other codes and a null Intent change nothing.
		if (data == null || requestCode < 1 || requestCode > 3) {
			return;
		}
		setPoint(requestCode - 1, data.getDoubleExtra("point_N", 0), data.getDoubleExtra("point_E", 0),
				data.getDoubleExtra("point_Z", 0));
	}
}
