/*
 * Re-renders the road design preview each time the mileage field changes, passing the selected map
 * type and the parsed mileage text to the activity's preview view.
 */
package com.bratania.survey.road;

import android.text.Editable;
import android.text.TextWatcher;

import com.bratania.base.NumberParser;
import com.bratania.cube.R;

class MileageTextWatcher implements TextWatcher 
{
	final RoadDesignMapActivity activity;
	
	MileageTextWatcher(RoadDesignMapActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) 
	{
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) 
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) 
	{
		// The guard skips the update while either view is still null, so text set before both
		// views exist does not reach the preview.
		if(activity.previewView != null && activity.mapTypeSpinner != null)
		{
			activity.previewView.setModeAndScale(activity.mapTypeSpinner.getSelectedValue(), 
					NumberParser.parseDouble(activity.getTextById(R.id.editText_Mieagle)));
		}
	}
}
