/*
 * Keeps a bitmap snapshot of the map together with the geographic positions of its four corners,
 * so the image can be checked and redrawn after the map moves. updateFromMap captures the camera
 * and the corners from the map's projection. isInside projects those corners back to the screen to
 * test coverage of a clip rectangle. drawOnMap converts the corners through
 * CoordinateSystemManager and MapProjector and stretches the bitmap onto the canvas. All three
 * methods are synchronized on the instance, and the other two rely on a prior updateFromMap with a
 * non-null map.
 */
package com.bratania.mapoverlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.pellatec.coordconvert.xyhCoord;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.bratania.project.CoordinateSystemManager;

public final class MapBitmapOverlay {
	private Bitmap bitmap = null;
	private CameraPosition cameraPosition = null;

	private LatLng bottomLeft = null;
	private LatLng topLeft = null;
	private LatLng topRight = null;
	private LatLng bottomRight = null;

	/**
	 * With a null map the update returns early, leaving the bitmap and corners null.
	 */
	public MapBitmapOverlay(final GoogleMap map, final Bitmap bitmap) {
		updateFromMap(map, bitmap);
	}

	public synchronized void updateFromMap(final GoogleMap map, final Bitmap bitmap) {
		// A null map leaves every earlier value in place, including the old bitmap.
		if (map == null) {
			return;
		}
		// Save camera position
		this.cameraPosition = map.getCameraPosition();

		// Save bitmap
		this.bitmap = bitmap;

		// Store overlay corners
		final int width = bitmap.getWidth();
		final int height = bitmap.getHeight();
		// The bitmap size is taken as the map view's pixel size, so each corner is the LatLng
		// under the matching view corner, with (0, 0) at the top-left.
		final Projection proj = map.getProjection();

		// fill points
		bottomLeft = proj.fromScreenLocation(new Point(0, height));
		topLeft = proj.fromScreenLocation(new Point(0, 0));
		topRight = proj.fromScreenLocation(new Point(width, 0));
		bottomRight = proj.fromScreenLocation(new Point(width, height));
	}

	public synchronized boolean isInside(final GoogleMap map, final Rect clip) {
		// Make sure our projection is available:
		if (map == null) {
			return false;
		}

		final Projection proj = map.getProjection();
		if (proj == null) {
			return false;
		}

		// Reverse project to find on-screen point values of map overlay
		// corners
		final Point newBl = proj.toScreenLocation(bottomLeft);
		final Point newTL = proj.toScreenLocation(topLeft);
		final Point newTR = proj.toScreenLocation(topRight);
		final Point newBr = proj.toScreenLocation(bottomRight);

		// A zero-size rectangle at the bottom-left corner grows by union into the bounding box of
		// all four points, which stays correct even if the map has been rotated.
		final Rect rectDisplayed = new Rect(newBl.x, newBl.y, newBl.x, newBl.y);
		rectDisplayed.union(newTL.x, newTL.y);
		rectDisplayed.union(newTR.x, newTR.y);
		rectDisplayed.union(newBr.x, newBr.y);

		// Rect.contains(Rect) is false when the bounding box is empty, so a collapsed projection
		// reports false.
		return rectDisplayed.contains(clip);
	}

	// Draw the bitmap on screen
	public synchronized boolean drawOnMap(final Canvas canvas) {
		try {
			final CoordinateSystemManager coordManager = CoordinateSystemManager.getInstance();
			final MapProjector proj = MapProjector.getInstance();
			// Transform LatLng to screen coords
			xyhCoord cTL = coordManager.blhToXyh(topLeft.latitude, topLeft.longitude, 0.0);
			xyhCoord cTR = coordManager.blhToXyh(topRight.latitude, topRight.longitude, 0.0);
			xyhCoord cBL = coordManager.blhToXyh(bottomLeft.latitude, bottomLeft.longitude, 0.0);
			xyhCoord cBR = coordManager.blhToXyh(bottomRight.latitude, bottomRight.longitude, 0.0);

			final Point ptTL = proj.toScreen(cTL.getDx(), cTL.getDy());
			proj.toScreen(cTR.getDx(), cTR.getDy());
			proj.toScreen(cBL.getDx(), cBL.getDy());
			// The destination is the axis-aligned box from top-left to bottom-right. FILL scales x
			// and y independently, so the bitmap stretches to fit even if the aspect ratio
			// changed.
			final Point ptBR = proj.toScreen(cBR.getDx(), cBR.getDy());

			final RectF srcRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			final RectF destRect = new RectF(ptTL.x, ptTL.y, ptBR.x, ptBR.y);

			final Matrix matrix = new Matrix();
			// setRectToRect returns false when it cannot build the matrix; nothing is drawn then,
			// but the method still returns true.
			if (matrix.setRectToRect(srcRect, destRect, Matrix.ScaleToFit.FILL)) {
				final Paint paint = new Paint();
				canvas.drawBitmap(bitmap, matrix, paint);
			}
			return true;
		} catch (final Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
