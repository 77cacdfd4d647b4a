/*
 * Settings dialog for staking a line. A toggle, seeded from LineStakeoutController.isUseNodes,
 * shows or hides the peg parameters. These are a start mileage within the MinMilage–MaxMilage
 * range passed in, an interval and a placement type. OK returns result code 30 with StakePoint,
 * StakeMileage, MakeType (as swigValue) and StakeInterval. The mileage range and interval limits
 * are checked only while the toggle is on.
 */
package com.bratania.survey.stakeout;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import com.pellatec.roadlib.eMakeType;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.MileageType;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.cube.config.AppContext;

import java.util.Locale;

public class LineStakeoutSettingActivity extends GeoBaseActivity implements View.OnClickListener  {
	protected RadioButton markRadio;
	protected RadioButton spaceRadio;
	double minMileage = 0;
	double maxMileage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.stakeout_line_setting_point);
		
		minMileage = getIntent().getDoubleExtra("MinMilage", 0);
		maxMileage = getIntent().getDoubleExtra("MaxMilage", 0);
		double stake_mileage = getIntent().getDoubleExtra("StakeMilage", 0);
		// An out-of-range requested mileage falls back to the minimum, as in the road settings
		// dialog.
		if((stake_mileage<minMileage) || (stake_mileage>maxMileage))
		{
			//超出范围则取最小值
			stake_mileage = minMileage;
		}
		
		// 测设钉点线
		boolean visible = LineStakeoutController.getInstance().isUseNodes();
		// The checked state is set before the listener is attached, so no change event fires. The
		// panel's visibility is therefore set by hand two lines below.
		setToggleCheckedById(R.id.mTogBtnStakePoint, visible);
		((ToggleButton) this.findViewById(R.id.mTogBtnStakePoint)).setOnCheckedChangeListener(new StakeoutParamSwitchListener(this));
		setVisibilityById(R.id.linearLayout_Param, visible ? View.VISIBLE : View.GONE);
		
		this.findViewById(R.id.btn_ok).setOnClickListener(this);
		this.findViewById(R.id.btn_cancel).setOnClickListener(this);
		
		// 绑定控件
		markRadio = (RadioButton) this.findViewById(R.id.radio0);
		spaceRadio = (RadioButton) this.findViewById(R.id.radio1);
		
		// 显示参考里程	
		MileageType mileageType = AppContext.getInstance().getMileageType();
		String strMileageStart = mileageType.format(NumberParser.round(minMileage));
		String strMileageEnd   = mileageType.format(NumberParser.round(maxMileage));
		String mileageSection  = StringFormatter.formatLocale(Locale.CHINESE, " %s～%s", 
				strMileageStart, strMileageEnd);
		
		// The mileage and interval are shown after NumberParser.round, printed with String.valueOf
		// rather than a fixed three-decimal format.
		setTextById(R.id.editText_Mileage, String.valueOf(NumberParser.round(stake_mileage)));
		setTextById(R.id.editText_Interval, String.valueOf(NumberParser.round(LineStakeoutController.getInstance().getMakeInterval())));
		setTextById(R.id.editText_Range, mileageSection);
		
		eMakeType makeType = LineStakeoutController.getInstance().getMakeType();
		if(makeType == eMakeType.MAKE_TYPE_INTEGRAL_MARK)
		{
			markRadio.setChecked(true);
			spaceRadio.setChecked(false);	
		}
		else if(makeType == eMakeType.MAKE_TYPE_INTEGRAL_SPACE)
		{
			markRadio.setChecked(false);
			spaceRadio.setChecked(true);	
		}
	}

	@Override
	public void onClick(View v) {
		if (R.id.btn_ok == v.getId()) {			
			saveSettings();
		} else if (R.id.btn_cancel == v.getId()) {
			finish();
		} 
	}
	
	private void saveSettings()
	{
		String strMileage = getTextById(R.id.editText_Mileage);
		String strInterval = getTextById(R.id.editText_Interval);
		
		// Empty boxes block the save even when the toggle is off.
		if ((strMileage == null) || (strInterval==null) ||
			(strMileage.isEmpty()) || (strInterval.isEmpty())) {			
			showToastResource(R.string.toast_input_can_not_none);
			return;
		}
		
		boolean stakePoint = isToggleCheckedById(R.id.mTogBtnStakePoint);
		double mileage = NumberParser.parseNumber(strMileage);
		double interval = NumberParser.parseNumber(strInterval);
		eMakeType makeType = eMakeType.MAKE_TYPE_INTEGRAL_MARK;
		if(markRadio.isChecked())
		{
			makeType = eMakeType.MAKE_TYPE_INTEGRAL_MARK;		
		}
		else
		{
			if(spaceRadio.isChecked())
			{
				makeType = eMakeType.MAKE_TYPE_INTEGRAL_SPACE;	
			}
		}			
		
		if (stakePoint) {
			// 里程范围判断		
			if(((mileage - minMileage) < -1e-6) || ((mileage - maxMileage) > 1e-6) )
			{
				showToastResourceWithGravity(R.string.toast_mileage_out_of_range, Gravity.CENTER);	
				return;
			}
			// An interval under 0.1, for example 0.05, is refused.
			if (interval < 0.1) {
				showToastResourceWithGravity(R.string.toast_stake_peg_Interval_more_than_0, Gravity.CENTER);
				return;
			}
		}
		
		// With the toggle off, mileage and interval are returned without these range checks.
		Intent data = new Intent();
		data.putExtra("StakePoint", stakePoint);
		data.putExtra("StakeMileage", mileage);
		data.putExtra("MakeType", makeType.swigValue());
		data.putExtra("StakeInterval", interval);
		setResult(30, data);
		finish();	
	}
}
