/*
 * Checkbox handler that passes each new checked state straight to the project parameter activity's
 * setFieldsEnabled; it keeps only the activity reference.
 */
package com.bratania.setting.coordsystem;

import android.widget.CompoundButton;

class ProjectParameterCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ProjectParameterActivity activity;

    ProjectParameterCheckedListener(ProjectParameterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.setFieldsEnabled(checked);
    }
}
