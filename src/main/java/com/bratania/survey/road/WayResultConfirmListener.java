package com.bratania.survey.road;

import android.content.DialogInterface;
import android.content.Intent;

import com.pellatec.roadlib.tagStakeResult;
import com.bratania.base.StringFormatter;

import java.util.Locale;

class WayResultConfirmListener implements DialogInterface.OnClickListener {

	final StakeoutRoadWayAddPegActivity activity;
	WayResultConfirmListener(StakeoutRoadWayAddPegActivity startActivity,
			tagStakeResult startStakeResult, double startd_N, double startd_E, double startd_Z) {
		activity = startActivity;
		result = startStakeResult;
		d_N = startd_N;
		d_E = startd_E;
		d_Z = startd_Z;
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
