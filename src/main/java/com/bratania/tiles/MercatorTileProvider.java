/*
 * Base class for map tile providers that work out each tile's spherical mercator extent from x, y
 * and zoom, leaving the tile URL to subclasses.
 */
package com.bratania.tiles;

import com.google.android.gms.maps.model.UrlTileProvider;

public abstract class MercatorTileProvider extends UrlTileProvider {
	private String layerName;
	private static final double[] worldBounds = {-20037508.34789244, 20037508.34789244};

	public MercatorTileProvider(int width, int height) {
		super(width, height);
		layerName = "";
	}

	protected double[] tileBounds(int x, int y, int zoom) {
		double mercatorXMin;
		double mercatorYmin;
		double mercatorXMax;
		double mercatorYmax;
		
		// At zoom 0 one tile spans the whole world width. At zoom 1 with x=1, y=0, the tile is
		// about 20037508.3 wide and covers x and y from 0 to 20037508.3, because y counts down
		// from the top edge.
		double tileSize = 4.007501669578488E7d / Math.pow(2.0, zoom);
		mercatorXMin = worldBounds[0] + (x * tileSize);
		mercatorXMax = worldBounds[0] + ((x + 1) * tileSize);
		mercatorYmin = worldBounds[1] - ((y + 1) * tileSize);
		mercatorYmax = worldBounds[1] - (y * tileSize);
		double[] output = new double[4];
		output[0] = mercatorXMin;
		output[1] = mercatorXMax;
		output[2] = mercatorYmin;
		output[3] = mercatorYmax;
		return output;
	}

}
