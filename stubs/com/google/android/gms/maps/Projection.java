/*
 * Stand-in for Google Maps' com.google.android.gms.maps.Projection: Web Mercator with 256-pixel
 * tiles at the camera zoom, the camera target at screen pixel (0, 0).
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
	private final CameraPosition camera;

	Projection(CameraPosition camera) {
		this.camera = camera;
	}

	private double worldSize() {
		return 256.0 * Math.pow(2.0, camera.zoom);
	}

	private static double worldX(LatLng p, double size) {
		return (p.longitude + 180.0) / 360.0 * size;
	}

	private static double worldY(LatLng p, double size) {
		double s = Math.sin(Math.toRadians(p.latitude));
		return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * size;
	}

	/**
	 * Tilt and bearing are ignored and the camera target sits at pixel (0, 0), unlike the Maps
	 * SDK, which measures from the map view's top-left corner.
	 */
	public Point toScreenLocation(LatLng p) {
		double size = worldSize();
		return new Point((int) Math.round(worldX(p, size) - worldX(camera.target, size)),
				(int) Math.round(worldY(p, size) - worldY(camera.target, size)));
	}

	public LatLng fromScreenLocation(Point point) {
		double size = worldSize();
		double x = worldX(camera.target, size) + point.x;
		double y = worldY(camera.target, size) + point.y;
		double lon = x / size * 360.0 - 180.0;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
		return new LatLng(lat, lon);
	}
}
