/*
 * Record subtype returned by GridLookup.findHandle.
 */
package com.bratania.datum;

public interface GridHandle extends Record {
}
