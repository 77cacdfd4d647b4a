package com.bratania.device.fragment;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Plain string adapter for the measure-type spinner; it also keeps a reference to the owning
 * fragment.
 */
class AntennaTypeAdapter extends ArrayAdapter {

    final BasePointFragment  owner
    ;

    AntennaTypeAdapter(BasePointFragment paramBasePointFragment1,
			Context paramContext, int paramInt, String[] paramArrayOfString) {
		super(paramContext, paramInt, paramArrayOfString);
		 owner = paramBasePointFragment1;
	}
}
