package com.bratania.datum;

/**
 * Marker subtype of ProjectionDef with no members of its own, implemented by CsProjection.
 */
public interface SimpleProjection extends ProjectionDef {
}
