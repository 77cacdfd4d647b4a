/*
 * Base activity that subclasses extend: onCreate keeps the screen on and drops the title bar,
 * attachBaseContext can swap in a wrapped context, and onResume publishes the activity in
 * LicenseManager's static activity field. The *ById helpers look a view up in the current layout
 * and do nothing, or return a default, when the id is absent, so they only take effect after a
 * subclass calls setContentView. Activity results go to a list of ActivityResultHandler objects,
 * and the first one that accepts a result ends the search.
 */
package com.bratania.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.bratania.software.ContextWrapperHelper;
import com.bratania.software.license.LicenseChecker;

import java.util.ArrayList;

public class GeoBaseActivity extends Activity {
	
	/**
	 * Tried in list order by dispatchActivityResult; while it is null, onActivityResult ignores
	 * every result.
	 */
	private ArrayList<ActivityResultHandler> activityResultHandlers = null; // 处理onActivityResult
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LicenseChecker.checkLicense(this);
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The no-title feature must be requested before a content view is set; doing it here runs
		// it ahead of any setContentView a subclass makes after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	@Override
	protected void attachBaseContext(Context newBase) {
		// With wrapping off, the system context is attached unchanged; otherwise the activity is
		// built on the context that ContextWrapperHelper.wrap returns.
		if (!ContextWrapperHelper.wrapEnabled) {
			super.attachBaseContext(newBase);
		} else {
			super.attachBaseContext(ContextWrapperHelper.wrap(newBase, ""));
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Static and shared with GeoBaseFragmentActivity, so it holds whichever activity of either
		// kind resumed last.
		LicenseManager.activity = this;
	}
	
	protected void setClickListenerById(int id, View.OnClickListener listener) {
		View view = findViewById(id);
		if (view != null) {
			view.setOnClickListener(listener);
		}
	}
	
	public void setVisibilityById(int id, int value) {
		View view = findViewById(id);
		if (view != null) {
			view.setVisibility(value);
		}
	}
	
	protected void setEnabledById(int id, boolean enabled) {
		View view = findViewById(id);
		if (view != null) {
			view.setEnabled(enabled);
		}
	}
	
	protected void setFocusableById(int id, boolean focusable) {
		View view = findViewById(id);
		if (view != null) {
			view.setFocusable(focusable);
		}
	}
	
	protected void setFocusableInTouchModeById(int id, boolean value) {
		View view = findViewById(id);
		if (view != null) {
			view.setFocusableInTouchMode(value);
		}
	}
	
	/**
	 * Cast to Button: the id must name a Button or a subclass, or this throws ClassCastException;
	 * setTextColorById has the same rule.
	 */
	protected void setClickableById(int id, boolean value) {
		Button view = (Button)findViewById(id);
		if (view != null) {
			view.setClickable(value);
		}
	}
	
	protected void setTextColorById(int id, int value) {
		Button view = (Button)findViewById(id);
		if (view != null) {
			view.setTextColor(value);
		}
	}
	
	public void setTextById(int id, String text) {
		TextView view = (TextView)findViewById(id);
		if (view != null) {
			view.setText(text);
		}
	}
	
	/**
	 * Returns the trimmed text, or an empty string when the id is not in the layout.
	 */
	public String getTextById(int id) {
		TextView view = (TextView)findViewById(id);
		if (view == null) {
			return "";
		}
		
		return view.getText().toString().trim();
	}
	
	public void showToast(String content) {
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}
	
	public void showToastResource(int resourceId) {
		showToastResourceWithGravity(resourceId, Gravity.NO_GRAVITY);
	}
	
	public void showToastDuration(String content, boolean longToast) {
		showToastWithGravityDuration(content, Gravity.NO_GRAVITY, longToast);
	}
	
	public void showToastResourceDuration(int resourceId, boolean longToast) {
		showToastResourceWithGravityDuration(resourceId, Gravity.NO_GRAVITY, longToast);
	}
	
	/**
	 * Gravity.NO_GRAVITY keeps the toast's default position; any other gravity places it with zero
	 * x and y offsets, and the two helpers below follow the same rule.
	 */
	protected void showToastResourceWithGravity(int resourceId, int gravity) {
		Toast toast = Toast.makeText(this, resourceId, Toast.LENGTH_SHORT);
		if (gravity != Gravity.NO_GRAVITY) {
			toast.setGravity(gravity, 0, 0);
		}
		toast.show();
	}
	
	protected void showToastWithGravityDuration(String content, int gravity, boolean longToast) {
		Toast toast = Toast.makeText(this, content, longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		if (gravity != Gravity.NO_GRAVITY) {
			toast.setGravity(gravity, 0, 0);
		}
		toast.show();
	}
	
	protected void showToastResourceWithGravityDuration(int resourceId, int gravity, boolean longToast) {
		Toast toast = Toast.makeText(this, resourceId, longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		if (gravity != Gravity.NO_GRAVITY) {
			toast.setGravity(gravity, 0, 0);
		}
		toast.show();
	}
	
	protected void setToggleCheckedById(int id, Boolean checked) {
		ToggleButton toggle = (ToggleButton)findViewById(id);
		if (toggle != null) {
			toggle.setChecked(checked);
		}
	}
	
	/**
	 * False both when unchecked and when the id is missing, so callers can't tell the two apart;
	 * the checkbox and radio getters behave alike.
	 */
	public Boolean isToggleCheckedById(int id) {
		ToggleButton toggle = (ToggleButton)findViewById(id);
		if (toggle != null) {
			return toggle.isChecked();
		}
		
		return false;
	}
	
	protected Boolean isCheckBoxCheckedById(int id) {
		CheckBox checkBox = (CheckBox)findViewById(id);
		if (checkBox != null) {
			return checkBox.isChecked();
		}
		
		return false;
	}
	
	protected void setCheckBoxCheckedById(int id, Boolean checked) {
		CheckBox checkBox = (CheckBox)findViewById(id);
		if (checkBox != null) {
			checkBox.setChecked(checked);
		}
	}
	
	protected void setRadioCheckedById(int id, Boolean checked) {
		RadioButton radio = (RadioButton)findViewById(id);
		if (radio != null) {
			radio.setChecked(checked);
		}
	}
	
	public Boolean isRadioCheckedById(int id) {
		RadioButton radio = (RadioButton)findViewById(id);
		if (radio != null) {
			return radio.isChecked();
		}
		
		return false;
	}
	
	/**
	 * Returns the first handler whose handleResult returns true, in list order, or null when none
	 * accepts the result.
	 */
	public ActivityResultHandler dispatchActivityResult(int requestCode, int resultCode, Intent data) {
		for (ActivityResultHandler handler : activityResultHandlers) {
			if (handler.handleResult(requestCode, resultCode, data)) {
				return handler;
			}
		}
		
		return null;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 如果没有handler,不处理
		if (activityResultHandlers != null) {
			dispatchActivityResult(requestCode, resultCode, data);
		}
	}
}
