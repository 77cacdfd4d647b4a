/*
 * Read-only screen that shows two bounding boxes passed in as double extras, the shape extent and
 * the local extent, each value formatted with the %.3f pattern. Both buttons only close it, and
 * nothing is returned to the caller.
 */
package com.bratania.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;

import java.util.Locale;

/**
 * 边界信息
 */
public class ShapeBoundaryInfoActivity extends GeoBaseActivity implements View.OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_shape_boundary_info);
		// Extra keys are case-sensitive, so the caller must send exactly ShapeMinx, ShapeMaxx,
		// ShapeMiny and ShapeMaxy; a missing key falls back to 0.0 instead of failing.
		// Locale.ENGLISH is passed so the number is formatted under that locale rather than the
		// device one.
		setTextById(R.id.editTextShapeMinX, StringFormatter.formatLocale(Locale.ENGLISH, "%.3f", getIntent().getDoubleExtra("ShapeMinx", 0.0)));
		setTextById(R.id.editTextShapeMaxX, StringFormatter.formatLocale(Locale.ENGLISH, "%.3f", getIntent().getDoubleExtra("ShapeMaxx", 0.0)));
		setTextById(R.id.editTextShapeMinY, StringFormatter.formatLocale(Locale.ENGLISH, "%.3f", getIntent().getDoubleExtra("ShapeMiny", 0.0)));
		setTextById(R.id.editTextShapeMaxY, StringFormatter.formatLocale(Locale.ENGLISH, "%.3f", getIntent().getDoubleExtra("ShapeMaxy", 0.0)));
		
		// The local box reads its own keys, LocalMinx through LocalMaxy, in the same way and with
		// the same 0.0 fallback.
		setTextById(R.id.editTextLocalMinX, StringFormatter.formatLocale(Locale.ENGLISH, "%.3f", getIntent().getDoubleExtra("LocalMinx", 0.0)));
		setTextById(R.id.editTextLocalMaxX, StringFormatter.formatLocale(Locale.ENGLISH, "%.3f", getIntent().getDoubleExtra("LocalMaxx", 0.0)));
		setTextById(R.id.editTextLocalMinY, StringFormatter.formatLocale(Locale.ENGLISH, "%.3f", getIntent().getDoubleExtra("LocalMiny", 0.0)));
		setTextById(R.id.editTextLocalMaxY, StringFormatter.formatLocale(Locale.ENGLISH, "%.3f", getIntent().getDoubleExtra("LocalMaxy", 0.0)));
		
		Button buttonBack = (Button) findViewById(R.id.button_back);
		buttonBack.setOnClickListener(this);
		
		Button buttonOK = (Button) findViewById(R.id.button_OK);
		buttonOK.setOnClickListener(this);
	}
	
	/**
	 * OK and back behave the same: the screen finishes without setting a result, because nothing
	 * on it is edited or saved.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_OK:
			this.finish();
			break;
		case R.id.button_back:
			this.finish();
			break;

		default:
			break;
		}
	}
	
}
