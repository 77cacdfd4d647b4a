/*
 * Recomputes the rover's corrected height after each edit of the height field. The typed value is
 * converted from display units and stored on roverParams. The corrected height is converted back
 * and written to extraEdit with eleven decimals.
 */
package com.bratania.device.rtk_setting;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Locale;

class SouthRoverHeightWatcher implements TextWatcher {
    final SouthRoverSetActivity activity;

    SouthRoverHeightWatcher(SouthRoverSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        double height = com.bratania.base.NumberParser.fromDisplayUnit(com.bratania.base.NumberParser.parseDouble(activity.heightEdit.getText().toString()));
        activity.roverParams.setHeight(height);
        double correctedHeight = com.bratania.base.NumberParser.toDisplayUnit(activity.roverParams.getCorrectedHeight());
        // "%.11f" with Locale.CHINESE gives a dot separator and eleven decimals, so 1.5 shows as
        // "1.50000000000".
        activity.extraEdit.setText(com.bratania.base.StringFormatter.formatLocale(Locale.CHINESE, "%.11f", correctedHeight));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
