/*
 * Enumerates the supported receiver models, gives each one a numeric code, and answers capability
 * questions so that menus, command sending and NTRIP forwarding can branch on a model family
 * instead of on single constants. Codes are assigned while the constants are created, through
 * EnumCounter: -1 for TYPE_UNKNOWN, then 0 through 7 in declaration order. fromCode turns a stored
 * code back into a constant. Many predicates are aliases that group models, for example isGeo is
 * true for TYPE_RTK_GEO, TYPE_RTK_S321 and TYPE_M5_GEO.
 */
package com.bratania.device;

public enum DeviceType {
    TYPE_UNKNOWN(-1),
    /**
     * The explicit 0 sets the counter to 1, so the constants after it get codes 1 (TYPE_M5_GEO) up
     * to 7 (TYPE_RTK_FOIF_A30); inserting a constant anywhere below shifts every later code.
     */
    TYPE_RTK_GEO(0),
    TYPE_M5_GEO,
    TYPE_RTK_SOUTH,
    TYPE_GPS,
    TYPE_RTK_S321,
    TYPE_RTK_SOUTH_HEX,
    TYPE_RTK_SOKKIA_GCX3,
    TYPE_RTK_FOIF_A30;

    public boolean isGeoRtk() {
        return TYPE_RTK_GEO == this || TYPE_RTK_S321 == this;
    }

    public boolean isM5Geo() {
        return TYPE_M5_GEO == this;
    }

    public boolean isGeo() {
        return isGeoRtk() || TYPE_M5_GEO == this;
    }

    public boolean isRtkSouth() {
        return TYPE_RTK_SOUTH == this || TYPE_RTK_SOUTH_HEX == this;
    }

    public boolean isSokkiaGcx3() {
        return TYPE_RTK_SOKKIA_GCX3 == this;
    }

    public boolean isFoifA30() {
        return TYPE_RTK_FOIF_A30 == this;
    }

    public boolean isGps() {
        return TYPE_GPS == this;
    }

    // Receiver families the menus choose their items by.
    public boolean isStandardReceiver() { return isGeoRtk(); }
    public boolean isM5Receiver() { return isM5Geo(); }
    public boolean isLiteReceiver() { return TYPE_RTK_SOUTH == this; }
    public boolean isLiteReceiverWithRegister() { return TYPE_RTK_SOUTH_HEX == this; }
    public boolean isDataLinkOnlyReceiver() { return isFoifA30(); }
    public boolean isBaseRoverReceiver() { return isSokkiaGcx3(); }
    public boolean isSouth() { return isRtkSouth(); }
    public boolean isFoif() { return isFoifA30(); }

    // Command set of the receiver: GEO text commands, South SIC text, a locally kept queue (Sokkia),
    // or binary frames matched byte by byte (FOIF).
    public boolean usesLocalCommands() { return isGeo(); }
    public boolean usesSicCommands() { return isRtkSouth(); }
    public boolean usesCommandQueue() { return isSokkiaGcx3(); }
    public boolean usesRawCommands() { return isFoifA30(); }

    // Data-link abilities.
    public boolean isExtendSourceType() { return isGeo(); }
    public boolean hasInternalRadio() { return TYPE_RTK_SOUTH == this; }
    public boolean supportsExternalRadio() { return TYPE_RTK_SOUTH == this; }
    public boolean isNtripOnly() { return isRtkSouth(); }
    public boolean isFoifNet() { return isFoifA30(); }
    public boolean supportsNetworkModeSelection() { return isFoifA30(); }
    public boolean isWorkPatternFixed() { return isRtkSouth(); }
    public boolean isWorkPatternOptional() { return isFoifA30() || isSokkiaGcx3(); }
    public boolean isBaseChangeAlertEnabled() { return isGeo(); }
    /**
     * Returns false for every constant.
     */
    public boolean isBase() { return false; }
    public boolean hasReducedMeasureTypes() { return isSokkiaGcx3(); }
    // How NTRIP corrections are handed on: framed binary packets, or buffered ASCII packets.
    public boolean isBinaryOutput() { return TYPE_RTK_SOUTH_HEX == this; }
    public boolean isRawOutput() { return isSokkiaGcx3(); }
    public int getWifiPort() { return getPort(); }
    public String getDeviceName() { return getModelName(); }

    /**
     * The three GEO-family models get the model name geo2800 and, in getPort, port 9000; every
     * other model gets an empty name and port 0, and getDeviceName and getWifiPort pass these
     * through unchanged.
     */
    public String getModelName() {
        String modelName = "";
        switch (this) {
            case TYPE_M5_GEO:
            case TYPE_RTK_GEO:
            case TYPE_RTK_S321:
                modelName = "geo2800";
                break;
            default:
                modelName = "";
                break;
        }
        return modelName;
    }

    public int getPort() {
        int port = 0;
        switch (this) {
            case TYPE_M5_GEO:
            case TYPE_RTK_GEO:
            case TYPE_RTK_S321:
                port = 9000;
                break;
            default:
                port = 0;
                break;
        }
        return port;
    }
    
    // Auto-generation of Enum Ordinals
    private DeviceType() { this.m_Code = EnumCounter.ordinalCounter++; }
    private DeviceType(int code) { this.m_Code = code; EnumCounter.ordinalCounter = code + 1; }
    public int getCode() { return m_Code; }
    private final int m_Code;

    public static DeviceType fromCode(int code) {
        DeviceType ret = TYPE_UNKNOWN;
        DeviceType[] factories = DeviceType.class.getEnumConstants();
        // The shortcut compares the code with the constant at that ordinal; here ordinals run one
        // ahead of codes because TYPE_UNKNOWN is declared first, so for code 3 the slot holds
        // TYPE_RTK_SOUTH (code 2), the check fails and the loop returns TYPE_GPS.
        if (code < factories.length && code >= 0) {
            if (factories[code].m_Code == code) {
                // Shortcut for simple case when ordinal == code
                ret = factories[code];
            }
        }
        // Codes with no matching constant, such as 99, go through the whole loop and return
        // TYPE_UNKNOWN, and code -1 also yields TYPE_UNKNOWN.
        if (ret == TYPE_UNKNOWN) {
            // Brute force search in case of special codes
            for (DeviceType factory : factories) {
                if (factory.m_Code == code) {
                    ret = factory; break;
                }
            }
        }
        return ret;
    }
}
