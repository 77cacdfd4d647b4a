/*
 * Checks that the AppContext singleton writes its settings with save, returns to defaults with
 * reset, and restores the saved values with load.
 */
package com.bratania.cube.config;

import static org.junit.Assert.assertEquals;


import com.bratania.base.MileageType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** App settings survive save, reset and load; a reset gives the defaults. */
@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    /**
     * The singleton keeps its values across tests in the same run, so the distance unit is set
     * back to 0 after each test.
     */
    @After
    public void backToMetres() {
        AppContext.getInstance().setUnit(0);
    }

    @Test
    public void settingsAreSavedAndLoadedBack() {
        AppContext settings = AppContext.getInstance();
        settings.setSensorMode(SensorMode.smEBubble);
        settings.setMileageType(MileageType.Mileage_TYPE_K);
        settings.setUnit(1);
        settings.setTimeZone("-3.5");
        settings.setControlPointKey(131);
        settings.setMapMode(1);
        assertEquals(true, settings.save());

        // After reset the sensor is disabled and the control key is -1. Mileage formats as a plain
        // number with three decimals, so 1000 gives "1000.000".
        settings.reset();
        assertEquals(SensorMode.smDisabled, settings.getSensorMode());
        assertEquals(-1, settings.getControlKeyCode());
        assertEquals("1000.000", settings.formatMileage(1000));

        assertEquals(true, settings.load());
        assertEquals(SensorMode.smEBubble, settings.getSensorMode());
        // With mileage type K, 1234.5 splits into kilometre 1 and a remainder of 234.500, which
        // gives "K1+234.500".
        assertEquals("K1+234.500", settings.getSettings().formatMileage(1234.5));
        assertEquals(1, settings.getDistanceUnit());
        assertEquals("-3.5", settings.getTimeZoneText());
        assertEquals(131, settings.getControlKeyCode());
        assertEquals(1, settings.getGoogleMaps());
        // The tilt point key was never set, so it stays -1 after loading.
        assertEquals(-1, settings.getTiltPointKey());
    }
}
