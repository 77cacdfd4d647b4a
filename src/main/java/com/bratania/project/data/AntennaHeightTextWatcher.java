/*
 * Recomputes and shows a result after every edit of the height field. The typed text is parsed and
 * converted with NumberParser.toStoredValue, then stored in the activity's height model. The
 * result is computed from the activity's antenna, converted back for display and written to
 * resultEdit with three decimals.
 */
package com.bratania.project.data;

import android.text.Editable;
import android.text.TextWatcher;

import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;

import java.util.Locale;

class AntennaHeightTextWatcher implements TextWatcher {

    final EditPointAntennalHeightActivity activity;

    AntennaHeightTextWatcher(EditPointAntennalHeightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The text is read from the activity's heightEdit rather than from the Editable argument,
        // so this watcher is meant to be attached to that field.
        double height = NumberParser.toStoredValue(
                NumberParser.parseDouble(activity.heightEdit.getText().toString()));
        activity.heightModel.setHeight(height);
        double slant = NumberParser.toDisplayValue(activity.heightModel.computeHeightFromInfo(activity.antenna));
        // Locale.CHINESE uses a period as the decimal separator, so a value of 1.5 is shown as
        // "1.500".
        activity.resultEdit.setText(StringFormatter.formatLocale(Locale.CHINESE,
                "%.3f", Double.valueOf(slant)));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
