/*
 * On a playback error, sets the view's current and target states to -1 and logs the error. It then
 * passes the player and the what and extra codes on to the view's error listener, if one is set.
 */
package com.bratania.custom;

import android.media.MediaPlayer;
import android.util.Log;

class ErrorListener implements MediaPlayer.OnErrorListener
{
    final CustomVideoView video;

    ErrorListener(CustomVideoView video)
    {
        super();
        this.video = video;
    }

    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        this.video.currentState = -1;
        this.video.targetState = -1;
        Log.e("VideoView", "There was an error during video playback.");
        if (this.video.onErrorListener != null) {
            this.video.onErrorListener.onError(mp, what, extra);
        }
        // Returning true marks the error as handled, so MediaPlayer does not follow it with a
        // completion callback.
        return true;
    }
}
