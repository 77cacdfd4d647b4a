/*
 * When playback ends, sets the view's current and target states to 5 and logs its video number. It
 * then releases the view's surface and passes the event on to the view's own completion listener,
 * if one is set.
 */
package com.bratania.custom;

import android.media.MediaPlayer;
import android.util.Log;

class CompletionListener implements MediaPlayer.OnCompletionListener
{
    final CustomVideoView video;

    CompletionListener(CustomVideoView video)
    {
        super();
        this.video = video;
    }

    public void onCompletion(MediaPlayer mp)
    {
        this.video.currentState = 5;
        this.video.targetState = 5;
        Log.d("VideoView", "Video completed number " + this.video.videoNumber);
        this.video.surface.release();
        if (this.video.onCompletionListener != null) {
            this.video.onCompletionListener.onCompletion(mp);
        }
    }
}
