/*
 * Records one keyed item owned by a LayerManager, with visibility, lock, priority and counter
 * fields that start at fixed defaults. Entries compare against a plain key string, and the key "0"
 * marks the default entry.
 */
package com.bratania.cube.entity;

public class CacheEntry implements Comparable<String> {
    //----------------------------------------------------------------------------------------------------------------------------------
    final LayerManager owner;
    public int index;
    public String key;
    public boolean visible;
    public boolean locked;
    public int priority;
    public int hits;
    public int rank;

    //----------------------------------------------------------------------------------------------------------------------------------
    public CacheEntry(LayerManager owner) {
        this.owner = owner;
        // An index of -1 means no position has been assigned yet.
        this.index = -1;
        this.key = "";
        this.visible = true;
        this.locked = false;
        this.priority = 7;
        this.hits = 0;
        this.rank = 0;
    }

    //----------------------------------------------------------------------------------------------------------------------------------
    public final boolean isDefault() {
        // Exact, case-sensitive match, so only the key "0" counts as the default.
        return (key.compareTo("0") == 0);
    }

    //----------------------------------------------------------------------------------------------------------------------------------
    @Override
    public int compareTo(String another) {
        // Compares this entry's key with a bare string rather than with another entry, using
        // case-sensitive lexicographic order.
        return key.compareTo(another);
    }

    //----------------------------------------------------------------------------------------------------------------------------------
}
