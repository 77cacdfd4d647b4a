/*
 * Checkbox handler that forwards each checked-state change, unchanged, to the geoid file
 * activity's setFieldsEnabled; it holds no other state.
 */
package com.bratania.setting.coordsystem;

import android.widget.CompoundButton;

class GeoidFileCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final GeoidFileActivity activity;

    GeoidFileCheckedListener(GeoidFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        activity.setFieldsEnabled(isChecked);
    }
}
