/*
 * Lists the inner vertices of the current electric line and, for the selected one, shows its
 * deflection angle (left or right), the inner and outer angles and their halves in a dialog.
 * Confirming the dialog replaces the stakeout line with a 100 m line through that vertex along the
 * bisector and switches the work mode to line stakeout. List rows come from the base class through
 * getCount and loadChildren, which read bisectorList.
 */
package com.bratania.survey.electric;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pellatec.roadlib.tagPolylineItem;
import com.bratania.base.AngleConverter;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.cube.R;
import com.bratania.cube.export.SurveyPoint;
import com.bratania.survey.WorkMode;
import com.bratania.survey.WorkModeManager;

import java.util.ArrayList;
import java.util.Locale;

public class ElectricToolCalculateAngleBisectorActivity extends CommonListActivity implements
		View.OnClickListener {
	
	/**
	 * Holds list elements 1 to size - 2 of the built points, so row i matches point i + 1 of a
	 * freshly built list.
	 */
	private ArrayList bisectorList = new ArrayList();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		itemLayoutRes = R.layout.layout_electric_tools_inflexion;
		layoutRes = R.layout.activity_electric_tools_inflexion;
		super.onCreate(savedInstanceState);
		initViews();
	}

	private void initViews(){
		Button btn_Back = (Button) findViewById(R.id.btn_back);
		if (btn_Back != null)
			btn_Back.setOnClickListener(this);

		Button btn_Calculate = (Button) findViewById(R.id.btn_Calculate);
		if (btn_Calculate != null)
			btn_Calculate.setOnClickListener(this);

		Button btn_Close = (Button) findViewById(R.id.btn_Close);
		if (btn_Close != null)
			btn_Close.setOnClickListener(this);
		
		// only inner points of the line have an inflexion angle
		ArrayList list = ElectricLineStakeout.getInstance().buildPoints();
		if(list!=null) {
			bisectorList.clear();
			// A line with fewer than three points leaves the list empty.
			for(int i=1;i<list.size()-1;i++){
				bisectorList.add(list.get(i));
			}
		}
	}
	
	/**
	 * Empty, so the list only reflects the points read in initViews.
	 */
	@Override
	protected void refreshData() {

	}

	@Override
	protected ArrayList loadItems(View view) {
		ArrayList itemList = new ArrayList();
        itemList.add(view.findViewById(R.id.textView_Name));                 
        itemList.add(view.findViewById(R.id.textView_North));
        itemList.add(view.findViewById(R.id.textView_East));         
        itemList.add(view.findViewById(R.id.textView_Height));
		return itemList;
	}

	@Override
	protected int getCount() {
		return bisectorList.size();
	}

	@Override
	protected ArrayList loadChildren(int index) {
		ArrayList textList = new ArrayList();
		
		SurveyPoint pointItem = (SurveyPoint) bisectorList.get(index);
		textList.add(pointItem.name);
		String displayString = StringFormatter.formatLocale(Locale.CHINESE, "%.3f",
				NumberParser.toDisplayValue(pointItem.coord.getDx()));
		
		textList.add(displayString);
		displayString = StringFormatter.formatLocale(Locale.CHINESE, "%.3f",
				NumberParser.toDisplayValue(pointItem.coord.getDy()));
		textList.add(displayString);
		
		displayString = StringFormatter.formatLocale(Locale.CHINESE, "%.3f",
				NumberParser.toDisplayValue(pointItem.coord.getDh()));
		textList.add(displayString);
		
		// The note is added as a fifth value although loadItems binds four views.
		textList.add(pointItem.note);
		
		return textList;
	}

	@Override
	protected void deleteItem(int index) { }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_Close:
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_Calculate:
			showBisectorResult();
			break;
		default:
			break;
		}
	}

	private void showBisectorResult() {
		// A negative position means no row is selected.
		int nPosition = getSelectedPosition();
		if (nPosition < 0) {
			showToastResource(R.string.toast_select_a_point);
			return;
		}
		
		// The points are rebuilt here, and the row offset of one gives the previous, selected and
		// next vertices at nPosition, nPosition + 1 and nPosition + 2.
		ArrayList pointList = ElectricLineStakeout.getInstance().buildPoints();
		SurveyPoint staPoint = (SurveyPoint) pointList.get(nPosition);
		SurveyPoint current = (SurveyPoint) pointList.get(nPosition + 1);
		SurveyPoint nextPoint = (SurveyPoint) pointList.get(nPosition + 2);
		
		double staAngle = NumberParser.calculateAzimuth(staPoint.coord.getDx(), staPoint.coord.getDy(),
				current.coord.getDx(), current.coord.getDy());
		double nextAngle = NumberParser.calculateAzimuth(current.coord.getDx(), current.coord.getDy(),
				nextPoint.coord.getDx(), nextPoint.coord.getDy());
		
		// The turn is normalised into (-180, 180], with positive meaning right, e.g. incoming 10
		// and outgoing 350 give -20, a left turn of 20.
		double angle = nextAngle - staAngle;
		while(angle <= -180) {
			angle += 360;
		}
		while(angle > 180) {
			angle -= 360;
		}
		
		String message = "";
		
		int resId = angle > 0 ? R.string.string_right_deviation : R.string.string_left_deviation;
		String szDegree = getString(resId);
		
		angle = Math.abs(angle);
		message += StringFormatter.format("%s(%s):%s\r\n", getString(R.string.ellectric_tool_offset_angle), szDegree,
				AngleConverter.formatAngle(angle, 2, 4));
		// Inner angle is 180 minus the deflection and outer angle is its complement to 360, e.g. a
		// 90 deflection gives 90 and 270, with halves 45 and 135.
		double inner = 180.0 - angle;
		double outer = 360.0 - inner;
		inner = inner / 2;
		outer = outer / 2;
		
		message += StringFormatter.format("%s:%s\r\n", getString(R.string.ellectric_tool_within_angle),
				AngleConverter.formatAngle(inner * 2, 2, 4));
		message += StringFormatter.format("%s:%s\r\n", getString(R.string.ellectric_tool_without_angle),
		AngleConverter.formatAngle(outer * 2, 2, 4));
		message += StringFormatter.format("%s:%s\r\n", getString(R.string.ellectric_tool_semi_within_angle),
				AngleConverter.formatAngle(inner, 2, 4));
		message += StringFormatter.format("%s:%s\r\n", getString(R.string.ellectric_tool_semi_without_angle),
				AngleConverter.formatAngle(outer, 2, 4));
		
		
		// The bisector direction is the mean of the back bearing to the previous vertex and the
		// bearing to the next one, e.g. incoming 0 and outgoing 90 give (90 + 180 + 0) / 2 = 135.
		new AlertDialog.Builder(this)  
        .setIcon(R.drawable.menu_icon_3_pressed)   
        .setTitle(R.string.dialog_prompt)  
        .setMessage(message).
        setPositiveButton(R.string.button_stakeout, new ConfirmClickListener(this, 
        		current, (nextAngle + 180 + staAngle) / 2))
        .setNegativeButton(R.string.button_cancel, new FinishClickListener(this))
        .show();  
	}
	
	void stakeoutInflexionLine(SurveyPoint center, double direction) {
		// The direction arrives in degrees and is converted to radians for the trigonometry.
		direction = direction *Math.PI / 180.0;
		
		// 100 m line through the inflexion point along the bisector direction
		tagPolylineItem line = new tagPolylineItem();
		line.setName(getString(R.string.ellectric_tool_inflexion));
		line.setStartName(getString(R.string.ellectric_tool_inflexion) + "-" + 50);
		// The line runs from 50 m behind to 50 m ahead of the vertex, with north from the cosine
		// and east from the sine, both ends at the vertex height.
		line.setStartNorth(center.coord.getDx() - 50 * Math.cos(direction));
		line.setStartEast(center.coord.getDy() - 50 * Math.sin(direction));
		line.setStartHeight(center.coord.getDh());
		
		line.setEndName(getString(R.string.ellectric_tool_inflexion) + "--" + 50);
		line.setEndNorth(center.coord.getDx() + 50 * Math.cos(direction));
		line.setEndEast(center.coord.getDy() + 50 * Math.sin(direction)); 
		line.setEndHeight(center.coord.getDh());
		
		// The work mode is switched before the line is set, and the screen then closes.
		WorkModeManager.getInstance().setWorkMode(WorkMode.WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE);
		ElectricLineStakeout.getInstance().setLine(line);
		
		this.finish();
	}
	

}
