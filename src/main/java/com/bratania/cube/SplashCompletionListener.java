/*
 * Runs when the splash video finishes playing. It shows the intro container, then for each of the
 * two images shows it, hides the overlay and starts that image's own animation, then shows the
 * final container and calls showUserInfo. Each of these views is null-checked on its own, so a
 * layout lacking some of them still reaches startPermissionsQuery, which runs last on every
 * completion.
 */
package com.bratania.cube;

import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

class SplashCompletionListener
  implements MediaPlayer.OnCompletionListener
{
  final SplashActivity activity;
  final View introContainer;
  final ImageView introImage;
  final View overlayView;
  final ImageView secondImage;
  final View finalContainer;

  SplashCompletionListener(SplashActivity activity, View introContainer, ImageView introImage, View overlayView, ImageView secondImage, View finalContainer)
  {
    this.activity = activity;
    this.introContainer = introContainer;
    this.introImage = introImage;
    this.overlayView = overlayView;
    this.secondImage = secondImage;
    this.finalContainer = finalContainer;
  }

  public void onCompletion(MediaPlayer mp)
  {
    if (this.introContainer != null) {
      this.introContainer.setVisibility(View.VISIBLE);
    }
    if (this.introImage != null) {
      this.introImage.setVisibility(View.VISIBLE);
      // overlayView is hidden without a null check, so it must be non-null whenever introImage is;
      // the same holds for secondImage below.
      this.overlayView.setVisibility(View.GONE);
      // The animation is loaded with the application context and starts right away, so both images
      // can animate at once when both exist.
      Animation animation = AnimationUtils.loadAnimation(this.activity.getApplicationContext(), R.anim.hyperspace_jump);

      this.introImage.startAnimation(animation);
    }
    if (this.secondImage != null) {
      this.secondImage.setVisibility(View.VISIBLE);
      this.overlayView.setVisibility(View.GONE);
      Animation animation = AnimationUtils.loadAnimation(this.activity.getApplicationContext(), R.anim.hyperspace_jump2);

      this.secondImage.startAnimation(animation);
    }
    if (this.finalContainer != null) {
      this.finalContainer.setVisibility(View.VISIBLE);
      // showUserInfo runs only when finalContainer exists, so a layout without that container
      // never shows it.
      this.activity.showUserInfo();
    }

    // Called after all visibility changes, whichever views were present, so the permission step
    // always follows a finished video.
    this.activity.startPermissionsQuery();
  }
}
