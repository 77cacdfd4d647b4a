/*
 * Dialog button handler that closes the dialog and then calls the fragment class's static
 * openAppSettings with the fragment's activity, so the fragment must still be attached.
 */
package com.bratania.photoandsketch;

import android.content.DialogInterface;

class TakePhotoSettingsListener implements android.content.DialogInterface.OnClickListener {
    final PhotoAndSketchTakePhotoFragment fragment;

    TakePhotoSettingsListener(final PhotoAndSketchTakePhotoFragment fragment)
     {
      this.fragment = fragment;
     }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
            dialog.dismiss();
            com.bratania.photoandsketch.PhotoAndSketchTakePhotoFragment.openAppSettings(fragment.getActivity());
    }
};
