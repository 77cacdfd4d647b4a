/*
 * Shows a peg form in two modes. In the first, the user enters mileage and offset. In the second,
 * a coordinate is entered and its mileage and offset are derived by projecting it onto the line's
 * azimuth from the start point. Each path ends in a confirmation dialog whose
 * ReturnPegResultListener receives a name, north, east and height. A mileage outside the line
 * first raises a yes/no dialog; its listeners call applyEnableFlag, which continues to
 * confirmMileagePeg only on yes. onActivityResult fills the coordinate fields from a point picked
 * in the point library.
 */
package com.bratania.survey.stakeout;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pellatec.roadlib.tagPolylineItem;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.project.data.PointLibraryActivity;

import java.util.Locale;

/**
 * Adds a peg on the current stake line (or geology line with the "GeologyLineStake" extra), either
 * by mileage and offset or by a coordinate whose mileage is worked out from the line. It returns
 * result 11 with point_name, point_mileage and point_N/E/Z.
 */
public class StakeoutLineAddPegActivity extends GeoBaseActivity implements View.OnClickListener {
	/**
	 * onCreate places mileageView here; the radio group's ModeCheckListener receives later mode
	 * changes.
	 */
	LinearLayout contentLayout;
	View mileageView;
	View coordinateView;
	View mileageRangeView;
	/**
	 * Shared between onClick and confirmMileagePeg. It must hold the entered mileage before
	 * confirmMileagePeg runs, including when confirmMileagePeg is reached later through
	 * applyEnableFlag.
	 */
	double mileage = 0;
	private tagPolylineItem line;
	private RadioButton mileageRadio;
	// A mileage outside the line is staked only after the user agrees.
	private boolean outOfRangeEnabled = false;
	private double inputNorth, inputEast, inputHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stakeout_peg_setting);
		setVisibilityById(R.id.LinearLayout_Add_To_Library, View.GONE);

		// The extra chooses which singleton supplies the line. A null line from either one leads
		// to the prompt below.
		line = getIntent().getBooleanExtra("GeologyLineStake", false)
				? GeologyLineStakeout.getInstance().getCurrentItem()
				: LineStakeoutController.getInstance().getCurrentLine();

		LayoutInflater inflater = LayoutInflater.from(this);
		// Both views are inflated once, without a parent, so they can be placed into contentLayout
		// with their typed text kept.
		mileageView = inflater.inflate(R.layout.stakeout_peg_set_licheng, null);
		coordinateView = inflater.inflate(R.layout.stakeout_peg_coord_set, null);
		mileageRangeView = findViewById(R.id.textView_LiChengfanwei);
		contentLayout = (LinearLayout) findViewById(R.id.Stakeout_Peg);
		mileageRadio = (RadioButton) findViewById(R.id.radio0);
		((RadioGroup) findViewById(R.id.radioGroup1)).setOnCheckedChangeListener(new ModeCheckListener(this));
		// button1 is inside coordinateView, so it is looked up there rather than on the activity.
		coordinateView.findViewById(R.id.button1).setOnClickListener(this);
		setClickListenerById(R.id.button_OK, this);
		setClickListenerById(R.id.button_Cannel, this);

		// The dialog's FinishClickListener receives the activity, and setup stops here. onClick
		// also requires line != null for OK, so pressing OK before the screen closes does nothing.
		if (line == null) {
			new AlertDialog.Builder(this).setTitle(R.string.dialog_prompt)
					.setMessage(R.string.toast_can_not_add_stake_peg)
					.setPositiveButton(R.string.button_ok, new FinishClickListener(this)).show();
			return;
		}
		// The range runs from the start mileage to the start mileage plus the length; a line
		// starting at 100 with length 250 shows 100.000 ~ 350.000, before display conversion.
		setTextById(R.id.textView_LiChengfanwei, StringFormatter.formatLocale(Locale.CHINESE, "%.3f ~ %.3f",
				NumberParser.toDisplayValue(line.getMileage()), NumberParser.toDisplayValue(line.getMileage() + line.getLength())));
		mileageRadio.setChecked(true);
		contentLayout.removeAllViews();
		contentLayout.addView(mileageView);
	}

	/**
	 * Input passes through parseDisplayValue before any geometry uses it.
	 */
	private static double parse(View parent, int id) {
		return NumberParser.parseDisplayValue(((EditText) parent.findViewById(id)).getText().toString());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_Cannel) {
			finish();
		} else if (v.getId() == R.id.button1) {
			Intent intent = new Intent(this, PointLibraryActivity.class);
			intent.putExtra("PointLibraryFlag", 1);
			// Request code 1 matches the check in onActivityResult.
			startActivityForResult(intent, 1);
		} else if (v.getId() == R.id.button_OK && line != null) {
			if (mileageRadio.isChecked()) {
				mileage = parse(mileageView, R.id.editText_LiCheng);
				// The 1e-6 tolerance lets values at either end pass despite rounding. For start
				// 100 and length 250, 350 passes but 350.01 asks first. Once the user agrees, the
				// flag stays set, so later presses skip this check.
				if (!outOfRangeEnabled && (line.getMileage() - mileage > 1e-6 || mileage - line.getMileage() - line.getLength() > 1e-6)) {
					new AlertDialog.Builder(this).setTitle(R.string.dialog_prompt)
							.setMessage(R.string.toast_not_within_range_please_try_again)
							.setPositiveButton(R.string.button_ok, new EnableFlagTrueListener(this))
							.setNegativeButton(R.string.button_cancel, new EnableFlagFalseListener(this)).show();
					// confirmMileagePeg now runs only through applyEnableFlag.
					return;
				}
				confirmMileagePeg();
			} else {
				inputNorth = parse(coordinateView, R.id.editText2);
				inputEast = parse(coordinateView, R.id.editText3);
				inputHeight = parse(coordinateView, R.id.editText4);
				// Azimuth is in degrees clockwise from north: north uses cos and east uses sin.
				double azimuth = Math.toRadians(line.getAzimuth());
				double dn = inputNorth - line.getStartNorth(), de = inputEast - line.getStartEast();
				// Mileage is the start mileage plus the projection of the start-to-point vector
				// onto the line, and offset is the perpendicular part, right positive. For azimuth
				// 90, start mileage 100, and a point 5 north and 20 east of the start, the result
				// is mileage 120 and offset −5.
				mileage = line.getMileage() + dn * Math.cos(azimuth) + de * Math.sin(azimuth);
				double offset = de * Math.cos(azimuth) - dn * Math.sin(azimuth);
				String message = getString(R.string.string_prompt_peg_mileage)
						+ StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(mileage)) + ","
						+ getString(R.string.string_prompt_peg_offset)
						+ StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(offset)) + ".";
				// This branch hands on the entered name and coordinate, not a point on the line;
				// the derived mileage and offset appear only in the message.
				new AlertDialog.Builder(this).setTitle(R.string.dialog_prompt).setMessage(message)
						.setPositiveButton(R.string.button_stakeout, new ReturnPegResultListener(this,
								((EditText) coordinateView.findViewById(R.id.editText1)).getText().toString(),
								inputNorth, inputEast, inputHeight))
						.setNegativeButton(R.string.button_cancel, new EmptyClickListener(this)).show();
			}
		}
	}

	/**
	 * The point at the entered mileage and offset (right positive) on the line, its height taken
	 * along the line, offered for confirmation.
	 */
	void confirmMileagePeg() {
		// This is the inverse of the coordinate branch. For azimuth 0, start (1000, 500), start
		// mileage 100, mileage 130 and offset 2, it gives north 1030 and east 502.
		double offset = parse(mileageView, R.id.editText_PianJu);
		double azimuth = Math.toRadians(line.getAzimuth());
		double along = mileage - line.getMileage();
		double north = line.getStartNorth() + along * Math.cos(azimuth) - offset * Math.sin(azimuth);
		double east = line.getStartEast() + along * Math.sin(azimuth) + offset * Math.cos(azimuth);
		// Height is interpolated linearly along the line; a mileage beyond either end
		// extrapolates. A zero-length line takes the start height, which avoids dividing by zero.
		double height = line.getLength() > 0
				? line.getStartHeight() + (line.getEndHeight() - line.getStartHeight()) * along / line.getLength()
				: line.getStartHeight();
		// Only north and east are shown. The formatted mileage becomes the peg's name passed to
		// the listener.
		String message = StringFormatter.formatLocale(Locale.CHINESE, getString(R.string.dialog_message_prompt_peg),
				NumberParser.toDisplayValue(north), NumberParser.toDisplayValue(east));
		new AlertDialog.Builder(this).setTitle(R.string.dialog_prompt).setMessage(message)
				.setPositiveButton(R.string.button_stakeout, new ReturnPegResultListener(this,
						StringFormatter.formatLocale(Locale.CHINESE, "%.3f", mileage), north, east, height))
				.setNegativeButton(R.string.button_cancel, new EmptyClickListener(this)).show();
	}

	/**
	 * Called from the out-of-range dialog. False leaves the user on the form with no peg made.
	 */
	void applyEnableFlag(boolean enabled) {
		outOfRangeEnabled = enabled;
		if (enabled)
			confirmMileagePeg();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Accepts only request 1 with result 10; cancelled or other results leave the fields
		// untouched.
		if (data == null || requestCode != 1 || resultCode != 10)
			return;
		((EditText) coordinateView.findViewById(R.id.editText1)).setText(data.getStringExtra("point_name"));
		((EditText) coordinateView.findViewById(R.id.editText2)).setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(data.getDoubleExtra("point_N", 0))));
		((EditText) coordinateView.findViewById(R.id.editText3)).setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(data.getDoubleExtra("point_E", 0))));
		((EditText) coordinateView.findViewById(R.id.editText4)).setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(data.getDoubleExtra("point_Z", 0))));
	}
}
