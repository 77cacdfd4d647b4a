/*
 * Connects the TextureView's surface callbacks to the CustomVideoView's player. When a texture
 * becomes available, it is stored and the video is opened. When the texture is destroyed, the
 * controller is hidden and the player is reset, released and cleared. A size change records the
 * surface size and calls start when the target state is 3 and the new size equals the video's
 * size.
 */
package com.bratania.custom;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.TextureView;

class SurfaceListener implements TextureView.SurfaceTextureListener
{
    final CustomVideoView video;

    SurfaceListener(CustomVideoView video)
    {
        super();
        this.video = video;
    }

    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
    {
        Log.d("VideoView", "Surface texture now avaialble.");
        this.video.surfaceTexture = surface;
        this.video.openVideo();
    }

    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
    {
        Log.i("VideoView", "Destroyed surface number " + this.video.videoNumber);
        if (this.video.mediaController != null) {
            this.video.mediaController.hide();
        }
        if (this.video.mediaPlayer != null)
        {
            this.video.mediaPlayer.reset();
            this.video.mediaPlayer.release();
            this.video.mediaPlayer = null;
        }
        // Returning false tells TextureView not to release the SurfaceTexture itself after this
        // callback.
        return false;
    }

    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
    {
        Log.d("VideoView", "Resized surface texture: " + width + "/" + height);
        this.video.surfaceWidth = width;
        this.video.surfaceHeight = height;
        boolean playing = this.video.targetState == 3;
        // Start is called only when the surface exactly matches the video size that onPrepared
        // stored.
        boolean sizeOK = (this.video.videoWidth == width) && (this.video.videoHeight == height);
        if ((this.video.mediaPlayer != null) && playing && sizeOK) {
            this.video.start();
        }
    }

    public void onSurfaceTextureUpdated(SurfaceTexture surface) {}
}
