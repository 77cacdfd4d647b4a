/*
 * Reacts to the connector's open and close events on behalf of DeviceDataManager, writing its
 * package-visible fields directly. An open result turns parsing back on, records SUCCESS or FAIL,
 * and sends message 2 or 3 to the manager's handler. DeviceMessageHandler turns those messages
 * into the command download or a failure toast. A close marks the state FAIL, reinitializes the
 * parser, resets the receiver, location and compass singletons, and drops any live NTRIP session.
 */
package com.bratania.device.data;

import android.os.Message;

import com.bratania.cube.config.AppContext;
import com.bratania.device.cors.NtripClient;
import com.bratania.device.demo.ConnectState;
import com.bratania.device.demo.ConnectStateListener;
import com.bratania.device.event.EventPoster;
import com.bratania.device.location.CompassCalibration;
import com.bratania.device.location.LocationManager2;

class ConnectCallback extends ConnectStateListener {

    final DeviceDataManager manager;

    ConnectCallback(final DeviceDataManager dataManager) {
        manager = dataManager;
    }

    @Override
    public void onOpenResult(boolean connected) {
        // Setting parseEnabled back to true lets GnssCallback run its one-shot central meridian
        // check again for this connection.
        manager.parseEnabled = true;
        EventPoster.postResult(connected, "");
        // The arithmetic type is reapplied from AppContext on every open result, so the parser
        // follows the current setting.
        manager.parser.setArithmeticType(AppContext.getInstance().getArithmeticType());
        manager.hasSucceeded = true;
        Message msg = new Message();
        if (connected) {
            manager.connectState = ConnectState.SUCCESS;
            msg.what = 2;
            if (manager.messageHandler != null)
                manager.messageHandler.sendMessage(msg);
        } else {
            manager.connectState = ConnectState.FAIL;
            msg.what = 3;
            if (manager.messageHandler != null)
                manager.messageHandler.sendMessage(msg);
        }
    }

    @Override
    public void onClosed() {
        manager.connectState = ConnectState.FAIL;
        EventPoster.postEnabled(false);
        manager.parser.Initialize();
        ReceiverState.getInstance().reset();
        LocationManager2.getInstance().reset();
        CompassCalibration.getInstance().reset();
        // Only a connected NTRIP client is disconnected; an idle client is left as it is.
        if (NtripClient.getInstance().isConnected()) {
            NtripClient.getInstance().disconnect();
        }
    }
}
