/*
 * A menu screen with three buttons: one opens the correction by the base station's point, one the
 * correction by a measured known point, and every other click finishes the screen.
 */
package com.bratania.setting.correct;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.R;

/**
 * 测站检核: chooses the single-point correction, by the base station's known point or by a measured
 * known point.
 */
public class CorrectParameterCalculateActivity extends GeoBaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.correct_parameter_calculate);
		findViewById(R.id.btn_correct_base_point).setOnClickListener(this);
		findViewById(R.id.btn_correct_mark_point).setOnClickListener(this);
		findViewById(R.id.btn_correct_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any click that is neither correction button falls through to finish, so the close button
		// needs no branch of its own.
		if (v.getId() == R.id.btn_correct_base_point)
			startActivity(new Intent(this, CorrectForBasePointActivity.class));
		else if (v.getId() == R.id.btn_correct_mark_point)
			startActivity(new Intent(this, CorrectForMarkPointActivity.class));
		else
			finish();
	}
}
