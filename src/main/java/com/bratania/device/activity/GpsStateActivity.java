/*
 * Hosts five GNSS status pages (detail, base point, satellite view, satellite table, bar chart) in
 * one content container and switches among them from a row of tab labels. currentTab records the
 * page now shown, numbered 1 to 5. OnButtonFragment uses it to skip reloading that page, and
 * replaceFragment swaps the fragment and then calls updateTab to move the highlight.
 * currentFragment is kept so that a ResetEvent can ask the shown page to refresh.
 */
package com.bratania.device.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratania.base.GeoEventBaseActivity;
import com.bratania.base.SilentLogger;
import com.bratania.cube.R;
import com.bratania.device.event.ResetEvent;
import com.bratania.device.fragment.BasePointFragment;
import com.bratania.device.fragment.GpsDetailFragment;
import com.bratania.device.fragment.SateBarChartFragment;
import com.bratania.device.fragment.SateFragment;
import com.bratania.device.fragment.SateTableFragment;
import com.bratania.device.fragment.SateViewFragment;

public class GpsStateActivity extends GeoEventBaseActivity implements View.OnClickListener{
	/**
	 * The page now in the container, and the one refreshed on a ResetEvent.
	 */
	private SateFragment currentFragment = null;
	/**
	 * Holds 1 to 5 once onCreate has shown a page, and 0 before that.
	 */
	private int currentTab = 0;
	
  	@Override  
	protected void onCreate(Bundle savedInstanceState) 
  	{  
  		SilentLogger.log("in GpsStateActivity.onCreate");
  		
  		super.onCreate(savedInstanceState);
  		setContentView(R.layout.gps_state_newn);
  		
  		((TextView) findViewById(R.id.tv_detail_info)).setOnClickListener(this);
  		((TextView) findViewById(R.id.tv_base_point_info)).setOnClickListener(this);
  		((TextView) findViewById(R.id.tv_sate_view)).setOnClickListener(this);
  		((TextView) findViewById(R.id.tv_sate_info)).setOnClickListener(this);
  		((TextView) findViewById(R.id.tv_sate_info_barchart)).setOnClickListener(this);
  		
  		((Button) findViewById(R.id.button_Cannel)).setOnClickListener(this);
  		
  		// Resets the static lastSolution held by GpsDetailFragment each time this screen is
  		// created.
  		GpsDetailFragment.lastSolution = "";
  		
  		Intent intent = getIntent();
  		// Page to open, read from the SelectPage extra; it defaults to 1, the detail page.
  		int index = intent.getIntExtra("SelectPage", 1);
  		try{
  			// The detail page is always added first and marked as tab 1, so a request for page 1
  			// is then skipped by OnButtonFragment and any other page replaces it. Exceptions
  			// during this setup are caught and printed instead of ending the screen.
  			currentFragment = new GpsDetailFragment();
			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			fragmentTransaction.add(R.id.gps_state_frg_content, currentFragment, "details");
			fragmentTransaction.commit();
			updateTab(1);
			
  			OnButtonFragment(index);
  		}catch (Exception e) {e.printStackTrace();}
  		
  		SilentLogger.log("out GpsStateActivity.onCreate");
  	} 
  	
