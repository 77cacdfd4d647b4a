/*
 * Date picker screen. Each date change on the CalendarView shows a toast and stores the year,
 * month and day as strings. onClick, for the confirm id, returns them as year, month and day
 * extras with result code 10, and for the other button id closes the screen.
 */
package com.bratania.base.custom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.Toast;

import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.R;

public class SelectCalendarActivity extends GeoBaseActivity implements
		View.OnClickListener, CalendarView.OnDateChangeListener {
	Button confirmButton;
	Button cancelButton;

	String year;
	String month;
	String day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_show);
		bindViews();

	}

	private void bindViews() {
		confirmButton = (Button) findViewById(R.id.btn_lt);
		cancelButton = (Button) findViewById(R.id.btn_r);
		confirmButton.setOnClickListener(
				new SelectCalendarOkListener(this));
				
		cancelButton.setOnClickListener(
				new SelectCalendarCancelListener(this));

		CalendarView calendarView = (CalendarView) findViewById(R.id.calendarView1);
		calendarView.setOnDateChangeListener(this);
	}

	@Override
	public void onSelectedDayChange(CalendarView view, int year, int month,
			int dayOfMonth) {
		Toast.makeText(
				SelectCalendarActivity.this,
				year + getString(R.string.string_year) + month
						+ getString(R.string.string_month) + dayOfMonth
						+ getString(R.string.string_day), Toast.LENGTH_LONG)
				.show();

		this.year = String.valueOf(year);
		// CalendarView reports months from zero, so January is stored, shown and returned as "0".
		this.month = String.valueOf(month);
		this.day = String.valueOf(dayOfMonth);
	}

	@Override
	public void onClick(View v) {
		if (R.id.btn_lt == v.getId()) {
			Intent intent = new Intent();
			// If no date was picked since the screen opened, all three extras are null.
			intent.putExtra("year", year);
			intent.putExtra("month", month);
			intent.putExtra("day", day);
			setResult(10, intent);
			finish();
		} else if (R.id.btn_r == v.getId()) {
			finish();
		}

	}
}
