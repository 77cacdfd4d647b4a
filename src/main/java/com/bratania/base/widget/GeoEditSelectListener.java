/*
 * Callback that receives the label and paired integer value chosen in a GeoEditDropdownSpinner.
 */
package com.bratania.base.widget;

import android.view.View;

public interface GeoEditSelectListener {
  public void onSelected(View view, String key, int value);
}
