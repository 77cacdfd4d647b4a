/*
 * Edits one alignment element in the RoadStakeBase element list: a line, a circular arc or an
 * easement curve. onCreate reads EditMode and Position, takes a default azimuth from the preceding
 * element and, in edit mode, loads the stored element into the form. showElementType swaps one of
 * three pre-inflated sub-layouts into the form and rebinds the field references that every later
 * read depends on. The radio buttons call it on each change of type. Save validates the fields of
 * the current type, writes them into elementItem, replaces or adds it, and returns result code 12.
 */
package com.bratania.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.pellatec.roadlib.tagElementItem;
import com.pellatec.roadlib.tagElementItem.eElementType;
import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.StringFormatter;
import com.bratania.base.UnitConverter;
import com.bratania.cube.R;
import com.bratania.survey.activity_road.RoadStakeBase;

import java.util.Locale;

/** 设置元素参数。 */
public class EditElementActivity extends GeoBaseActivity implements View.OnClickListener 
{

	// UI控件
	private EditText lengthEdit;					// 长度
	private EditText azimuthEdit;					// 方位角
	private EditText startRadiusEdit;				// 始点半径
	private EditText endRadiusEdit;					// 终点半径
	private Spinner directionSpinner;				// 圆弧方向
	/**
	 * When checked, the start radius field is disabled and cleared, and the element is saved with
	 * a start radius of -1.
	 */
	private CheckBox startSpiralCheck;				//  回旋线
	private CheckBox endSpiralCheck;				//  回旋线
	
	// 布局
	private LayoutInflater inflater = null;			// 加载器
	/**
	 * The three sub-layouts are inflated once in initViews and only swapped in and out, so text
	 * typed in one survives switching to another type and back.
	 */
	private LinearLayout lineLayout = null;			// 直线布局
	private LinearLayout circleLayout = null;		// 圆弧布局
	LinearLayout easeLayout = null;	// 缓和曲线布局
	
