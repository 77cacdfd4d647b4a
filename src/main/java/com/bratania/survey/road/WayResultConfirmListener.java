/*
 * On confirm, returns the computed stake point to the activity's caller and finishes the activity.
 * The result's mileage, formatted to two decimals, becomes point_name; for example, 1523.456 gives
 * "1523.46". The north, east and height passed to the constructor go out as point_N, point_E and
 * point_Z, under result code 12, which the caller must check.
 */
package com.bratania.survey.road;

import android.content.DialogInterface;
import android.content.Intent;

import com.pellatec.roadlib.tagStakeResult;
import com.bratania.base.StringFormatter;

import java.util.Locale;

class WayResultConfirmListener implements DialogInterface.OnClickListener {

	final StakeoutRoadWayAddPegActivity activity;
	WayResultConfirmListener(StakeoutRoadWayAddPegActivity activity,
			tagStakeResult result, double north, double east, double height) {
		this.activity = activity;
		this.result = result;
		this.north = north;
		this.east = east;
		this.height = height;
	}
	
	final tagStakeResult result;
	
	final double north;
	final double east;
	final double height;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.putExtra("point_name",StringFormatter.formatLocale(Locale.ENGLISH, "%.2f", result.getMileage())); 
		intent.putExtra("point_N",north);
		intent.putExtra("point_E",east);
		intent.putExtra("point_Z",height);
		activity.setResult(12, intent);
		activity.finish();
	}

}
