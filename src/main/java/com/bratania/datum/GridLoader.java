/*
 * Contract for loading a Grid, with success reported as a boolean.
 */
package com.bratania.datum;

public interface GridLoader {
    boolean load(Grid grid);
}
