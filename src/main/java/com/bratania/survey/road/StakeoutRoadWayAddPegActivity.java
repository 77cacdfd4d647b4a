/*
 * Produces one stake point on the current road, either from a mileage, offset and angle, or from a
 * coordinate typed in, picked from the point library, or measured. Both input layouts are inflated
 * once; pegContainer starts with the mileage layout, and the radio group uses modeChangeListener.
 * In mileage mode, confirmStake range-checks the input and resolves a double mileage through a
 * front/back dialog. computeStakeNode then builds pendingPoint, and showStakeConfirm asks before
 * staking. In coordinate mode, StakeCalculate turns the point into a mileage and offset shown in a
 * dialog. saveAndReturn, which has package access, can store pendingPoint in the project database
 * and finishes with result code 12 and the point's name and coordinates.
 */
package com.bratania.survey.road;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pellatec.roadlib.eStakeErrorType;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.LicenseManager;
import com.bratania.base.MileageType;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.TemplateSelectDialog;
import com.bratania.base.TemplateSelectListener;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.R;
import com.bratania.cube.config.AppContext;
import com.bratania.device.location.LocationManager2;
import com.bratania.project.CoordinateSystemManager;
import com.bratania.project.data.PointLibraryActivity;
import com.bratania.project.data.ProjectDatabase;
import com.bratania.survey.activity_road.RoadStakeBase;
import com.bratania.survey.activity_road.RoadStakeoutManager;
import com.bratania.survey.record.LandformRecorder;
import com.bratania.survey.record.PointRecord;
import com.bratania.survey.record.PointRecordBase;
import com.bratania.survey.record.RecordPointActivity;

import java.util.ArrayList;
import java.util.Locale;

