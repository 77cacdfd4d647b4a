package com.bratania.datum;

/**
 * Marker subtype of ProjectionDef with no members of its own.
 */
public interface ProjectionVariantDef extends ProjectionDef {
}
