/*
 * Checkbox handler that shows the three velocity rows (X, Y and Z) of the ITRF screen when checked
 * and removes them when unchecked.
 */
package com.bratania.setting.coordsystem;

import android.view.View;
import android.widget.CompoundButton;

import com.bratania.cube.R;

class ITRFVelocityCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ITRFParameterActivity activity;

    ITRFVelocityCheckedListener(ITRFParameterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // GONE is used rather than INVISIBLE so that the rows' layout space is freed while they
        // are hidden.
        activity.setVisibilityById(R.id.linearLayout_VelocityX, checked ? View.VISIBLE : View.GONE);
        activity.setVisibilityById(R.id.linearLayout_VelocityY, checked ? View.VISIBLE : View.GONE);
        activity.setVisibilityById(R.id.linearLayout_VelocityZ, checked ? View.VISIBLE : View.GONE);
    }
}
