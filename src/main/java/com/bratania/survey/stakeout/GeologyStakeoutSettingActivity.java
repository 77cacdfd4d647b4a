/*
 * Settings dialog for staking along a road. It shows the mileage range passed in as MinMilage and
 * MaxMilage, a start mileage, an interval and a choice between integral-mark and integral-space
 * placement. The current interval and placement type come from the StakeNodeStakeout singleton. OK
 * validates the input and returns result code 30 with StakeMileage, MakeType and StakeInterval;
 * cancel closes without a result.
 */
package com.bratania.survey.stakeout;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.pellatec.roadlib.eMakeType;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.MileageType;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.R;
import com.bratania.cube.config.AppContext;

import java.util.Locale;

public class GeologyStakeoutSettingActivity extends GeoBaseActivity implements View.OnClickListener  {
	protected EditText mileageText_new;
	protected EditText intervalText_new;
	protected RadioButton markRadio_new;
	protected RadioButton spaceRadio_new;
	/**
	 * The bounds are read once in onCreate and reused by saveSettings for the range check.
	 */
	double minMileage = 0;
	double maxMileage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.stakeout_road_setting_point);
		
		minMileage = getIntent().getDoubleExtra("MinMilage", 0);
		maxMileage = getIntent().getDoubleExtra("MaxMilage", 0);
		double stake_mileage = getIntent().getDoubleExtra("StakeMilage", 0);
		// A requested mileage outside the range is replaced by the minimum. For example, range
		// 100–500 with 600 passed in shows 100.000.
		if((stake_mileage<minMileage) || (stake_mileage>maxMileage))
		{
			//超出范围则取最小值
			stake_mileage = minMileage;
		}
		
		this.findViewById(R.id.btn_ok).setOnClickListener(this);
		((Button) this.findViewById(R.id.btn_cancel))
				.setOnClickListener(this);
		
		// 绑定控件
		mileageText_new = (EditText_new) this
				.findViewById(R.id.editText1);
		intervalText_new = (EditText_new) this
				.findViewById(R.id.editText_JianGe);
		EditText fanweiText = (EditText) this
				.findViewById(R.id.editText_fanwei);	
		markRadio_new = (RadioButton) this.findViewById(R.id.radio0);
		spaceRadio_new = (RadioButton) this.findViewById(R.id.radio1);
		
		// 隐藏这两个布局
		LinearLayout tab_FaXian = (LinearLayout) this.findViewById(R.id.LinearLayout_FaXian);
		LinearLayout tab_Enddot = (LinearLayout) this.findViewById(R.id.LinearLayout_Last);
		// INVISIBLE hides these rows but keeps their space in the layout, unlike GONE.
		tab_FaXian.setVisibility(View.INVISIBLE);
		tab_Enddot.setVisibility(View.INVISIBLE);
	
		eMakeType makeType = StakeNodeStakeout.getInstance().getMakeType();		
		MileageType mileageType = AppContext.getInstance().getMileageType();
		String strMileageStart = mileageType.format(NumberParser.round(minMileage));
		String strMileageEnd   = mileageType.format(NumberParser.round(maxMileage));
		// The range label reads " start～end", with each end formatted by the app's mileage type.
		String mileageSection  = StringFormatter.formatLocale(Locale.CHINESE, " %s～%s", 
				strMileageStart, strMileageEnd);
		
		mileageText_new.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", stake_mileage));
		intervalText_new.setText(String.valueOf(StakeNodeStakeout.getInstance().getInterval()));
		fanweiText.setText(mileageSection);	
		
		// If the stored type is neither value, the radio buttons keep their layout state.
		if(makeType == eMakeType.MAKE_TYPE_INTEGRAL_MARK)
		{
			markRadio_new.setChecked(true);
			spaceRadio_new.setChecked(false);	
		}
		else if(makeType == eMakeType.MAKE_TYPE_INTEGRAL_SPACE)
		{
			markRadio_new.setChecked(false);
			spaceRadio_new.setChecked(true);	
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
		if ((mileageText_new.getText().toString() == null) || 
			(intervalText_new.getText().toString()==null) ||
			(mileageText_new.getText().toString().isEmpty()) ||
			(intervalText_new.getText().toString().isEmpty()) ||
			(mileageText_new.getText().toString().equalsIgnoreCase("")) ||
			(intervalText_new.getText().toString().equalsIgnoreCase(""))) {			
			// An empty mileage or interval stops the save with a toast.
			showToastResource(R.string.toast_input_can_not_none);
			return;
		}
		double mileage = NumberParser.parseDouble(mileageText_new.getText().toString());
		double interval = NumberParser.parseDouble(intervalText_new.getText().toString());
		// Integral mark is also the result when neither radio button is checked.
		eMakeType makeType = eMakeType.MAKE_TYPE_INTEGRAL_MARK;
		if(markRadio_new.isChecked())
		{
			makeType = eMakeType.MAKE_TYPE_INTEGRAL_MARK;		
		}
		else
		{
			if(spaceRadio_new.isChecked())
			{
				makeType = eMakeType.MAKE_TYPE_INTEGRAL_SPACE;	
			}
		}			
		
		// 里程范围判断		
		if(((mileage - minMileage) < -0.001) || ((mileage - maxMileage) > 0.001) )
		{
			showToastResourceWithGravity(R.string.toast_mileage_out_of_range, Gravity.CENTER);	
			return;
		} 
		
		Intent data = new Intent();		
		data.putExtra("StakeMileage",mileage);
		// MakeType travels as the enum's swigValue integer, so the receiver must map it back to
		// eMakeType.
		data.putExtra("MakeType", makeType.swigValue());
		data.putExtra("StakeInterval", interval);
		setResult(30, data);
		finish();	
	}
}
