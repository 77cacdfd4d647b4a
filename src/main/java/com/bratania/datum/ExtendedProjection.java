/*
 * Marker subtype of ProjectionDef with no members of its own, implemented by EovProjection.
 */
package com.bratania.datum;

public interface ExtendedProjection extends ProjectionDef {
}
