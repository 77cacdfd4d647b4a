/*
 * Callback receiving the chosen color and the requestId given to ColorPickerDialog.
 */
package com.bratania.base;

public
interface ColorPickerListener {

    public  abstract
    void onColorSelected(int color, int requestId);
}
