/*
 * Dialog confirm listener that reads the typed password and passes it to
 * ProjectManager.hasLoadedSurvey. On true it shows the date-limit dialog with
 * CoordinateSystemManager's limit date text; on false it shows the password-error toast. The
 * listener itself does not close the dialog.
 */
package com.bratania.cube;

import android.content.DialogInterface;
import android.widget.EditText;
import com.bratania.project.CoordinateSystemManager;
import com.bratania.project.ProjectManager;

class PasswordConfirmListener
  implements DialogInterface.OnClickListener
{
  final MainNavigationActivity activity;
  final EditText passwordField;

  PasswordConfirmListener(MainNavigationActivity activity, EditText passwordField)
  {
    this.activity = activity;
    this.passwordField = passwordField;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    // The field is read when the button is clicked, so the check uses exactly what is typed at
    // that moment.
    String password = this.passwordField.getText().toString();

    if (ProjectManager.getInstance().hasLoadedSurvey(password)) {
      this.activity.showDateLimitDialog(CoordinateSystemManager.getInstance().getLimitDateText());
    } else {
      this.activity.showToast(this.activity.getString(R.string.string_password_error));
    }
  }
}
