/* Stand-in for Google Maps' com.google.android.gms.maps.model.TileOverlay: the overlay's tile source. */
package com.google.android.gms.maps.model;

public final class TileOverlay {
	private final TileProvider provider;

	public TileOverlay(TileProvider provider) {
		this.provider = provider;
	}
}
