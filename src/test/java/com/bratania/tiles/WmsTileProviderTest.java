package com.bratania.tiles;

import static org.junit.Assert.*;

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
        assertTrue(url.toString().contains("&bbox=0.000000,0.000000,20037508.347892,20037508.347892&width=256&height=256&srs=EPSG:900913"));
    }
}
