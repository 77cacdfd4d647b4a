/*
 * Holds a palette index, 7 by default, and turns it into a color through ColorPalette.
 */
package com.bratania.cube.entity;

public final class ColorIndex {

    public short index;

    public ColorIndex() {
        index = 7;
    }

    public void setIndex(int n) {
        index = (short) n;
    }

    public int getColor() {
        return ColorPalette.indexToColor(index);
    }

}
