/*
 * Screen for recording a point with a tilted pole: the user records up to three tilt samples, each
 * with a plane position, azimuth and incline, and the activity solves a single coordinate from
 * them. Each record button raises the pose log to 5Hz and asks the shared record mode to begin
 * collecting. Results arrive as PointRecordEvent objects in onEventMainThread, which turns a
 * finished point into a TiltPoint using the corrected antenna height. Saving picks a three- or
 * two-point solve, writes the result onto the last recorded point, stores the antenna settings,
 * restores the sensor mode and 1Hz log rate, then opens RecordPointActivity.
 */
package com.bratania.survey.record;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.bratania.base.GeoBaseFragmentActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.custom.EditText_new;
import com.bratania.base.widget.DropDownSelectListener;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.R;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.config.AppContext;
import com.bratania.cube.config.SensorMode;
import com.bratania.device.config.LevelMode;
import com.bratania.device.config.MeasureHeightBase;
import com.bratania.device.config.MeasureType;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.device.data.ReceiverState;
import com.bratania.device.event.PointRecordEvent;
import com.bratania.project.CoordinateSystemManager;

import java.util.ArrayList;

public class RecordTiltPointActivity extends GeoBaseFragmentActivity implements View.OnClickListener, DropDownSelectListener
{
    /**
     * Measure-type codes in spinner order; a spinner value is a position in this list.
     */
    protected ArrayList antennaTypes;

    /**
     * Sensor mode in force before this screen switched to e-bubble, put back on cancel and on
     * save.
     */
    protected SensorMode previousMode = SensorMode.smDisabled;

    /**
     * Samples in the order they were recorded, not by slot; the three-point solve takes them in
     * this order.
     */
    ArrayList<TiltPoint> tiltPoints = new ArrayList<TiltPoint>();

