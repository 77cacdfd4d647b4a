/*
 * Callback that receives the text and paired integer value of the button chosen in a
 * GeoRadioGroup.
 */
package com.bratania.base.widget;

import android.view.View;

public interface GeoRadioSelectListener {
  public void onSelected(View view, String key, int value);
}
