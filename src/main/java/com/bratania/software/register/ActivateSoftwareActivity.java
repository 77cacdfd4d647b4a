/*
 * Activity screen for the activation flow: on creation it runs the base activity setup, then shows
 * the activation layout, with no other logic here.
 */
package com.bratania.software.register;

import android.os.Bundle;

import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.R;

/**
 * Activity UI hosting activation flow.
 */
public class ActivateSoftwareActivity extends GeoBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate_software);
    }
}
