/*
 * Handler that, for message code 1 whose data bundle holds a "text" string, overwrites the whole
 * contents of the activity's editTextPC field with that string. Any other code, a missing bundle,
 * a missing "text" entry or an absent view leaves the field as it was.
 */
package com.bratania.cube;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.widget.EditText;

class AuthPasteHandler extends Handler
{
  final Bratania_CubeA_v4_AuthActivity activity;

  AuthPasteHandler(Bratania_CubeA_v4_AuthActivity activity)
  {
    this.activity = activity;
  }

  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);

    if (msg.what == 1)
    {
      Bundle bundle = msg.getData();

      if (bundle != null) {
        String text = bundle.getString("text");

        if (text != null) {
          EditText labelText = (EditText)this.activity.findViewById(R.id.editTextPC);

          if (labelText != null) {
            Editable editable = labelText.getEditableText();
            // Replacing the range from 0 to the current length swaps out all existing text, so the
            // new string is not appended to what was there.
            editable.replace(0, editable.length(), text);
          }
        }
      }
    }
  }
}
