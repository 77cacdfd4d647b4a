/*
 * Empty abstract base for optional extra data attached to a Grid.
 */
package com.bratania.datum;

public abstract class GridExtra {
}
