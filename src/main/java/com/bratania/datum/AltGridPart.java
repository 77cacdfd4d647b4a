/*
 * Holds the extent and cell spacing of a kind-2 grid, tied to the Grid that created it.
 */
package com.bratania.datum;

public class AltGridPart extends GridPart {
    final Grid ownerGrid;
    double yMin;
    double yMax;
    double xMin;
    double xMax;
    double xStep;
    double yStep;

    public AltGridPart(Grid owner) {
        super(owner);
        this.ownerGrid = owner;
    }
}
