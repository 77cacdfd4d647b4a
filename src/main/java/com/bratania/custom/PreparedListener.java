/*
 * Runs once the MediaPlayer is prepared. It sets the view's current state to 2, records the
 * video's pixel size, enables pausing and seeking, and turns on the media controller. It then asks
 * for a new layout and a redraw. Playback starts here only when the view's target state is 3;
 * otherwise the player waits for a later start.
 */
package com.bratania.custom;

import android.media.MediaPlayer;
import android.util.Log;

class PreparedListener implements MediaPlayer.OnPreparedListener
{
    final CustomVideoView video;

    PreparedListener(CustomVideoView video)
    {
        super();
        this.video = video;
    }

    public void onPrepared(MediaPlayer mp)
    {
        this.video.currentState = 2;
        Log.d("VideoView", "Video prepared for " + this.video.videoNumber);
        this.video.videoWidth = mp.getVideoWidth();
        this.video.videoHeight = mp.getVideoHeight();
        // The chained assignment sets canSeekForward, canSeekBackward and canPause all to true.
        this.video.canPause = (this.video.canSeekBackward = this.video.canSeekForward = true);
        if (this.video.mediaController != null) {
            this.video.mediaController.setEnabled(true);
        }
        this.video.requestLayout();
        this.video.invalidate();

        if ((this.video.videoWidth != 0) && (this.video.videoHeight != 0))
        {
            int viewWidth = this.video.getWidth();
            int viewHeight = this.video.getHeight();
            int videoWidth = this.video.videoWidth - 400;
            int videoHeight = this.video.videoHeight - 400;
            double widthRatio = viewWidth / (double) videoWidth;
            double heightRatio = viewHeight / (double) videoHeight;

            // The scaled size is computed but not applied
            if (widthRatio < heightRatio)
            {
              Math.floor(widthRatio * videoHeight);
            }
            else
            {
              Math.floor(heightRatio * videoWidth);
            }
            
            Log.d("VideoView", "Video size for number " + this.video.videoNumber + ": " + this.video.videoWidth + "/" + this.video.videoHeight);
            // Both branches start the player under the same condition, whether or not the video
            // reported a size.
            if (this.video.targetState == 3) {
                this.video.mediaPlayer.start();
            }        	
        }
        else
        {
            if (this.video.targetState == 3) {
                this.video.mediaPlayer.start();
            }
          
        }
    }
}
