/*
 * Keeps the child views of one table row, so a recycled row can be refilled without looking them
 * up again.
 */
package com.bratania.device.fragment;

import android.widget.HorizontalScrollView;
import android.widget.TextView;

class SateRowHolder {
    final SateTableAdapter adapter;

    HorizontalScrollView scrollView;

    TextView idText;
    TextView l1Text;
    TextView l2Text;
    TextView l5Text;
    TextView azimuthText;
    TextView elevationText;

    SateRowHolder(SateTableAdapter adapter) {
        this.adapter = adapter;
    }
}
