/*
 * Spinner adapter for the antenna measure-type labels, built over a plain string array and row
 * layout.
 */
package com.bratania.device.fragment;

import android.content.Context;
import android.widget.ArrayAdapter;

class AntennaTypeAdapter extends ArrayAdapter {

    final BasePointFragment  owner
    ;

    AntennaTypeAdapter(BasePointFragment fragment,
			Context context, int resource, String[] objects) {
		super(context, resource, objects);
		 owner = fragment;
	}
}
