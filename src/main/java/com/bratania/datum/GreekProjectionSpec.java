/*
 * Marker interface for Greek projection tables; it adds nothing to NamedTable.
 */
package com.bratania.datum;

public interface GreekProjectionSpec extends NamedTable {
    
}
