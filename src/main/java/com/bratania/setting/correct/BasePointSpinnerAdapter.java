/*
 * ArrayAdapter over a fixed string array; beyond the stock behaviour it only keeps a reference to
 * the base point activity that created it.
 */
package com.bratania.setting.correct;

import android.content.Context;
import android.widget.ArrayAdapter;

class BasePointSpinnerAdapter extends ArrayAdapter {

    final CorrectForBasePointActivity activity;

    BasePointSpinnerAdapter(CorrectForBasePointActivity act, Context context, int resource,
                            String[] objects) {
        super(context, resource, objects);
        activity = act;
    }

}
