package com.bratania.base.widget;

import android.view.View;

/**
 * Receives the label and value of the chosen drop-down item.
 */
public interface DropDownSelectListener {
  public void onSelected2(View view, String key, int value);
}
