/*
 * Orders map entries whose values are CacheEntry objects. The entry keyed "0" goes first, and the
 * others follow in case-insensitive key order.
 */
package com.bratania.cube.entity;

import java.util.Comparator;
import java.util.Map;

class EntryComparator implements Comparator {
    //---------------------------------------------------------------------------------------------------------------------------------------------
    final LayerManager owner;

    //---------------------------------------------------------------------------------------------------------------------------------------------
    EntryComparator(LayerManager owner) {
        this.owner = owner;
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    @SuppressWarnings("unchecked")
    public int compare(Object o1, Object o2) {
        // The raw Comparator interface passes plain Objects, so anything other than a Map.Entry
        // with a CacheEntry value throws ClassCastException here.
        return compareEntries(
                (Map.Entry<?, CacheEntry>)o1,
                (Map.Entry<?, CacheEntry>)o2);
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------
    public int compareEntries(Map.Entry<?, CacheEntry> o1, Map.Entry<?, CacheEntry> o2) {
        String key1 = o1.getValue().key;
        // Checking the first entry's key "0" before the second's puts the default entry ahead of
        // every other entry.
        if ( key1.compareTo("0") == 0 ) {
            return -1;
        }
        String key2 = o2.getValue().key;
        if ( key2.compareTo("0") == 0 ) {
            return 1;
        }
        // Case is ignored, so "alpha" sorts before "Beta", even though uppercase letters come
        // first in case-sensitive order.
        return key1.compareToIgnoreCase(key2);
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------
}
