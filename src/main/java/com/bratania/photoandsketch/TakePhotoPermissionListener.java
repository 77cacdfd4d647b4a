/*
 * Dialog button handler that closes the dialog and then asks for the camera permission for the
 * fragment's activity with request code 1, so the fragment must still be attached when the button
 * is pressed.
 */
package com.bratania.photoandsketch;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class TakePhotoPermissionListener implements android.content.DialogInterface.OnClickListener {
    final PhotoAndSketchTakePhotoFragment fragment;

    TakePhotoPermissionListener(PhotoAndSketchTakePhotoFragment fragment)
     {
      this.fragment = fragment;
     }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
                    dialog.dismiss();
        ActivityCompat.requestPermissions(fragment.getActivity(), new String[]{"android.permission.CAMERA"}, 1);
            }
};