public class StakeoutRoadWayAddPegActivity extends GeoBaseActivity 
										   implements View.OnClickListener,
										   TemplateSelectListener
{
    /**
     * Set to the manager instance in onCreate; used for the range label and for the range check in
     * confirmStake.
     */
    protected RoadStakeBase 	roadSource = null;
		
	private EditText_new pointNameEdit;
	private EditText_new northEdit;
	private EditText_new eastEdit;
	private EditText_new heightEdit;
	private EditText azimuthEdit;
	private RadioButton lichengRadio;
	private RadioButton coordRadio;
	/**
	 * Stored as fields so that onItemSelected can rebuild the node with the mileage parsed before
	 * the dialog opened.
	 */
	private double 	mileage;
	private double 	offset;
	
	private LayoutInflater inflater = null;
	LinearLayout 	pegContainer = null;
	LinearLayout 	lichengLayout;
	LinearLayout 	coordLayout;
	/**
	 * Built in computeStakeNode and read by showStakeConfirm and saveAndReturn; it is null until a
	 * mileage-mode node has been computed.
	 */
	PointRecord		pendingPoint = null;
	
	/**
	 * False means the front side of a double mileage and true means the back side; it is passed to
	 * GetNodeformMileage.
	 */
	private boolean afterMileage = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.stakeout_peg_setting);	
		
		this.setVisibilityById(R.id.LinearLayout_Add_To_Library, View.GONE);
		
		this.roadSource = RoadStakeoutManager.getStakeoutInstance();
		
		double startmile = NumberParser.toDisplayValue(roadSource.GetStartMileage());
		double endmile = NumberParser.toDisplayValue(roadSource.getEndMileage());
		MileageType mileagetype = AppContext.getInstance().getMileageType();
		// Unlike the label in the other peg screen, the range values here go through the mileage
		// type's formatter, e.g. "(start ~ end);".
		String sTitle = this.getString(R.string.prompt_now_stakeout_peg_range) + StringFormatter.formatLocale(Locale.CHINESE, "(%s ~ %s);", mileagetype.format(startmile), mileagetype.format(endmile));
		setTextById(R.id.textView_LiChengfanwei, sTitle);

		inflater = LayoutInflater.from(this);
		// Both layouts are inflated without a parent and kept in fields, so each keeps its entered
		// text while pegContainer holds only one of them.
		View layout1 = inflater.inflate(R.layout.stakeout_peg_set_licheng, null);
		lichengLayout = (LinearLayout)layout1.findViewById(R.id.LichengToCoord);
		View layout2 = inflater.inflate(R.layout.stakeout_peg_coord_set, null);
		coordLayout = (LinearLayout)layout2.findViewById(R.id.CoordToLicheng);
		
		azimuthEdit = (EditText)lichengLayout.findViewById(R.id.editText_PianJiao);
		// The angle field starts at 90 and is parsed with parseDouble in computeStakeNode.
		azimuthEdit.setText("90");
		
		this.findViewById(R.id.button_Cannel).setOnClickListener(this);
		this.findViewById(R.id.button_OK).setOnClickListener(this);	
		
		RadioGroup radiogroup = (RadioGroup)this.findViewById(R.id.radioGroup1);		
		// modeChangeListener is initialized when the object is constructed, before onCreate runs,
		// so it is already non-null here.
		radiogroup.setOnCheckedChangeListener(this.modeChangeListener);	
		
		// button1 opens the point library and button2 measures a point; both use request code 1,
		// handled in onActivityResult.
		coordLayout.findViewById(R.id.button1).setOnClickListener(this);
		coordLayout.findViewById(R.id.button2).setOnClickListener(this);

		pointNameEdit = (EditText_new)coordLayout.findViewById(R.id.editText1);
		northEdit = (EditText_new)coordLayout.findViewById(R.id.editText2);
		eastEdit = (EditText_new)coordLayout.findViewById(R.id.editText3);
		heightEdit = (EditText_new)coordLayout.findViewById(R.id.editText4);
		
		pegContainer = (LinearLayout)this.findViewById(R.id.Stakeout_Peg);	
		
		lichengRadio = (RadioButton)this.findViewById(R.id.radio0);
		coordRadio = (RadioButton)this.findViewById(R.id.radio1);
		
		// The mileage radio is checked first so that the container below starts with the layout
		// that matches it.
		lichengRadio.setChecked(true);
		
		pegContainer.removeAllViews();
		pegContainer.addView(lichengLayout);
		
	}	
	
	@Override 
	protected void onActivityResult(int requestcode, int resultcode, Intent data) 
	{  
		// A null intent, as a cancelled child usually returns, is ignored.
		if(data == null) return;
		
		// Only result code 10 for request code 1 fills the coordinate fields; any other code
		// leaves them unchanged.
		if(resultcode == 10 && requestcode == 1)
		{	
			String point_name = data.getStringExtra("point_name");
			double point_N = data.getDoubleExtra("point_N", 0.0);
			double point_E = data.getDoubleExtra("point_E", 0.0);
			double point_Z = data.getDoubleExtra("point_Z", 0.0);
			
			this.pointNameEdit.setText(point_name);			
			// Coordinates are shown with three decimals in display units, the form
			// parseDisplayValue reads back in confirmStake.
			this.northEdit.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(point_N)));
			this.eastEdit.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(point_E)));
			this.heightEdit.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(point_Z)));
		}		
	}

	RadioGroup.OnCheckedChangeListener modeChangeListener = new WayRadioChangeListener(this);
	
	
	@Override
	public void onClick(View v) 
	{
		if(R.id.button_OK == v.getId())
		{
			this.confirmStake();
		}
		else if(R.id.button_Cannel == v.getId())
		{
			this.finish();
		}	
		else if(R.id.button1 == v.getId())
		{
	        Intent intent = new Intent();
	        Bundle bundle = new Bundle();
	        bundle.putInt("PointLibraryFlag", 1);
	        intent.putExtras(bundle);  
	        intent.setClass(this, PointLibraryActivity.class);	        
	        startActivityForResult(intent, 1);
		}
		else if(R.id.button2 == v.getId())
		{
			// Measuring needs a valid position; otherwise a connection toast is shown and nothing
			// is launched.
			if(!LocationManager2.getInstance().isValid())
			{
				this.showToastResourceWithGravity(R.string.toast_check_connection, Gravity.CENTER);
				return;
			}
			
			// Installs a new LandformRecorder as the global recorder and stops any running survey
			// before RecordPointActivity opens in GetGpsPoint mode.
			PointRecordBase.setInstance(new LandformRecorder(this));		
			PointRecordBase.getInstance().onSurveyStop();	
			
	        Intent intent = new Intent();
	        intent.putExtra("GetGpsPoint", true);
	        intent.setClass(this, RecordPointActivity.class);	        
	        startActivityForResult(intent, 1);
		}		
	}
	
	private void confirmStake()
	{	
		if(lichengRadio.isChecked())
		{			
			EditText edittext =  (EditText)lichengLayout.findViewById(R.id.editText_LiCheng);
			String str = edittext.getText().toString();
			// The range check below allows 1e-6 of slack: with start 500 and end 1500,
			// 1500.0000005 passes and 1500.001 is rejected.
			mileage = NumberParser.parseDisplayValue(str);	
			
			// 消除误差的干扰，增加0.000001的误差值。			
			if( (this.roadSource.GetStartMileage() - this.mileage) > 1e-6 || (this.mileage - this.roadSource.getEndMileage()) > 1e-6)
			{
				this.showToastResourceWithGravity(R.string.toast_not_within_range_please_try_again, Gravity.CENTER);			
				return;
			}	
			
			// For a double mileage the node is built later, in onItemSelected, after the user
			// picks front or back.
			if(RoadStakeoutManager.getStakeoutInstance().isDoubleMileage(mileage))
			{			
				ArrayList<String> items = new ArrayList<String>();
				items.add(this.getString(R.string.string_stake_mileage_front));
				items.add(this.getString(R.string.string_stake_mileage_back));
				
				String title = LicenseManager.getLocalizedString(R.string.title_stake_mileage_is_double);
				TemplateSelectDialog newFragment = TemplateSelectDialog.newInstance(title, items, 2);
				newFragment.setListener(this);
				newFragment.show(this.getFragmentManager(), "Dialog");
				
				return;
			}	
			else
			{
				// Resets the side so that a back choice made for an earlier double mileage is not
				// reused.
				this.afterMileage = false;
			}
			
			this.computeStakeNode();
			
		}
		else if(coordRadio.isChecked())
		{
			// Only north, east and height are read; the point name field plays no part in the
			// calculation.
			EditText edittext = (EditText)coordLayout.findViewById(R.id.editText2);
			String northstr = edittext.getText().toString();	
			edittext = (EditText)coordLayout.findViewById(R.id.editText3);
			String eaststr = edittext.getText().toString();	
			edittext = (EditText)coordLayout.findViewById(R.id.editText4);
			String heightstr = edittext.getText().toString();	
			
			double inputN = NumberParser.parseDisplayValue(northstr);
			double inputE = NumberParser.parseDisplayValue(eaststr);
			double inputH = NumberParser.parseDisplayValue(heightstr);

			tagStakeResult result = new tagStakeResult();
			// StakeCalculate fills result with the mileage, offset and side for the entered
			// coordinate.
			eStakeErrorType error = RoadStakeoutManager.getStakeoutInstance().StakeCalculate(inputN, inputE, inputH, result);
			if(eStakeErrorType.SUCCEED == error)
			{
				String twinStr = "";
				// For a double mileage the side is added after the mileage label, e.g.
				// "label(front)1234.567,label0.250.".
				if(RoadStakeoutManager.getStakeoutInstance().isDoubleMileage(result.getMileage()))
				{
					boolean isFront = !result.getAfterMileage();
					String temp = isFront ? LicenseManager.getLocalizedString(R.string.string_stake_mileage_front) : LicenseManager.getLocalizedString(R.string.string_stake_mileage_back); 
					twinStr = StringFormatter.format("(%s)", temp);
				}
				
		    	String mileageLabel = this.getString(R.string.string_prompt_peg_mileage);
		    	String offsetLabel = this.getString(R.string.string_prompt_peg_offset);
		  		String mileageText = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(result.getMileage()));
		  		String offsetText = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(result.getOffset()));
		    	String message =  mileageLabel + twinStr + mileageText + "," + offsetLabel + offsetText + ".";
		    	
		    	new AlertDialog.Builder(this)
		    	  .setIcon(R.drawable.menu_icon_3_pressed)
		          .setTitle(R.string.dialog_prompt)
		          .setMessage(message)
		          .setPositiveButton(R.string.button_stakeout, new WayResultConfirmListener(this, result, inputN, inputE, inputH))
		          .setNegativeButton(R.string.button_cancel, new WayCancelListener(this)).show();
			}
			else
			{
				// Any error value other than SUCCEED shows the same generic calculation-error
				// toast.
				this.showToastResource(R.string.string_calculation_error);
			}
		}
	}
	
	private void computeStakeNode()
	{    
	    EditText editPJ = (EditText)lichengLayout.findViewById(R.id.editText_PianJu);
	    String sPJ = editPJ.getText().toString();
	    String sPJO = azimuthEdit.getText().toString();
	    // The offset is converted from display form, but the angle is parsed as a plain number
	    // with no display conversion.
	    offset = NumberParser.parseDisplayValue(sPJ);
	    double azimuth = NumberParser.parseDouble(sPJO);
	    
	    tagStakeNode node = new tagStakeNode();
		// Fills node with the north, east, mileage and azimuth at the given mileage, offset and
		// side.
		RoadStakeoutManager.getStakeoutInstance().GetNodeformMileage(mileage, offset, azimuth, this.afterMileage, node);  
			
	    // The design height from the slope calculation replaces the node's height; the two-element
	    // array is scratch output that is not read here.
	    double height = RoadStakeoutManager.getStakeoutInstance().getDesignHeightOnSlope(mileage, 0.0, offset, new double[2]);  
	    node.setHeight(height);		
		
	    pendingPoint = new PointRecord();
		pendingPoint.coordinateType = 0;
		pendingPoint.pointType = 4;
		pendingPoint.enabled = false;
		// The name is the mileage and the code is the offset and azimuth. Example: mileage 1234.5,
		// offset 2.5 and azimuth 90 give name "1234.500" and code "2.500_90.0".
		pendingPoint.name = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", node.getMileage());
		pendingPoint.code = StringFormatter.formatLocale(Locale.CHINESE, "%.3f_%.1f", offset, node.getAzimuth());
		// North goes in Dx and east in Dy, the same order saveAndReturn returns as point_N and
		// point_E.
		pendingPoint.xyh.setDx(node.getNorth());
		pendingPoint.xyh.setDy(node.getEast());
		pendingPoint.xyh.setDh(node.getHeight());
		
		this.showStakeConfirm();

	}
	
	private void showStakeConfirm()
	{
    	// The confirmation message shows only north and east, converted to display units.
    	String message = StringFormatter.formatLocale(Locale.CHINESE, this.getString(R.string.dialog_message_prompt_peg), 
    							NumberParser.toDisplayValue(pendingPoint.xyh.getDx()), NumberParser.toDisplayValue(pendingPoint.xyh.getDy()));
    
    	new AlertDialog.Builder(this)
    	  .setIcon(R.drawable.menu_icon_3_pressed)
          .setTitle(R.string.dialog_prompt)
          .setMessage(message)
          .setPositiveButton(R.string.button_stakeout, new WayToggleConfirmListener(this))
          .setNegativeButton(R.string.button_cancel, new WayDismissListener(this)).show();	  
	}	
	
	void saveAndReturn(boolean saveToLibrary)
	{
		if(saveToLibrary)
		{
			// Latitude, longitude and height are computed only when the point is saved to the
			// library.
			pendingPoint.blh = CoordinateSystemManager.getInstance()
					.xyhToBlh(pendingPoint.xyh.getDx(), pendingPoint.xyh.getDy(), pendingPoint.xyh.getDh());			
			
			// A null result from the insert counts as failure, and the activity stays open without
			// returning a result.
			if(ProjectDatabase.getInstance().insertPointRecord(pendingPoint) == null)
			{
				this.showToastResourceWithGravity(R.string.toast_failed_save_to_library, Gravity.CENTER);			
				return;
			}
		}	
		
	    Intent intent = new Intent();
	    // The extras use the same keys that onActivityResult reads, with raw values rather than
	    // display values.
	    intent.putExtra("point_name", pendingPoint.getName());
	    intent.putExtra("point_N", pendingPoint.xyh.getDx());
	    intent.putExtra("point_E", pendingPoint.xyh.getDy());		    
	    intent.putExtra("point_Z", pendingPoint.xyh.getDh());		  
	    // Result code 12 tells the caller that a stake point was produced.
	    this.setResult(12, intent);
	    this.finish();		
	}

	@Override
	public void onItemSelected(int requestcode, int select, ArrayList values) 
	{
		// Both choices rebuild the node with the mileage stored before the dialog opened. Any
		// other index does nothing.
		switch(select)
		{
		case 0:
			this.afterMileage = false;
			this.computeStakeNode();
			break;
		case 1:
			this.afterMileage = true;
			this.computeStakeNode();
			break;
		}		
	}
}
