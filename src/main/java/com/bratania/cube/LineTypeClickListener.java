/*
 * Passes the Integer tag of a tapped line-type view to
 * ChooseCADLineTypeActivity.updateSelectedLineType, ignoring null views and untagged ones.
 */
package com.bratania.cube;

import android.view.View;

class LineTypeClickListener implements View.OnClickListener {
    final ChooseCADLineTypeActivity activity;

    LineTypeClickListener(ChooseCADLineTypeActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View view) {
        int lineMode;

        if (view == null) return;

        // set selected line type
        Integer tag = (Integer) view.getTag();
        // A tag of any other type throws ClassCastException at the cast.
        if (tag == null) return;
        lineMode = tag;

        // update view
        activity.updateSelectedLineType(lineMode);
    }

}
