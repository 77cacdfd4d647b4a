package com.bratania.tiles;

public class TileProviderFactory {
	/**
	 * Returns a new 256×256 WMS provider on each call, typed as the mercator base class.
	 */
	public static MercatorTileProvider create() {
		return new WmsTileProvider(256, 256);
	}
}
