/*
 * Plain ArrayAdapter over a fixed String array that also keeps a reference to the
 * EditSlopeDataActivity passed to its constructor.
 */
package com.bratania.survey.activity_road;

import android.content.Context;
import android.widget.ArrayAdapter;

class EditSlopeDataAdapter extends ArrayAdapter<String> {
    final EditSlopeDataActivity activity;

    EditSlopeDataAdapter(EditSlopeDataActivity activity, Context context, int textViewResourceId, String[] objects) {
        super(context, textViewResourceId, objects);
        this.activity = activity;
    }
}
