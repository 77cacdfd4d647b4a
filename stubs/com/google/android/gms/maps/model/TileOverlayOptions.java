/* Stand-in for Google Maps' com.google.android.gms.maps.model.TileOverlayOptions (called member only). */
package com.google.android.gms.maps.model;

public final class TileOverlayOptions {
	private TileProvider provider;

	public TileOverlayOptions tileProvider(TileProvider provider) {
		this.provider = provider;
		return this;
	}

	public TileProvider getTileProvider() {
		return provider;
	}
}
