/*
 * Handles taps on the work-pattern grid: it drops repeated taps, highlights the tapped cell and
 * opens the matching menu entry through the activity's menu manager.
 */
package com.bratania.device.rtk_setting;

import android.view.View;
import android.widget.AdapterView;

import com.bratania.cube.R;

class WorkPatternItemClickListener implements AdapterView.OnItemClickListener {

    final WorkPatternSetActivity activity;

    WorkPatternItemClickListener(WorkPatternSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View itemView, int itemPosition,
                            long itemId) {

        // The check also records each accepted tap, so it must come before openMenuItem; a tap
        // within 1.2 s of the last accepted one does nothing.
        if (this.activity.menuFactory.isDoubleClick()) {
            return;
        }
        itemView.setBackgroundColor(
                this.activity.getResources().getColor(R.color.highlight));
        // itemPosition is passed straight through as the menu position that openMenuItem looks up.
        this.activity.menuFactory.openMenuItem(itemPosition);
        // Asks the grid to redraw its rows once the entry has been opened.
        this.activity.adapter.notifyDataSetChanged();
    }
}
