/*
 * Lets the user pick a CAD color index and returns it to the caller. onCreate reads the starting
 * index from the launching intent, wires the three ACADColorTable grids and the buttons, and then
 * shows the starting value through updateSelectedColor. That method is the only place the
 * colorIndex field changes; grid picks and the by-layer and by-block buttons all go through it.
 * Confirming sends back the caller's own extras with COLORACI and COLORRGB replaced.
 */
package com.bratania.cube;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.StringFormatter;
import com.bratania.cube.entity.ColorPalette;
import com.bratania.custom.ACADColorTable;
import com.bratania.custom.OnColorSelectedListener;

import java.util.Locale;

public class ChooseCADColorActivity extends GeoBaseActivity implements View.OnClickListener, OnColorSelectedListener {

	/**
	 * When true, the by-layer/by-block row is removed with GONE and its two buttons get no
	 * listeners.
	 */
	private boolean hideLogicColors;
	/**
	 * Current selection. It is written only by updateSelectedColor and read when the result is
	 * built, so 0 and 256 reach the caller unchanged.
	 */
	private int colorIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_cadcolor);

		hideLogicColors = false;

		Intent intent = getIntent();
		// Used as is only when the activity has no launching intent.
		int colorindex = 7;

		if (intent != null) {
			colorindex = intent.getIntExtra("COLORACI", -1);
			// COLORACI is accepted only in 0..256. A missing (-1) or out-of-range value falls
			// back. A non-negative COLORRGB extra selects ColorPalette.toIndex(COLORRGB), and otherwise
			// the fallback is 7.
			if (colorindex < 0 || colorindex > 256)
			{
				if(intent.getIntExtra("COLORRGB", -1) >= 0) {
					colorindex = ColorPalette.toIndex(intent.getIntExtra("COLORRGB", -1));
				}
				else
					colorindex = 7;

			}

			hideLogicColors = intent.getBooleanExtra("HIDELOGICCOLORS", false);
		}

		initViews();
		updateSelectedColor(colorindex);
	}

	private void initViews() {
		findViewById(R.id.layoutLogicColors).setVisibility(hideLogicColors? View.GONE : View.VISIBLE);
		if (!hideLogicColors) {
			findViewById(R.id.btnByLayer).setOnClickListener(this);
			findViewById(R.id.btnByBlock).setOnClickListener(this);
		}
		((ACADColorTable) findViewById(R.id.colorTableBaseColors)).setListener(this);
		((ACADColorTable) findViewById(R.id.colorTableGrayLevels)).setListener(this);
		((ACADColorTable) findViewById(R.id.colorTableOtherColors)).setListener(this);

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.button_cancel).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.button_ok).setOnClickListener(this);
	}

	/**
	 * Index 0 and index 256 get fixed labels from string resources, in black on white. Any other
	 * index is drawn in the color ColorPalette gives it, with its number and its red, green and
	 * blue parts.
	 */
	public void updateSelectedColor(int colorIndex) {
		this.colorIndex = colorIndex;
		TextView colorTextView = (TextView) findViewById(R.id.textViewSelectedColor);
		switch (this.colorIndex) {
		case 0:
			colorTextView.setBackgroundColor(Color.WHITE);
			colorTextView.setTextColor(Color.BLACK);
			colorTextView.setText(getString(R.string.minicad_byblock));
			break;
		case 256:
			colorTextView.setBackgroundColor(Color.WHITE);
			colorTextView.setTextColor(Color.BLACK);
			colorTextView.setText(getString(R.string.minicad_bylayer));
			break;
		default:
			int color = ColorPalette.indexToColor(this.colorIndex);
			colorTextView.setBackgroundColor(color);
			// XOR with 0xFFFFFF inverts the red, green and blue bytes and keeps alpha, so the text
			// contrasts with its background: 0xFFFF0000 gives 0xFF00FFFF.
			colorTextView.setTextColor(0xFFFFFF ^ color);
			// Locale.ENGLISH keeps the digits the same whatever the device locale.
			colorTextView.setText(StringFormatter.formatLocale(Locale.ENGLISH, "#%d (r:%d,g:%d,b:%d)", this.colorIndex, Color.red(color), Color.green(color), Color.blue(color)));
			break;
		}
	}

	@Override
	public void onColorSelected(ACADColorTable sender, int colorIndex, int color) {
		// The color argument is not used; the shown color is derived again from the index.
		updateSelectedColor(colorIndex);
	}

	@Override
	public void onClick(View v) {
		// Each pair of back/cancel and OK controls shares one case, so either control of a pair
		// behaves the same.
		switch (v.getId()) {
		case R.id.btn_back:
		case R.id.button_cancel:
			// Finishing without setResult leaves the default canceled result.
			finish();
			break;
		case R.id.btnByLayer:
			updateSelectedColor(256);
			break;
		case R.id.btnByBlock:
			updateSelectedColor(0);
			break;
		case R.id.btn_ok:
		case R.id.button_ok:
			Intent intent = new Intent();
			// importa i dati attuali
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null)
				intent.putExtras(bundle);

			// modifica/aggiunge i dati modificati
			intent.putExtra("COLORACI", colorIndex);
			// COLORRGB is derived from the same index, so it always matches the COLORACI sent
			// back, including for 0 and 256.
			intent.putExtra("COLORRGB", ColorPalette.indexToColor(colorIndex));
			this.setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
}
