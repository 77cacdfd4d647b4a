/*
 * Click listener that closes the CommandSendActivity it was built with; that screen uses it for
 * its cancel button.
 */
package com.bratania.device.activity;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
	final CommandSendActivity activity;
	FinishOnClickListener(CommandSendActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
