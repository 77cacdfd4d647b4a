/*
 * Shows a grid of survey calculation tools and opens the chosen tool's screen. loadMenuItems
 * builds MenuItem entries, each with a type, label and icon, and hands them to a MenuGridAdapter.
 * onItemClick asks that adapter for the type at the tapped position and maps the type to an
 * activity Intent. isDoubleClick drops taps that arrive too soon after the last accepted one, so a
 * quick second tap does not start a second screen.
 */
package com.bratania.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.LicenseManager;
import com.bratania.base.custom.MenuGridAdapter;
import com.bratania.cube.MenuItem;
import com.bratania.cube.MenuType;
import com.bratania.cube.R;
import com.bratania.cube.config.DeviceManager;

import java.util.ArrayList;

//为实测数据提供计算功能，有距离方位角计算、偏角距计算，空间距离与面积计算，两点交会点计算等。
public class ToolsSurveyCalculateActivity extends GeoBaseActivity implements AdapterView.OnItemClickListener {
	// 控件
	private GridView m_GridView = null; // 网格
	/**
	 * Kept as a field because onItemClick reads menu types from it; it stays null if construction
	 * in loadMenuItems throws.
	 */
	private MenuGridAdapter adapter = null; // 适配器

	// 变量声明
	private long lastClickTime = 0;// 最近一次点击时间

	// 页面创建
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 填充布局
		super.onCreate(savedInstanceState);
		// Uses the point_library layout, which provides the header text view, the grid and the
		// close button; the header text is replaced with this screen's title.
		setContentView(R.layout.point_library);
		// 界面设置
		setTextById(R.id.TextView_header, getString(R.string.string_tools_survey_calculate));
		// 控件
		m_GridView = (GridView) findViewById(R.id.gridview);
		loadMenuItems();
		Button close_btn = (Button) findViewById(R.id.button_jiaozhun_close1);
		close_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 加载菜单数据

	private void loadMenuItems() {
		// 新建菜单栏数据
		ArrayList<MenuItem> menuList = new ArrayList<MenuItem>();
		menuList.clear();
		// 方位距离计算
		MenuItem item = new MenuItem();
		item.type = MenuType.MENU_TYPE_TOOLS_AZIMUTH_DIST;
		item.text = getString(R.string.main_menu_tools_azimuth_dist);
		item.iconId = R.drawable.x_orientation_distance;
		menuList.add(item);
		// 计算偏角距
		item = new MenuItem();
		item.type = MenuType.MENU_TYPE_TOOLS_ANGLE_OFFSET;
		item.text = getString(R.string.main_menu_tools_angle_offset);
		item.iconId = R.drawable.x_deflection_distance;
		menuList.add(item);
		// 计算；两点空间距离
		item = new MenuItem();
		item.type = MenuType.MENU_TYPE_TOOLS_SPACE_DIST;
		item.text = getString(R.string.main_menu_tools_space_dist);
		item.iconId = R.drawable.x_space_distance;
		menuList.add(item);

		// 计算：交会角计算
		item = new MenuItem();
		item.type = MenuType.MENU_TYPE_TOOLS_INTERSECT_ANGLE;
		item.text = getString(R.string.main_menu_tools_interstect_angle);
		item.iconId = R.drawable.x_two_line_intersect_angle;
		menuList.add(item);

		// 四点边角交会
		item = new MenuItem();
		item.type = MenuType.MENU_TYPE_TOOLS_COORD_CALCULATE_4PT;
		item.text = getString(R.string.main_menu_tools_coord_calculate_4pt);
		item.iconId = R.drawable.x_four_known_point;
		menuList.add(item);

		// 两点两边交会
		item = new MenuItem();
		item.type = MenuType.MENU_TYPE_TOOLS_COORD_CALCULATE_2PT_2LINE;
		item.text = getString(R.string.main_menu_tools_coord_calculate_2pt_2ine);
		item.iconId = R.drawable.x_twopoint_twoline;
		menuList.add(item);

		// 两点两角交会
		item = new MenuItem();
		item.type = MenuType.MENU_TYPE_TOOLS_COORD_CALCULATE_2PT_2ANGLE;
		item.text = getString(R.string.main_menu_tools_coord_calculate_2pt_2angle);
		item.iconId = R.drawable.x_twopoint_twoangle;
		menuList.add(item);

		// 两点角度交会
		item = new MenuItem();
		item.type = MenuType.MENU_TYPE_TOOLS_COORD_CALCULATE_2PT_LINE_ANGLE;
		item.text = getString(R.string.main_menu_tools_coord_calculate_2pt_line_angle);
		item.iconId = R.drawable.x_twopoint_line_angle;
		menuList.add(item);

		// 单点角度距离交会
		item = new MenuItem();
		item.type = MenuType.MENU_TYPE_TOOLS_COORD_CALCULATE_PT_LINE_ANGLE;
		item.text = getString(R.string.main_menu_tools_coord_calculate_pt_line_angle);
		item.iconId = R.drawable.x_onepoint_line_angle;
		menuList.add(item);

		// laica
		if (DeviceManager.getInstance().getDeviceType().isGeoRtk() && LicenseManager.enabled) {
			item = new MenuItem();
			item.type = MenuType.MENU_TYPE_TOOLS_COORD_CALCULATE_PT_LAICA_DIASTIMETER;
			item.text = getString(R.string.string_diastimeter_assist_collect);
			item.iconId = R.drawable.x_tool_laica;
			menuList.add(item);
		}

		// 创建菜单栏适配器
		try {
			// If the adapter cannot be built, the method returns before attaching it or the click
			// listener, leaving an empty grid that never dispatches clicks.
			adapter = new MenuGridAdapter(this, menuList);
		} catch (Exception e) {
			return;
		}

		m_GridView.setAdapter(adapter);
		m_GridView.setOnItemClickListener(this);
	}

