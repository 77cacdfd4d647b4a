/*
 * Keeps the static screen's derived antenna height in step with the typed measuring height. On
 * each edit, it parses the field, converts the value from display units and stores it on the
 * antenna config. It then reads back the antenna height and writes it, converted to display units,
 * into another field. Only afterTextChanged does any work.
 */
package com.bratania.device.rtk_setting;

import android.text.Editable;
import android.text.TextWatcher;

import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;

import java.util.Locale;

class StaticInputWatcher implements TextWatcher {

    final StaticSetActivity activity;

    StaticInputWatcher(StaticSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every change, so the stored height follows each keystroke, including partly
        // typed values.
        double height =
                NumberParser.fromDisplayValue(NumberParser.parseDouble(this.activity.measuringHeightEdit.getText().toString()));
        this.activity.config.antenna.setHeight(height);
        // Read back after setHeight, so it reflects the value just stored.
        double antennaHeight = NumberParser.toDisplayValue(this.activity.config.antenna.getAntennaHeight());
        // A fixed locale keeps the number format independent of the device locale; with 11
        // decimals, 1.5 shows as 1.50000000000.
        this.activity.setTextById(R.id.edittext7, StringFormatter.formatLocale(Locale.CHINESE,
                "%.11f", antennaHeight));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
    }

}