	// 数据
	tagElementItem elementItem = new tagElementItem();
	private boolean editMode = false;				// 是否是编辑模式
	private int position = -1;						// 当前项的索引。
	/**
	 * Used only in add mode, to prefill the azimuth of a new line.
	 */
	private double lastAzimuth = 0.0;				// 最后元素的方位角。
	/**
	 * Set only by showElementType; save branches on it to decide which fields to read.
	 */
	private eElementType elementType = null;			// 当前元素类型
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.point_road_xianyuan);

        // 获取相关初始化参数
		Intent intent = getIntent();
		editMode = intent.getBooleanExtra("EditMode", false);
		position = intent.getIntExtra("Position", -1);
		
		// 获取默认方位角
		int index = position;
		// With no Position the azimuth comes from the last element; for example, with 4 elements,
		// index 3 is used.
		if (position < 0) {
			index = RoadStakeBase.getInstance().GetElementCount() - 1;
		}
		lastAzimuth = RoadStakeBase.getInstance().getElementLastAzimuth(index);
		
		// 不从0开始
		if(position != -1)
		{
			// Only the -1 sentinel stays unchanged. Any other Position is shifted by one because
			// element 0 holds the start point written by EditElementStartPointActivity. So
			// Position 2 edits or adds at element 3, while the azimuth above was read from element
			// 2.
			position++;
		}

		// Must run before showElementType, which adds the inflated layouts to the form and reads
		// fields from them.
		initViews();

		if (editMode) {
			// 获取元素数据
			RoadStakeBase.getInstance().GetElementItem(position, elementItem);
			
			// Binds the field references for the stored type first; the null checks below then
			// skip fields that type does not show, such as azimuth for an arc.
			showElementType(elementItem.getType());
			
			// 长度
			if(lengthEdit != null) {
				lengthEdit.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", UnitConverter.toDisplay(elementItem.getLength())));
			}
			// 方位角
			if(azimuthEdit != null) {
				azimuthEdit.setText(AngleConverter.formatAngle(elementItem.getAzimuth(), 0, 5));
			}
			// 始点半径
			if(startRadiusEdit != null) {
				startRadiusEdit.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", UnitConverter.toDisplay(elementItem.getStartRadius())));
			}
			// 终点半径
			if(endRadiusEdit != null) {
				endRadiusEdit.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", UnitConverter.toDisplay(elementItem.getEndRadius())));
			}
			// 圆弧方向
			if(directionSpinner != null) {
				if(elementItem.getDirectionR()) {
					directionSpinner.setSelection(1);
				}
			}
			// 是否是回旋线
			if(eElementType.ELEMENT_TYPE_EASE == elementType)
			{
				if(elementItem.getStartRadius()<0) {startSpiralCheck.setChecked(true);}
				if(elementItem.getEndRadius()<0) {endSpiralCheck.setChecked(true);}
			}
		}
		else {
			// New elements start as lines, with the azimuth of the preceding element prefilled.
			showElementType(eElementType.ELEMENT_TYPE_LINE);
            // 方位角
            if (azimuthEdit != null) {
                azimuthEdit.setText(AngleConverter.formatAngle(lastAzimuth, 0, 5));
            }
		}
	}

	/** 初始化界面控件 */
	private void initViews() {
		inflater = LayoutInflater.from(this);
		lineLayout = (LinearLayout) inflater.inflate(R.layout.road_xianyuan_line, null).findViewById(R.id.Road_XianYuan_Line);
		circleLayout = (LinearLayout) inflater.inflate(R.layout.road_xianyuan_yuanhu, null).findViewById(R.id.Road_XianYuan_YuanHu);
		easeLayout = (LinearLayout) inflater.inflate(R.layout.road_xianyuan_huanqu, null).findViewById(R.id.Road_XianYuan_HuanHu);
		
		String[] modeList = new String[] { getString(R.string.left), getString(R.string.right)};
		// 圆弧方向Spinner
		ArrayAdapter<String> modeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, modeList);
		// Spinner index 0 is left and 1 is right; the one adapter serves both the arc and the
		// easement spinners, and save sets directionR only for index 1.
		modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		Spinner spinner1 = (Spinner) circleLayout.findViewById(R.id.spinner1);
		spinner1.setAdapter(modeAdapter);
		spinner1.setSelection(0);
		// 缓和曲线圆弧方向Spinner
		spinner1 = (Spinner) easeLayout.findViewById(R.id.spinner1);
		spinner1.setAdapter(modeAdapter);
		spinner1.setSelection(0);
		
		Button button3 = (Button) findViewById(R.id.button3);
		button3.setOnClickListener(this);
		Button button4 = (Button) findViewById(R.id.button4);
		button4.setOnClickListener(this);

		// 元素类型选择RadioButton
		RadioButton radio = (RadioButton) findViewById(R.id.radio0);
		radio.setOnClickListener(this);
		radio = (RadioButton) findViewById(R.id.radio1);
		radio.setOnClickListener(this);
		radio = (RadioButton) findViewById(R.id.radio2);
		radio.setOnClickListener(this);
		
		// Checkbox
		startSpiralCheck = (CheckBox) easeLayout.findViewById(R.id.checkBox1);
		startSpiralCheck.setOnCheckedChangeListener(checkListener);
		endSpiralCheck = (CheckBox) easeLayout.findViewById(R.id.checkBox2);
		endSpiralCheck.setOnCheckedChangeListener(checkListener);
	}
	
	CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// checkBox1 controls the start radius and checkBox2 the end radius; unchecking only
			// re-enables the field and leaves it empty.
			if(buttonView.getId() == R.id.checkBox1) {
				startRadiusEdit.setEnabled(!isChecked);
				if(isChecked)
					startRadiusEdit.setText(null);
			}
			else if(buttonView.getId() == R.id.checkBox2) {
				endRadiusEdit.setEnabled(!isChecked);
				if(isChecked)
					endRadiusEdit.setText(null);
			}
		}
	};
	
	private void showElementType(eElementType type) {
		elementType = type;
		RadioButton radio0 = (RadioButton) findViewById(R.id.radio0);
		RadioButton radio1 = (RadioButton) findViewById(R.id.radio1);
		RadioButton radio2 = (RadioButton) findViewById(R.id.radio2);
		LinearLayout Layout = (LinearLayout) findViewById(R.id.XianXing_Layout);
		
		// Cleared on every switch because only the line layout has an azimuth field; lengthEdit is
		// rebound in every case, so length is read for all types.
		azimuthEdit = null;
		
		switch(type) {
		case ELEMENT_TYPE_LINE:
		// Any type other than circle or ease falls through to the line layout.
		default:
			radio0.setChecked(true);
			Layout.removeAllViews();
			Layout.addView(lineLayout);
			
			lengthEdit = (EditText) lineLayout.findViewById(R.id.editText7);
			azimuthEdit = (EditText) lineLayout.findViewById(R.id.editText8);
			startRadiusEdit = null;
			endRadiusEdit = null;
			directionSpinner = null;
			break;
		case ELEMENT_TYPE_CIRCLE:
			radio1.setChecked(true);
			Layout.removeAllViews();
			Layout.addView(circleLayout);
			
			lengthEdit = (EditText) circleLayout.findViewById(R.id.editText7); 
			startRadiusEdit = (EditText) circleLayout.findViewById(R.id.editText5);
			directionSpinner = (Spinner) circleLayout.findViewById(R.id.spinner1);
			break;
		case ELEMENT_TYPE_EASE:
			radio2.setChecked(true);
			Layout.removeAllViews();
			Layout.addView(easeLayout);
			
			lengthEdit = (EditText) easeLayout.findViewById(R.id.editText7); 
			startRadiusEdit = (EditText) easeLayout.findViewById(R.id.editText5);
			endRadiusEdit = (EditText) easeLayout.findViewById(R.id.editText6);
			directionSpinner = (Spinner) easeLayout.findViewById(R.id.spinner1);
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.radio0) {
			showElementType(eElementType.ELEMENT_TYPE_LINE);
		}
		else if(v.getId() == R.id.radio1) {
			showElementType(eElementType.ELEMENT_TYPE_CIRCLE);
		}
		else if(v.getId() == R.id.radio2) {
			showElementType(eElementType.ELEMENT_TYPE_EASE);
		}
		else if (R.id.button3 == v.getId()) {
			finish();
		} else if (R.id.button4 == v.getId()) {
			// 长度
			double length = 0.0;
			// Length must be positive for every type; otherwise a toast is shown, the field gets
			// focus, and nothing is saved.
			if(lengthEdit != null) {
				length = UnitConverter.parseInput(lengthEdit.getText().toString());
				if(length <= 0) {
					showToastResource(R.string.toast_input_value_error);
					lengthEdit.requestFocus();
					return;
				}
			}
			// 方位角
			double azimuth = 0.0;
			// 始点半径
			double startRadius = -1.0;
			// 终点半径
			double endRadius = -1.0;
			
			// Only lines read an azimuth; arcs and easement curves are saved with azimuth 0.
			if(eElementType.ELEMENT_TYPE_LINE == elementType) {
				if(azimuthEdit != null) {
					azimuth = AngleConverter.parseAngle(azimuthEdit.getText().toString(), 0);
				}
			}
			else if(eElementType.ELEMENT_TYPE_CIRCLE == elementType) {
				if(startRadiusEdit != null) {
					startRadius = UnitConverter.parseInput(startRadiusEdit.getText().toString());
					if(startRadius <= 0) {
						showToastResource(R.string.toast_input_value_error);
						startRadiusEdit.requestFocus();
						return;
					}
				}
				// 圆弧的终点半径与始点半径相同
				endRadius = startRadius;
			}
			else if(eElementType.ELEMENT_TYPE_EASE == elementType) {
				// Each easement radius is validated separately and skipped when its spiral box is
				// checked; for example, start box checked and end 500 saves radii -1 and 500.
				if (startRadiusEdit != null && !startSpiralCheck.isChecked()) {
					startRadius = UnitConverter.parseInput(startRadiusEdit.getText().toString());
					if (startRadius <= 0) {
						showToastResource(R.string.toast_input_value_error);
						startRadiusEdit.requestFocus();
						return;
					}
				}
				if (endRadiusEdit != null && !endSpiralCheck.isChecked()) {
					endRadius = UnitConverter.parseInput(endRadiusEdit.getText().toString());
					if (endRadius <= 0) {
						showToastResource(R.string.toast_input_value_error);
						endRadiusEdit.requestFocus();
						return;
					}
				}
			}
			
			// elementItem keeps every field not overwritten here, so in edit mode any stored
			// values this form does not show are written back unchanged.
			elementItem.setType(elementType);
			elementItem.setLength(length);
			elementItem.setAzimuth(azimuth);
			// A radius left at -1 was not entered: both radii of a line, and any easement end
			// whose spiral box is checked.
			elementItem.setStartRadius(startRadius);
			elementItem.setEndRadius(endRadius);
			// 圆弧方向
			if(directionSpinner != null && directionSpinner.getSelectedItemPosition() == 1) {
				// Lines have no spinner, so they are always saved with directionR false.
				elementItem.setDirectionR(true);
			}
			else {
				elementItem.setDirectionR(false);
			}
			
			
			if(editMode) {
				RoadStakeBase.getInstance().SetElementItem(position, elementItem);
			}
			else {
				// In add mode position is passed as is, including the -1 sentinel when no Position
				// was given.
				RoadStakeBase.getInstance().AddElementItem(elementItem, position);
			}
			
			Intent intent = new Intent();
			// Result code 12 marks a saved element; the cancel button finishes without setting a
			// result.
			setResult(12, intent);
			finish();
		}
	}
	
}
