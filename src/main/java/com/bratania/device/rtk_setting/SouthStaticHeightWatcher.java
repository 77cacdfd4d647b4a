/*
 * Refreshes edittext7 on the static-mode screen after each edit of the measuring-height field. The
 * typed value is stored on the receiver config's antenna. The shown value is read back through
 * getAntennaHeight, not getCorrectedHeight. Only afterTextChanged does any work.
 */
package com.bratania.device.rtk_setting;

import android.text.Editable;
import android.text.TextWatcher;

import com.bratania.cube.R;

import java.util.Locale;

class SouthStaticHeightWatcher implements TextWatcher {
    final SouthStaticSetActivity activity;

    SouthStaticHeightWatcher(SouthStaticSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The input is in display units and is converted before setHeight. The shown value
        // comes from getCorrectedHeight, converted back to display units.
        double height = com.bratania.base.NumberParser.fromDisplayUnit(com.bratania.base.NumberParser.parseDouble(activity.measuringHeightEdit.getText().toString()));
        activity.config.receiverConfig.antenna.setHeight(height);
        double correctedHeight = com.bratania.base.NumberParser.toDisplayUnit(activity.config.receiverConfig.antenna.getAntennaHeight());
        // "%.11f" with Locale.CHINESE gives a dot separator and eleven decimals, so 1.5 shows as
        // "1.50000000000".
        activity.setTextById(R.id.edittext7, com.bratania.base.StringFormatter.formatLocale(Locale.CHINESE, "%.11f", correctedHeight));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
