/*
 * Refills the country drop-down after the projections load, on the thread of the looper this
 * handler is bound to.
 */
package com.bratania.setting.coordsystem;

import android.os.Handler;
import android.os.Message;

import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.R;

class CountryHandler extends Handler {
	final CoordModelActivity activity;
	
	CountryHandler(CoordModelActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Any other message code is ignored.
		if (msg.what == 1) {
			GeoDropDownSpinner countrySpinner = (GeoDropDownSpinner) activity.findViewById(R.id.spinner_Country); 
			countrySpinner.clear();			
			countrySpinner.addItem("All", -1);
			countrySpinner.addAll(activity.coordModelQuery.getProjectionNames());
			// Selecting value -1 picks the leading All entry, so each refresh resets the country
			// filter.
			countrySpinner.selectByValue(-1);;
		}
	};

}
