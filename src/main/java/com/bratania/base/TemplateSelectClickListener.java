/*
 * Closes the owning TemplateSelectDialog when a row is tapped, then, if setListener supplied a
 * listener, calls onItemSelected with the request id, the tapped index and the item list.
 */
package com.bratania.base;

import android.content.DialogInterface;

class TemplateSelectClickListener implements DialogInterface.OnClickListener {
	final TemplateSelectDialog dialog;

	TemplateSelectClickListener(TemplateSelectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.dismiss();
		if (this.dialog.listener != null) {
			this.dialog.listener.onItemSelected(this.dialog.requestId, which, this.dialog.items);
		}
	}
}
