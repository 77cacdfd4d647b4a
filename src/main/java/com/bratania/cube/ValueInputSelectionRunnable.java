/*
 * Runnable that places the cursor of the input at the offset equal to the dialog's defaultValue
 * length, so the cursor lands just after that many characters.
 */
package com.bratania.cube;

import android.widget.EditText;

class ValueInputSelectionRunnable
  implements Runnable
{
  final QueryUserForOneValue dialog;
  final EditText input;

  ValueInputSelectionRunnable(QueryUserForOneValue dialog, EditText input)
  {
    this.dialog = dialog;
    this.input = input;
  }

  public void run()
  {
    // defaultValue must not be longer than the text in the input, because setSelection throws
    // IndexOutOfBoundsException for an offset past the end.
    this.input.setSelection(this.dialog.defaultValue.length());
  }
}
