/*
 * Keeps the north and east fields of the add-peg screen in step with its mileage and offset
 * fields. On every text change it parses both inputs and asks the activity's road source for the
 * node at that mileage and offset, passing 90 as the angle. A doubled mileage gets two lookups,
 * with false and then true, shown as two values joined by a slash. A failed lookup blanks both
 * outputs.
 */
package com.bratania.survey.road;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.pellatec.roadlib.tagStakeNode;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;

import java.util.Locale;

class PegCoordinateTextWatcher implements TextWatcher {

	final StakeoutRoadAddPegActivity activity;
	PegCoordinateTextWatcher(StakeoutRoadAddPegActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		EditText editTextLc = (EditText)activity.findViewById(R.id.editText_LiCheng);
		EditText editTextPj = (EditText)activity.findViewById(R.id.editText_PianJu);
		// Both inputs are re-read from their views rather than taken from s, so the result uses
		// the current contents of each field, whichever one changed.
		double mileage = NumberParser.parseInputDouble((editTextLc.getText().toString()));
		double sideways = NumberParser.parseInputDouble((editTextPj.getText().toString()));
		tagStakeNode stakeNode = new tagStakeNode();
		if (activity.roadSource.isDoubleMileage(mileage)) { //有分离幅，方向角为90度时两个都会显示出来
			// The false-flag node fills the part before the slash and the true-flag node the part
			// after. For example, display-unit north values 100.1234 and 98.5 read 100.123/98.500.
			tagStakeNode stakeNodeRev = new tagStakeNode();
			// If either lookup fails, north and east are cleared, as in the single-mileage
			// branch.
			if (activity.roadSource.GetNodeformMileage(mileage, sideways, 90, false, stakeNode) && activity.roadSource.GetNodeformMileage(mileage, sideways, 90, true, stakeNodeRev)) {
				//设置控件值
				activity.setTextById(R.id.editText_north, StringFormatter.formatLocale(Locale.CHINESE, "%.3f/%.3f", NumberParser.toDisplayUnit(stakeNode.getNorth()), NumberParser.toDisplayUnit(stakeNodeRev.getNorth())));
				activity.setTextById(R.id.editText_east, StringFormatter.formatLocale(Locale.CHINESE, "%.3f/%.3f", NumberParser.toDisplayUnit(stakeNode.getEast()), NumberParser.toDisplayUnit(stakeNodeRev.getEast())));
			}
			else {
				activity.setTextById(R.id.editText_north, "");
				activity.setTextById(R.id.editText_east, "");
			}
		}
		else {
			if (activity.roadSource.GetNodeformMileage(mileage, sideways, 90, stakeNode)) {
				//设置控件值
				activity.setTextById(R.id.editText_north, StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayUnit(stakeNode.getNorth())));
				activity.setTextById(R.id.editText_east, StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayUnit(stakeNode.getEast())));
			}
			else {
				activity.setTextById(R.id.editText_north, "");
				activity.setTextById(R.id.editText_east, "");
			}
		}
	}

}
