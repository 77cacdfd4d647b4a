/*
 * Marker interface for Hungarian projection tables; it adds nothing to NamedTable.
 */
package com.bratania.datum;

public interface HungarianProjectionSpec extends NamedTable {
    
}
