/*
 * Recomputes the antenna height shown in edittext7 whenever watched text changes. afterTextChanged
 * re-reads measuringHeightEdit rather than the Editable passed in and converts the number with
 * ConvertUtil.toInternalValue. It stores the result via antenna.setHeight, then shows
 * getAntennaHeight converted back with toDisplayValue, to eleven decimals.
 */
package com.bratania.device.rtk_setting;

import android.text.Editable;
import android.text.TextWatcher;

import com.bratania.base.ConvertUtil;
import com.bratania.base.FormatUtil;
import com.bratania.cube.R;

import java.util.Locale;

class StaticCoordinateWatcher implements TextWatcher {
    final FoifStaticSetActivity activity;

    StaticCoordinateWatcher(FoifStaticSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,int count, int after){}
    @Override
    public void onTextChanged(CharSequence s, int start,int before, int count){}
    @Override
    public void afterTextChanged(Editable s)
    {
        // convert the entered value and show the derived result
        double mValue, nValue;
        mValue = ConvertUtil.parseDouble(activity.measuringHeightEdit.getText().toString());
        nValue = ConvertUtil.toInternalValue(mValue);
        activity.settings.receiverConfig.antenna.setHeight(nValue);
        // The shown value is read back from the antenna after setHeight, not taken from the typed
        // number.
        mValue = ConvertUtil.toDisplayValue(activity.settings.receiverConfig.antenna.getAntennaHeight());
        activity.setTextById(R.id.edittext7, FormatUtil.format(Locale.CHINESE, "%.11f", mValue));
    }
}
