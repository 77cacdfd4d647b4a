/*
 * Base form of the curve editors: a subclass supplies the layout, the list of extras it shows and
 * the type code, and this class binds each extra to a view found by name at run time. onCreate
 * fills each spinner from the string array "curve_<extra>" and selects the incoming int, while
 * text fields are prefilled only in edit mode. On OK, confirm reads every view back into a result
 * intent, builds a CurveItem from it, and lets CurveElementLoader derive the start mileage and
 * total length before returning.
 */
package com.bratania.survey.curve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.cube.R;

/**
 * Shared form of the curve item editors. Each field is the intent extra of the same name, shown in
 * the view "edit_&lt;extra&gt;" (a Spinner for the int choices, else an EditText). OK designs the
 * curve, and returns every field plus StartMileage and TotalLength with result 10.
 */
abstract class EditCurveItemActivity extends GeoBaseActivity implements View.OnClickListener {
	private static final String[] INT_EXTRAS = { "MileageType", "OffsetAngleType", "CenterType", "RefMode" };

	protected abstract int getLayoutRes();

	protected abstract String[] getExtras();

	/** Fills type and subType of the item being edited. */
	protected abstract void setType(CurveItem item);

	private View field(String extra) {
		// The id is resolved from the name "edit_<extra>", so every extra a subclass lists needs a
		// view with that id in its layout.
		return findViewById(getResources().getIdentifier("edit_" + extra, "id", getPackageName()));
	}

	private static boolean isInt(String extra) {
		for (String s : INT_EXTRAS)
			if (s.equals(extra))
				return true;
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutRes());
		setClickListenerById(R.id.button_OK, this);
		setClickListenerById(R.id.button_Cannel, this);
		Intent intent = getIntent();
		// For a new item, text fields keep the layout's contents, but spinners are still set from
		// the extras and default to position 0.
		boolean editMode = intent.getBooleanExtra("EditMode", false);
		for (String extra : getExtras()) {
			View v = field(extra);
			if (v instanceof Spinner) {
				// The spinner position is the stored int; for example, MileageType 1 selects the
				// array's second entry.
				int array = getResources().getIdentifier("curve_" + extra, "array", getPackageName());
				ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, array, android.R.layout.simple_spinner_item);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				((Spinner) v).setAdapter(adapter);
				((Spinner) v).setSelection(intent.getIntExtra(extra, 0));
			} else if (editMode) {
				((EditText) v).setText("CurveName".equals(extra) ? intent.getStringExtra(extra)
						: String.valueOf(NumberParser.round(intent.getDoubleExtra(extra, 0))));
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_Cannel) {
			finish();
		} else if (v.getId() == R.id.button_OK) {
			confirm();
		}
	}

	private void confirm() {
		Intent data = new Intent();
		for (String extra : getExtras()) {
			View v = field(extra);
			if (v instanceof Spinner) {
				// Spinners return their position as an int, CurveName returns text, and every
				// other field is parsed as a double.
				data.putExtra(extra, ((Spinner) v).getSelectedItemPosition());
			} else if ("CurveName".equals(extra)) {
				data.putExtra(extra, ((EditText) v).getText().toString());
			} else {
				data.putExtra(extra, NumberParser.parseDoubleSafe(((EditText) v).getText().toString()));
			}
		}
		// An empty name keeps the screen open with a toast.
		if (data.getStringExtra("CurveName") == null || data.getStringExtra("CurveName").isEmpty()) {
			showToastResource(R.string.name_null_info_Please_try_again);
			return;
		}
		CurveItem item = new CurveItem();
		setType(item);
		item.name = data.getStringExtra("CurveName");
		// Extras that a subclass does not list read back as 0; for example, the line editor has no
		// CurveRadius, so radius is 0.
		item.mileage = data.getDoubleExtra("Mileage", 0);
		item.mileageType = data.getIntExtra("MileageType", 0);
		item.radius = data.getDoubleExtra("CurveRadius", 0);
		item.length = data.getDoubleExtra("CurveLength", 0);
		item.offsetAngle = data.getDoubleExtra("OffsetAngle", 0);
		item.offsetAngleType = data.getIntExtra("OffsetAngleType", 0);
		item.centerType = data.getIntExtra("CenterType", 0);
		item.refMode = data.getIntExtra("RefMode", 0);
		item.refAzimuth = data.getDoubleExtra("RefAzimuth", 0);
		item.startPoint.coord.setDx(data.getDoubleExtra("StartNorth", 0));
		item.startPoint.coord.setDy(data.getDoubleExtra("StartEast", 0));
		item.endPoint.coord.setDx(data.getDoubleExtra("EndNorth", 0));
		item.endPoint.coord.setDy(data.getDoubleExtra("EndEast", 0));
		item.refPoint.coord.setDx(data.getDoubleExtra("RefNorth", 0));
		item.refPoint.coord.setDy(data.getDoubleExtra("RefEast", 0));
		// A failed design shows an error toast and keeps the form open instead of returning.
		CurveElementLoader loader = new CurveElementLoader();
		if (!loader.load(item)) {
			showToastResource(R.string.string_calculation_error);
			return;
		}
		// StartMileage and TotalLength come from the loader, not from the form.
		data.putExtra("StartMileage", loader.GetStartMileage());
		data.putExtra("TotalLength", loader.getTotalLength());
		setResult(10, data);
		finish();
	}
}
