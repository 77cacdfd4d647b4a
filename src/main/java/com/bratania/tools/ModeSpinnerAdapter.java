/*
 * Plain ArrayAdapter built from the given layout resource and string array, which also keeps its
 * owning ToolsRadioDefaultActivity in a field.
 */
package com.bratania.tools;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * String adapter over the radio mode names.
 */
class ModeSpinnerAdapter extends ArrayAdapter<String> {
    final ToolsRadioDefaultActivity activity;

    ModeSpinnerAdapter(ToolsRadioDefaultActivity activity, Context context, int resource, String[] objects) {
        super(context, resource, objects);
        this.activity = activity;
    }
}
