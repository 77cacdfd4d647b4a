/*
 * Selection handler that copies the chosen entry of the item list into the record screen's code
 * field, indexing items by the selected position.
 */
package com.bratania.survey.record;

import android.view.View;

import com.bratania.base.widget.GeoEditSelectListener;

class RecordPointItemClickListener implements GeoEditSelectListener
{
  final RecordPointActivity activity;
  final String[] items;

  RecordPointItemClickListener(RecordPointActivity activity, String[] itemList)
  {
    this.activity = activity;
    this.items = itemList;
  }

  @Override
  public void onSelected(View parent, String text, int position)
  {
    activity.codeSpinner.setText(items[position]);
  }
}
