/*
 * When the dialog button is pressed, trims the antenna height typed into the EditText and passes
 * it, with the owning fragment, to AntennaHeightFragment.applyInput.
 */
package com.bratania.calibration.fragment;

import android.content.DialogInterface;
import android.widget.EditText;

class InputConfirmListener implements DialogInterface.OnClickListener {
	final AntennaHeightFragment owner;
	final EditText              input;

	InputConfirmListener(AntennaHeightFragment dFragment, EditText dInput) {
		this.owner = dFragment;
		this.input = dInput;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String value = input.getText().toString().trim();
		AntennaHeightFragment.applyInput(owner, value);
	}
}
