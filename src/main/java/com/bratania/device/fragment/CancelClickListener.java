package com.bratania.device.fragment;

import android.content.DialogInterface;

import com.bratania.device.config.MeasureType;

class CancelClickListener
    implements android.content.DialogInterface.OnClickListener
{

    /**
     * Closes the dialog and puts back the height and type owner.antenna had when the dialog was
     * built, undoing the edits the dialog's listeners applied to it.
     */
    public void onClick(DialogInterface dialog, int which)
    {
        owner.antenna.setMeasureType(measureType);
        owner.antenna.setHeight(height);
        dialog.dismiss();
    }

    final BasePointFragment  owner;
    final MeasureType measureType;
    final double height;

	CancelClickListener(BasePointFragment fragment) {
		owner = fragment;
		measureType = fragment.antenna.getMeasureType();
		height = fragment.antenna.getHeight();
	}
}
