package com.bratania.cube;

import android.view.View;
import android.widget.AdapterView;

/**
 * Click listener for the main navigation list: unless adapterFactory reports a rapid click, it
 * highlights the tapped row, passes the position to adapterFactory.onItemClick, then tells the
 * adapter to redraw.
 */
class MenuItemClickListener
  implements AdapterView.OnItemClickListener
{
  final MainNavigationActivity activity;

  MenuItemClickListener(MainNavigationActivity activity)
  {
    this.activity = activity;
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Returning here means a rapid repeat neither highlights the row nor reaches onItemClick.
    if (this.activity.adapterFactory.isRapidClick()) {
      return;
    }
    view.setBackgroundColor(this.activity.getResources().getColor(R.color.highlight));
    this.activity.adapterFactory.onItemClick(position);
    // Called after onItemClick so the list rebinds its rows from whatever state that call left.
    this.activity.adapter.notifyDataSetChanged();
  }
}
