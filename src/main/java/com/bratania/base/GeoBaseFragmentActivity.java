/*
 * FragmentActivity counterpart of GeoBaseActivity: onCreate keeps the screen on, drops the title
 * bar and subscribes the activity to the default EventBus, onDestroy unsubscribes it, and onResume
 * records it in LicenseManager's static activity field. The *ById helpers skip ids missing from
 * the current layout.
 */
package com.bratania.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

public class GeoBaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		EventBus.getDefault().register(this);
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering here pairs with the registration in onCreate, so the bus stops delivering
		// events to, and holding, a destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LicenseManager.activity = this;
	}
	
	protected void setVisibilityById(int id, int value) {
		View view = findViewById(id);
		if (view != null) {
			view.setVisibility(value);
		}
	}
	
	protected void setEnabledById(int id, boolean value) {
		View view = findViewById(id);
		if (view != null) {
			view.setEnabled(value);
		}
	}
	
	protected void setTextById(int id, String text) {
		TextView view = (TextView)findViewById(id);
		if (view != null) {
			view.setText(text);
		}
	}
	
	protected void requestFocusById(int id) {
		View view = findViewById(id);
		if (view != null) {
			view.requestFocus();
		}
	}
	
	/**
	 * Returns 0 when the id is missing; otherwise the trimmed text goes to
	 * NumberParser.parseDouble, and its result is returned as is.
	 */
	public double getDoubleById(int id) {
		TextView view = (TextView)findViewById(id);
		if (view == null) {
			return 0;
		}
		return NumberParser.parseDouble(view.getText().toString().trim());
	}
	
	protected String getTextById(int id) {
		TextView view = (TextView)findViewById(id);
		if (view == null) {
			return "";
		}
		return view.getText().toString().trim();
	}
	
	/**
	 * resId is a string resource, not literal text; a missing button is skipped.
	 */
	protected void setButtonTextById(int id, int resId) {
		Button button = (Button)findViewById(id);
		if (button == null) {
			return;
		}
		button.setText(resId);
	}
	
	protected void showToastResource(int resId) {
		showToastResourceWithGravity(resId, Gravity.NO_GRAVITY);
	}
	
	protected void showToastResourceWithGravity(int resId, int gravity) {
		Toast toast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
		if (gravity != Gravity.NO_GRAVITY) {
			toast.setGravity(gravity, 0, 0);
		}
		toast.show();
	}
}