	// 页面销毁
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 判断是否双击
	public boolean isDoubleClick() {
		long currentTime = System.currentTimeMillis();
		long elapsed = currentTime - lastClickTime;
		// Example: after an accepted tap at 0 ms, a tap at 1000 ms gives elapsed 1000, which is
		// inside the 1200 ms window, so it is rejected and lastClickTime stays 0. A tap at 1300 ms
		// is then accepted and becomes the new reference. An elapsed time of 0 or less counts as a
		// fresh tap.
		if (0 < elapsed && elapsed < 1200) {
			return true;
		}
		lastClickTime = currentTime;
		return false;
	}

	// 列表点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 双击检测
		if (isDoubleClick()) {
			return;
		}
		// 定义变量
		Intent lMenuIntent = null;

		// Each case maps one menu type to its activity; a type with no case leaves the Intent
		// null, and nothing starts.
		switch (adapter.getMenuType(position)) {
		// 方位距离计算
		case MENU_TYPE_TOOLS_AZIMUTH_DIST:
			lMenuIntent = new Intent(ToolsSurveyCalculateActivity.this, ToolsAzimuthAngleActivity.class);
			break;

		// 偏角距计算
		case MENU_TYPE_TOOLS_ANGLE_OFFSET:
			lMenuIntent = new Intent(ToolsSurveyCalculateActivity.this, ToolsOffSetAngleActivity.class);
			break;

		// 空间距离计算
		case MENU_TYPE_TOOLS_SPACE_DIST:
			lMenuIntent = new Intent(ToolsSurveyCalculateActivity.this, ToolsSpaceDistanceActiity.class);
			break;

		// 交会角计算
		case MENU_TYPE_TOOLS_INTERSECT_ANGLE:
			lMenuIntent = new Intent(ToolsSurveyCalculateActivity.this, ToolsIncludedAngleActivity.class);
			break;

		// 面积计算
		case MENU_TYPE_TOOLS_AREA:
			lMenuIntent = new Intent(ToolsSurveyCalculateActivity.this, ToolsAreaCalculateActivity.class);
			break;

		// 四点边角交会值
		case MENU_TYPE_TOOLS_COORD_CALCULATE_4PT:
			lMenuIntent = new Intent(ToolsSurveyCalculateActivity.this, ToolsFourKnownPointCalculateActivity.class);
			break;

		// 两点两边交会值
		case MENU_TYPE_TOOLS_COORD_CALCULATE_2PT_2LINE:
			lMenuIntent = new Intent(ToolsSurveyCalculateActivity.this, ToolsTwoPointCalculateActivity.class);
			// The three two-point types share ToolsTwoPointCalculateActivity and differ only in
			// the CalculateMode extra: 0 for 2PT_2LINE, 1 for 2PT_2ANGLE and 2 for 2PT_LINE_ANGLE.
			lMenuIntent.putExtra("CalculateMode", 0);
			break;

		// 两点两角交会值
		case MENU_TYPE_TOOLS_COORD_CALCULATE_2PT_2ANGLE:
			lMenuIntent = new Intent(ToolsSurveyCalculateActivity.this, ToolsTwoPointCalculateActivity.class);
			lMenuIntent.putExtra("CalculateMode", 1);
			break;
		// 两点交会值
		case MENU_TYPE_TOOLS_COORD_CALCULATE_2PT_LINE_ANGLE:
			lMenuIntent = new Intent(ToolsSurveyCalculateActivity.this, ToolsTwoPointCalculateActivity.class);
			lMenuIntent.putExtra("CalculateMode", 2);
			break;

		// 单点交会值
		case MENU_TYPE_TOOLS_COORD_CALCULATE_PT_LINE_ANGLE:
			lMenuIntent = new Intent(ToolsSurveyCalculateActivity.this, ToolsOnePointLineAngleCalculateActivity.class);
			break;

		// 测距仪辅助采集
		case MENU_TYPE_TOOLS_COORD_CALCULATE_PT_LAICA_DIASTIMETER:
			lMenuIntent = new Intent(ToolsSurveyCalculateActivity.this, ToolsLaicaOffsetPointActivity.class);
			break;
			
		default:
			lMenuIntent = null;
			break;
		}

		if (lMenuIntent != null) {
			startActivity(lMenuIntent);
		}
	}

}
