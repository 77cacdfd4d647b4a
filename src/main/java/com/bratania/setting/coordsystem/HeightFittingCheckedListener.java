/*
 * Checkbox handler that hands every checked-state change as is to
 * HeightFittingParameterActivity.setFieldsEnabled; the activity reference is its only state.
 */
package com.bratania.setting.coordsystem;

import android.widget.CompoundButton;

class HeightFittingCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final HeightFittingParameterActivity activity;

    HeightFittingCheckedListener(HeightFittingParameterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.setFieldsEnabled(checked);
    }
}
