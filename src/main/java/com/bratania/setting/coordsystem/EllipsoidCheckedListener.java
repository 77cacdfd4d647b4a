/*
 * Checkbox handler that forwards each checked-state change straight to the ellipsoid activity's
 * setInputMode, passing the new state unchanged.
 */
package com.bratania.setting.coordsystem;

import android.widget.CompoundButton;

class EllipsoidCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final EllipsoidActivity activity;

    EllipsoidCheckedListener(EllipsoidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.setInputMode(checked);
    }
}
