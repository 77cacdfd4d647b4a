/*
 * Dismisses the dialog on any key event and returns false, so the event is not reported as
 * consumed.
 */
package com.bratania.survey.triangle;

import android.content.DialogInterface;
import android.view.KeyEvent;

class KeyDismissListener implements DialogInterface.OnKeyListener
{
	final CreateMenuClickListener listener;

	KeyDismissListener(CreateMenuClickListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		dialog.dismiss();
		return false;
	}
}
