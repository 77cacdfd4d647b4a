package com.bratania.device.rtk_setting;

import android.view.View;
import android.widget.AdapterView;

import com.bratania.cube.R;

class WorkPatternItemClickListener implements AdapterView.OnItemClickListener {

    final WorkPatternSetActivity activity;

    WorkPatternItemClickListener(WorkPatternSetActivity paramWorkPatternSetActivity) {
        this.activity = paramWorkPatternSetActivity;
    }

    @Override
    public void onItemClick(AdapterView paramAdapterView, View itemView, int itemPosition,
                            long itemId) {

        // Checked before highlighting, so an ignored tap leaves the row unchanged.
        if (WorkPatternItemClickListener.this.activity.menuFactory.isDoubleClick()) {
            return;
        }
        // Highlights the tapped row before opening; the refresh below redraws the list.
        itemView.setBackgroundColor(
                WorkPatternItemClickListener.this.activity.getResources().getColor(R.color.highlight));
        WorkPatternItemClickListener.this.activity.menuFactory.openMenuItem(itemPosition);
        WorkPatternItemClickListener.this.activity.adapter.notifyDataSetChanged();
    }
}
