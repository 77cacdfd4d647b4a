/*
 * Marker interface with no members, implemented by GridHelper.
 */
package com.bratania.datum;

public interface GridMarker {
}
