/*
 * Grid lookup that finds nothing: findHandle returns null for any name, so callers must handle a
 * missing grid.
 */
package com.bratania.datum;

import com.bratania.core.Database;

public class EmptyGridLookup implements GridLookup {
	private ProjectionContext owner;
	private Database database;

	public EmptyGridLookup(ProjectionContext owner) {
		this.owner = owner;
		this.database = owner.getNativeContext();
	}

	@Override
	public GridHandle findHandle(String uid) {
		return null;
	}
}
