/*
 * Makes the SBAS, network and Bluetooth radio buttons of a DiffSetDialog act as one exclusive
 * group. When one of them becomes checked, it clears the other two.
 */
package com.bratania.device;

import android.widget.CompoundButton;

import com.bratania.cube.R;

class DiffSetCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final DiffSetDialog dialog;

    DiffSetCheckedListener(DiffSetDialog dialog) {
        this.dialog = dialog;
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Clearing a sibling fires this listener again with that sibling unchecked, which only
		// clears the sibling itself, so the cascade stops after one level; setChecked(true) on the
		// button that is already checked causes no further callback.
		if (buttonView.getId() == R.id.radioButton_SBAS) {
			if(dialog.sbasRadio.isChecked()) {
				dialog.sbasRadio.setChecked(true);
				dialog.networkRadio.setChecked(false);
				dialog.bluetoothRadio.setChecked(false);
			} else {
				dialog.sbasRadio.setChecked(false);
			}
		} else if(buttonView.getId() == R.id.radioButton_Network) {
			if(dialog.networkRadio.isChecked()) {
				dialog.sbasRadio.setChecked(false);
				dialog.networkRadio.setChecked(true);
				dialog.bluetoothRadio.setChecked(false);
			} else {
				dialog.networkRadio.setChecked(false);
			}
		} else if(buttonView.getId() == R.id.radioButton_Bluetooth) {
			if(dialog.bluetoothRadio.isChecked()) {
				dialog.sbasRadio.setChecked(false);
				dialog.networkRadio.setChecked(false);
				dialog.bluetoothRadio.setChecked(true);
			} else {
				dialog.bluetoothRadio.setChecked(false);
			}
		}
	}
}
