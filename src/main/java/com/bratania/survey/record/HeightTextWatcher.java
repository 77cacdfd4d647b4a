/*
 * Keeps the antenna settings screen's corrected antenna height in step with the measured height
 * the user types.
 */
package com.bratania.survey.record;

import android.text.Editable;
import android.text.TextWatcher;

import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;

import java.util.Locale;

class HeightTextWatcher implements TextWatcher
{
    final AntennaSettingActivity activity;

    HeightTextWatcher(AntennaSettingActivity antennaSettingActivity)
    {
        activity = antennaSettingActivity;
    }

    public void afterTextChanged(Editable editable)
    {
        // Typed text is in display units, so it is converted to internal units before being
        // stored; the corrected height is converted back for display.
        double height = NumberParser.fromDisplayUnit(NumberParser.parseDouble(activity.measuringHeightInput.getText().toString()));
        activity.settings.setHeight(height);
        height = NumberParser.toDisplayUnit(activity.settings.getCorrectedHeight());
        // Shown with three decimals under a fixed locale rather than the device default.
        activity.antennaHeightInput.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", new Object[] {
            Double.valueOf(height)
        }));
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
}
