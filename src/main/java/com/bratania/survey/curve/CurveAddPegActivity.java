/*
 * Lets the user type one peg mileage on the road currently loaded in StakeoutRoadController, and
 * confirms it before it is used. onCreate works out the road's mileage range in display units and
 * shows it in the prompt. The OK button checks the typed mileage against that range. A value
 * inside the range opens a confirmation dialog, and its listeners receive the internal value.
 */
package com.bratania.survey.curve;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.MileageType;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.cube.config.AppContext;

import java.util.Locale;

public class CurveAddPegActivity extends GeoBaseActivity implements View.OnClickListener {
	protected double startMileage;
	protected double endMileage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.curve_add_peg_setting);
		TextView tv = (TextView) findViewById(R.id.textView_MileageRange);
		// Both bounds are kept in display units, and the end is start plus total length. For
		// example, a start of 100 and a length of 250 give a range of 100 to 350.
		startMileage = NumberParser.toDisplayValue(StakeoutRoadController.getInstance().GetStartMileage());
		endMileage = NumberParser.toDisplayValue(StakeoutRoadController.getInstance().GetStartMileage()
				+ StakeoutRoadController.getInstance().getTotalLength());
		MileageType mileageFormatter = AppContext.getInstance().getMileageType();
		// The range is formatted with a fixed locale, so the text does not change with the
		// device's locale settings.
		tv.setText(getString(R.string.prompt_now_stakeout_peg_range)
				+ StringFormatter.formatLocale(Locale.CHINESE, "(%s ~ %s);",
						mileageFormatter.format(startMileage), mileageFormatter.format(endMileage)));

		setClickListenerById(R.id.button_OK, this);
		setClickListenerById(R.id.button_Cannel, this);
	}

	@Override
	public void onClick(View v) {
		if (R.id.button_OK == v.getId())
			confirmPegMileage();
		else if (R.id.button_Cannel == v.getId())
			finish();
	}

	private void confirmPegMileage() {
		// The typed text is parsed and converted to internal units. The check below converts it
		// back for comparison, while PegConfirmListener receives the internal value.
		double mile = NumberParser.toInternalValue(NumberParser.parseNumber(getTextById(R.id.editText_Mileage)));
		// A value counts as out of range only if it passes a bound by more than 1e-06 display
		// units. With an end of 350, an input of 350.0000005 is still accepted.
		if (startMileage - NumberParser.toDisplayValue(mile) > 1e-06
				|| NumberParser.toDisplayValue(mile) - endMileage > 1e-06)
			showToastResourceWithGravity(
					R.string.toast_not_within_range_please_try_again, Gravity.CENTER);
		else
			new AlertDialog.Builder(this)
					.setIcon(R.drawable.menu_icon_3_pressed)
					.setTitle(R.string.dialog_prompt)
					.setMessage(R.string.dialog_message_stakeout_this_point)
					.setPositiveButton(R.string.button_ok,
							new PegConfirmListener(this, mile))
					.setNegativeButton(R.string.button_cancel,
							new PegCancelListener(this)).show();
	}
}
