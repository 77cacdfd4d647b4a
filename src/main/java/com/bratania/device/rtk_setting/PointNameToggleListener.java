/*
 * Shows the point-name row when the switch is on and removes it from the layout (GONE, not just
 * hidden) when it is off.
 */
package com.bratania.device.rtk_setting;

import android.view.View;
import android.widget.CompoundButton;

import com.bratania.cube.R;

class PointNameToggleListener implements CompoundButton.OnCheckedChangeListener
{
    final RoverSetActivity activity;
    
    PointNameToggleListener(RoverSetActivity activity)
    {
        this.activity = activity;
    }
    
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        activity.setVisibilityById(R.id.linearLayout_PointName, isChecked ? View.VISIBLE : View.GONE);
    }
}
