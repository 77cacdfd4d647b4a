package com.bratania.device.fragment;

import android.content.DialogInterface;

class CancelClickListener
    implements android.content.DialogInterface.OnClickListener
{

    /**
     * Only closes the dialog. Height and type edits already made to owner.antenna are not
     * reverted.
     */
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }

    final BasePointFragment  owner;

	CancelClickListener(BasePointFragment fragment) {
		owner = fragment;
	}
}
