/*
 * Date picker built from three NumberPickers for year, month and day, each mirrored by a
 * PickerRange that holds its bounds and current value. The ranges act as the model: picker
 * callbacks and setDate write into them, and syncPickers copies them onto the pickers. A change of
 * year or month recomputes the day maximum from the month length and the leap-year rule, and
 * resets the day to 1 if it no longer fits. getDate reads the ranges back as a year-MM-DD string.
 */
package com.bratania.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.bratania.base.StringTokens;
import com.bratania.cube.R;

public class DatePicker_new extends FrameLayout implements NumberPicker.OnValueChangeListener {
  NumberPicker yearPicker;
  NumberPicker monthPicker;
  NumberPicker dayPicker;

  PickerRange yearRange;
  PickerRange monthRange;
  PickerRange dayRange;

 public DatePicker_new (Context context) {
    this(context, null);
  }
	
  public DatePicker_new(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DatePicker_new(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    LayoutInflater.from(context).inflate(R.layout.layout_date_picker, this);
    
		yearPicker = (NumberPicker)findViewById(R.id.datepicker_year); 
	   monthPicker = (NumberPicker)findViewById(R.id.datepicker_month);
		dayPicker = (NumberPicker)findViewById(R.id.datepicker_day);

    yearPicker.setOnValueChangedListener(this);
    monthPicker.setOnValueChangedListener(this);
    dayPicker.setOnValueChangedListener(this);
    
    // The year starts at 2016 within 1990 to 2100, and month and day start at 1; the day maximum
    // stays 31 until a year or month change or a setDate call adjusts it.
    yearRange = new PickerRange(this, 1990, 2100, 2016);
     monthRange = new PickerRange(this, 1, 12, 1);
     dayRange = new PickerRange(this, 1, 31, 1);

    syncPickers();   
  }
  
  /**
   * For each picker the bounds are set before the value, so the value is applied against the new
   * range.
   */
  private void syncPickers() {
    yearPicker.setMaxValue(yearRange.maxValue);
    yearPicker.setMinValue(yearRange.minValue);
    yearPicker.setValue(yearRange.value);
    
    monthPicker.setMaxValue(monthRange.maxValue);
    monthPicker.setMinValue(monthRange.minValue);
    monthPicker.setValue(monthRange.value);
    
    dayPicker.setMaxValue(dayRange.maxValue);
    dayPicker.setMinValue(dayRange.minValue);
    dayPicker.setValue(dayRange.value);    
  }

  @Override
  public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
    // Year and month changes recompute the day limit; a day change only records the new value.
    switch (picker.getId()) {
      case R.id.datepicker_year: 
        yearRange.value = newVal;
        updateDayRange();
        break;
      case R.id.datepicker_month: 
        monthRange.value = newVal;
        updateDayRange();
        break;
      case R.id.datepicker_day:
        dayRange.value = newVal;
        break;
    }
  }
  
  private void updateDayRange() {
    // Example: year 2016 and month 2 give 29 days, so a day of 31 is reset to 1, not clamped to
    // 29.
    dayRange.maxValue = daysInMonth(yearPicker.getValue(), monthRange.value);
    if (dayRange.value > dayRange.maxValue)
      dayRange.value = 1;
    // Only the day picker is pushed, because the year and month pickers already show the values
    // the user chose.
    dayPicker.setMaxValue(dayRange.maxValue);
    dayPicker.setValue(dayRange.value);
  }

  public String getDate() {
    // For 2016, 3, 7 this gives "2016-03-07"; the year is not padded.
    return yearRange.value + "-" + formatTwoDigits(monthRange.value) + "-" + formatTwoDigits(dayRange.value);
  }
  
  public int getYear() {
    return yearRange.value;
  }

  public int getMonth() {
    return monthRange.value;
  }

  public int getDay() {
    return dayRange.value;
  }
  
  public void setDate(String date) {
    // The text is split on "-"; any part that getInt reads as 0 falls back to year 2017, month 1
    // or day 1.
    StringTokens tokens = new StringTokens();
    tokens.split(date, "-");
    setDate(tokens.getInt(0) == 0 ? 2017 : tokens.getInt(0), tokens.getInt(1) == 0 ? 1 : tokens.getInt(1), tokens.getInt(2) == 0 ? 1 : tokens.getInt(2));
  }

  public void setDate(int year, int month, int day) {
    // A field outside its accepted range keeps its previous value, and the day is checked against
    // the month length for the year and month just set; for example, setDate(2015, 2, 29) rejects
    // 29 because February 2015 has 28 days.
    if (year >= 0)
      yearRange.value = year;
    if (month > 0 && month <= 12)
      monthRange.value = month;
    if (day > 0 && day <= daysInMonth(yearRange.value, monthRange.value))
      dayRange.value = day;
    // keep the day range in line with the new year and month
    dayRange.maxValue = daysInMonth(yearRange.value, monthRange.value);
    if (dayRange.value > dayRange.maxValue)
      dayRange.value = 1;
    
    syncPickers();
  }
  
  private String formatTwoDigits(int n) {
    String s;
    // 7 becomes "07" and 12 stays "12".
    if (n < 10)
      s = "0" + n;
    else
      s = "" + n;
    return s;
  }

  private int daysInMonth(int year, int month) {
    switch (month) {        
        case 1: case 3: case 5: case 7: case 8: case 10: case 12:
            return 31;
        
        case 4: case 6: case 9: case 11:
            return 30;
        
        case 2:
            return isLeapYear(year) ?  29 : 28;
    }    
    // A month outside 1 to 12 is treated as 30 days long.
    return 30;
  }

  private boolean isLeapYear(int year) {
    // Gregorian rule: 2016 and 2000 are leap years, 1900 is not.
    return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
  }
}
