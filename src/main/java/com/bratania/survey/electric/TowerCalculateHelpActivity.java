/*
 * Shows a fixed help page for the tower calculation; its back button is handled by a
 * HelpCloseListener given this activity.
 */
package com.bratania.survey.electric;

import android.os.Bundle;

import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.R;

public class TowerCalculateHelpActivity extends GeoBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tower_calculate_help);
        findViewById(R.id.button_back).setOnClickListener(new HelpCloseListener(this));
    }
}
