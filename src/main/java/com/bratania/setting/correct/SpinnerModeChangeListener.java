/*
 * Enables or disables the seven-parameter, four-parameter and height-fitting spinners according to
 * the transform mode picked in the drop-down. Index 0 disables only the seven-parameter spinner,
 * index 1 enables all three, and index 2 enables only the seven-parameter spinner. Any other index
 * leaves the three as they were.
 */
package com.bratania.setting.correct;

import android.view.View;

import com.bratania.base.widget.DropDownSelectListener;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.R;

class SpinnerModeChangeListener implements DropDownSelectListener {

    final TransformParameterSettingActivity activity;

    SpinnerModeChangeListener(TransformParameterSettingActivity act) {
        activity = act;
    }

    @Override
    public void onDropDownSelected(View view, String selectedValue, int index) {

        // The three spinners are looked up by id on every selection, so they must exist in the
        // activity's current layout or the calls below fail on null.
        GeoDropDownSpinner comboSeven = (GeoDropDownSpinner)activity.findViewById(R.id.geo_spinner_seven_mode);
        GeoDropDownSpinner comboFour = (GeoDropDownSpinner)activity.findViewById(R.id.geo_spinner_four_mode);
        GeoDropDownSpinner comboHeight = (GeoDropDownSpinner)activity.findViewById(R.id.geo_spinner_height_fitting_type);

        switch (index) {
            case 0:
                comboSeven.setEnabled(false);
                comboFour.setEnabled(true);
                comboHeight.setEnabled(true);
                break;
            case 1:
                comboSeven.setEnabled(true);
                comboFour.setEnabled(true);
                comboHeight.setEnabled(true);
                break;
            case 2:
                comboSeven.setEnabled(true);
                comboFour.setEnabled(false);
                comboHeight.setEnabled(false);
                break;
        }
    }
}
