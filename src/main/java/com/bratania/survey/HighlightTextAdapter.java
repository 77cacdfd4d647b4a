/*
 * List adapter that shows one text line per string and highlights at most one row. The selected
 * index lives in selectedPosition, where -1 means none. Changing the selection or the item list
 * calls notifyDataSetChanged, so visible rows are redrawn with the new highlight.
 * getSelectedPosition never reports an index past the current list end.
 */
package com.bratania.survey;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class HighlightTextAdapter extends BaseAdapter {

	Context context;
	   private ArrayList<String> items;
	   private LayoutInflater inflater;
	   private int itemLayoutRes;
	   private int textViewId;
	   private int selectedPosition = -1;
	   public HighlightTextAdapter(Context context, ArrayList<String> items,
	     int itemLayoutRes, int textViewId) {
	    this.context = context;
	    this.items = items;
	    this.itemLayoutRes = itemLayoutRes;
	    this.textViewId = textViewId;
	    
	    inflater = LayoutInflater.from(context);
	   }

	   @Override
	   public int getCount() {
	    return items.size();
	   }

	   @Override
	   public Object getItem(int position) {
	    return items.get(position);
	   }

	   @Override
	   public long getItemId(int position) {
	    // The row id is simply its index, so ids change when the list changes.
	    return position;
	   }

	   @Override
	   public View getView(int position, View convertView, ViewGroup parent) {
	    // Recycled rows are reused and only inflated when convertView is null; text, text color
	    // and background are then reset so a reused row shows nothing left over from its previous
	    // position.
	    View v = convertView;
	    try {
	     if (v == null) {
	      
	      // [ Inflate resource from xml.
	      v = inflater.inflate(itemLayoutRes, null);
	      // ]
	     }

	     // [ Load content into list item.
	     TextView tv = (TextView) v.findViewById(textViewId);
		 tv.setText(items.get(position));
		 tv.setTextColor(Color.BLACK);
	     // Only the row at selectedPosition turns yellow; all others are painted white, which also
	     // clears a highlight left on a recycled view.
	     if (this.selectedPosition == position)
	      v.setBackgroundColor(Color.YELLOW);
	     else
	      v.setBackgroundColor(Color.WHITE);
	     // ]
	    } catch (Exception e) {
	     e.printStackTrace();
	    }

	    return v;
	   }

	   public void setSelectedPosition(int position) {
	    this.selectedPosition = position;
	    this.notifyDataSetChanged();

	   }

	   public int getSelectedPosition() {
	    // The stored index is not reset when the list shrinks, so this clamps it. For example,
	    // with index 2 and only two items left, this returns -1.
	    if (this.selectedPosition >= this.getCount())
	     return -1;

	    return this.selectedPosition;
	   }

	   public void setItems(ArrayList<String> items) {
	    this.items = items;
	    this.notifyDataSetChanged();
	   }

}
