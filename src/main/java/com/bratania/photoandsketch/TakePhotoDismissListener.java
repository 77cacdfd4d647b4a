/*
 * Dialog button handler that closes its dialog and does nothing else; it keeps the fragment but
 * takes no action on it.
 */
package com.bratania.photoandsketch;

import android.content.DialogInterface;

class TakePhotoDismissListener implements android.content.DialogInterface.OnClickListener {
    final PhotoAndSketchTakePhotoFragment fragment;

    TakePhotoDismissListener(final PhotoAndSketchTakePhotoFragment fragment)
     {
      this.fragment = fragment;
     }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
                    dialog.dismiss();
            }
};
