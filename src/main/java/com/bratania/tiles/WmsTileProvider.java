/*
 * Builds a WMS GetMap URL for each map tile from the tile's mercator bounds.
 */
package com.bratania.tiles;

import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

final class WmsTileProvider extends MercatorTileProvider {
	WmsTileProvider(int width, int height) {
		super(width, height);
	}
	
	//bbox: xmin, ymin, xmax, ymax
	@Override
	public URL getTileUrl(int x, int y, int zoom) {
		double[] bounds = tileBounds(x, y, zoom);
		// Each %% becomes a single % after formatting, which keeps the percent escapes in the
		// layer name. The bbox reorders tileBounds' xmin, xmax, ymin, ymax into xmin, ymin, xmax,
		// ymax, and Locale.US keeps dot decimals.
		String tilePath = String.format(Locale.US, "http://wms.pcn.minambiente.it/ogc?map=/ms_ogc/WMS_v1.3/Vettoriali/UOM.map" +
				"&service=WMS&version=1.1.1&request=GetMap&layers=Direttiva%%202007%%2F60%%2FCE%%20-%%20Units%%20of%%20Management%%20%%28UoM%%29" +
				"&bbox=%f,%f,%f,%f&width=256&height=256&srs=EPSG:900913&format=image/png&transparent=true", bounds[0], bounds[2], bounds[1], bounds[3]);
		Log.i("wmslib.tileprovider", tilePath);
		URL url = null; 
		try {
			url = new URL(tilePath);
		}
		catch (MalformedURLException e){
			e.printStackTrace();
		}
		return url;
	}
}
