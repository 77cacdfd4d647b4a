/*
 * Base for a grid's kind-specific part. copy makes a field-by-field clone that keeps the same
 * owner reference.
 */
package com.bratania.datum;

public class GridPart implements Cloneable {
    final Grid grid;

    public GridPart(Grid owner) {
        this.grid = owner;
    }

    public GridPart copy() {
        try {
            return (GridPart)super.clone();
        } catch(CloneNotSupportedException ex) {
            throw new RuntimeException(ex);
        }
    }
}
