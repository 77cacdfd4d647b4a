/*
 * Shows a grid menu of data libraries and opens the one chosen. buildMenu adds the point and line
 * library entries, and adds road and curve entries only when LicenseManager.isDefaultLanguage() is
 * true. The adapter keeps each entry's MenuType. onItemClick reads that type back by position and
 * starts the matching library activity, but first isRapidClick drops clicks that come too soon
 * after the last accepted one.
 */
package com.bratania.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.LicenseManager;
import com.bratania.base.custom.MenuGridAdapter;
import com.bratania.cube.MenuItem;
import com.bratania.cube.MenuType;
import com.bratania.cube.R;
import com.bratania.project.data.PointLibraryActivity;
import com.bratania.survey.activity_road.RoadLibraryActivity;
import com.bratania.survey.curve.CurveLibraryActivity;
import com.bratania.survey.stakeout.StakeoutLineLibraryActivity;

import java.util.ArrayList;
import java.util.List;

public class ToolsInputManageActivity extends GeoBaseActivity implements OnItemClickListener 
{
	private GridView gridView = null;
	private MenuGridAdapter adapter = null;
	/**
	 * Time in milliseconds of the last accepted grid click. It starts at 0, so the first click's
	 * delta is far above the limit and the click is accepted.
	 */
	private long lastClickTime = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
    super.onCreate(savedInstanceState);
    setContentView(R.layout.point_library);

    gridView = (GridView) findViewById(R.id.gridview);
    buildMenu();
    
    Button btn = (Button) findViewById(R.id.button_jiaozhun_close1);
    btn.setOnClickListener(new CloseListener(this));
	}
	
	private void buildMenu()
	{
    ArrayList<MenuItem> items = new ArrayList<MenuItem>();
    items.clear();
    
    MenuItem item = new MenuItem();
    item.type = MenuType.MENU_TYPE_TOOLS_INPUT_POINT_LIBRARY;
    item.text = getString(R.string.main_menu_tools_input_point_library);
    item.iconId= R.drawable.x_cor_point_lib;
		items.add(item);
		
		item = new MenuItem();
    item.type = MenuType.MENU_TYPE_TOOLS_INPUT_LINE_LIBRARY;
    item.text = getString(R.string.main_menu_tools_input_line_library);
		item.iconId= R.drawable.x_fany_line;
		items.add(item);
		
		if(LicenseManager.isDefaultLanguage())
		{
			item = new MenuItem();
	    item.type = MenuType.MENU_TYPE_TOOLS_INPUT_ROAD_LIBRARY;
	    item.text = getString(R.string.main_menu_tools_input_road_library);
			item.iconId= R.drawable.x_fany_road;
			items.add(item);
			
			item = new MenuItem();
    	item.type = MenuType.MENU_TYPE_TOOLS_INPUT_CUTVE_LIBRARY;
    	item.text = getString(R.string.main_menu_tools_input_curve_library);
  		item.iconId= R.drawable.x_fany_curve;
  		items.add(item);
		}

    // If the adapter cannot be built, the method returns before setting it or the click listener.
    // The grid then stays empty and adapter stays null, and onItemClick is never wired to the
    // grid.
    try {
    	adapter = new MenuGridAdapter(this, items);
    } catch (Exception e) {
    	return;
    }
    
    gridView.setAdapter(adapter);
    gridView.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns true when 0 < delta < 1200 ms since the last accepted click. A rejected click does
	 * not move lastClickTime, so the window is counted from the accepted click. For example, with
	 * a click accepted at 5000, a click at 5800 (delta 800) is dropped. A click at 6300 (delta
	 * 1300) is then accepted and sets lastClickTime to 6300. A delta of 0 or below counts as not
	 * rapid.
	 */
	public boolean isRapidClick() {
		long now = System.currentTimeMillis();
		long delta = now - lastClickTime;
		if ( 0 < delta && delta < 1200) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	@Override
	public void onItemClick(@SuppressWarnings("rawtypes") AdapterView parent, View view, int position, long id) {
		
		if(isRapidClick()) return;

		Intent intent = null;
    // A menu type with no matching case leaves intent null, so nothing starts.
    switch (adapter.getMenuType(position)) {
    case MENU_TYPE_TOOLS_INPUT_POINT_LIBRARY:
			intent = new Intent(this, PointLibraryActivity.class);
			break;
    case MENU_TYPE_TOOLS_INPUT_LINE_LIBRARY:
			intent = new Intent(this, StakeoutLineLibraryActivity.class);
      break;
    case MENU_TYPE_TOOLS_INPUT_ROAD_LIBRARY:
		intent = new Intent(this, RoadLibraryActivity.class);
    	break;
    case MENU_TYPE_TOOLS_INPUT_CUTVE_LIBRARY:
		intent = new Intent(this, CurveLibraryActivity.class);
    	break;
    default: break;
    }

    if (intent != null) {
      startActivity(intent);
    }
	}
}
