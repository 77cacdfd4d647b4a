/*
 * Read-only view of the destination ellipsoid held by the shared RTCM converter. initViews copies
 * its name, its semi-major axis in display length units and its inverse flattening into text
 * fields, and the back button closes the screen. Nothing is written back.
 */
package com.bratania.setting.coordsystem;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pellatec.coordconvert.CRtcm31Convert;
import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.cube.R;
import com.bratania.project.CoordinateSystemManager;

public class EllipsoidViewActivity extends GeoBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_ellipsoid_view);
        
        initViews();
    }
    
    /**
     * 初始化窗体
     */
    private void initViews() {
        
        Button titleBack = (Button) findViewById(R.id.btn_back);
        titleBack.setOnClickListener(this);
        
        CRtcm31Convert rtcmConverter = CoordinateSystemManager.getInstance().getRtcmConverter();
        // The converter must already hold a destination ellipsoid, because its fields are read
        // directly.
        CoordinateSystem_EllipsoidParameter ellipsoid = rtcmConverter.getDestinationEllipsoid();
        
        setTextById(R.id.et_EllipsoidParameter_DistName, ellipsoid.getStrName());
        
        setTextById(R.id.et_EllipsoidParameter_Axis, String.valueOf(NumberParser.toDisplayLength(ellipsoid.getDa())));
        setTextById(R.id.et_EllipsoidParameter_ReciprocalofFlatRate, String.valueOf(ellipsoid.getDf()));
        
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
			finish();
		}
    }
}
