/*
 * Checkbox handler that forwards each checked-state change, with the new state, directly to the
 * ITRF parameter activity's setViewsEnabled.
 */
package com.bratania.setting.coordsystem;

import android.widget.CompoundButton;

class ITRFCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ITRFParameterActivity activity;

    ITRFCheckedListener(ITRFParameterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.setViewsEnabled(checked);
    }
}
