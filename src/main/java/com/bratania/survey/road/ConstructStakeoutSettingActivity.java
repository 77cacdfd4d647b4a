/*
 * Edits the road cross-section held by the stakeout manager: road width, left and right slopes,
 * and left and right shoulder widths. onCreate fills the fields from the current section. OK reads
 * them back, stores the section in the manager, calls saveConfig and closes.
 */
package com.bratania.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.cube.R;
import com.bratania.survey.SurveyInformationShowActivity;
import com.bratania.survey.activity_road.RoadStakeoutManager;

public class ConstructStakeoutSettingActivity extends GeoBaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_construct_stakeout_setting);

        RoadSettings rs = RoadStakeoutManager.getStakeoutInstance().getRoadSection();
        // Widths are shown through NumberParser.formatNumber and read back through
        // fromDisplayUnit. Slopes skip both conversions.
        setTextById(R.id.editText_RoadWidth, String.valueOf(NumberParser.formatNumber(rs.roadWidth)));
        // Slopes are held as fractions and shown as percentages, so 0.02 shows as 2.0.
        setTextById(R.id.editText_LeftSlope, String.valueOf(rs.leftSlope * 100.0));
        setTextById(R.id.editText_RightSlope, String.valueOf(rs.rightSlope * 100.0));
        setTextById(R.id.editText_LeftShoulderWidth, String.valueOf(NumberParser.formatNumber(rs.leftShoulderWidth)));
        setTextById(R.id.editText_RightShoulderWidth, String.valueOf(NumberParser.formatNumber(rs.rightShoulderWidth)));

        setClickListenerById(R.id.button_OK, this);
        setClickListenerById(R.id.btn_survey_information_show, this);
        setClickListenerById(R.id.btn_back, this);
    }

    @Override
    public void onClick(View v) {
        if (R.id.button_OK == v.getId())     {
            RoadSettings rs = RoadStakeoutManager.getStakeoutInstance().getRoadSection();
            // The object from getRoadSection is changed in place, then passed back through
            // setRoadSection before saveConfig is called.
            rs.roadWidth = NumberParser.fromDisplayUnit(NumberParser.parseNumber(getTextById(R.id.editText_RoadWidth)));
            // Percent input is divided by 100, so 3 becomes 0.03.
            rs.leftSlope = NumberParser.parseNumber(getTextById(R.id.editText_LeftSlope)) / 100.0;
            rs.rightSlope = NumberParser.parseNumber(getTextById(R.id.editText_RightSlope)) / 100.0;
            rs.leftShoulderWidth = NumberParser.fromDisplayUnit(NumberParser.parseNumber(getTextById(R.id.editText_LeftShoulderWidth)));
            rs.rightShoulderWidth = NumberParser.fromDisplayUnit(NumberParser.parseNumber(getTextById(R.id.editText_RightShoulderWidth)));
            RoadStakeoutManager.getStakeoutInstance().setRoadSection(rs);
            RoadStakeoutManager.getStakeoutInstance().saveConfig();
            finish();
        } else if (R.id.btn_survey_information_show == v.getId()) {
            Intent intent = new Intent(this, SurveyInformationShowActivity.class);
            startActivity(intent);
        } else if (R.id.btn_back == v.getId()) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An empty reply returns early, and any other reply is ignored as well.
        if (data == null) {
            return;
        }
    }
}
