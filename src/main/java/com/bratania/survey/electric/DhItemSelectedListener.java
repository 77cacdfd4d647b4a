/*
 * Spinner selection handler for the record-point screen: it writes the chosen position into the
 * activity's selectedIndex and then calls applySelection with that index. When the selection is
 * cleared, nothing changes.
 */
package com.bratania.survey.electric;

import android.view.View;
import android.widget.AdapterView;

class DhItemSelectedListener
    implements AdapterView.OnItemSelectedListener
{

    DhItemSelectedListener(RecordPointDHActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        this.activity.selectedIndex = position;
        this.activity.applySelection(this.activity.selectedIndex);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }
	
	final RecordPointDHActivity activity;

}
