/*
 * Fills the ellipsoid screen's axis and flattening fields when a drop-down entry is picked. The
 * position indexes into the activity's ellipsoid repository. A listed ellipsoid shows its stored
 * values as read-only. A position with no listed ellipsoid shows the coordinate system manager's
 * current values and unlocks both fields for typing.
 */
package com.bratania.setting.coordsystem;

import android.view.View;

import com.bratania.base.NumberParser;
import com.bratania.base.widget.DropDownSelectListener;
import com.bratania.project.CoordinateSystemManager;

class EllipsoidItemSelectListener implements DropDownSelectListener {

    final EllipsoidActivity activity;

    //构造函数;
    EllipsoidItemSelectListener(EllipsoidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDropDownSelected(View v, String key, int position) {
        // getEllipsoid returns null for any position outside the repository's range, for example
        // position 5 when 5 ellipsoids are loaded, and null selects the editable branch.
        Ellipsoid ellipsoid = activity.ellipsoidList.getEllipsoid(position);
        if (ellipsoid == null) {
            activity.axisEditText.setText(String.valueOf(NumberParser.formatDouble(CoordinateSystemManager.getInstance().getEllipsoidPar().getDa())));
            activity.flatRateEditText.setText(String.valueOf(CoordinateSystemManager.getInstance().getEllipsoidPar().getDf()));
            // Focusable, focusable-in-touch-mode and enabled are switched together so that the
            // fields accept taps and also appear editable.
            activity.axisEditText.setFocusable(true);
            activity.flatRateEditText.setFocusable(true);
            activity.axisEditText.setFocusableInTouchMode(true);
            activity.flatRateEditText.setFocusableInTouchMode(true);
            activity.axisEditText.setEnabled(true);
            activity.flatRateEditText.setEnabled(true);
        } else {
            activity.axisEditText.setText(String.valueOf(NumberParser.formatDouble(ellipsoid.semiMajorAxis)));
            activity.flatRateEditText.setText(String.valueOf(ellipsoid.inverseFlattening));
            activity.axisEditText.setFocusable(false);
            activity.flatRateEditText.setFocusable(false);
            activity.axisEditText.setFocusableInTouchMode(false);
            activity.flatRateEditText.setFocusableInTouchMode(false);
            activity.axisEditText.setEnabled(false);
            activity.flatRateEditText.setEnabled(false);
        }
    }
}
