/*
 * Shows and edits the geoid settings: a use flag, an interpolation mode chosen from three spinner
 * entries, and a geoid file path. The UseRtem1021_1027 intent extra picks the source at start,
 * either the manager's RTCM converter with a use-input toggle that swaps the editable section for
 * a read-only height offset, or CoordinateSystemManager directly. The open button launches
 * FileSelectActivity under request code 1 and the chosen file comes back through onActivityResult.
 * saveGeoidPar builds a new parameter object from the screen, stores it on the chosen side and
 * returns result code 10.
 */
package com.bratania.setting.coordsystem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.pellatec.coordconvert.CRtcm31Convert;
import com.pellatec.coordconvert.CoordinateSystem_GeoidPar;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.cube.R;
import com.bratania.project.CoordinateSystemManager;
import com.bratania.project.ProjectManager;

import java.util.ArrayList;
import java.util.Locale;

public class GeoidFileActivity extends GeoBaseActivity implements View.OnClickListener {

	CoordinateSystem_GeoidPar geoidPar = null;
	private Spinner modeSpinner;
    /**
     * Non-null only in RTCM mode; setFieldsEnabled dereferences it, so it may run only in that
     * mode.
     */
    private CRtcm31Convert convertHelper = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coor_sys_geoid);
		boolean isUseRtem1021_1027CoorSys = getIntent().getBooleanExtra("UseRtem1021_1027", false);
		if (isUseRtem1021_1027CoorSys) {
			setVisibilityById(R.id.linearLayout_UseInput,View.VISIBLE);
			ToggleButton togBtn = (ToggleButton)findViewById(R.id.mTogUseInputBtn);
			togBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					setFieldsEnabled(isChecked);
				}
			});

			convertHelper = CoordinateSystemManager.getInstance().getRtcmConverter();
			togBtn.setChecked(convertHelper.isUseInputGeoidPar());
			// setFieldsEnabled reads convertHelper, so it must come after the assignment above,
			// and it is called directly because setChecked stays silent when the state does not
			// change.
			setFieldsEnabled(convertHelper.isUseInputGeoidPar());
			geoidPar = convertHelper.getGeoidPar();
		}
		else
		{
			convertHelper = null;
			geoidPar = CoordinateSystemManager.getInstance().getGeoidPar();
		}
		populateFields();
	}
	
	void setFieldsEnabled(boolean enabled)
	{
		setEnabledById(R.id.mTogBtn, enabled);
		setEnabledById(R.id.spinner, enabled);
		setEnabledById(R.id.btn_Open, enabled);
		
		// When enabled the mode and file section shows; when not, it is hidden and the converter's
		// height offset is shown instead with three decimals.
		setVisibilityById(R.id.linearLayout_Param, enabled?View.VISIBLE:View.GONE);
		setVisibilityById(R.id.linearLayout_Height, !enabled?View.VISIBLE:View.GONE);
		setTextById(R.id.textView_Height, StringFormatter.formatLocale(Locale.CHINESE, "%.3f", convertHelper.getGeoidPar().getDHeightOffset()));
	}
	
	/**
	 * 填充控件数据
	 */
	private void populateFields()
	{
		Button openButton = (Button)findViewById(R.id.btn_Open);
		openButton.setOnClickListener(this);
		
		Button leftButton = (Button)findViewById(R.id.btn_l);
		leftButton.setOnClickListener(this);
		Button rightButton = (Button)findViewById(R.id.btn_r);
		rightButton.setOnClickListener(this);
		
		modeSpinner = (Spinner)findViewById(R.id.spinner);
		ArrayList<String> modeList = new ArrayList<String>();
		modeList.add(getString(R.string.spinner_item_geoid_mode_bilinear));
		modeList.add(getString(R.string.spinner_item_geoid_mode_biquadratic));
		// List order defines the mode index (0, 1, 2 for these three entries), and saveGeoidPar
		// stores the selected position unchanged.
		modeList.add(getString(R.string.spinner_item_geoid_mode_double_spline));
		//设置下拉列表的风格
		ArrayAdapter<String> adapter = new GeoidFileArrayAdapter(this,this, android.R.layout.simple_spinner_dropdown_item, modeList);
		modeSpinner.setAdapter(adapter);
		
		setToggleCheckedById(R.id.mTogBtn, geoidPar.getBUse());
		int nMode = geoidPar.getNGeoidMode();
		// A stored mode outside 0 to 2, such as 5 or -1, falls back to 0 so the spinner selection
		// stays valid.
		if (nMode<0 || nMode>2)
		{
			nMode = 0;
		}
		modeSpinner.setSelection(nMode);
		setTextById(R.id.textView_FilePath, geoidPar.getSzGeoidFile());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_Open:
			openFileSelect();
			break;
		case R.id.btn_l:
			//保存大地起伏参数
			saveGeoidPar();
			break;
		case R.id.btn_r:
			finish();
			break;
		default:
			break;
		}
	}

	private void openFileSelect()
	{
		Intent intent = new Intent(this,FileSelectActivity.class);
		ArrayList<String> list =new ArrayList<String>();
		// Only files with these three extensions are offered, starting in the app's geoid folder.
		list.add("*.GGF");
		list.add("*.SGF");
		list.add("*.UGF");
		intent.putExtra("RootPath", ProjectManager.getInstance().getAppGeoidDir());
		intent.putStringArrayListExtra("FileFormatList", list);
		startActivityForResult(intent, 1); 
	}

	private void saveGeoidPar()
	{
		boolean useInput = isToggleCheckedById(R.id.mTogUseInputBtn);
		boolean enabled = isToggleCheckedById(R.id.mTogBtn);
		String filePath = getTextById(R.id.textView_FilePath);
		// An enabled setting with no file is dropped silently and the screen stays open; in RTCM
		// mode this check applies only with use-input on, so with it off an empty path is saved.
		if (enabled && filePath.isEmpty() && (convertHelper==null || useInput))
		{
			return;
		}
		// A fresh object is built, so only the use flag, mode and file path come from this screen.
		CoordinateSystem_GeoidPar geoidPar = new CoordinateSystem_GeoidPar();
		geoidPar.setBUse(enabled);
		geoidPar.setNGeoidMode(modeSpinner.getSelectedItemPosition());
		geoidPar.setSzGeoidFile(filePath);
		
		if (convertHelper==null) {
			CoordinateSystemManager.getInstance().setGeoidPar(geoidPar);
		}
		else
		{
			convertHelper.setGeoidPar(useInput, geoidPar);
			CoordinateSystemManager.getInstance().saveParametersToSettings();
		}
		
		Intent intent = new Intent();
		setResult(10, intent);
		finish();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data==null)
			return;
	 switch( requestCode){
	 case 1 :
		 // The chosen file comes back under the RootPath key; resultCode is not checked, and a
		 // missing path leaves the text as it was.
		 String fullPath = data.getStringExtra("RootPath"); 
		 if(fullPath==null)
			 return;
		 setTextById(R.id.textView_FilePath,fullPath);
		
	 }
	  	 
	}

}
