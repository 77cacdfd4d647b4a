/*
 * Drives one MediaPlayer that renders into a Surface built from the view's SurfaceTexture.
 * setVideoURI stores the URI and tries openVideo, which returns early until surfaceTexture is also
 * set. Each open replaces the previous player and Surface. The listener objects are each given
 * this view and share its state fields.
 */
package com.bratania.custom;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.widget.MediaController;

import java.io.IOException;

/**
 * Video player on a TextureView. States: -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing,
 * 5 completed. The player is opened once the surface texture is available (SurfaceListener) and
 * starts when prepared if start() was asked for.
 */
public class CustomVideoView extends TextureView {
	/**
	 * A static counter shared by every instance; each constructor takes the next value as
	 * videoNumber, starting at 1.
	 */
	private static int videoCount = 0;

	int videoNumber;
	int currentState = 0;
	int targetState = 0;
	int bufferPercentage;
	int videoWidth;
	int videoHeight;
	int surfaceWidth;
	int surfaceHeight;
	boolean canPause;
	boolean canSeekBackward;
	boolean canSeekForward;
	MediaPlayer mediaPlayer;
	MediaController mediaController;
	SurfaceTexture surfaceTexture;
	Surface surface;
	MediaPlayer.OnCompletionListener onCompletionListener;
	MediaPlayer.OnErrorListener onErrorListener;
	private Uri uri;

	public CustomVideoView(Context context) {
		this(context, null);
	}

	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		videoNumber = ++videoCount;
		setSurfaceTextureListener(new SurfaceListener(this));
	}

	public void setVideoURI(Uri uri) {
		this.uri = uri;
		openVideo();
	}

	void openVideo() {
		if (uri == null || surfaceTexture == null) {
			return;
		}
		// Any previous player is reset and released before a new one is made, so switching URIs
		// does not leave two players alive.
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new PreparedListener(this));
		mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeListener(this));
		mediaPlayer.setOnCompletionListener(new CompletionListener(this));
		mediaPlayer.setOnErrorListener(new ErrorListener(this));
		mediaPlayer.setOnBufferingUpdateListener(new BufferingListener(this));
		bufferPercentage = 0;
		try {
			mediaPlayer.setDataSource(getContext(), uri);
			// The old Surface is released only after setDataSource succeeds; if setDataSource
			// throws, the old surface is left as it was.
			if (surface != null) {
				surface.release();
			}
			surface = new Surface(surfaceTexture);
			mediaPlayer.setSurface(surface);
			mediaPlayer.prepareAsync();
			// The state becomes preparing only once prepareAsync has been issued. On failure both
			// states become -1 and the player never becomes prepared, so start() cannot play it.
			currentState = 1;
		} catch (IOException | IllegalArgumentException e) {
			Log.e("VideoView", "Unable to open " + uri, e);
			currentState = -1;
			targetState = -1;
		}
	}

	/** Plays now if prepared, else as soon as the player is prepared. */
	public void start() {
		// Any state of 2 or more counts as playable, which includes playing and completed, so
		// after completion start() plays the media again.
		if (mediaPlayer != null && currentState >= 2) {
			mediaPlayer.start();
			currentState = 3;
		}
		targetState = 3;
	}
}
