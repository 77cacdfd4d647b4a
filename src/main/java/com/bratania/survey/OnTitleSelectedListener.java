/*
 * Receives the PointEntry picked from a title list and its position.
 */
package com.bratania.survey;

public interface OnTitleSelectedListener {
    void onItemSelected(PointEntry pe, int position);
}
