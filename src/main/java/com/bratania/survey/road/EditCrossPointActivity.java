/*
 * Edits one road intersection point held by the RoadStakeBase singleton. onCreate reads the
 * EditMode and Position extras and, in edit mode, copies the stored item into the form. The point
 * library can fill the name and N/E fields through onActivityResult. The Done button builds a
 * fresh item from the fields, then replaces it, appends it or inserts it, and returns result code
 * 11. The full-parameter toggle decides which extra rows are visible and whether those rows are
 * read on save.
 */
package com.bratania.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import com.pellatec.roadlib.tagIntersectItem;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.StringFormatter;
import com.bratania.base.UnitConverter;
import com.bratania.cube.R;
import com.bratania.project.data.PointLibraryActivity;
import com.bratania.survey.activity_road.RoadStakeBase;

import java.util.Locale;

/** 设置交点参数。 */
public class EditCrossPointActivity extends GeoBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private boolean				editMode	= false;			// 是否是编辑模式
	/**
	 * Defaults to -1 when the caller sends no Position; in add mode a negative value means append,
	 * otherwise the new point is added at this index.
	 */
	private int					position	= -1;				// 当前项的索引。
	/**
	 * Only used to display a stored point; saving builds a new item instead of writing into this
	 * one.
	 */
	tagIntersectItem			intersectItem=new tagIntersectItem();		// 交点数据信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.point_road_jiaodian);

		// Listeners are registered before the stored values are loaded, so setting the
		// full-parameter toggle below can reach onCheckedChanged and show the extra rows.
		bindViews();

		// 获取相关初始化参数
		Intent intent = getIntent();
		editMode = intent.getBooleanExtra("EditMode", false);
		position = intent.getIntExtra("Position", -1);

		if (editMode) {
			// 获取元素数据
			RoadStakeBase.getInstance().GetIntersectItem(position, intersectItem);

			setTextById(R.id.editText1, intersectItem.getName());	// 交点名称
			// Every numeric field is converted with UnitConverter.toDisplay and shown with three
			// decimals; saving reverses this with UnitConverter.parseInput.
			setTextById(R.id.editText2, StringFormatter.formatLocale(Locale.CHINESE, "%.3f", UnitConverter.toDisplay(intersectItem.getNorth())));
			setTextById(R.id.editText3, StringFormatter.formatLocale(Locale.CHINESE, "%.3f", UnitConverter.toDisplay(intersectItem.getEast())));
			setToggleCheckedById(R.id.mTogBtn_FullParam, intersectItem.getFullParam());
			setTextById(R.id.editText4, StringFormatter.formatLocale(Locale.CHINESE, "%.3f", UnitConverter.toDisplay(intersectItem.getA1())));
			setTextById(R.id.editText5, StringFormatter.formatLocale(Locale.CHINESE, "%.3f", UnitConverter.toDisplay(intersectItem.getRadius())));
			setTextById(R.id.editText7, StringFormatter.formatLocale(Locale.CHINESE, "%.3f", UnitConverter.toDisplay(intersectItem.getA2())));
			setTextById(R.id.editText11, StringFormatter.formatLocale(Locale.CHINESE, "%.3f", UnitConverter.toDisplay(intersectItem.getMileage())));
			// Length, second radius, second length and A3 are filled only for full-parameter
			// points, matching the rows the toggle shows.
			if(intersectItem.getFullParam())
			{
				// 全参数(有缓和曲线)的话，多显示几项
				setTextById(R.id.editText6, StringFormatter.formatLocale(Locale.CHINESE, "%.3f", UnitConverter.toDisplay(intersectItem.getLength())));
				setTextById(R.id.editText8, StringFormatter.formatLocale(Locale.CHINESE, "%.3f", UnitConverter.toDisplay(intersectItem.getRadius2())));
				setTextById(R.id.editText9, StringFormatter.formatLocale(Locale.CHINESE, "%.3f", UnitConverter.toDisplay(intersectItem.getLength2())));
				setTextById(R.id.editText10, StringFormatter.formatLocale(Locale.CHINESE, "%.3f", UnitConverter.toDisplay(intersectItem.getA3())));
			}
		}

	}

	/** 绑定控件 */
	private void bindViews() {

		ImageButton button1 = (ImageButton) findViewById(R.id.button1);
		button1.setOnClickListener(this);
		Button button2 = (Button) findViewById(R.id.button2);
		button2.setOnClickListener(this);
		Button button3 = (Button) findViewById(R.id.button3);
		button3.setOnClickListener(this);

		ToggleButton toggleBtn = (ToggleButton) findViewById(R.id.mTogBtn_FullParam);
		toggleBtn.setOnCheckedChangeListener(this); // 设置状态监听
		// Forces the toggle off so that a new point starts as not full-parameter.
		toggleBtn.setChecked(false);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			return;
		}

		// Request code 1 is the point-library pick started by button1, and 10 is the result code
		// that comes back with a point; missing N or E extras become 0.0.
		if (resultCode == 10 && requestCode == 1) {
			setTextById(R.id.editText1, data.getStringExtra("point_name"));
			setTextById(R.id.editText2, StringFormatter.formatLocale(Locale.CHINESE, "%.3f", UnitConverter.toDisplay(data.getDoubleExtra("point_N", 0.0))));
			setTextById(R.id.editText3, StringFormatter.formatLocale(Locale.CHINESE, "%.3f", UnitConverter.toDisplay(data.getDoubleExtra("point_E", 0.0))));
		}
	}
	
	@Override
	public void onClick(View v) {

		if (R.id.button1 == v.getId()) {
			// 从点库选取
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("PointLibraryFlag", 1);
			intent.putExtras(bundle);
			intent.setClass(this, PointLibraryActivity.class);
			startActivityForResult(intent, 1);
		} else if (R.id.button2 == v.getId()) {
			// 完成
			tagIntersectItem item=new tagIntersectItem();
			// The item is created fresh, so any field not set below keeps the tagIntersectItem
			// default rather than the value loaded in onCreate.
			item.setName(getTextById(R.id.editText1));
			item.setNorth(UnitConverter.parseInput(getTextById(R.id.editText2)));		//用户输入的值要换算
			item.setEast(UnitConverter.parseInput(getTextById(R.id.editText3)));		//用户输入的值要换算
			item.setA1(UnitConverter.parseInput(getTextById(R.id.editText4)));			//用户输入的值要换算
			item.setRadius(UnitConverter.parseInput(getTextById(R.id.editText5)));		//用户输入的值要换算
			item.setA2(UnitConverter.parseInput(getTextById(R.id.editText7)));			//用户输入的值要换算
			item.setMileage(UnitConverter.parseInput(getTextById(R.id.editText11)));	//用户输入的值要换算
			// When the toggle is off the four full-parameter fields are not read, so leftover text
			// in hidden rows is never saved.
			if(isToggleCheckedById(R.id.mTogBtn_FullParam))
			{
				item.setFullParam(true);
				item.setLength(UnitConverter.parseInput(getTextById(R.id.editText6)));
				item.setRadius2(UnitConverter.parseInput(getTextById(R.id.editText8)));
				item.setLength2(UnitConverter.parseInput(getTextById(R.id.editText9)));
				item.setA3(UnitConverter.parseInput(getTextById(R.id.editText10)));
			}
			else
			{
				item.setFullParam(false);
			}
			
			// Edit mode replaces the item at position; add mode appends when position is negative
			// and otherwise adds at that index.
			if(editMode)
			{
				// 编辑模式
				RoadStakeBase.getInstance().SetIntersectItem(position, item);
			}
			else 
			{
				if(position<0)
				{
					// 追加
					RoadStakeBase.getInstance().AddIntersectItem(item);
				}
				else
				{
					// 指定位置添加
					RoadStakeBase.getInstance().AddIntersectItem(item,position);
				}
			}
			
			Intent intent = new Intent();
			// Result code 11 marks a saved point; the cancel button finishes without setting any
			// result.
			setResult(11, intent);
			finish();
		} else if (R.id.button3 == v.getId()) {
			// 取消
			finish();
		}
	}

	/** 全参数(有缓和曲线)按钮切换时，显示或隐藏相应的输入项 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// All eight extra rows share one visibility: VISIBLE when checked, GONE otherwise, so
		// hidden rows take no space in the form.
		int vis = View.GONE;
		if (isChecked) {
			vis = View.VISIBLE;
		} else {
			vis = View.GONE;
		}
		setVisibilityById(R.id.Layout_visibility1,vis);
		setVisibilityById(R.id.Layout_visibility2,vis);
		setVisibilityById(R.id.Layout_visibility3,vis);
		setVisibilityById(R.id.Layout_visibility4,vis);
		setVisibilityById(R.id.Layout_visibility5,vis);
		setVisibilityById(R.id.Layout_visibility6,vis);
		setVisibilityById(R.id.Layout_visibility7,vis);
		setVisibilityById(R.id.Layout_visibility8,vis);
	}

}
