package com.bratania.software.register;

/**
 * Holds the start month/year and the number of valid weeks used with
 * timed/limited licenses represented by the codec.
 */
public final class ExpiryInfo {
    /** Start month (1..12). */
    public short month = 0;
    /** Start year (four digits). */
    public short year = 0;
    /** Weeks of validity counted from the start month. */
    public short weeks = 0;

    public ExpiryInfo() {
        reset();
    }

    public void reset() {
        month = 0;
        year = 0;
        weeks = 0;
    }

}
