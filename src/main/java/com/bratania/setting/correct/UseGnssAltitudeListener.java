/*
 * Copies the activity's antenna parameters into AppSession. When the location manager has
 * reference station data, it sets the station record's altitude to the station altitude minus the
 * corrected antenna height and shows that value with three decimals. Without station data only the
 * session update happens before the dialog closes.
 */
package com.bratania.setting.correct;

import android.content.DialogInterface;

import com.pellatec.parse.GnssRefStationData;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.config.AppSession;
import com.bratania.device.location.LocationManager2;

import java.util.Locale;

class UseGnssAltitudeListener implements DialogInterface.OnClickListener {

    final CorrectForBasePointActivity activity;

    UseGnssAltitudeListener(CorrectForBasePointActivity act) {
        activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppSession.getInstance().setAntennaParams(activity.antennaParams);
        GnssRefStationData refStationData = LocationManager2.getInstance().getRefStation();
        if(refStationData != null) {
            // For example, a station altitude of 52.300 and a corrected antenna height of 1.800
            // give a stored altitude of 50.500.
            activity.stationRecord.blh.setDAltitude(refStationData.getAltitude() - activity.antennaParams.getCorrectedHeight());
            activity.altitudeEdit.setText(StringFormatter.formatLocale(
                    Locale.CHINESE, "%.3f",
                    NumberParser.roundValue(activity.stationRecord.blh.getDAltitude())));
        }
        dialog.dismiss();
    }
}
