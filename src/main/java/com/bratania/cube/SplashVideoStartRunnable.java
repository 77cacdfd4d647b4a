/*
 * Runnable that starts playback of the given VideoView when run, so the start can be posted or
 * delayed instead of called inline.
 */
package com.bratania.cube;

import android.widget.VideoView;

class SplashVideoStartRunnable
  implements Runnable
{
  final SplashActivity activity;
  final VideoView videoView;

  SplashVideoStartRunnable(SplashActivity activity, VideoView videoView)
  {
    this.activity = activity;
    this.videoView = videoView;
  }

  public void run()
  {
    this.videoView.start();
  }
}
