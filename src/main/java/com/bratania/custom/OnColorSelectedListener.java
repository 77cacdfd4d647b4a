/*
 * Callback through which ACADColorTable reports a touched palette index together with the ARGB
 * color ColorPalette gives for it.
 */
package com.bratania.custom;

public abstract interface OnColorSelectedListener {
    void onColorSelected(ACADColorTable colorTable, int index, int argb);
}
