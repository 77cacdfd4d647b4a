/*
 * Adds a point-type spinner to the point recording screen for major points of an electric line,
 * setting its own layout id before the base onCreate runs. OK either advances a continuous store,
 * or packs the form into an ElectricLine carrying the mileage of the current electric stake
 * result. That ElectricLine is passed to PointRecordBase, which ends the record.
 */
package com.bratania.survey.electric;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.pellatec.roadlib.tagStakeResult;
import com.bratania.cube.R;
import com.bratania.survey.StoreRecordMode;
import com.bratania.survey.record.PointRecordBase;
import com.bratania.survey.record.RecordPointActivity;

/**
 * Recording screen for major (tower) points of an electric line survey: a point type, a name, a
 * remark and, for angle points, the turning angle. The mileage comes from the current electric
 * line at the recorded position.
 */
public class RecordPointDHActivity extends RecordPointActivity {
    /** Spinner position of the point type; the last entry is the angle point. */
    int selectedIndex = 0;
    /**
     * Set on the first accepted OK and never cleared, so repeated presses before the screen closes
     * cannot store a second point.
     */
    boolean saving = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate runs.
        layoutResId = R.layout.activity_recordpoint_electric_dh;
        super.onCreate(savedInstanceState);

        Spinner spinner = (Spinner) findViewById(R.id.spinner_PointType);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.electric_dh_point_types,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new DhItemSelectedListener(this));
        spinner.setSelection(selectedIndex);
    }

    /** The angle input is shown only for the angle point type. */
    final void applySelection(int index) {
        // The angle type is the array's last index; for example, four point types make index 3 the
        // angle point.
        int angleType = getResources().getStringArray(R.array.electric_dh_point_types).length - 1;
        setVisibilityById(R.id.linearLayout_Angle, index == angleType ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (R.id.button_OK == view.getId()) {
            confirmRecord();
        } else if (R.id.button_Cancel == view.getId()) {
            finish();
        }
    }

    private void confirmRecord() {
        // In continuous-start store mode, OK only advances the station and builds no record.
        if (StoreRecordMode.STORERECORD_MODE_CONTINUE_START == PointRecordBase.getInstance().getStoreMode()) {
            PointRecordBase.getInstance().onStationChanged();
            return;
        }
        if (saving) {
            return;
        }
        // Without a current point, the screen closes and nothing is stored.
        if (!PointRecordBase.getInstance().hasCurrentPoint()) {
            finish();
            return;
        }
        saving = true;
        applyAntennaHeight();

        Spinner spinner = (Spinner) findViewById(R.id.spinner_PointType);
        ElectricLine electricLine = new ElectricLine();
        electricLine.name = getTextById(R.id.editText_name);
        electricLine.pointType = spinner.getSelectedItem().toString();
        electricLine.code = electricLine.pointType;
        // For the angle point the angle text is appended directly, so type "Angle" with angle "45"
        // gives fullCode "Angle45"; otherwise fullCode equals the type.
        electricLine.fullCode = spinner.getSelectedItemPosition() == spinner.getCount() - 1
                ? electricLine.pointType + getTextById(R.id.editText_Angle) : electricLine.pointType;
        electricLine.remark = getTextById(R.id.editText_Remark);
        // When there is no stake result, mileage stays at its default of 0.
        tagStakeResult stake = ElectricLineStakeout.getInstance().getStakeResult();
        if (stake != null) {
            electricLine.mileage = stake.getMileage();
        }

        // The remark is stored as the station name.
        PointRecordBase.getInstance().setPointName(electricLine.name);
        PointRecordBase.getInstance().setStationName(electricLine.remark);
        PointRecordBase.getInstance().setElectricLine(electricLine);
        // Runs after every setter, so the record sees the name, remark and line data, and the
        // screen finishes right after.
        PointRecordBase.getInstance().onRecordEnd();
        finish();
    }
}
