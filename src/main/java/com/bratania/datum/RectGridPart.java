/*
 * Holds the extent and cell spacing of a grid of kind 1, 3, 4 or 5, tied to the Grid that created
 * it.
 */
package com.bratania.datum;

public class RectGridPart extends GridPart {
    final Grid ownerGrid;
    double xMin;
    double xMax;
    double yMin;
    double yMax;
    double xStep;
    double yStep;

    public RectGridPart(Grid owner) {
        super(owner);
        this.ownerGrid = owner;
    }
}
