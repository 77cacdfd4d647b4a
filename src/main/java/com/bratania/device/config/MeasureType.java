/*
 * Measure types with codes 0 to 3 in declaration order, exposed by getCode and resolved back by
 * fromCode.
 */
package com.bratania.device.config;

public enum MeasureType {
    Pole, Upright, Slanting, AltimetryTablet;
    private final int code = MeasureTypeCounter.nextOrdinal++;

    public int getCode() {
        return code;
    }
    /**
     * Codes match positions, so valid codes return at the index check; any other code fails the
     * scan and throws IllegalArgumentException.
     */
    public static MeasureType fromCode(int code) {
        MeasureType[] values = MeasureType.class.getEnumConstants();
        if (code < values.length && code >= 0 && values[code].code == code)
            return values[code];
        for (MeasureType e : values)
        {
            if (e.code == code)
                return e;
        }
        throw new IllegalArgumentException("No enum " + MeasureType.class + " with value " + code);
    }
}
