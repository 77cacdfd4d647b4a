package com.bratania.project.dataexport;

import android.view.View;
import android.widget.AdapterView;

class FormatItemClickListener implements AdapterView.OnItemClickListener {
    final CustomFormatManageActivity activity;

    FormatItemClickListener(CustomFormatManageActivity act) {
        activity = act;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Tapping the highlighted row clears the selection to -1. Tapping any other row highlights
        // that row.
        if (activity.adapter.getSelectedPosition() == arg2) {
            activity.adapter.setSelectedPosition(-1);
        } else {
            activity.adapter.setSelectedPosition(arg2);
        }

    }
}