  	private void updateTab(int index) {
  		SilentLogger.log("in GpsStateActivity.updateTab");

  		currentTab = index;
  		// One tab gets the highlight colour and the other four become transparent. An index
  		// outside 1 to 5 is still stored in currentTab but leaves every colour as it was.
  		int highlight = this.getResources().getColor(R.color.highlight);
  		int transparent = this.getResources().getColor(R.color.transparent);
  		
  		TextView detail = (TextView)findViewById(R.id.tv_detail_info);
  		TextView basePoint = (TextView)findViewById(R.id.tv_base_point_info);
  		TextView sateView = (TextView)findViewById(R.id.tv_sate_view);
  		TextView sateInfo = (TextView)findViewById(R.id.tv_sate_info);
  		TextView satebarchart = (TextView)findViewById(R.id.tv_sate_info_barchart);
  		
  		switch (currentTab) {
  		case 1:
  			detail.setBackgroundColor(highlight);
  			basePoint.setBackgroundColor(transparent);
  			sateView.setBackgroundColor(transparent);
  			sateInfo.setBackgroundColor(transparent);
  			satebarchart.setBackgroundColor(transparent);
  			break;
  		case 2:
  			detail.setBackgroundColor(transparent);
  			basePoint.setBackgroundColor(highlight);
  			sateView.setBackgroundColor(transparent);
  			sateInfo.setBackgroundColor(transparent);
  			satebarchart.setBackgroundColor(transparent);
  			break;
  		case 3:
  			detail.setBackgroundColor(transparent);
  			basePoint.setBackgroundColor(transparent);
  			sateView.setBackgroundColor(highlight);
  			sateInfo.setBackgroundColor(transparent);
  			satebarchart.setBackgroundColor(transparent);
  			break;
  		case 4:
  			detail.setBackgroundColor(transparent);
  			basePoint.setBackgroundColor(transparent);
  			sateView.setBackgroundColor(transparent);
  			sateInfo.setBackgroundColor(highlight);
  			satebarchart.setBackgroundColor(transparent);
  			break;
  		case 5:
  			detail.setBackgroundColor(transparent);
  			basePoint.setBackgroundColor(transparent);
  			sateView.setBackgroundColor(transparent);
  			sateInfo.setBackgroundColor(transparent);
  			satebarchart.setBackgroundColor(highlight);
  			break;
  		default:
  			break;
  		}
  		
  		SilentLogger.log("out GpsStateActivity.updateTab");
  	}

  	@Override 
  	public void finish() 
  	{ 
  		super.finish(); 
  	}

 	@Override
	public void onClick(View v) {
 		SilentLogger.log("in GpsStateActivity.onClick");

		switch (v.getId()) {
		case R.id.tv_detail_info:
			OnButtonFragment(1);
			break;
		case R.id.tv_base_point_info:
			OnButtonFragment(2);
			break;
		case R.id.tv_sate_view:
			OnButtonFragment(3);
			break;
		case R.id.tv_sate_info:
			OnButtonFragment(4);
			break;
		case R.id.tv_sate_info_barchart:
			OnButtonFragment(5);
			break;
		case R.id.button_Cannel:   
			finish(); 
			break;
		}
		
		SilentLogger.log("out GpsStateActivity.onClick");
	}

	/**
	 * Indexes 1 to 5 choose the page. Choosing the page already shown, or any other index, does
	 * nothing.
	 */
	private void OnButtonFragment(int index) {
		SilentLogger.log("in GpsStateActivity.OnButtonFragment");
	    
  		if (1 == index) {
  			if (currentTab == 1) {
  				return;
  			} 
  			replaceFragment(index, new GpsDetailFragment(), "details");
  		} else if (2 == index) {
  			if (currentTab == 2) {
  				return;
  			}
  			replaceFragment(index, new BasePointFragment(), "base_point");
  		} else if (3 == index)	{
  			if (currentTab == 3) {
  				return;
  			} 
  			replaceFragment(index, new SateViewFragment(), "sate_view");
  		} else if (4 == index)	{
  			if (currentTab == 4) {
  				return;
  			}

  			replaceFragment(index, new SateTableFragment(), "sate_table");
  		} else if (5 == index)	{
  			if (currentTab == 5) {
  				return;
  			}
  			replaceFragment(index, new SateBarChartFragment(), "sate_list");
  		}
  		SilentLogger.log("out GpsStateActivity.OnButtonFragment");
  	}

	/**
	 * Replaces whatever is in the container and records the new fragment before committing, then
	 * moves the tab highlight.
	 */
	private void replaceFragment(int index, SateFragment fragment, String tag) {
		currentFragment = fragment;
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.gps_state_frg_content, currentFragment, tag);
		
	    fragmentTransaction.commit();
	    updateTab(index);
	}

	/**
	 * On a ResetEvent the shown page refreshes; a null event, or no page at all, does nothing.
	 */
	public void onEventMainThread(ResetEvent event) {
		SilentLogger.log("in GpsStateActivity.onEventMainThread");

		if (event != null) {
			if (currentFragment != null) {
				currentFragment.refresh();
			}
		}
		SilentLogger.log("out GpsStateActivity.onEventMainThread");
	}
  	
}
