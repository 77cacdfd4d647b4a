/*
 * Runs when the splash video fails to play. It shows the same intro container and images and hides
 * the overlay, like the completion path, but starts no animations, skips the final container and
 * showUserInfo, and then calls startPermissionsQuery.
 */
package com.bratania.cube;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

class SplashErrorListener
  implements MediaPlayer.OnErrorListener
{
  final SplashActivity activity;
  final View introContainer;
  final ImageView introImage;
  final View overlayView;
  final ImageView secondImage;

  SplashErrorListener(SplashActivity activity, View introContainer, ImageView introImage, View overlayView, ImageView secondImage)
  {
    this.activity = activity;
    this.introContainer = introContainer;
    this.introImage = introImage;
    this.overlayView = overlayView;
    this.secondImage = secondImage;
  }

  public boolean onError(MediaPlayer mp, int what, int extra)
  {
    if (this.introContainer != null) {
      this.introContainer.setVisibility(View.VISIBLE);
    }
    if (this.introImage != null) {
      this.introImage.setVisibility(View.VISIBLE);
      // As in the completion listener, overlayView must be non-null whenever an image is, since it
      // is hidden without a check.
      this.overlayView.setVisibility(View.GONE);
    }
    if (this.secondImage != null) {
      this.secondImage.setVisibility(View.VISIBLE);
      this.overlayView.setVisibility(View.GONE);
    }
    this.activity.startPermissionsQuery();
    // Returning false reports the error as not handled, so the player applies its own default
    // error handling; for a MediaPlayer that includes calling its completion listener afterwards.
    return false;
  }
}
