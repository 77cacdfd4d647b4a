/*
 * Adapter for GeoDropDownSpinner whose drop-down rows show the owner's label at each position.
 * When the owner's highlightSelected flag is on, the row at the spinner's current selection is
 * painted yellow and every other row white. The owner passes its own labels list as the backing
 * list.
 */
package com.bratania.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bratania.cube.R;

import java.util.List;

class GeoDropDownAdapter extends ArrayAdapter {
    final Context context;
    final GeoDropDownSpinner owner;
    
    
    /**
     * The superclass gets context, while context2 is kept for inflating the drop-down rows.
     */
    GeoDropDownAdapter(GeoDropDownSpinner owner, Context context, int resource, List objects, Context context2) {
        super(context, resource, objects);
        this.owner = owner;
        this.context = context2;
    }
    
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
      View view = null;
      
      LayoutInflater inflater = LayoutInflater.from(context);
      // A new row is inflated on every call, and convertView is not reused.
      view = inflater.inflate(R.layout.layout_geo_spinner_drop_down_view, null, false);
      TextView textView = (TextView)view.findViewById(R.id.layout_geo_spinner_drop_down_view_text);
      
      textView.setText((CharSequence)owner.labels.get(position));
      // This check runs for each row as the list is drawn, so it reflects the selection at the
      // moment the list opens.
      if (owner.highlightSelected && position == owner.spinner.getSelectedItemPosition())
          textView.setBackgroundColor(Color.YELLOW);
      else
          textView.setBackgroundColor(Color.WHITE);
        
        return view;      
    }    
}
