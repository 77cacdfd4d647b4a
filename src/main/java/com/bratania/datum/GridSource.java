/*
 * Supplies a grid's owning context, name resolution and opening of grids by uid; GridFile resolves
 * names through it.
 */
package com.bratania.datum;

public interface GridSource {
	ProjectionContext getContext();
	String resolvePath(String gridName);
	GeoidGrid openGrid(String uid);
}
