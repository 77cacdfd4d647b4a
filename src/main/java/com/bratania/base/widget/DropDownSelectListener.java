/*
 * Callback that receives a GeoDropDownSpinner's chosen label and its paired integer value.
 */
package com.bratania.base.widget;

import android.view.View;

public interface DropDownSelectListener {
  public void onDropDownSelected(View view, String key, int value);
}