    /**
     * Working copy of the antenna measure type and height, written to AntennaConfig only after a
     * successful solve.
     */
    MeasureHeightBase antennaSetting = new MeasureHeightBase();
    private GeoDropDownSpinner  antennaSpinner;
    /**
     * Slot (0 to 2) whose sample is being collected, or -1 when none; findExistingPointIndex may
     * rewrite it to a list position.
     */
    private int pendingPointIndex = -1;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tilt_point_record);

        findViewById(R.id.btn_record_tilt1).setOnClickListener(this);
        findViewById(R.id.btn_record_tilt2).setOnClickListener(this);
        findViewById(R.id.btn_record_tilt3).setOnClickListener(this);

        findViewById(R.id.button_Cannel).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        // The drawing view is given the sample list now and again after each new sample.
        DrawTiltPointView drawTiltPointView = (DrawTiltPointView) findViewById(R.id.view3d);
        drawTiltPointView.setPoints(tiltPoints);
        initViews();
        // Saved before overriding so cancel and save can restore it.
        previousMode = AppContext.getInstance().getSensorMode();
        AppContext.getInstance().setSensorMode(SensorMode.smEBubble);
    }

    private void initViews()
    {
        // Start from the stored antenna configuration so the form shows the current values.
        antennaSetting.setMeasureType(AntennaConfig.getInstance().getMeasureType());
        antennaSetting.setHeight(AntennaConfig.getInstance().getHeight());
        EditText_new editText = (EditText_new)findViewById(R.id.editText_height);
        editText.setText(String.valueOf(NumberParser.toDisplayUnit(antennaSetting.getHeight())));

        editText.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void afterTextChanged(Editable arg0)
            {
                // 当圆柱体高度变化时，计算总的量高
                EditText_new editText = (EditText_new)findViewById(R.id.editText_height);
                // Typed display units are converted to internal units; the corrected height is
                // shown with three decimals in the default locale.
                double h = NumberParser.fromDisplayUnit(NumberParser.parseDouble(editText.getText().toString()));
                antennaSetting.setHeight(h);
                h = NumberParser.toDisplayUnit(antennaSetting.getCorrectedHeight());
                ((EditText)findViewById(R.id.editText_antenna_h)).setText(String.format("%.3f", h));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count)
            {

            }

        });

        antennaSpinner = (GeoDropDownSpinner)findViewById(R.id.activity_antenna_setting_spinner_type);
        antennaSpinner.setSelectListener(this);
        antennaTypes = antennaSetting.loadMeasureTypes();
        String labels[] = antennaSetting.getMeasureTypeLabels();
        // Spinner values are label positions 0 to n-1, which onDropDownSelected maps back through
        // antennaTypes.
        int i = 0;
        for(String label : labels)
        {
            antennaSpinner.addItem(label, i);
            i++;
        }
        i = antennaSetting.getSelectedIndex();
        antennaSpinner.selectByValue(i);
    }

    @Override
    public void onClick(View view)
    {
        int buttonId = view.getId();
        switch (buttonId)
        {
            case R.id.btn_record_tilt1:
                startCollecting(0);
                break;
            case R.id.btn_record_tilt2:
                startCollecting(1);
                break;
            case R.id.btn_record_tilt3:
                startCollecting(2);
                break;
            // Both cancel buttons call onStationChanged on the shared record mode (in
            // TiltRecordMode this closes and reports a running collection), restore the sensor
            // mode and leave without saving.
            case R.id.button_Cannel:
            case R.id.btn_cancel:
                PointRecordBase.getInstance().onStationChanged();
                AppContext.getInstance().setSensorMode(previousMode);
                finish();
                break;
            case R.id.btn_save:
                saveTiltPoint();
                break;
        }

    }

    /**
     * Raises the receiver pose log to 5Hz, remembers which slot the next finished sample belongs
     * to, and calls onSurveyStop; in TiltRecordMode that clears collected points, resets the wait
     * counter and switches to collecting.
     */
    private void startCollecting(int pointIndex) {
        DeviceDataManager.getInstance().sendCommand("LOG,GEPOSE,ONTIME,5Hz\r\n");
        pendingPointIndex = pointIndex;
        PointRecordBase.getInstance().onSurveyStop();
    }


    /**
     * Validates the sample count, solves one coordinate, writes it onto the record mode's last
     * point and moves to RecordPointActivity; every failure shows a toast and keeps the screen
     * open.
     */
    private void saveTiltPoint() {
        // E-bubble levelling needs all three points and incline levelling needs two. Other level
        // modes are held to two points below.
        if(ReceiverState.getInstance().satelliteInfo.levelMode == LevelMode.E_Bubble)
        {
            if(tiltPoints.size()<3)
            {
                Toast.makeText(this, this.getString(R.string.toast_tilt_point_is_not_enough), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        else if(ReceiverState.getInstance().satelliteInfo.levelMode == LevelMode.Incline)
        {
            if(tiltPoints.size()<2)
            {
                Toast.makeText(this, this.getString(R.string.toast_tilt_point_is_not_enough), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // A collected point is required because the solved result is written onto the record
        // mode's last point below.
        if(!PointRecordBase.getInstance().hasCurrentPoint() )
        {
            Toast.makeText(this, this.getString(R.string.toast_tilt_point_is_not_enough), Toast.LENGTH_SHORT).show();
            return;
        }

        TiltPointSolver solver = new TiltPointSolver();
        xyhCoord coord = new xyhCoord();
        // Three samples always use the three-point solve, whatever the level mode; otherwise at
        // least two are needed.
        if(tiltPoints.size()==3)
        {
            if(!solver.solveFromThreePoints(tiltPoints.get(0), tiltPoints.get(1), tiltPoints.get(2), coord))
            {
                Toast.makeText(this, this.getString(R.string.toast_circles_do_not_intersect), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        else
        {
            if(tiltPoints.size()<2)
            {
                Toast.makeText(this, this.getString(R.string.toast_tilt_point_is_not_enough), Toast.LENGTH_SHORT).show();
                return;
            }
            // Result 0 shows the no-intersection toast; 1 shows the azimuth-deviation toast and
            // also discards all samples and clears the three status labels; any other result
            // carries on with coord filled.
            int result = solver.solveFromTwoPoints(tiltPoints.get(0), tiltPoints.get(1), coord);
            switch (result)
            {
                case 0:
                    Toast.makeText(this, this.getString(R.string.toast_circles_do_not_intersect), Toast.LENGTH_SHORT).show();
                    return;
                case 1:
                    tiltPoints.clear();
                    setTextById(R.id.text_state1, "");
                    setTextById(R.id.text_state2, "");
                    setTextById(R.id.text_state3, "");
                    Toast.makeText(this, this.getString(R.string.toast_circles_azimuth_deviation_too_large), Toast.LENGTH_SHORT).show();
                    return;
            }
        }

        // The solved plane coordinates replace the point's position, and their geodetic conversion
        // is set as both its position and its reference position.
        RecordPoint currentPoint = PointRecordBase.getInstance().getLastPoint();
        BLHCoord blhCoord = CoordinateSystemManager.getInstance().xyhToBlh(coord.getDx(), coord.getDy(), coord.getDh());
        currentPoint.setXyh(coord);
        currentPoint.setBlh(blhCoord);
        currentPoint.setRefBlh(blhCoord);

        // Antenna choices made on this screen are persisted only once a solve succeeds.
        AntennaConfig.getInstance().setMeasureType(antennaSetting.getMeasureType());
        AntennaConfig.getInstance().setHeight(antennaSetting.getHeight());
        AntennaConfig.getInstance().saveConfig();
        AppContext.getInstance().setSensorMode(previousMode);

        // Drop the pose log back to 1Hz now that sampling is over.
        DeviceDataManager.getInstance().sendCommand("LOG,GEPOSE,ONTIME,1Hz\r\n");
        Intent intent = new Intent();
        intent.setClass(this, RecordPointActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * Types 10 and 11 only update the pending slot's status label; other types also append the
     * slot's colour name. Type 2 carries a finished point that becomes a TiltPoint, and type 3 a
     * failure message shown as a toast.
     */
    public void onEventMainThread(PointRecordEvent event)
    {
        if(null == event) return;
        DrawTiltPointView drawTiltPointView = (DrawTiltPointView) findViewById(R.id.view3d);
        drawTiltPointView.invalidate();
        // Types 10 and 11 are the idle and countdown messages TiltRecordMode posts on each reset;
        // they skip the point handling.
        if(event.getType() == 10 || event.getType() == 11)
        {
            appendStateText(event.getMessage(), false);
            return;
        }
        else {
            appendStateText(event.getMessage(), true);
        }

        if(event.getType() == 2)
        {
            RecordPoint point = event.getPoint();
            xyhCoord coord = point.getXyh();
            TiltPoint tiltPoint = new TiltPoint();
            tiltPoint.x = coord.getDx();
            tiltPoint.y = coord.getDy();
            tiltPoint.azimuth = point.getPoseData().getDAzimuthAngle();
            // Incline is in degrees. The circle radius is the horizontal offset h·sin θ, and the
            // height adds the vertical drop h − h·cos θ; e.g. h = 2.0 m at 30° gives radius 1.0
            // and height dh + 0.268.
            double theta = point.getPoseData().getDInclineAngle() * Math.PI / 180;
            tiltPoint.radius = (antennaSetting.getCorrectedHeight()) * Math.sin(theta);
            tiltPoint.height = coord.getDh() + (antennaSetting.getCorrectedHeight()) - (antennaSetting.getCorrectedHeight() * Math.cos(theta));
            // Tagged with its slot so re-recording that slot replaces the sample instead of adding
            // one.
            tiltPoint.index = pendingPointIndex;
            // If the slot already has a sample, findExistingPointIndex has turned
            // pendingPointIndex into that sample's list position for set; otherwise the sample is
            // appended.
            if(findExistingPointIndex())
            {
                tiltPoints.set(pendingPointIndex, tiltPoint);
            }
            else
            {
                tiltPoints.add(tiltPoint);
            }
            drawTiltPointView.setPoints(tiltPoints);
            // With -1, later status events update no label until another slot is started.
            pendingPointIndex = -1;
        }
        else if(event.getType() == 3)
        {
            Toast.makeText(this, event.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Writes text to the pending slot's status label, optionally followed by that slot's colour
     * name; with no slot pending (-1) nothing is written.
     */
    private void appendStateText(String text, boolean showColor) {
        switch (pendingPointIndex)
        {
            case 0:
                setTextById(R.id.text_state1, text + (showColor ? getString(R.string.tilt_pt1_red) : ""));
                break;
            case 1:
                setTextById(R.id.text_state2, text + (showColor ? getString(R.string.tilt_pt2_green) : ""));
                break;
            case 2:
                setTextById(R.id.text_state3, text + (showColor ? getString(R.string.tilt_pt3_blue) : ""));
                break;

        }
    }

    /**
     * Looks for a sample tagged with the pending slot and, if found, overwrites pendingPointIndex
     * with its list position; e.g. samples recorded for slots 2 then 0 sit at positions 0 and 1,
     * so re-recording slot 0 sets pendingPointIndex to 1.
     */
    private boolean findExistingPointIndex() {
        int i;
        for(i=0; i<tiltPoints.size(); i++)
        {
            if(tiltPoints.get(i).index == pendingPointIndex)
            {
                pendingPointIndex = i;
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDropDownSelected(View view, String sValue, int iValue)
    {
        // iValue is the spinner position; antennaTypes turns it into the measure-type code.
        int index = (Integer) antennaTypes.get(iValue);
        antennaSetting.setMeasureType(MeasureType.fromCode(index));
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Keys 220 and 142 and the configured survey-point key save; digit keys 1 to 3 start the
        // matching slot, and any other key gets the default handling.
        if(keyCode == 220 ||keyCode == 142 ||AppContext.getInstance().getSurveyPointKey() == keyCode ){
            saveTiltPoint();
            return true;
        }else if(keyCode == KeyEvent.KEYCODE_1){
            startCollecting(0);
            return true;
        }
        else if(keyCode == KeyEvent.KEYCODE_2){
            startCollecting(1);
            return true;
        }
        else if(keyCode == KeyEvent.KEYCODE_3){
            startCollecting(2);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
