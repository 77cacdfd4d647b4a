/*
 * Mutable holder for one DatePicker_new column's lower bound, upper bound and current value; the
 * picker edits it and then copies it onto its NumberPicker.
 */
package com.bratania.base.widget;

class PickerRange { 
  final DatePicker_new owner;
  
  public int minValue;
  public int maxValue;
  public int value;

  public PickerRange(DatePicker_new owner, int minValue, int maxValue, int value) {
    this.owner = owner;
    
    this.minValue = minValue;
    this.maxValue = maxValue;        
    this.value = value;
  }
}
