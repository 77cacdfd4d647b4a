/*
 * Forwards every selection event from a GeoEditSelectListener source to the activity's
 * refreshPreview, ignoring the view, expression and type it receives.
 */
package com.bratania.project.dataexport;

import android.view.View;

import com.bratania.base.widget.GeoEditSelectListener;

class FormatInputListener implements GeoEditSelectListener {
    final UserCustomFileFormatActivity activity;
    
    FormatInputListener(final UserCustomFileFormatActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onSelected(View view, String expression, int type)
    {
        activity.refreshPreview();
    }
}
