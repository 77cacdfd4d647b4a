/*
 * Subtype of Transformation for the standard Molodensky kind; it adds no methods.
 */
package com.bratania.datum;

public interface MolodenskyTransformation extends Transformation {
}
