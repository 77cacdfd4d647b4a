/*
 * Keeps the projection context and the database it got from getNativeContext at construction;
 * implements the empty GridMarker interface.
 */
package com.bratania.datum;

import com.bratania.core.Database;

public class GridHelper implements GridMarker {
	private ProjectionContext owner;
	private Database database;

	public GridHelper(ProjectionContext model) {
		this.owner = model;
		this.database = model.getNativeContext();
	}
}
