/*
 * Updates the antenna measurement type when the spinner selection changes, then redisplays the
 * corrected height.
 */
package com.bratania.calibration.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.device.config.MeasureType;

import java.util.Locale;

class SpinnerSelectListener  implements AdapterView.OnItemSelectedListener
{
	final AntennaHeightFragment owner;

	SpinnerSelectListener(AntennaHeightFragment dFragment) {
		this.owner = dFragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The spinner position is used directly as the MeasureType code, so the item order
			// must follow the codes; the result is shown with 3 decimals.
			owner.measure.setMeasureType( MeasureType.fromCode(position) );
			double corrected = NumberParser.toDisplayUnit(owner.measure.getCorrectedHeight());
			owner.resultView.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", corrected));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
