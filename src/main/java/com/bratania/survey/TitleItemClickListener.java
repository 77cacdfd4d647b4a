/*
 * On a row tap, closes the popup and highlights that row. It then passes the row's PointEntry and
 * position to the listener, if one is set.
 */
package com.bratania.survey;

import android.view.View;
import android.widget.AdapterView;

class TitleItemClickListener implements AdapterView.OnItemClickListener
{
	TitleItemClickListener(TitlePopupWindow popup)
	{
		this.popup = popup;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		popup.dismiss();
		popup.adapter.setSelectedPosition(position);
		if (popup.listener != null)
			popup.listener.onItemSelected(popup.items.get(position), position);
	}

	final TitlePopupWindow popup;
}
