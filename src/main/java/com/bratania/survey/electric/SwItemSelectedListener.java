package com.bratania.survey.electric;

import android.view.View;
import android.widget.AdapterView;

/**
 * Copies the spinner position into the activity, then applies it. No selection leaves the previous
 * one untouched.
 */
class SwItemSelectedListener
    implements AdapterView.OnItemSelectedListener
{

    SwItemSelectedListener(RecordPointSWActivity recordPointSWActivity)
    {
        this.activity = recordPointSWActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        this.activity.pointTypeIndex = position;
        this.activity.updateFieldVisibility(this.activity.pointTypeIndex);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterview)
    {
    }
	
    final RecordPointSWActivity activity;

}
