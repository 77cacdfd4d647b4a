/*
 * Stand-in for Google Maps' com.google.android.gms.maps.GoogleMap (Play services are not served
 * here). Only the members the survey screen calls: the camera, a Web Mercator projection around
 * the camera target, tile overlays and the map type are kept in memory; nothing is drawn.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	public static final int MAP_TYPE_NONE = 0;
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface SnapshotReadyCallback {
		void onSnapshotReady(android.graphics.Bitmap snapshot);
	}

	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
	private final List<TileOverlay> overlays = new ArrayList<>();
	private int mapType = MAP_TYPE_NORMAL;

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.position;
	}

	public float getMaxZoomLevel() {
		return 21f;
	}

	public Projection getProjection() {
		return new Projection(camera);
	}

	public TileOverlay addTileOverlay(TileOverlayOptions options) {
		TileOverlay overlay = new TileOverlay(options.getTileProvider());
		overlays.add(overlay);
		return overlay;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	/** Nothing is drawn here, so no snapshot is ever ready: the callback is not called. */
	public void snapshot(SnapshotReadyCallback callback, android.graphics.Bitmap bitmap) {
	}
}
