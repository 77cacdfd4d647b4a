package com.bratania.datum;

/**
 * Shifts (metres) and scale of a Helmert-type projection record.
 */
public class HelmertParams implements Cloneable {
    public double dx;
    public double dy;
    public double dz;
    public double scale;

    public HelmertParams copy() {
        try {
            return (HelmertParams) super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new RuntimeException(ex);
        }
    }
}
