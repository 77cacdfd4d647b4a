/*
 * Dialog button handler that just closes the dialog, whichever button was pressed, without acting
 * on the fragment it holds.
 */
package com.bratania.photoandsketch;

import android.content.DialogInterface;

class TakePhotoCancelListener implements android.content.DialogInterface.OnClickListener {
    final PhotoAndSketchTakePhotoFragment fragment;

    TakePhotoCancelListener(final PhotoAndSketchTakePhotoFragment fragment)
     {
      this.fragment = fragment;
     }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
            dialog.dismiss();
    }
};
