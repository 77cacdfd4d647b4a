/*
 * Reads an edit flag and a list position from the launching intent and fills the form from that
 * library entry when it can be read. On confirm it builds a fresh entry from the form and either
 * replaces the entry at the position or appends one. Both steps go through
 * CoordConvertManager.getInstance(), and the position read in onCreate is reused by onClick.
 */
package com.bratania.setting.correct;

import android.os.Bundle;
import android.view.View;

import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.CoordConvertManager;
import com.bratania.cube.ControlLibraryData;
import com.bratania.cube.R;

import java.util.Locale;

/**
 * Adds a control point pair (known grid N/E/H, measured B/L/H) to the transformation library, or
 * edits the one at "Position" when "EditMode" is set; answers result code 10 after a change.
 */
public class EditParameterPointActivity extends GeoBaseActivity implements View.OnClickListener {
	/**
	 * Decides whether confirm replaces or appends; onCreate clears it when the entry cannot be
	 * read, so a bad position falls back to adding.
	 */
	private boolean editMode;
	private int position = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_parameter_point);
		editMode = getIntent().getBooleanExtra("EditMode", false);
		// The add path passes the position as the text "-1", the edit path as a number.
		Object pos = getIntent().getExtras() == null ? null : getIntent().getExtras().get("Position");
		// toString followed by parseInt accepts both the text and the number form; a value that is
		// not an integer throws NumberFormatException here.
		position = pos == null ? -1 : Integer.parseInt(pos.toString());
		ControlLibraryData data = new ControlLibraryData();
		// GetAt fills data and reports success; a false result, such as position -1 on the add
		// path, leads to the add defaults below.
		if (editMode && CoordConvertManager.getInstance().ControlCoordinateLibrary_GetAt(position, data)) {
			setTextById(R.id.edit_known_name, data.getStrKnownName());
			setTextById(R.id.edit_known_x, format(data.getDKnownx()));
			setTextById(R.id.edit_known_y, format(data.getDKnowny()));
			setTextById(R.id.edit_known_h, format(data.getDKnownh()));
			setTextById(R.id.edit_source_name, data.getStrSourceName());
			// Angles are shown with formatAngle(value, 0, 8), and onClick reads them back with
			// parseAngle(text, 0).
			setTextById(R.id.edit_source_b, AngleConverter.formatAngle(data.getDSourceB(), 0, 8));
			setTextById(R.id.edit_source_l, AngleConverter.formatAngle(data.getDSourceL(), 0, 8));
			setTextById(R.id.edit_source_h, format(data.getDSourceH()));
			setCheckBoxCheckedById(R.id.check_use_plane, data.getBUsePlane());
			setCheckBoxCheckedById(R.id.check_use_height, data.getBUseHeight());
		} else {
			editMode = false;
			// A new pair starts with both plane and height use ticked.
			setCheckBoxCheckedById(R.id.check_use_plane, true);
			setCheckBoxCheckedById(R.id.check_use_height, true);
		}
		findViewById(R.id.btn_l).setOnClickListener(this);
		findViewById(R.id.btn_r).setOnClickListener(this);
	}

	private static String format(double value) {
		return StringFormatter.formatLocale(Locale.CHINESE, "%.4f", value);
	}

	@Override
	public void onClick(View v) {
		// btn_l confirms; btn_r and any other click skip saving and finish with no result set.
		if (v.getId() == R.id.btn_l) {
			ControlLibraryData data = new ControlLibraryData();
			data.setStrKnownName(getTextById(R.id.edit_known_name).trim());
			data.setDKnownx(NumberParser.parseDouble(getTextById(R.id.edit_known_x)));
			data.setDKnowny(NumberParser.parseDouble(getTextById(R.id.edit_known_y)));
			data.setDKnownh(NumberParser.parseDouble(getTextById(R.id.edit_known_h)));
			data.setStrSourceName(getTextById(R.id.edit_source_name).trim());
			data.setDSourceB(AngleConverter.parseAngle(getTextById(R.id.edit_source_b), 0));
			data.setDSourceL(AngleConverter.parseAngle(getTextById(R.id.edit_source_l), 0));
			data.setDSourceH(NumberParser.parseDouble(getTextById(R.id.edit_source_h)));
			data.setBUsePlane(isCheckBoxCheckedById(R.id.check_use_plane));
			data.setBUseHeight(isCheckBoxCheckedById(R.id.check_use_height));
			if (editMode)
				CoordConvertManager.getInstance().ControlCoordinateLibrary_SetAt(position, data);
			else
				CoordConvertManager.getInstance().ControlCoordinateLibrary_Add(data);
			// Set only after a write; the cancel path finishes without a result code.
			setResult(10);
		}
		finish();
	}
}
