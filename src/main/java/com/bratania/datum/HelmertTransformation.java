/*
 * Subtype of Transformation for the Helmert kind; it adds no methods.
 */
package com.bratania.datum;

public interface HelmertTransformation extends Transformation {
}
