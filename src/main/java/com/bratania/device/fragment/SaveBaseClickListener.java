/*
 * Handles OK in the base antenna dialog: stores the fragment's antenna in the session, then, when
 * a reference station is known, opens SaveBasePointActivity with the station latitude, longitude
 * and height. The dialog is dismissed in either case.
 */
package com.bratania.device.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.pellatec.parse.GnssRefStationData;
import com.bratania.cube.config.AppSession;
import com.bratania.device.location.LocationManager2;
import com.bratania.project.data.SaveBasePointActivity;

class SaveBaseClickListener
    implements android.content.DialogInterface.OnClickListener
{

    public void onClick(DialogInterface dialog, int which)
    {
        AppSession.getInstance().setBaseAntenna(owner.antenna);
        GnssRefStationData  refStation = LocationManager2.getInstance().getRefStation();
        if(refStation != null)
        {
            Intent intent = new Intent();
            intent.putExtra("Base_B", refStation.getLatitude());
            intent.putExtra("Base_L", refStation.getLongitude());
            // Height is the ground point's: station altitude minus corrected antenna height, e.g.
            // 52.3 and 1.8 give 50.5.
            intent.putExtra("Base_H", refStation.getAltitude() - owner.antenna.getCorrectedHeight());
            intent.setClass(owner.getActivity(), SaveBasePointActivity.class);
            owner.startActivity(intent);
        }
        dialog.dismiss();
    }

    final BasePointFragment  owner;

	SaveBaseClickListener(BasePointFragment fragment) {
		owner = fragment;
	}
}
