/*
 * Adds nothing to ArrayAdapter beyond holding the activity. Rows come from the given text view
 * layout and string array.
 */
package com.bratania.project.data;

import android.content.Context;
import android.widget.ArrayAdapter;

class EditAntennaHeightAdapter extends ArrayAdapter {

    final EditPointAntennalHeightActivity activity;

    EditAntennaHeightAdapter(EditPointAntennalHeightActivity activity, Context context, int textViewResourceId,
                             String[] objects) {
        super(context, textViewResourceId, objects);
        this.activity = activity;
    }

}
