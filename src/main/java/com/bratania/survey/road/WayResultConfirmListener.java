package com.bratania.survey.road;

import android.content.DialogInterface;
import android.content.Intent;

import com.pellatec.roadlib.tagStakeResult;
import com.bratania.base.StringFormatter;

import java.util.Locale;

class WayResultConfirmListener implements DialogInterface.OnClickListener {

	final StakeoutRoadWayAddPegActivity activity;
	WayResultConfirmListener(StakeoutRoadWayAddPegActivity activity,
			tagStakeResult result, double d_N, double d_E, double d_Z) {
		this.activity = activity;
		this.result = result;
		this.d_N = d_N;
		this.d_E = d_E;
		this.d_Z = d_Z;
	}
	
	final tagStakeResult result;
	
	final double d_N;
	final double d_E;
	final double d_Z;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		// The mileage becomes the point name with two decimals and a dot separator, e.g. 1234.5678
		// gives "1234.57".
		intent.putExtra("point_name",StringFormatter.formatLocale(Locale.ENGLISH, "%.2f", result.getMileage())); 
		intent.putExtra("point_N",d_N);
		intent.putExtra("point_E",d_E);
		intent.putExtra("point_Z",d_Z);
		// The caller must match result code 12 to read point_name and point_N, point_E and
		// point_Z.
		activity.setResult(12, intent);
		activity.finish();
	}

}
