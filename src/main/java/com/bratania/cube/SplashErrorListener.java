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
      this.introContainer.setVisibility(0);
    }
    if (this.introImage != null) {
      this.introImage.setVisibility(0);
      this.overlayView.setVisibility(8);
    }
    if (this.secondImage != null) {
      this.secondImage.setVisibility(0);
      this.overlayView.setVisibility(8);
    }
    this.activity.startPermissionsQuery();
    return false;
  }
}
