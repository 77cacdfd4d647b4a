/*
 * Checkbox handler that passes each new checked state unchanged to
 * FourParameterActivity.setFieldsEnabled; it keeps no state beyond the activity reference.
 */
package com.bratania.setting.coordsystem;

import android.widget.CompoundButton;

class FourParameterCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final FourParameterActivity activity;

    FourParameterCheckedListener(FourParameterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.setFieldsEnabled(checked);
    }
}
