/*
 * Colors each row's text by the row map's "color" code, then lets the standard SimpleAdapter
 * binding fill the same view. getView inflates the row layout only when no recycled view is given
 * and tints its R.id.r_text view. It then passes that view to SimpleAdapter.getView, which writes
 * the from/to data into it.
 */
package com.bratania.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bratania.cube.R;

import java.util.List;
import java.util.Map;

/**
 * List adapter that colors the row text by its "color" entry
 */
public class ColorSimpleAdapter extends SimpleAdapter {
  protected int layoutRes;
  protected Context context;
  protected List items;
  
  public ColorSimpleAdapter(Context context, List data, int resource, String[] from, int[] to) {
    super(context, data, resource, from, to);
    layoutRes = resource;
    items = data;
    this.context = context;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null)
      convertView = LinearLayout.inflate(context, layoutRes, null);
    TextView delTxt = (TextView)convertView.findViewById(R.id.r_text);
    // Each row must be a Map that holds a String under "color", because the value is compared with
    // equals right below.
    String k = (String)((Map)(items.get(position))).get("color");
    
    // Codes "0" to "3" pick black, red and two parsed colors; any other code leaves the text color
    // untouched.
    if (k.equals("0"))
      delTxt.setTextColor(Color.BLACK);
    else if (k.equals("1")) 
      delTxt.setTextColor(Color.RED);
    else if (k.equals("2")) 
      delTxt.setTextColor(Color.parseColor("#EE8262"));
    else if (k.equals("3")) 
      delTxt.setTextColor(Color.parseColor("#228B22"));
    
    // convertView is non-null by now, so SimpleAdapter binds into this tinted view rather than
    // inflating a new one.
    return super.getView(position, convertView, parent);
  }
}
