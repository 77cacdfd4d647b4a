/*
 * Lays out RadioButtons in a grid with a set number of columns and enforces single choice itself,
 * since the buttons are its direct children. addItem creates each button, tags it with its index
 * and pairs it with an integer value. checkedIndex is the only record of the selection: clicks and
 * selectByValue set it and request a layout, and onLayout then checks only the button at that
 * index. Each selection change sends the button text and value to the GeoRadioSelectListener.
 */
package com.bratania.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

public class GeoRadioGroup extends ViewGroup implements View.OnClickListener {
  /**
   * setColumns rejects values below 1, so the divisions by columns in measure and layout never
   * divide by zero.
   */
  private int columns = 3;
  
  /**
   * -1 means no button is checked.
   */
  private int checkedIndex = -1;
  private List<RadioButton> buttons = new ArrayList<RadioButton>();
  private List<Integer> values = new ArrayList<Integer>();
  private GeoRadioSelectListener selectListener = null;
  private boolean enabledState = true;
  
  public GeoRadioGroup(Context context) {
    super(context);
  }

  public GeoRadioGroup(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  public GeoRadioGroup(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void setSelectListener(GeoRadioSelectListener listener) {
    selectListener = listener;
  }

  @Override
  public LayoutParams generateLayoutParams(AttributeSet attrs) {
    // Children need MarginLayoutParams because measure and layout cast their params to that type;
    // children declared in XML get them through this method.
    return new MarginLayoutParams(getContext(), attrs);
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    
    int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
    int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
    
    int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
    int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
    
    measureChildren(widthMeasureSpec, heightMeasureSpec);
    
    int w = 0;
    int h = 0;
        
    // The size comes from the first child alone: each cell is that child's size plus its margins,
    // and rows is count divided by columns rounded up. For example, 7 buttons in 3 columns give 3
    // rows, and a 100-pixel child with 4-pixel side margins gives a width of 324.
    if (getChildCount() > 0) {
      View child1 = getChildAt(0);
      measureChild(child1, widthMeasureSpec, heightMeasureSpec);

      MarginLayoutParams mlp = (MarginLayoutParams)child1.getLayoutParams();
      int childWidth = child1.getMeasuredWidth() + mlp.leftMargin + mlp.rightMargin;
      int childHeight = child1.getMeasuredHeight() + mlp.topMargin + mlp.bottomMargin;
      
      int rows = (getChildCount() + columns - 1) / columns;
      
      w = columns * childWidth;
      h = rows * childHeight;
    }

    // An EXACTLY spec uses the given size; any other mode uses the computed grid size.
    w = (widthSpecMode == MeasureSpec.EXACTLY) ? widthSpecSize : w;
    h = (heightSpecMode == MeasureSpec.EXACTLY) ? heightSpecSize : h;
        
    setMeasuredDimension(w, h);    
  } // onMeasure

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    final int count = getChildCount();
    // Cells are equal shares of the actual width; for example, 300 pixels across 3 columns gives
    // 100 each.
    final int childWidth = getWidth() / columns;    
 
    for (int i = 0; i < count; i++) { 
      final View child = getChildAt(i);
      
      if (child instanceof RadioButton) {
        // Layout is also where the checked state is applied, which is why every selection change
        // calls requestLayout.
        setButtonChecked(child, i == checkedIndex);
        MarginLayoutParams mlp = (MarginLayoutParams)child.getLayoutParams();
        int width = child.getMeasuredWidth();
        int ml = mlp.leftMargin;
        int mr = mlp.rightMargin;
        int height = child.getMeasuredHeight() + mlp.topMargin + mlp.bottomMargin;
        
        // Child i goes to column i % columns and row i / columns; with 3 columns and 100-pixel
        // cells, i = 4 lands in column 1, row 1, at left 100 plus the left margin.
        int childLeft = i % columns * childWidth + mlp.leftMargin;
        int childTop = i / columns * height + mlp.topMargin;
        child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());  
      }
    }
  } // onLayout

  private void setButtonChecked(View view, boolean checked) {
    if (view instanceof RadioButton)
      ((RadioButton)view).setChecked(checked);    
  }
  
  public void addItem(String text, int value) {
    if (text == null)
      return;
    
    RadioButton button = new RadioButton(getContext());
    
    MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    button.setLayoutParams(lp);
    button.setText(text);
    // The tag is the button's index in buttons, which onClick reads back as the new checkedIndex.
    button.setTag(buttons.size());
    button.setOnClickListener(this);
    
    // New buttons take the group's current enabled state.
    button.setEnabled(enabledState);
    buttons.add(button);
    
    values.add(value);
    
    addView(button);
    
    requestLayout();
  } // addItem
  
  public void clear() {
    values.clear();
    buttons.clear();
    // checkedIndex is reset along with the lists so that no old index outlives the buttons.
    checkedIndex = -1;    

    removeAllViews();
    
    requestLayout();
  } // clear
    
  public boolean selectByValue(int value) {
    boolean result = false;
    
    int n = values.size();
    for (int i = 0; i < n; i++) {
      if (values.get(i) == value) {
        // The listener is notified even if this value was already selected.
        buttons.get(i).setChecked(true);
        checkedIndex = i;  
        
        requestLayout();
        notifySelected();
        
        result = true;
        break;
      }
    }
    
    // With no match the first button is chosen and true is returned, so false means only that the
    // group is empty.
    if (!result && buttons.size() > 0) {
      buttons.get(0).setChecked(true);
      checkedIndex = 0;
      requestLayout();
      notifySelected();
      
      result = true;
    }
    
    return result;
  } // selectByValue
  
  public int getSelectedValue() {
    // Returns -1 when nothing is checked.
    if (checkedIndex > -1 && checkedIndex < values.size())
        return values.get(checkedIndex);
      
    else
        return -1;
  } // getSelectedValue
  
  @Override
  public void setEnabled(boolean enabled) {
    // The state is remembered so that buttons added later by addItem match it.
    enabledState = enabled;
    for (int i = 0; i < buttons.size(); i++)
      buttons.get(i).setEnabled(enabledState);  
    
    requestLayout();
  } // setEnabled
  
  public void setColumns(int columns) {
    if (columns > 0)
      this.columns = columns;
  }
  
  @Override
  public void onClick(View v) {
    if (v instanceof RadioButton) {
      // The clicked button checks itself, and the others are unchecked on the next layout pass.
      checkedIndex = (int)v.getTag();
      requestLayout();
      notifySelected();
    }
  }  
  
  private void notifySelected() {
    // The index is bounds-checked before the buttons and values lists are read.
    boolean result = checkedIndex > -1 && checkedIndex < values.size();
    if (selectListener != null && result) {
      String text = buttons.get(checkedIndex).getText().toString();
      selectListener.onSelected(this, text, values.get(checkedIndex));
    }
  }
}
