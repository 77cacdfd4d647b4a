/*
 * Pairs an editable text field with a GeoSpinner, so a value can be typed or picked from a list.
 * Labels and integer values sit in parallel lists matched by index, and the labels list is the
 * adapter's backing list. Picking an item copies its label into the field and notifies the
 * GeoEditSelectListener through GeoEditItemSelectedListener. An input filter strips '|' from all
 * text entering the field. The first selection event after construction is skipped through
 * ignoreNextSelection.
 */
package com.bratania.base.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.bratania.cube.R;

import java.util.ArrayList;
import java.util.Arrays;

public class GeoEditDropdownSpinner extends FrameLayout {
  ArrayList<Integer> values = new ArrayList<Integer>();
  ArrayList<String> labels = new ArrayList<String>();
  
  /**
   * Starts true so that GeoEditItemSelectedListener swallows exactly one selection callback;
   * nothing in this class sets it back to true.
   */
  boolean ignoreNextSelection = true;
  GeoEditSelectListener selectListener = null;
  boolean highlightSelected = false;
	
	EditText textInput;
	GeoSpinner spinner;
	private ArrayAdapter adapter;
 
  public void setSelectListener(GeoEditSelectListener listener) {
    selectListener = listener;
  }

  public GeoEditDropdownSpinner (Context context) {
    this(context, null);
  }
  
  public GeoEditDropdownSpinner(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }
  
  public GeoEditDropdownSpinner(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    
    LayoutInflater inflater = LayoutInflater.from(context);
    
    View view = inflater.inflate(R.layout.layout_geo_edit_dropdown_spinner, this);
    textInput = (EditText)view.findViewById(R.id.layout_editable_spinner_edit);
    // The existing filters are copied and the new one appended, so any filters from the layout
    // stay in force.
    InputFilter[] filters = Arrays.copyOf(textInput.getFilters(), textInput.getFilters().length + 1);
    filters[filters.length - 1] = pipeFilter;
    textInput.setFilters(filters);
    spinner = (GeoSpinner)view.findViewById(R.id.layout_editable_spinner_spinner);
    
    adapter = new GeoEditDropDownAdapter(this, context, android.R.layout.simple_list_item_1, labels, context);
    spinner.setAdapter(adapter);
    spinner.setOnItemSelectedListener(new GeoEditItemSelectedListener(this, view));
  }
	
	public void setHighlightSelected(boolean highlightSelected) {
	  this.highlightSelected = highlightSelected;
	}
	
  public void clear() {
    values.clear();
    labels.clear();

    adapter.notifyDataSetChanged();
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
    
    // The value defaults to the current count; for example, the first plain addItem on an empty
    // list gets 0.
    values.add(values.size());
    labels.add(text);        
    adapter.notifyDataSetChanged();    
  }

  public void setText(String text) {
    // Text set here also passes through pipeFilter, so any '|' is removed.
    textInput.setText(text);
  }
  
  @Override
  public void setEnabled(boolean enabled) {
    textInput.setEnabled(enabled);
    spinner.setEnabled(enabled);
  }
  
  public String getText() {
    return textInput.getText().toString();
  }
  
  public boolean selectByValue(int value) {
    boolean result = false;
    
    // If the lists are out of step, this returns false without searching.
    if (values.size() != labels.size())
      return false;
    
    int n = values.size();
    for (int i = 0; i < n; i++) {
      if (values.get(i) == value) {
        // The text is set first; GeoSpinner.setSelection(int) then calls the item listener, which
        // sets the same label again and notifies selectListener, unless that call is the one event
        // still being ignored.
        textInput.setText(labels.get(i));
        spinner.setSelection(i);
        result = true;
        break;
      }
    }
    
    // Unlike GeoDropDownSpinner, there is no fallback here: a value with no match returns false
    // and changes nothing.
    return result;
  }
  
  public boolean requestTextFocus() {
    return textInput.requestFocus();
  }
  
  public boolean isTextFocused() {
    return textInput.isFocused();
  }
  
  @Override
  public void setBackgroundColor(int color) {
    // Only the text field's background changes.
    textInput.setBackgroundColor(color);
  }

  /**
   * Field initializers run before the constructor body, so pipeFilter is already set when the
   * constructor appends it to the filters.
   */
  private InputFilter pipeFilter = new PipeStrippingFilter(this);
}
