/*
 * Dialog button handler that sends the fixed RTK reset command to the device through
 * DeviceDataManager.
 */
package com.bratania.cube;

import android.content.DialogInterface;

import com.bratania.device.data.DeviceDataManager;

class RtkResetListener implements DialogInterface.OnClickListener {

    final MainMenuController owner;

    RtkResetListener(MainMenuController mainMenuController) {

        owner = mainMenuController;
    }

    /**
     * DialogInterface.OnClickListener
     *
     */
    public void onClick(DialogInterface dialog, int id) {

        // The command ends in CR LF as its terminator; this handler does not dismiss the dialog
        // itself.
        String cmd = "SET,GPS.RTKRESET\r\n";
        DeviceDataManager.getInstance().sendCommand(cmd);
    }
}
