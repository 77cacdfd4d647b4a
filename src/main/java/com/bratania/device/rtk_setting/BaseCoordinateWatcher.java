/*
 * Recomputes a corrected height whenever watched text changes: afterTextChanged re-reads
 * measuringHeightEdit instead of the Editable passed in, converts the number with
 * ConvertUtil.toInternalValue, stores it on activity.coordinates, and writes the converted-back
 * corrected height into valueEdit with eleven decimals.
 */
package com.bratania.device.rtk_setting;

import android.text.Editable;
import android.text.TextWatcher;

import com.bratania.base.ConvertUtil;
import com.bratania.base.FormatUtil;

import java.util.Locale;

class BaseCoordinateWatcher implements TextWatcher {
    final FoifRoverSetActivity activity;

    BaseCoordinateWatcher(FoifRoverSetActivity activity) {
        this.activity = activity;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after){}
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count){}
    @Override
    public void afterTextChanged(Editable s) {
        // convert the entered value and show the derived result
        double mValue, nValue;
        mValue = ConvertUtil.parseDouble(activity.measuringHeightEdit.getText().toString());
        nValue = ConvertUtil.toInternalValue(mValue);
        activity.coordinates.setHeight(nValue);
        // The value shown comes from getCorrectedHeight after setHeight, not from the typed
        // number.
        mValue = ConvertUtil.toDisplayValue(activity.coordinates.getCorrectedHeight());
        activity.valueEdit.setText(FormatUtil.format(Locale.CHINESE, "%.11f", mValue));
    }
}
