/*
 * Finds a grid handle by name; EmptyGridLookup returns null for every name.
 */
package com.bratania.datum;

public interface GridLookup {
	GridHandle findHandle(String gridName);
}
