/*
 * Turns a stored height and method number into an antenna height, using the base height, slant
 * radius and height offset of the receiver's current antenna measurement.
 */
package com.bratania.device.config;

import com.bratania.device.data.ReceiverState;

public class AntennaHeightConfig {
    private double height;
    private int method;

    public AntennaHeightConfig() {
        height = 0;
        method = 0;
    }

    public double getHeight(){
        return height;
    }

    public void setHeight(double h) {
        height = h;
    }

    public int getMethod(){
        return method;
    }

    public void setMethod(int m){
        method = m;
    }

    /**
     * Reads the ReceiverState singleton's antenna data at each call, so the result follows
     * whatever that object holds now.
     */
    public double getAntennaHeight(){
        ReceiverState state = ReceiverState.getInstance();
        HeightMeasurement info;
        info = state.satelliteInfo.antenna;
        return computeAntennaHeight(info);
    }

    private double computeAntennaHeight(HeightMeasurement info) {
        double baseHeight;
        double antennaHeight;
        baseHeight = info.baseHeight;
        antennaHeight = baseHeight;
        // Method 0 returns the stored height alone; 2 adds it to the base height, 4 adds it plus
        // the offset, and unknown methods give 0.
        if (method == 0) {
            antennaHeight = height;
        } else if (method == 1) {
            // Slant to vertical: height 1.5 and radius 0.9 give sqrt(2.25 - 0.81) = 1.2 above the
            // base; differences at or below 1e-6 add nothing and keep Math.sqrt off negatives.
            double value = height * height - info.slantRadius * info.slantRadius;
            if (value > 1e-6)
                antennaHeight += Math.sqrt(value);
        } else if (method == 2) {
            antennaHeight += height;
        } else if (method == 3) {
            // Like method 1 with a fixed 0.0144 in place of the squared radius, plus the offset:
            // height 0.13 adds sqrt(0.0025) = 0.05.
            double value = height * height - 0.0144;
            if (value > 1e-6)
                antennaHeight += Math.sqrt(value)  + info.heightOffset;
            else
                antennaHeight += info.heightOffset;
        } else if (method == 4) {
            antennaHeight += height + info.heightOffset;
        }
        else
            antennaHeight = 0;
        return antennaHeight;
    }
}
