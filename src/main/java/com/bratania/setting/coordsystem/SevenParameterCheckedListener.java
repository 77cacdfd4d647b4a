/*
 * Checkbox handler that passes every checked-state change, unmodified, to the seven-parameter
 * activity's setFieldsEnabled; the activity reference is its only field.
 */
package com.bratania.setting.coordsystem;

import android.widget.CompoundButton;

class SevenParameterCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final SevenParameterActivity activity;

    SevenParameterCheckedListener(SevenParameterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.setFieldsEnabled(checked);
    }
}
