package com.bratania.survey.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bratania.base.GeoBaseFragmentActivity;
import com.bratania.cube.R;
import com.bratania.device.event.PointRecordEvent;

/**
 * Live screen of a house-corner collection (HouseCornerRecorder): the tilted epochs around the
 * corner, the count so far and the recorder's messages. Start begins taking epochs, stop computes
 * the corner from those taken; a result opens RecordPointActivity, a failure closes the screen.
 */
public class HouseCornerPointMeasureActivity extends GeoBaseFragmentActivity implements View.OnClickListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_corner_point_measure);
        findViewById(R.id.activity_house_corner_button_start).setOnClickListener(this);
        findViewById(R.id.activity_house_corner_button_stop).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    public void onEventMainThread(PointRecordEvent evt)
    {
        if (evt == null) return;
        if (evt.getCommand() == 3) {
            Toast.makeText(this, evt.getMessage(), Toast.LENGTH_SHORT).show();
            super.finish();
            return;
        }
        DrawHouseCornerPointView view = (DrawHouseCornerPointView) findViewById(R.id.view3d);
        ProgressBar pb = (ProgressBar) findViewById(R.id.activity_house_corner_progress);
        PointRecordBase recorder = PointRecordBase.getInstance();
        pb.setProgress(100 * recorder.getPointCount() / Math.max(1, recorder.getRequiredCount()));
        setTextById(R.id.activity_house_corner_text_state, evt.getMessage());
        if (evt.getCommand() == 2) {
            view.addCorner(evt.getPoint().getXyh());
            startActivity(new Intent(this, RecordPointActivity.class));
            super.finish();
        }
        view.invalidate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_house_corner_button_start:
                PointRecordBase.getInstance().onSurveyStop();
                break;
            case R.id.activity_house_corner_button_stop:
                PointRecordBase.getInstance().onStationChanged();
                break;
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Leaving ends the collection; with enough epochs the corner is still computed.
        PointRecordBase.getInstance().onStationChanged();
        super.finish();
    }
}
