/*
 * Keeps edittext7 in step with the measuring-height field on the Sokkia rover screen. After each
 * edit, the height is parsed and stored on the activity's antennaSettings. The corrected height is
 * then written back with three decimals. Only afterTextChanged does any work.
 */
package com.bratania.device.rtk_setting;

import android.text.Editable;
import android.text.TextWatcher;

import com.bratania.cube.R;

import java.util.Locale;

class SokkiaRoverHeightWatcher implements TextWatcher {
    final SokkiaRoverActivity activity;

    SokkiaRoverHeightWatcher(SokkiaRoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The input is in display units and is converted before setHeight. The derived
        // value is converted back for showing.
        double height = com.bratania.base.NumberParser.fromDisplayUnit(com.bratania.base.NumberParser.parseDouble(activity.getTextById(R.id.editText_Measuringheight)));
        activity.antennaSettings.setHeight(height);
        double correctedHeight = com.bratania.base.NumberParser.toDisplayUnit(activity.antennaSettings.getCorrectedHeight());
        // Locale.CHINESE gives a dot as the decimal separator, so a corrected height of 1.5 shows
        // as "1.500".
        activity.setTextById(R.id.edittext7, com.bratania.base.StringFormatter.formatLocale(Locale.CHINESE, "%.3f", correctedHeight));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
