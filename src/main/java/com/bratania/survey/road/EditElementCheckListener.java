/*
 * Reacts to two check boxes in the activity's easeLayout. Checking checkBox1 locks editText5, and
 * checking checkBox2 locks editText6, filling the locked field with the infinity sign. Unchecking
 * unlocks the field and empties it; other buttons are ignored.
 */
package com.bratania.survey.road;

import android.widget.CompoundButton;
import android.widget.EditText;

import com.bratania.cube.R;

class EditElementCheckListener implements CompoundButton.OnCheckedChangeListener {

	final EditElementActivity activity;
	EditElementCheckListener(EditElementActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.checkBox1) {
			EditText editText5 = (EditText) activity.easeLayout.findViewById(R.id.editText5);
			if (isChecked) {
				// Enabled, focusable and focusable-in-touch-mode are all turned off, so the field
				// can be neither typed into nor focused while it shows the infinity sign.
				editText5.setEnabled(false);
				editText5.setFocusableInTouchMode(false);
				editText5.setFocusable(false);
				editText5.setText("\u221e");
			}
			else {
				editText5.setEnabled(true);
				editText5.setFocusableInTouchMode(true);
				editText5.setFocusable(true);
				// Unchecking leaves the field empty rather than restoring its earlier value, so
				// the user has to enter it again.
				editText5.setText("");
			}
		}
		else if (buttonView.getId() == R.id.checkBox2) {
			EditText editText6 = (EditText) activity.easeLayout.findViewById(R.id.editText6);
			if (isChecked) {
				editText6.setEnabled(false);
				editText6.setFocusableInTouchMode(false);
				editText6.setFocusable(false);
				editText6.setText("\u221e");
			}
			else {
				editText6.setEnabled(true);
				editText6.setFocusableInTouchMode(true);
				editText6.setFocusable(true);
				editText6.setText("");
			}
		}
	}

}
