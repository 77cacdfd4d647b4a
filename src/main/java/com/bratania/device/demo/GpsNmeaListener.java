/*
 * Passes each GPS NMEA sentence to the connector's data listener as default-charset bytes with
 * their count; sentences are dropped while no listener is set.
 */
package com.bratania.device.demo;

import android.location.GpsStatus;

class GpsNmeaListener implements GpsStatus.NmeaListener {

    final InternalGpsConnector owner;

    GpsNmeaListener(InternalGpsConnector owner) {
        this.owner = owner;
    }

    @Override
    public void onNmeaReceived(long timestamp, String sentence) {
        if (owner.dataListener != null){
            byte[] sentence_bytes = sentence.getBytes();
            owner.dataListener.onData(sentence_bytes.length,sentence_bytes);
        }
    }
}
