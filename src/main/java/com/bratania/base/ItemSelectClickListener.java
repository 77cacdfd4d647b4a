/*
 * Closes the owning ItemSelectDialog when a row is tapped, then, if the dialog has a callback,
 * passes it the dialog's request id, the tapped index and the dialog's item list.
 */
package com.bratania.base;

import android.content.DialogInterface;

class ItemSelectClickListener implements DialogInterface.OnClickListener {
	final ItemSelectDialog dialog;

	ItemSelectClickListener(ItemSelectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.dismiss();
		if (this.dialog.listener != null) {
			this.dialog.listener.onResult(this.dialog.requestId, which, this.dialog.items);
		}
	}
}
