/*
 * Keeps the altitude field in step with the measuring-height field. After each edit the typed
 * height is parsed, converted to internal units and given to the activity's helper. The corrected
 * height then comes back converted to display units.
 */
package com.bratania.device.rtk_setting;

import android.text.Editable;
import android.text.TextWatcher;

import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;

import java.util.Locale;

class ConversionTextWatcher implements TextWatcher {
	
	final RoverSetActivity activity;
	
	ConversionTextWatcher(RoverSetActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) 
	{
		double value = NumberParser.parse(activity.measuringHeightEdit.getText().toString());
		value = NumberParser.toInternal(value);
		activity.helper.setHeight(value);
		value = NumberParser.toDisplay(activity.helper.getCorrectedHeight());
		// Three decimals under a fixed locale, so a value of 1.5 always shows as 1.500 whatever
		// the device locale is.
		activity.altitudeEdit.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", value));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after){	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) { }

}
