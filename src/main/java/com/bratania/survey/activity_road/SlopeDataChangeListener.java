/*
 * Drop-down listener that ignores which entry was picked and only has the DesignSlopeDataActivity
 * owner rebuild its list through refreshList.
 */
package com.bratania.survey.activity_road;

import android.view.View;

import com.bratania.base.widget.DropDownSelectListener;

class SlopeDataChangeListener implements DropDownSelectListener {
    final DesignSlopeDataActivity owner;

    SlopeDataChangeListener(DesignSlopeDataActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onDropDownSelected(View view, String s, int index) {
        owner.refreshList();
    }
}
