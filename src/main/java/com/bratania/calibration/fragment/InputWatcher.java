/*
 * Recomputes the antenna height result after each edit of the fragment's input field; the other
 * two callbacks do nothing.
 */
package com.bratania.calibration.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;

import java.util.Locale;

class InputWatcher implements TextWatcher {
	final AntennaHeightFragment owner;

	InputWatcher(AntennaHeightFragment dFragment) {
		this.owner = dFragment;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The text is parsed, converted to the stored unit and set on the measurement. The
		// corrected height is converted back to the display unit and shown with 11 decimals.
		double height = NumberParser.toStoredUnit(NumberParser.parseNumber(owner.inputEdit.getText().toString()));
		owner.measure.setHeight(height);
		double corrected = NumberParser.toDisplayUnit(owner.measure.getCorrectedHeight());
		owner.resultView.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.11f", corrected));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
