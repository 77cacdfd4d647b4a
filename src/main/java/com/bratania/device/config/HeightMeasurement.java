/*
 * Antenna measurement data read by the height calculations, starting at zero or empty.
 */
package com.bratania.device.config;

public class HeightMeasurement {
    public String label;
    public double slantRadius;
    public double heightOffset;
    public double baseHeight;
    public double measuredValue;
    public HeightMeasurement(){
        label = "";
        slantRadius = 0.0;
        heightOffset = 0.0;
        baseHeight = 0.0;
        measuredValue = 0.0;
    }
}
