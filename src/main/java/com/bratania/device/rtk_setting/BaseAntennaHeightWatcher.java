/*
 * Keeps the base screen's corrected-height field in step with its height field. After each edit,
 * the typed value is converted from display units and stored on the activity's settings. The
 * settings' corrected height is then converted back and written with three decimals.
 */
package com.bratania.device.rtk_setting;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Locale;

class BaseAntennaHeightWatcher implements TextWatcher {
    final SetBaseAntennaActivity activity;

    BaseAntennaHeightWatcher(SetBaseAntennaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        double height = com.bratania.base.NumberParser.fromDisplayUnit(com.bratania.base.NumberParser.parseDouble(activity.heightEdit.getText().toString()));
        activity.settings.setHeight(height);
        double correctedHeight = com.bratania.base.NumberParser.toDisplayUnit(activity.settings.getCorrectedHeight());
        // Locale.CHINESE gives a dot as the decimal separator, so 1.5 shows as "1.500".
        activity.correctedHeightEdit.setText(com.bratania.base.StringFormatter.formatLocale(Locale.CHINESE, "%.3f", correctedHeight));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
