/*
 * Only logs the new video size and the video number. videoWidth and videoHeight keep the values
 * PreparedListener read at preparation.
 */
package com.bratania.custom;

import android.media.MediaPlayer;
import android.util.Log;

class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener
{
    final CustomVideoView video;

    VideoSizeListener(CustomVideoView video)
    {
        super();
        this.video = video;
    }

    public void onVideoSizeChanged(MediaPlayer player, int width, int height)
    {
        Log.d("VideoView", "Video size changed " + width + "/" + height + " number " + this.video.videoNumber);
    }
}
