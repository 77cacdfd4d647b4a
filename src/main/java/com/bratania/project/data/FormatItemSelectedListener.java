/*
 * Stores the selected spinner position as the activity's angleFormat. The raw index is kept, so
 * its meaning depends on the order of the spinner's entries. Clearing the selection keeps the last
 * value.
 */
package com.bratania.project.data;

import android.view.View;
import android.widget.AdapterView;

class FormatItemSelectedListener implements AdapterView.OnItemSelectedListener {

    final InputPointLibraryForDefineFormatActivity activity;

    FormatItemSelectedListener(InputPointLibraryForDefineFormatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        activity.angleFormat = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
