/*
 * Handles taps in a DiffSetDialog. The next button closes the dialog and opens the setup screen
 * that matches the checked radio, and tapping a title row checks the radio for that row.
 */
package com.bratania.device;

import android.content.Intent;
import android.view.View;

import com.bratania.cube.R;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.data.CommandManager;
import com.bratania.device.data.CommandProtocol;
import com.bratania.device.rtk_setting.DaraLink_BlueTooth_Activity;
import com.bratania.device.rtk_setting.RoverNetworkSetActivity;

import java.util.ArrayList;

class DiffSetClickListener implements View.OnClickListener {
    final DiffSetDialog dialog;

    DiffSetClickListener(DiffSetDialog dialog) {
        this.dialog = dialog;
    }

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId())
		{
	    	case R.id.btn_discovery:
	    		dialog.dismiss();
	    		break;
	    	// The next button checks the radios in the order SBAS, network, Bluetooth and acts on
	    	// the first one that is checked; if none is checked, the dialog stays open and nothing
	    	// starts.
	    	case R.id.button4:
	    		if(dialog.sbasRadio != null 
	    				&& dialog.sbasRadio.isChecked()) {
	    			dialog.dismiss();
	    			// SBAS setup loads the prepared commands into the shared CommandManager queue,
	    			// which CommandSendActivity is then opened to send. If buildSbasCommands
	    			// returns null, the queue is left as it was but the activity still opens.
	    			ArrayList commands = CommandProtocol.getInstance().buildSbasCommands(true);
	    			if (commands != null) {
					    CommandManager.getInstance().setCommandQueue(commands);
	    			}
	    			intent = new Intent();
	    			intent.setClass(dialog.context, CommandSendActivity.class);
	    			dialog.context.startActivity(intent);
	    		} else if(dialog.networkRadio != null 
	    				&& dialog.networkRadio.isChecked()) {
	    			dialog.dismiss();    		
	    			intent = new Intent();
		            intent.setClass(dialog.context, RoverNetworkSetActivity.class);
		            // The extra tells RoverNetworkSetActivity that it was opened from this M5
		            // differential dialog.
		            intent.putExtra("SettingDeviceM5", true);
	        		dialog.context.startActivity(intent);
	    		} else if(dialog.bluetoothRadio != null 
	    				&& dialog.bluetoothRadio.isChecked()) {
	    			dialog.dismiss();     			
	    			intent = new Intent();
		    		intent.setClass(dialog.context, DaraLink_BlueTooth_Activity.class);
	    			dialog.context.startActivity(intent);
	    		}
	    		break;
	    	// Checking a radio here clears the other two only if setRadioListeners was called,
	    	// because clearing them is done by DiffSetCheckedListener.
	    	case R.id.title_SBAS:
	    		dialog.sbasRadio.setChecked(true);    		
	    		break;
	    	case R.id.title_Network:
	    		dialog.networkRadio.setChecked(true);  
	    		break;
	    	case R.id.title_Bluetooth:
	    		dialog.bluetoothRadio.setChecked(true);  
	    		break;
	    	default:break;
		}
	}
}
