/*
 * Click listener for the result dialog's Cancel button; its onClick does nothing, so nothing is
 * sent when Cancel is pressed.
 */
package com.bratania.calibration.fragment;

import android.content.DialogInterface;

class CancelDialogListener
  implements DialogInterface.OnClickListener
{
  final InclineCalibrationFragment fragment;

  CancelDialogListener(InclineCalibrationFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
  }
}
