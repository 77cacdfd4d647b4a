/*
 * Checks the WMS tile URL built by the factory's provider: its host, the tile box in EPSG:900913
 * metres at 256 pixels, and a query that holds the map file, service and layer as separate
 * parameters.
 */
package com.bratania.tiles;

import static org.junit.Assert.*;

import java.net.URI;
import java.net.URL;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WmsTileProviderTest {
    @Test
    public void tileUrlAsksForTheTileBoxInWebMercator() {
        URL url = TileProviderFactory.create().getTileUrl(1, 0, 1);
        assertEquals("wms.pcn.minambiente.it", url.getHost());
        // This tile spans from the origin to 20037508.347892 m on both axes, one quarter of the
        // mercator square.
        assertTrue(url.toString().contains("&bbox=0.000000,0.000000,20037508.347892,20037508.347892&width=256&height=256&srs=EPSG:900913"));
    }

    @Test
    public void tileUrlIsOneQueryOfTheMapServiceAndLayer() throws Exception {
        // URI.getQuery returns the decoded query, so the layer name is compared with its spaces
        // and slashes in plain form.
        URI uri = TileProviderFactory.create().getTileUrl(1, 0, 1).toURI();
        // One '?' opens the query: the map file and the service are parameters of their own,
        // and the layer name is escaped.
        assertTrue(uri.getQuery().startsWith("map=/ms_ogc/WMS_v1.3/Vettoriali/UOM.map&service=WMS&"));
        assertTrue(uri.getQuery().contains("&layers=Direttiva 2007/60/CE - Units of Management (UoM)&"));
    }
}
