/*
 * Hosts the three calibration pages in a ViewPager with a clickable tab strip. Tab clicks and page
 * swipes both update currentTab, through TabClickListener and PageChangeListener. Pose events from
 * the event bus go only to the fragment at currentTab. The sensor rate is set to 1 on create and
 * on destroy, and PageChangeListener switches it per page in between.
 */
package com.bratania.calibration.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bratania.base.GeoBaseFragmentActivity;
import com.bratania.cube.R;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.device.event.PoseEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 标定界面：1、调平 2、横轴标定 3、天线高量取
 */
public class CalibrationActivity extends GeoBaseFragmentActivity {
	
	/**
	 * The order must match the tab indices 0 to 2, because currentTab indexes this list through
	 * the adapter.
	 */
	ArrayList<PoseFragment> fragments = new ArrayList<PoseFragment>();  //Fragment数组
	private CalibrationPagerAdapter pagerAdapter = null;
	//双向绑定的Fragment容器
	ViewPager  viewPager;
	public List<View> tabViews;   //标签控件
	int            currentTab  = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calibration);
		DeviceDataManager.getInstance().sendCommand("SET,SENSOR.FREQUENCY,1\r\n");
		initViews();
	}

	/**
	 * 初始化界面
	 */
	protected void initViews() {
		//界面控件对象
		viewPager=(ViewPager)findViewById(R.id.viewpager);
		View tab1=findViewById(R.id.tab1);
		View tab2=findViewById(R.id.tab2);
		View tab3=findViewById(R.id.tab3);

		//标签数组
		tabViews = new ArrayList<View>();
		tabViews.add(tab1);
		tabViews.add(tab2);
		tabViews.add(tab3);

		//Tab控件：点击时双向绑定
		tab1.setOnClickListener(new TabClickListener(this, 0));
		tab2.setOnClickListener(new TabClickListener(this, 1));
		tab3.setOnClickListener(new TabClickListener(this, 2));

		//Fragment对象
		fragments.add(new HorizonCorrectFragment());  //水平校正
		fragments.add(new InclineCalibrationFragment());  //横轴标定
		fragments.add(new AntennaHeightFragment());   //天线高量取
		if (pagerAdapter == null) {
			pagerAdapter = new CalibrationPagerAdapter(getSupportFragmentManager(), fragments);
		}
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		PageChangeListener pageListener = new PageChangeListener(this);
		viewPager.setOnPageChangeListener(pageListener);   //页面切换监听
		//初始化第一个标签的状态
		currentTab = 0;
		// ViewPager does not report its initial page to a newly set listener, so the listener is
		// called by hand to highlight tab 0 and send the rate for the first page.
		pageListener.onPageSelected(currentTab);
		// With three pages, a limit of 3 keeps every page's view alive, so each fragment's
		// rootView stays set while it is off screen.
		viewPager.setOffscreenPageLimit(3);            

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DeviceDataManager.getInstance().sendCommand("SET,SENSOR.FREQUENCY,1\r\n");
	}

	public void onEventMainThread(PoseEvent event) {
	    if (event == null) return;
	    // Only the fragment at currentTab receives the pose; the other pages keep their last
	    // values.
	    for (int i = 0; i < pagerAdapter.getCount(); i++) {
			if (i == currentTab)
			{
				pagerAdapter.getFragment(i).updatePose(event.getPose());
			}
		}
    }

}
