/*
 * Wraps a Spinner in a FrameLayout and keeps two parallel lists of display labels and integer
 * values, matched by index. The labels list is the adapter's own backing list, so each add or
 * clear changes it in place and then calls notifyDataSetChanged. User selections reach the
 * DropDownSelectListener through DropDownItemSelectedListener. selectByText and selectByValue move
 * the selection and fall back to the first item when nothing matches.
 */
package com.bratania.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.bratania.cube.R;

import java.util.ArrayList;
import java.util.List;

public class GeoDropDownSpinner extends FrameLayout {
  /**
   * values.get(i) belongs to labels.get(i); the add methods and clear change both lists together
   * to keep them the same length.
   */
  ArrayList<Integer> values = new ArrayList<Integer>();
  ArrayList labels = new ArrayList();
  
  DropDownSelectListener selectListener = null;
  /**
   * GeoDropDownAdapter reads this flag; it is on by default here.
   */
  boolean highlightSelected = true;
  
	Spinner spinner;
	private ArrayAdapter adapter;
	
	public GeoDropDownSpinner (Context context) {
	  this(context, null);
	}
	
  public GeoDropDownSpinner(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }
	
	public GeoDropDownSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		
	  View view = inflater.inflate(R.layout.layout_geo_dropdown_spinner, this);
		spinner = (Spinner)view.findViewById(R.id.spinner_drop_down);
		
    // Passing labels directly means later additions show up once notifyDataSetChanged is called;
    // the given layout is used for the closed view, while drop-down rows come from
    // getDropDownView.
    adapter = new GeoDropDownAdapter(this, context, android.R.layout.simple_spinner_dropdown_item, labels, context);
    spinner.setAdapter(adapter);
    // Inflating with this as the root returns this widget, so the listener reports the widget
    // itself as the view.
    spinner.setOnItemSelectedListener(new DropDownItemSelectedListener(this, view));
	}
	
	public void setSelectListener(DropDownSelectListener listener) {
	  selectListener = listener;
	}
	
  public void clear() {
    values.clear();
    labels.clear();

    adapter.notifyDataSetChanged();
  }
  
  public int getItemCount() {
    return labels.size();
  }
  
  public void addItem(String text, int value) {
    if (text == null)
      return;
    
    values.add(value);
    labels.add(text);        
    adapter.notifyDataSetChanged();    
  }
  
  public void addItem(String text) {
    if (text == null)
      return;
    
    // The value defaults to the current count; for example, after addItem("a", 10), addItem("b")
    // gets value 1.
    values.add(values.size());
    labels.add(text);        
    adapter.notifyDataSetChanged();    
  }
	
  public void addAll(List strings) {
    if (strings == null)
      return;
    
    // Numbering continues from the last value: if the last value is 10, new items get 11, 12 and
    // so on, and an empty list starts at 0. Elements are stored as given, but the listener and
    // selectByText cast them to String.
    int val = values.size() > 0 ? values.get(values.size() - 1) + 1 : 0;
    for (int i = 0; i < strings.size(); i++) {
      values.add(val + i);
      labels.add(strings.get(i));
    }
    adapter.notifyDataSetChanged();
  }
	
  public String getSelectedText() {
    // Returns an empty string when there is no selection, for example when the list is empty.
    if (spinner.getSelectedItem() == null)
      return "";
    else
      return spinner.getSelectedItem().toString();      
  }
  
  public boolean selectByText(String text) {
    boolean result = false;
    
    int n = labels.size();
    for (int i = 0; i < n; i++) {
      // The match ignores case and the first match wins; text must not be null.
      if (text.equalsIgnoreCase((String)labels.get(i))) {
        spinner.setSelection(i);
        result = true;
        break;
      }
    }
    
    // With no match the first item is selected and true is still returned, so false means only
    // that the list is empty.
    if (!result && values.size() > 0) {
      spinner.setSelection(0);
      result = true;
    }
    
    return result;
  }
  
  public int getSelectedValue() {
    String text = getSelectedText();

    // The search is by displayed text, so with duplicate labels the value of the first one is
    // returned; -1 means no match or an empty list.
    int count = spinner.getAdapter().getCount();
    for (int i = 0; i < count; i++) 
      if (spinner.getAdapter().getItem(i).toString().equals(text))
        return values.get(i);
    
    return -1;
  }
  
  public boolean selectByValue(int value) {
    boolean result = false;
    
    int n = values.size();
    for (int i = 0; i < n; i++) {
      // The Integer is unboxed, so this compares numbers.
      if (values.get(i) == value) {
        spinner.setSelection(i);
        result = true;
        break;
      }
    }
    
    if (!result && values.size() > 0) {
      spinner.setSelection(0);
      result = true;
    }
    
    return result;
  }

  @Override
  public void setEnabled(boolean enabled) {
    // Only the inner spinner changes its enabled state.
    spinner.setEnabled(enabled);    
  }
}
