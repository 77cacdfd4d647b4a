/*
 * Stores the selected spinner position as the activity's importType. Because the raw index is
 * stored, reordering the spinner's entries changes what each stored value means. Clearing the
 * selection keeps the last value.
 */
package com.bratania.project.data;

import android.view.View;
import android.widget.AdapterView;

class FormatSecondItemSelectedListener implements AdapterView.OnItemSelectedListener {

    final InputPointLibraryForDefineFormatActivity activity;

    FormatSecondItemSelectedListener(InputPointLibraryForDefineFormatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        activity.importType = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
