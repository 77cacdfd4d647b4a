/*
 * Spinner selection handler for the point-recording screen. It writes the chosen position into the
 * activity's pointTypeIndex and then passes it to updateFieldVisibility; when the selection is
 * cleared, both are left untouched.
 */
package com.bratania.survey.electric;

import android.view.View;
import android.widget.AdapterView;

class SwItemSelectedListener
    implements AdapterView.OnItemSelectedListener
{

    SwItemSelectedListener(RecordPointSWActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        this.activity.pointTypeIndex = position;
        this.activity.updateFieldVisibility(this.activity.pointTypeIndex);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }
	
    final RecordPointSWActivity activity;

}
