/*
 * Relabels the three coordinate captions of an AddPointActivity when a spinner selection changes:
 * position 0 shows northing, easting and elevation captions, position 1 shows latitude, longitude
 * and altitude captions, and any other position leaves them as they are.
 */
package com.bratania.project.data;

import android.view.View;
import android.widget.AdapterView;

import com.bratania.cube.R;

class AddPointSpinnerListener implements AdapterView.OnItemSelectedListener {
    final AddPointActivity activity;

    /**
     * 构造函数
     */
    AddPointSpinnerListener(AddPointActivity ap) {
        activity = ap;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // Only positions 0 and 1 change the captions, and a cleared selection (onNothingSelected)
        // also leaves them untouched.
        if (position == 0) {
            // 平面坐标
            activity.setTextById(R.id.tv_x, activity.getString(R.string.textview_northing));
            activity.setTextById(R.id.tv_y, activity.getString(R.string.textview_easting));
            activity.setTextById(R.id.tv_h, activity.getString(R.string.textview_elevation));

        } else if (position == 1) {
            // 经纬度
            activity.setTextById(R.id.tv_x, activity.getString(R.string.textview_latitude));
            activity.setTextById(R.id.tv_y, activity.getString(R.string.textview_longitude));
            activity.setTextById(R.id.tv_h, activity.getString(R.string.textview_altitude));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
