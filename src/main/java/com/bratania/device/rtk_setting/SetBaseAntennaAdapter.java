/*
 * ArrayAdapter over a string array; it only adds a stored SetBaseAntennaActivity reference to the
 * stock behaviour.
 */
package com.bratania.device.rtk_setting;

import android.content.Context;
import android.widget.ArrayAdapter;

class SetBaseAntennaAdapter extends ArrayAdapter {
    final SetBaseAntennaActivity activity;

    SetBaseAntennaAdapter(SetBaseAntennaActivity activity, Context context, int resource, String[] objects) {
        super(context, resource, objects);
        this.activity = activity;
    }
}
