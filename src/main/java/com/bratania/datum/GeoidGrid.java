/*
 * Record subtype for geoid grids, implemented by GridFile and returned by GridSource.openGrid.
 */
package com.bratania.datum;

public interface GeoidGrid extends Record {
}
