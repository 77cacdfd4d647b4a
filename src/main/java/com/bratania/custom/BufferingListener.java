/*
 * Copies MediaPlayer's buffering progress, as a percentage, into the video view's bufferPercentage
 * field, replacing the old value on each update.
 */
package com.bratania.custom;

import android.media.MediaPlayer;

class BufferingListener implements MediaPlayer.OnBufferingUpdateListener
{
    final CustomVideoView video;

    BufferingListener(CustomVideoView video)
    {
        super();
        this.video = video;
    }

    public void onBufferingUpdate(MediaPlayer mp, int percentCompleted)
    {
        this.video.bufferPercentage = percentCompleted;
    }
}
