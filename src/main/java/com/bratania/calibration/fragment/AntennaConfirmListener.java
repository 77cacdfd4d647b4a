/*
 * Confirms the antenna height dialog by copying the fragment's measured height and measure type
 * into the shared AntennaConfig, then applying a non-negative height while holding the location
 * lock, or showing an error toast otherwise.
 */
package com.bratania.calibration.fragment;

import android.content.DialogInterface;
import android.widget.Toast;

import com.bratania.cube.R;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.device.location.LocationManager2;

class AntennaConfirmListener implements DialogInterface.OnClickListener {
	final AntennaHeightFragment owner;

	AntennaConfirmListener(AntennaHeightFragment dFragment) {
		this.owner = dFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// The config is written before the sign check, so a negative height is kept in it but
		// never applied.
		AntennaConfig.getInstance().setHeight(owner.measure.getHeight());
		AntennaConfig.getInstance().setMeasureType( owner.measure.getMeasureType() );
		owner.measure.refresh();

		// 杆长如果为负，不应用
		if (AntennaConfig.getInstance().getHeight() >= 0)
		{
			synchronized ( LocationManager2.LOCK_KEY )
			{
				owner.applyHeight(AntennaConfig.getInstance().getHeight());
			}
		}
		else
		{
			Toast.makeText(owner.getActivity(), R.string.toast_antenna_value_error, Toast.LENGTH_SHORT).show();
		}
	}
}
