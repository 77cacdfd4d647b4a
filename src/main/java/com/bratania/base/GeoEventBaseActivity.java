package com.bratania.base;

import android.os.Bundle;

import de.greenrobot.event.EventBus;

/**
 * GeoBaseActivity that stays registered on the default EventBus from onCreate to onDestroy, as
 * GeoBaseFragmentActivity does.
 */
public class GeoEventBaseActivity extends GeoBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
