/*
 * Shows receiver information as four tabbed pages: device, network, radio and other, each a
 * fragment in one container. onCreate wires the tab and cancel clicks, puts a device fragment in
 * the container and marks tab 1. It then switches to the page named by the SelectPage extra. Tab
 * clicks go through showPage, which skips the page already shown, and replaceFragment, which swaps
 * the fragment and updates currentPage through highlightTab.
 */
package com.bratania.device.rtk_setting;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.R;

public class DeviceInformationActivity extends GeoBaseActivity implements
		View.OnClickListener {

	private com.bratania.device.fragment.SateFragment currentFragment = null;
	/**
	 * Highlighted tab, 1 to 4, and 0 before highlightTab first runs; showPage compares against it
	 * to skip reloading.
	 */
	private int currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rtk_information_activity);

		this.findViewById(R.id.tv_rtk_info)
				.setOnClickListener(this);
		this.findViewById(R.id.tv_network_info)
				.setOnClickListener(this);
		this.findViewById(R.id.tv_radio_info)
				.setOnClickListener(this);
		this.findViewById(R.id.tv_other_info)
				.setOnClickListener(this);
		this.findViewById(R.id.button_Cannel)
				.setOnClickListener(this);

		Intent intent = getIntent();
		// Page 1 is used when the extra is missing.
		int selectPage = intent.getIntExtra("SelectPage", 1);

		try {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			// A page restored by the framework is replaced; the same page is shown again below.
			Fragment restored = getFragmentManager().findFragmentById(
					R.id.rtk_information_frg_content);
			// A fragment restored after recreation is removed, and its page is chosen again from
			// its tag; for example, tag network gives page 2.
			if (restored != null) {
				selectPage = pageOfTag(restored.getTag());
				ft.remove(restored);
			}
			currentFragment = new com.bratania.datalist.YiQiInfoFragment();
			ft.add(R.id.rtk_information_frg_content, currentFragment,
					"device");
			// Transactions commit in the order made, so the replace done by showPage below acts
			// after this add.
			ft.commit();

			// Must come before showPage. With currentPage at 1, a request for page 1 returns
			// early, keeps the device fragment just added and leaves header_info unset. Pages 2 to
			// 4 replace that fragment.
			highlightTab(1); // init to device page
			showPage(selectPage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gives only the matching tab the highlight colour. An index outside 1 to 4 still sets
	 * currentPage but changes no colours.
	 */
	private void highlightTab(int index) {
		currentPage = index;

		int color = getResources().getColor(R.color.highlight);
		int clear = getResources().getColor(R.color.transparent);

		TextView tv_rtk_info = (TextView) this.findViewById(R.id.tv_rtk_info);
		TextView tv_network_info = (TextView) this
				.findViewById(R.id.tv_network_info);
		TextView tv_radio_info = (TextView) this
				.findViewById(R.id.tv_radio_info);
		TextView tv_other_info = (TextView) this
				.findViewById(R.id.tv_other_info);

		switch (currentPage) {
		case 1:
			tv_rtk_info.setBackgroundColor(color);
			tv_network_info.setBackgroundColor(clear);
			tv_radio_info.setBackgroundColor(clear);
			tv_other_info.setBackgroundColor(clear);
			break;
		case 2:
			tv_rtk_info.setBackgroundColor(clear);
			tv_network_info.setBackgroundColor(color);
			tv_radio_info.setBackgroundColor(clear);
			tv_other_info.setBackgroundColor(clear);
			break;
		case 3:
			tv_rtk_info.setBackgroundColor(clear);
			tv_network_info.setBackgroundColor(clear);
			tv_radio_info.setBackgroundColor(color);
			tv_other_info.setBackgroundColor(clear);
			break;
		case 4:
			tv_rtk_info.setBackgroundColor(clear);
			tv_network_info.setBackgroundColor(clear);
			tv_radio_info.setBackgroundColor(clear);
			tv_other_info.setBackgroundColor(color);
			break;
		}
	}

	/**
	 * Tags must match those used in showPage; any other tag, including device or null, maps to
	 * page 1.
	 */
	private int pageOfTag(String tag) {
		if ("network".equals(tag)) {
			return 2;
		} else if ("raido".equals(tag)) {
			return 3;
		} else if ("other".equals(tag)) {
			return 4;
		}
		return 1;
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * An index outside 1 to 4 does nothing.
	 */
	private void showPage(int index) {
		if (1 == index) {
			if (currentPage == 1) {
				return;
			}

			setTextById(R.id.header_info, getString(R.string.title_device_info));
			replaceFragment(1,
					new com.bratania.datalist.YiQiInfoFragment(),
					"device");
		} else if (2 == index) {
			if (currentPage == 2) {
				return;
			}

			setTextById(R.id.header_info,
					getString(R.string.title_network_information));
			replaceFragment(2,
					new com.bratania.datalist.NetWorkInfoFragment(),
					"network");
		} else if (3 == index) {
			if (currentPage == 3) {
				return;
			}

			setTextById(R.id.header_info,
					getString(R.string.title_radio_information));
			replaceFragment(3,
					new com.bratania.datalist.DataListFragment(),
					"raido");
		} else if (4 == index) {
			if (currentPage == 4) {
				return;
			}

			setTextById(R.id.header_info, getString(R.string.title_other_data));
			replaceFragment(4,
					new com.bratania.datalist.OtherInfoFragment(),
					"other");
		}
	}

	private void replaceFragment(int index,
			com.bratania.device.fragment.SateFragment fragment, String tag) {
		currentFragment = fragment;

		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.rtk_information_frg_content,
				currentFragment, tag);
		ft.commit();

		highlightTab(index);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_rtk_info:
			showPage(1);

			break;
		case R.id.tv_network_info:
			showPage(2);

			break;
		case R.id.tv_radio_info:
			showPage(3);

			break;
		case R.id.tv_other_info:
			showPage(4);

			break;
		case R.id.button_Cannel:
			finish();
			break;
		}
	}
}
