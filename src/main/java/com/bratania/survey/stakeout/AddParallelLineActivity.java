/*
 * Collects a line spacing and a count of lines on each side, and returns them to the caller under
 * result code 20 with the extras LineInterval, LineRightNum and LineLeftNum. The back and cancel
 * buttons close the screen without setting a result.
 */
package com.bratania.survey.stakeout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.cube.R;

public class AddParallelLineActivity extends GeoBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_add_parallel_line);
		
		// The form starts with a spacing of 10 and five lines to the right and five to the left.
		setTextById(R.id.editText_Interval, "10");
		setTextById(R.id.editText_Right, "5");
		setTextById(R.id.editText_Left, "5");
		
		setClickListenerById(R.id.button_OK, this);
		setClickListenerById(R.id.button_Cancel, this);
		setClickListenerById(R.id.btn_back, this);
	}

	@Override
	public void onClick(View v) {
		if (R.id.btn_back == v.getId()) {
			finish();
		} else if (R.id.button_Cancel == v.getId()) {
			finish();
		} else if (R.id.button_OK == v.getId()) {
			double inteval = NumberParser.parseDouble(getTextById(R.id.editText_Interval));
			// A spacing below 0.0001, including zero or a negative value, keeps the screen open
			// and shows no message.
			if (inteval < 0.0001) {
				return;
			}

			Intent data = new Intent();
			data.putExtra("LineInterval", inteval);
			data.putExtra("LineRightNum", NumberParser.parseInt(getTextById(R.id.editText_Right)));
			data.putExtra("LineLeftNum", NumberParser.parseInt(getTextById(R.id.editText_Left)));
			setResult(20, data);
			finish();
		}
	}
}
