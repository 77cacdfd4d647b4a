package com.bratania.datum;

/**
 * Pairs a built-in {@code rs_csc_*} ID with its display name
 * and the corresponding system UID.
 */
public final class CscPreset {
    public CoordSystemId id;
    public String name;
    public String uid;

    /**
     * Stores the given references as they are; the fields stay public and writable.
     */
    public CscPreset(CoordSystemId id, String name, String uid) {
        this.id = id;
        this.name = name;
        this.uid = uid;
    }
}
