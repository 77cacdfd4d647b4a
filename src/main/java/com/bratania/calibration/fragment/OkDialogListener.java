/*
 * Click listener for the result dialog's OK button; each click calls the held fragment's
 * sendCalibrationResult to queue the calibration.
 */
package com.bratania.calibration.fragment;

import android.content.DialogInterface;

class OkDialogListener
  implements DialogInterface.OnClickListener
{
  final InclineCalibrationFragment fragment;

  OkDialogListener(InclineCalibrationFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.fragment.sendCalibrationResult();
  }
}
