/*
 * Dialog click handler that may power off the device, then resets the project and exits the
 * process. The checkbox passed in when the dialog was built decides whether the power-off command
 * is sent.
 */
package com.bratania.cube;

import android.content.DialogInterface;
import android.widget.CheckBox;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.project.ProjectManager;

class PowerOffClickListener
  implements DialogInterface.OnClickListener
{
  final MainNavigationActivity activity;
  final CheckBox checkBox;

  PowerOffClickListener(MainNavigationActivity activity, CheckBox checkBox)
  {
    this.activity = activity;
    this.checkBox = checkBox;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    // The box is read at click time, not at construction.
    if (this.checkBox.isChecked())
      DeviceDataManager.getInstance().sendCommand("SET,DEVICE.POWEROFF\r\n");
    // Runs whether or not the box is checked.
    ProjectManager.getInstance().resetProject();
    // Exit runs on a new thread after a 100 ms sleep, so this callback returns first.
    new Thread(new ExitRunnable(this)).start();
  }
}
