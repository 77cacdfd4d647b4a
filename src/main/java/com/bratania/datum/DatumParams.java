package com.bratania.datum;

/**
 * UTM zone and hemisphere of a DatumProjection.
 */
public class DatumParams {
    public int zone;
    public Hemisphere hemisphere = Hemisphere.rs_hem_North;
}
