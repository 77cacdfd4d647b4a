/*
 * Toggles the row selection of the activity's field list adapter. Tapping the selected row clears
 * it to -1, and tapping any other row selects that row.
 */
package com.bratania.project.dataexport;

import android.view.View;
import android.widget.AdapterView;

class FieldItemClickListener implements AdapterView.OnItemClickListener {
    final UserCustomFileFormatActivity activity;
    
    FieldItemClickListener(final UserCustomFileFormatActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView av, View v, int position, long id)
    {
        // Only the stored index changes here; the list shows the new highlight once its rows are
        // bound again.
        if (this.activity.adapter.getSelectedPosition() == position)
            this.activity.adapter.setSelectedPosition(-1);
        else
            this.activity.adapter.setSelectedPosition(position);
    }
}
