/*
 * Gets the kind-5 entity from findEntity(5, 0) and sets its source path to key. On success it
 * calls isEntityStored and returns the entity; otherwise it erases the entity and returns null. A
 * null document returns null.
 */
package com.bratania.cube.entity;

public final class QueryFinder {
	public static final ImageEntity findByName( CadDocument doc, String key ) {
		if ( doc == null )
			return null;
		
		ImageEntity result = null;
		
		result = (ImageEntity)doc.findEntity(5, 0);
		
		boolean hasFound = result.setSourcePath(key, true, true);
		if ( hasFound )
			doc.isEntityStored(result);
		
		if ( !hasFound ) {
			doc.eraseEntity(result);
			result = null;
		}
		
		return result;
	}
}
