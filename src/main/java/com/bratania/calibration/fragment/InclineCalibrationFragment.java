/*
 * Drives a two-stage magnetic calibration screen: the user records a horizontal and a vertical set
 * of pose samples, each taken only while the tilt stays within a limit, and the combined result is
 * queued as sensor commands. updatePose feeds accepted samples to the XY or XZ filter chosen by
 * mode. When a filter reports its record complete, processHorizontal or processVertical thins its
 * output with selectRepresentativeSamples and loads it into the shared CInclineMagneticAdjust.
 * calculateCalibration checks both records and the magnetic spans before calling Adjust, and
 * confirming the result dialog runs sendCalibrationResult, which serialises the parameters into
 * one '@'-separated string.
 */
package com.bratania.calibration.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatec.parse.GnssPoseSensorData;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.data.CommandManager;
import com.bratania.device.data.CommandProtocol;
import com.bratania.device.location.DataConvert;
import com.bratania.device.location.LocationManager2;

import java.util.ArrayList;
import java.util.Locale;

import library.geoposition.CInclineFilterXY;
import library.geoposition.CInclineFilterXZ;
import library.geoposition.CInclineMagneticAdjust;
import library.geoposition.Incline_MagneticCorrectParameter;
import library.geoposition.Incline_MagneticTranslationParameter;
import library.geoposition.Incline_PoseSensorData;

/**
 * Implements View.OnClickListener itself, so all three buttons share one dispatch in onClick,
 * while pose data arrives through the updatePose override.
 */
public class InclineCalibrationFragment extends PoseFragment implements View.OnClickListener {
    public xyGraphCanvasView xyGraphView;
    public xzGraphCanvasView xzGraphView;
    private ProgressBar horizontalProgress;
    private ProgressBar verticalProgress;
    private TextView verticalStatusText;
    private TextView horizontalStatusText;
    /**
     * Collects accepted horizontal-mode samples and reports progress, completion and a running
     * center; updatePose recreates it if it is null.
     */
    private CInclineFilterXY horizontalFilter;
    /**
     * Vertical counterpart fed only in vertical mode, with the same progress, completion and
     * center queries.
     */
    private CInclineFilterXZ verticalFilter;
    /**
     * Holds both the horizontal and the vertical sample sets and computes the correction
     * parameters from them in Adjust; processHorizontal and processVertical each replace only
     * their own set.
     */
    private CInclineMagneticAdjust magneticAdjuster;

    // Sampling state: 101 horizontal, 102 vertical, 103 idle
    public int mode = 103;
    private int horizontalMode = 101;
    private int verticalMode = 102;
    public int idleMode = 103;

    private Button correctButton;
    private Button verticalButton;
    private Button horizontalButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // rootView must be assigned before initViews, because every view lookup there goes through
        // it.
        this.rootView = inflater.inflate(R.layout.cbjz_cbjjz, container, false);
        initViews();
        return this.rootView;
    }

    /**
     * Wires the three buttons to this fragment's onClick and creates the filters and adjuster that
     * the toggle methods clear without a null check.
     */
    private void initViews() {
        xyGraphView = (xyGraphCanvasView)rootView.findViewById(R.id.iv_1);
        xzGraphView = (xzGraphCanvasView)rootView.findViewById(R.id.iv_2);

        horizontalProgress = (ProgressBar)rootView.findViewById(R.id.progressbar_h);
        verticalProgress = (ProgressBar)rootView.findViewById(R.id.progressbar_v);
        verticalStatusText = (TextView)rootView.findViewById(R.id.tv1);
        horizontalStatusText = (TextView)rootView.findViewById(R.id.tv2);
        correctButton = (Button)rootView.findViewById(R.id.btn_correct);
        correctButton.setOnClickListener(this);
        verticalButton = (Button)rootView.findViewById(R.id.btn_vertical);
        verticalButton.setOnClickListener(this);
        horizontalButton = (Button)rootView.findViewById(R.id.btn_horizontal);
        horizontalButton.setOnClickListener(this);
        // Calibrate stays disabled until updatePose sees both records complete.
        correctButton.setEnabled(false);

        xyGraphView.setBoardImage(getResources().getDrawable(R.drawable.bmp_s321_v));
        xzGraphView.setBoardImage(getResources().getDrawable(R.drawable.bmp_s321_h));

        horizontalFilter = new CInclineFilterXY();
        verticalFilter = new CInclineFilterXZ();
        magneticAdjuster = new CInclineMagneticAdjust();
    }

    /**
     * Dispatches on view id; an id matching none of the branches is ignored.
     */
    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.btn_vertical)
            toggleVertical();
        else if (view.getId() == R.id.btn_horizontal)
            toggleHorizontal();
        else if (view.getId() == R.id.btn_correct)
            calculateCalibration();
        else if (view.getId() == R.id.btn_clear)
            resetAll();
    }

    /**
     * A press either stops vertical recording or starts a new one from scratch. Starting clears
     * the XZ filter, the adjuster's vertical set and the XZ points, makes only the XZ graph
     * active, and disables the horizontal button so the two recordings can't run at once.
     */
    private void toggleVertical() {
        if (this.mode == this.verticalMode) {
            // Stopping by hand only returns to idle: the filter's partial record is kept, nothing
            // is processed, and Calibrate is disabled.
            this.mode = this.idleMode;
            this.verticalButton.setText(getString(R.string.button_vertical));
            this.horizontalButton.setEnabled(true);
            this.correctButton.setEnabled(false);
        }
        else
        {
            this.mode = this.verticalMode;
            this.verticalFilter.Clear();
            this.magneticAdjuster.Vertical_Clear();
            this.xzGraphView.clearPoints();
            this.xyGraphView.setActive(false);
            this.xzGraphView.setActive(true);
            this.xyGraphView.invalidate();
            this.xzGraphView.invalidate();
            this.verticalButton.setText(getString(R.string.button_stop));
            this.horizontalButton.setEnabled(false);
        }
    }

    /**
     * Mirror of toggleVertical for the XY filter, the adjuster's horizontal set and the XY graph,
     * disabling the vertical button while recording.
     */
    private void toggleHorizontal() {
        if (this.mode == this.horizontalMode) {
            this.mode = this.idleMode;
            this.horizontalButton.setText(getString(R.string.button_horizontal));
            this.verticalButton.setEnabled(true);
            this.correctButton.setEnabled(false);
        }
        else
        {
            this.mode = this.horizontalMode;
            this.horizontalFilter.Clear();
            this.magneticAdjuster.Horizontal_Clear();
            this.xyGraphView.clearPoints();
            this.xyGraphView.setActive(true);
            this.xzGraphView.setActive(false);
            this.xyGraphView.invalidate();
            this.xzGraphView.invalidate();
            this.horizontalButton.setText(getString(R.string.button_stop));
            this.verticalButton.setEnabled(false);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: horizontal record complete,
     * vertical record complete, then the magnetic spans in validateSensorData. The result dialog
     * appears only when Adjust returns true; a false result shows nothing.
     */
    private void calculateCalibration() {
        if (!this.horizontalFilter.IsRecordOK()) {
            Toast toast = Toast.makeText(getActivity(), getString(R.string.prompt_horizontal_data_is_not_prepare), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show(); return;
        }

        if (!this.verticalFilter.IsRecordOK()) {
            Toast toast = Toast.makeText(getActivity(), getString(R.string.prompt_vertical_data_is_not_prepare), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        if (!validateSensorData()) {
            return;
        }
        if (this.magneticAdjuster.Adjust()) {
            showResultDialog();
        }
    }

    /**
     * OK hands control to sendCalibrationResult through OkDialogListener. Cancel does nothing, so
     * the computed parameters stay in the adjuster and Calibrate, still enabled, can be pressed
     * again.
     */
    private void showResultDialog() {
        new AlertDialog.Builder(getActivity()).setIcon(R.drawable.menu_icon_3_pressed)
                .setTitle(R.string.dialog_prompt)
                .setMessage(getString(R.string.prompt_calibrate_calculate_successfully))
                .setPositiveButton(R.string.button_ok, new OkDialogListener(this))
                .setNegativeButton(R.string.button_cancel, new CancelDialogListener(this))
                .show();
    }

    /**
     * Serialises the adjuster's two correction sets and its coordinate translation into one string
     * and queues it. Each value is followed by '@': 8 fields per correction set (a to e at 12
     * decimals, x0 to z0 at 6), 3 translation fields and 2 zero fields, 21 in all, always in this
     * order.
     */
    final void sendCalibrationResult()
    {
        Incline_MagneticCorrectParameter correctParamHorizontal = this.magneticAdjuster.GetCorrectPar_A();
        Incline_MagneticCorrectParameter correctParamVertical = this.magneticAdjuster.GetCorrectPar_B();
        Incline_MagneticTranslationParameter transParam = new Incline_MagneticTranslationParameter();
        // Every format call here passes the same fixed locale rather than the device default, so
        // all fields are built with one number format whatever the device language.
        String horizontalData = StringFormatter.formatLocale(Locale.CHINESE,"%.12f@%.12f@%.12f@%.12f@%.12f@%.6f@%.6f@%.6f@",
                correctParamHorizontal.geta(), correctParamHorizontal.getb(), correctParamHorizontal.getc(), correctParamHorizontal.getd(), correctParamHorizontal.gete(), correctParamHorizontal.getx0(), correctParamHorizontal.gety0(), correctParamHorizontal.getz0());
        String verticalData = StringFormatter.formatLocale(Locale.CHINESE,"%.12f@%.12f@%.12f@%.12f@%.12f@%.6f@%.6f@%.6f@",
                correctParamVertical.geta(), correctParamVertical.getb(), correctParamVertical.getc(), correctParamVertical.getd(), correctParamVertical.gete(), correctParamVertical.getx0(), correctParamVertical.gety0(), correctParamVertical.getz0());
        transParam = magneticAdjuster.GetCoorTrans();
        String coorTransData = StringFormatter.formatLocale(Locale.CHINESE, "%.6f@%.6f@%.6f@", (double)transParam.getX(), (double)transParam.getY(), (double)transParam.getZ());
        // The two trailing fields are always written as 0.000000.
        String supplementaryData = StringFormatter.formatLocale(Locale.CHINESE, "%.6f@%.6f@", 0.0, 0.0);
        String calibrationData = StringFormatter.formatLocale(Locale.CHINESE, "%s%s%s%s", horizontalData, verticalData, coorTransData, supplementaryData);
        // Calibrate is re-enabled only in updatePose, when a recording completes while the other
        // record is also complete.
        if (this.correctButton.isEnabled())
        {
            this.correctButton.setEnabled(false);
        }
        // The command list is stored in the CommandManager singleton before CommandSendActivity
        // starts; the intent itself carries no extras.
        ArrayList queue = CommandProtocol.getInstance().buildSensorCommands(calibrationData, true);
        CommandManager.getInstance().setCommandQueue(queue);

        Intent intent = new Intent();
        intent.setClass(getActivity(), CommandSendActivity.class);
        startActivity(intent);
    }

    /**
     * Clears both filters, both adjuster sets, both graphs' points and status texts, and disables
     * Calibrate. Mode, button labels, progress bars and graph redraws are left unchanged.
     */
    private void resetAll() {
        this.horizontalFilter.Clear();
        this.verticalFilter.Clear();
        this.magneticAdjuster.Horizontal_Clear();
        this.magneticAdjuster.Vertical_Clear();
        this.xyGraphView.clearPoints();
        this.xzGraphView.clearPoints();
        this.horizontalStatusText.setText("");
        this.verticalStatusText.setText("");
        this.correctButton.setEnabled(false);
    }

    /**
     * Rejects the calibration when the recorded magnetic readings cover too small a range. For the
     * horizontal set, the span (max minus min) of both the primary and _2 readings must reach 100
     * in X and in Y; for the vertical set it must reach 100 in X and in Z. Example: horizontal X
     * from -250 to 180 spans 430 and passes, but Y from 20 to 90 spans 70 and fails with the
     * Sensor_H_A_is_error toast.
     */
    private boolean validateSensorData() {
        // All extremes start at 0.0, so with no horizontal samples every span is 0 and the first
        // check fails.
        double maxX = 0.0, minX = 0.0, maxY = 0.0, minY = 0.0, maxZ = 0.0, minZ = 0.0;
        double maxSour_X = 0.0, minSour_X = 0.0, maxSour_Y = 0.0, minSour_Y = 0.0, maxSour_Z = 0.0, minSour_Z = 0.0;

        Incline_PoseSensorData poseData = new Incline_PoseSensorData();

        for (int i = 0; i < this.magneticAdjuster.Horizontal_GetNumber(); i++) {
            poseData = this.magneticAdjuster.Horizontal_GetData(i);

            // The first sample seeds both max and min, so later samples can only widen the range.
            if (i == 0) {
                maxX = poseData.getMag_x();
                maxY = poseData.getMag_y();
                maxZ = poseData.getMag_z();

                maxSour_X = poseData.getMag_x_2();
                maxSour_Y = poseData.getMag_y_2();
                maxSour_Z = poseData.getMag_z_2();
                minSour_X = maxSour_X;
                minSour_Y = maxSour_Y;
                minSour_Z = maxSour_Z;
                minX = maxX;
                minY = maxY;
                minZ = maxZ;
            } else {
                minX = Math.min(minX, poseData.getMag_x());
                maxX = Math.max(maxX, poseData.getMag_x());
                minY = Math.min(minY, poseData.getMag_y());
                maxY = Math.max(maxY, poseData.getMag_y());
                minZ = Math.min(minZ, poseData.getMag_z());
                maxZ = Math.max(maxZ, poseData.getMag_z());

                minSour_X = Math.min(minSour_X, poseData.getMag_x_2());
                maxSour_X = Math.max(maxSour_X, poseData.getMag_x_2());
                minSour_Y = Math.min(minSour_Y, poseData.getMag_y_2());
                maxSour_Y = Math.max(maxSour_Y, poseData.getMag_y_2());
                minSour_Z = Math.min(minSour_Z, poseData.getMag_z_2());
                maxSour_Z = Math.max(maxSour_Z, poseData.getMag_z_2());
            }
        }
        if ((Math.abs(maxX - minX) < 100.0D) || (Math.abs(maxY - minY) < 100.0D)) {
            Toast toast = Toast.makeText(getActivity(), getString(R.string.Sensor_H_A_is_error), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return false;
        }
        if ((Math.abs(maxSour_X - minSour_X) < 100.0) || (Math.abs(maxSour_Y - minSour_Y) < 100.0)){
            Toast toast = Toast.makeText(getActivity(), getString(R.string.Sensor_H_B_is_error), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return false;
        }
        int i = magneticAdjuster.Vertical_GetNumber();

        for (int j = 0; j < i; j++) {
            poseData = magneticAdjuster.Vertical_GetData(j);

            if (j == 0) {
                maxX = poseData.getMag_x();
                maxY = poseData.getMag_x();
                maxZ = poseData.getMag_z();

                maxSour_X = poseData.getMag_x_2();
                maxSour_Y = poseData.getMag_y_2();
                maxSour_Z = poseData.getMag_z_2();
                minSour_X = maxSour_X;
                minSour_Y = maxSour_Y;
                minSour_Z = maxSour_Z;
                minX = maxX;
                minY = maxY;
                minZ = maxZ;
            } else {
                minX = Math.min(minX, poseData.getMag_x());
                maxX = Math.max(maxX, poseData.getMag_x());
                minY = Math.min(minY, poseData.getMag_y());
                maxY = Math.max(maxY, poseData.getMag_y());
                minZ = Math.min(minZ, poseData.getMag_z());
                maxZ = Math.max(maxZ, poseData.getMag_z());

                minSour_X = Math.min(minSour_X, poseData.getMag_x_2());
                maxSour_X = Math.max(maxSour_X, poseData.getMag_x_2());
                minSour_Y = Math.min(minSour_Y, poseData.getMag_y_2());
                maxSour_Y = Math.max(maxSour_Y, poseData.getMag_y_2());
                minSour_Z = Math.min(minSour_Z, poseData.getMag_z_2());
                maxSour_Z = Math.max(maxSour_Z, poseData.getMag_z_2());
            }
        }

        // The vertical stage is judged on X and Z with the same limit of 100.
        if ((Math.abs(maxX - minX) < 100.0) || (Math.abs(maxZ - minZ) < 100.0)){
            Toast toast = Toast.makeText(getActivity(), getString(R.string.Sensor_V_A_is_error), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return false;
        }

        if ((Math.abs(maxSour_X - minSour_X) < 100.0) || (Math.abs(maxSour_Z - minSour_Z) < 100.0)) {
            Toast toast = Toast.makeText(getActivity(), getString(R.string.Sensor_V_B_is_error), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return false;
        }

        return true;
    }

    /**
     * Takes the horizontal filter's output, thins it with selectRepresentativeSamples using a
     * target of 60, replaces the adjuster's horizontal set with the result and redraws the XY
     * graph from the selected samples only. Null entries are skipped both when loading and when
     * drawing; it returns false with the failure status when nothing is selected.
     */
    public boolean processHorizontal()
    {
        ArrayList< Incline_PoseSensorData> sensorSamples = new ArrayList<>();
        ArrayList< Incline_PoseSensorData> selectedSamples = new ArrayList<>();

        if ((horizontalFilter != null) && (this.horizontalFilter.Filter()))
        {
            this.horizontalFilter.Filter_GetNumber();
        }

        int j = this.horizontalFilter.Filter_GetNumber();
        for (int k = 0; k < j; k++)
        {
            sensorSamples.add(this.horizontalFilter.Filter_GetData(k));
        }

        // This status is overwritten just below when there are samples, and set again by
        // updatePose after a successful return.
        this.horizontalStatusText.setText(getString(R.string.prompt_horizontal_completed));

        if (sensorSamples.size() != 0)
        {
            selectedSamples = selectRepresentativeSamples(sensorSamples, 60);
            this.horizontalStatusText.setText(getString(R.string.prompt_horizontal_select_completed));
            sensorSamples.clear();
        }

        // selectedSamples is still the empty list created above when the filter yielded nothing or
        // only nulls, which leads to the failure branch.
        if (selectedSamples.size() != 0) {
            if (this.magneticAdjuster == null) {
                this.magneticAdjuster = new CInclineMagneticAdjust();
            }
            // The old horizontal set is cleared first, so processing again replaces it rather than
            // appending to it.
            this.magneticAdjuster.Horizontal_Clear();
            for (Incline_PoseSensorData sample : selectedSamples) {
                if (sample == null) {
                    continue;
                }
                this.magneticAdjuster.Horizontal_Add(sample);
            }
            // Raw points drawn during recording are discarded, so the graph then shows only the
            // selected samples.
            this.xyGraphView.clearPoints();
            this.xyGraphView.invalidate();

            for (Incline_PoseSensorData sample : selectedSamples) {
                if (sample == null) {
                    continue;
                }
                // Adding 0.5 before the int cast rounds non-negative values to nearest (12.5 gives
                // 13) but moves negatives toward zero (-2.7 gives -2).
                this.xyGraphView.addPoint((int)(0.5D + sample.getMag_x()), (int)(0.5D + sample.getMag_y()), (int)(0.5D + sample.getMag_z()));
            }

            this.xyGraphView.finishRecording();
            selectedSamples.clear();
        } else {
            this.horizontalStatusText.setText(getString(R.string.prompt_horizontal_failed));
            return false;
        }

        return true;
    }

    /**
     * Vertical counterpart of processHorizontal, drawing on the xz graph. When nothing survives,
     * the status shows failure and false is returned.
     */
    public boolean processVertical() {
        ArrayList < Incline_PoseSensorData> sensorSamples = new ArrayList< Incline_PoseSensorData>();
        ArrayList < Incline_PoseSensorData> selectedSamples = new ArrayList< Incline_PoseSensorData>();

        if ((verticalFilter != null) && (this.verticalFilter.Filter())) {
            this.verticalFilter.Filter_GetNumber();
        }

        int j = this.verticalFilter.Filter_GetNumber();
        for (int k = 0; k < j; k++) {
            sensorSamples.add(this.verticalFilter.Filter_GetData(k));
        }

        this.verticalStatusText.setText(getString(R.string.prompt_vertical_completed));

        if (sensorSamples.size() != 0) {
            selectedSamples = selectRepresentativeSamples(sensorSamples, 60);
            this.verticalStatusText.setText(getString( R.string.prompt_vertical_select_completed));
            sensorSamples.clear();
        }

        if (selectedSamples.size() != 0) {
            if (this.magneticAdjuster == null) {
                this.magneticAdjuster = new CInclineMagneticAdjust();
            }
            // Only the vertical set is replaced; the horizontal set loaded by processHorizontal is
            // kept for Adjust.
            this.magneticAdjuster.Vertical_Clear();
            for (Incline_PoseSensorData sample : selectedSamples) {
                if (sample == null) {
                    continue;
                }
                this.magneticAdjuster.Vertical_Add(sample);
            }

            this.xzGraphView.clearPoints();
            this.xzGraphView.invalidate();

            for (Incline_PoseSensorData sample : selectedSamples) {
                if (sample == null) {
                    continue;
                }
                // All three axes go to the XZ graph, rounded the same way as in processHorizontal.
                this.xzGraphView.addPoint((int)(0.5D + sample.getMag_x()), (int)(0.5D + sample.getMag_y()), (int)(0.5D + sample.getMag_z()));
            }

            this.xzGraphView.finishRecording();
            selectedSamples.clear();
        } else {
            this.verticalStatusText.setText(getString(R.string.prompt_vertical_failed));
            return false;
        }

        return true;
    }

    /**
     * Thins a sample list while keeping its outline: the samples with the largest and smallest
     * magnetic X and Y are kept, plus non-null samples spaced step apart between kept ones.
     * Returns null for a null list or a count below 1. When count exceeds the list size, every
     * non-null sample is returned. Otherwise the result size only approximates count.
     */
    public ArrayList<Incline_PoseSensorData> selectRepresentativeSamples(ArrayList<Incline_PoseSensorData> samples, int count)
    {
        if( samples == null) return null;
        if( count < 1 ) return null;

        ArrayList < Incline_PoseSensorData> selectedSamples = new ArrayList<>();
        boolean isFirstSample = true;
        // Extremes are held as references and matched with == below; under the strict comparisons
        // a later equal value never replaces one, so only the first sample reaching each extreme
        // counts.
        Incline_PoseSensorData maxX = null, minX = null, maxY = null, minY = null;
        // A count equal to the size still goes through thinning: 60 samples with count 60 give
        // step 1, so about every second sample is kept.
        if(count > samples.size())
        {
            for(Incline_PoseSensorData sample: samples)
            {
                if(sample == null) continue;
                selectedSamples.add(sample);
            }
            return selectedSamples;
        }

        for(Incline_PoseSensorData sample: samples)
        {
            if(sample == null) continue;
            // The first non-null sample seeds all four extremes.
            if(isFirstSample)
            {
                maxX = sample;
                minX = sample;
                maxY = sample;
                minY = sample;
                isFirstSample = false;
            }
            else
            {
                if(sample.getMag_x() > maxX.getMag_x()) maxX = sample;
                if(sample.getMag_x() < minX.getMag_x()) minX = sample;
                if(sample.getMag_y() < minY.getMag_y()) minY = sample;
                if(sample.getMag_y() > maxY.getMag_y()) maxY = sample;
            }
        }

        // Keep the extreme samples plus every step-th sample; the counter restarts after each kept sample
        int step = (int)(samples.size() / count + 0.5);
        // size / count divides integers first, so step is their floor. For example, 250 samples
        // with count 60 give step 4; because a sample is kept once counter exceeds step, every 5th
        // non-null sample is kept, about 50 plus the extremes.
        int counter = 0;
        for(Incline_PoseSensorData sample: samples)
        {
            if(sample == null) continue;
            counter++;
            // A sample holding several extremes at once is added only once, and keeping an extreme
            // restarts the spacing count.
            if ((sample == minY) || (sample == maxX) || (sample == maxY) || (sample == minX)) {
                selectedSamples.add(sample);
                counter = 0;
            }else if(counter > step){
                selectedSamples.add(sample);
                counter = 0;
            }
        }

        return selectedSamples;
    }

    /**
     * Returns a tilt angle in degrees from three axis components, using only their ratios. With n
     * = b (or n = c, and c then taken from b, when swapAxes), pitch is atan(-a / sqrt(n² + c²))
     * and roll is atan(n / c). A denominator below 1e-6 gives 90 degrees instead of a division. As
     * called from updatePose with (accX, accZ, accY): (0, 0, 1) gives 0 degrees, while (0, 1, 0)
     * gives roll 90 and so 90 degrees.
     */
    public double computeInclineAngle(double axisA, double axisB, double axisC, boolean swapAxes) {
        double numerator = 0.0D;
        if (swapAxes) {
            numerator = axisC;
            axisC = axisB;
        }
        else {
            numerator = axisB;
        }

        double pitch = Math.sqrt(Math.pow(numerator, 2.0D) + Math.pow(axisC, 2.0));
        if (pitch < 1.0E-006D) {
            pitch = 1.5707963267948966D;
        } else
            pitch = Math.atan(-axisA / Math.sqrt(Math.pow(numerator, 2.0D) + Math.pow(axisC, 2.0D)));
        double roll = 0.0D;
        if (Math.abs(axisC) < 1.0E-006D) {
            roll = 1.5707963267948966D;
        } else
            roll = Math.atan(numerator / axisC);
        double combined = Math.sqrt(Math.pow(Math.sin(pitch), 2.0D) + Math.pow(Math.sin(roll), 2.0D));
        // sin²pitch + sin²roll can reach 2, so combined can reach about 1.414; subtracting 1 keeps
        // the asin argument at most about 0.414, where asin is defined.
        if (combined > 1.0D)
            combined = combined - 1.0D;
        return 180.0D * Math.asin(combined) / Math.PI;
    }

    /**
     * Plays the notification sound. Any failure is only logged, so completion handling
     * is never interrupted.
     */
    public void playNotificationSound() {
        try {
            Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = RingtoneManager.getRingtone(getActivity().getApplicationContext(), notificationUri);

            if (ringtone != null)
                ringtone.play();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * In horizontal or vertical mode, a pose is accepted only while the device is within 3 or 5
     * degrees of the required attitude. A rejected pose only updates the status text. An accepted
     * pose is added to the filter, drawn, and advances the progress bar, and a completed record is
     * then processed. Null data does nothing; idle mode only redraws both graphs.
     */
    @Override
    public void updatePose(GnssPoseSensorData data)
    {
        // The whole update runs under LocationManager2.LOCK_KEY, so it never overlaps other code
        // synchronized on that key.
        synchronized (LocationManager2.LOCK_KEY) {
            if (data != null) {
                if (this.mode == this.horizontalMode) {
                    // Tilt from level is asin(sqrt(sin²pitch + sin²roll)) in degrees. Example:
                    // pitch 1 and roll 2 give sqrt(0.000305 + 0.001218) ≈ 0.0390, about 2.24
                    // degrees, which passes the 3 degree limit. A sum above 1 gives NaN, which
                    // fails the < 3 test.
                    double inclineAngle = Math.asin(Math.sqrt(Math.pow(Math.sin(Math.PI * data.getDPitch() / 180.0D), 2.0D) + Math.pow(Math.sin(data.getDRoll() * Math.PI / 180.0D), 2.0D))) * 180.0D / Math.PI;
                    double absRoll = Math.abs(data.getDRoll());
                    // A roll beyond 80 degrees replaces the angle with the roll itself, which
                    // always fails the 3 degree limit.
                    if (absRoll > 80.0D) {
                        inclineAngle = absRoll;
                    }
                    String angleText = StringFormatter.formatLocale(Locale.CHINESE, getString( R.string.prompt_incline_angle) + " %.3f", inclineAngle);
                    if (Math.abs(inclineAngle) <  3.0D) {
                        this.horizontalStatusText.setText(angleText);
                        if (this.horizontalFilter == null) {
                            this.horizontalFilter = new CInclineFilterXY();
                        }
                        this.horizontalFilter.Add(DataConvert.Convert(data));
                        // The live point truncates toward zero, unlike the rounding used when
                        // processHorizontal redraws.
                        this.xyGraphView.addPoint((int) data.getDMag_x(), (int) data.getDMag_y(), (int) data.getDMag_z());
                        // Once the filter has a center, the graph keeps only that single center
                        // point.
                        if (this.horizontalFilter.GetCenterPar().getIsCalculate()) {
                            this.xyGraphView.centerPoints.clear();
                            this.xyGraphView.addCenterPoint((int) this.horizontalFilter.GetCenterPar().getX(), (int) this.horizontalFilter.GetCenterPar().getY(), (int) this.horizontalFilter.GetCenterPar().getZ());
                        }
                        this.horizontalProgress.setProgress(this.horizontalFilter.GetRecordRate());
                        if (this.horizontalFilter.IsRecordOK()) {
                            this.xyGraphView.finishRecording();
                            // Mode goes idle before processing, so poses arriving later are
                            // ignored until a new recording is started.
                            this.mode = this.idleMode;
                            // If processing fails, the buttons keep their recording state: the
                            // vertical button stays disabled and this one keeps its stop label. A
                            // press then starts a fresh recording, because mode is already idle.
                            if (this.processHorizontal()) {
                                this.horizontalStatusText.setText(getString( R.string.prompt_horizontal_completed));
                                this.verticalButton.setEnabled(true);
                                this.horizontalButton.setEnabled(true);
                                this.horizontalButton.setText(getString( R.string.button_horizontal));
                                playNotificationSound();
                            }
                            // Calibrate is enabled only when the vertical record is also complete;
                            // a null vertical filter returns early and skips the redraw at the
                            // end.
                            if (this.verticalFilter == null) {
                                return;
                            }
                            if(this.verticalFilter.IsRecordOK())
                                this.correctButton.setEnabled(true);
                            this.xyGraphView.setActive(true);
                        }
                    } else {
                        String limitText = StringFormatter.formatLocale(Locale.CHINESE, getString( R.string.prompt_must_less_than) + " %.0f", 3.0D);
                        this.horizontalStatusText.setText(angleText + limitText);
                        // Rejected poses return before the redraw at the end and add nothing to
                        // the filter.
                        return;
                    }
                } else if (this.mode == this.verticalMode) {
                    // Vertical mode measures distance from standing upright: sin(90 - roll)
                    // replaces sin(roll), so roll 90 with pitch 0 gives 0 degrees, and roll 88
                    // gives 2.
                    double value = Math.sqrt(Math.pow(Math.sin(Math.PI * data.getDPitch() / 180.0D), 2.0D) + Math.pow(Math.sin((90.0D - data.getDRoll()) * Math.PI / 180.0D), 2.0));
                    // value can reach about 1.414; subtracting 1 when it exceeds 1 keeps asin
                    // defined.
                    double poseAngle = Math.asin(value > 1.0D ? value - 1.0D : value) * 180.0D / Math.PI;
                    // Angles above 80 are folded to 90 minus the angle; roll 0 with pitch 0 gives
                    // value exactly 1, an angle of 90, and so counts as 0.
                    double horizontalAngle = poseAngle > 80.0D ? 90.0D - poseAngle : poseAngle;
                    // The accelerometer angle from computeInclineAngle is also taken, and the
                    // smaller of the two is tested against the 5 degree limit.
                    value = computeInclineAngle(data.getDAcc_x(), data.getDAcc_z(), data.getDAcc_y(), false);
                    horizontalAngle = Math.min(horizontalAngle, value);
                    String angleText = StringFormatter.formatLocale(Locale.CHINESE, getString( R.string.prompt_horizontal_angle) + " %.3f", horizontalAngle);
                    if (Math.abs(horizontalAngle) < 5.0D) {
                        this.verticalStatusText.setText(angleText);
                        if (this.verticalFilter == null) {
                            this.verticalFilter = new CInclineFilterXZ();
                        }
                        this.verticalFilter.Add(DataConvert.Convert(data));
                        this.xzGraphView.addPoint((int) data.getDMag_x(), (int) data.getDMag_y(), (int) data.getDMag_z());
                        if (this.verticalFilter.GetCenterPar().getIsCalculate()) {
                            this.xzGraphView.centerPoints.clear();
                            this.xzGraphView.addCenterPoint((int) this.verticalFilter.GetCenterPar().getX(), (int) this.verticalFilter.GetCenterPar().getY(), (int) this.verticalFilter.GetCenterPar().getZ());
                        }
                        this.verticalProgress.setProgress(this.verticalFilter.GetRecordRate());
                        if (this.verticalFilter.IsRecordOK()) {
                            this.xzGraphView.finishRecording();
                            // As in horizontal mode, going idle first stops further poses from
                            // reaching the vertical filter.
                            this.mode = this.idleMode;
                            if (this.processVertical()) {
                                this.verticalStatusText.setText(getString( R.string.prompt_vertical_completed));
                                this.verticalButton.setEnabled(true);
                                this.horizontalButton.setEnabled(true);
                                this.verticalButton.setText(getString( R.string.button_vertical));
                                playNotificationSound();
                            }
                            // Calibrate needs the horizontal record complete as well; a null
                            // horizontal filter returns early and skips the redraw.
                            if (this.horizontalFilter == null) {
                                return;
                            }
                            if (this.horizontalFilter.IsRecordOK())
                                this.correctButton.setEnabled(true);
                        }
                    } else {
                        String limitText = StringFormatter.formatLocale(Locale.CHINESE, getString( R.string.prompt_must_less_than) + " %.0f", 5.0D);
                        this.verticalStatusText.setText(angleText + " " + limitText);
                        return;
                    }
                }
                // Reached after accepted poses and in idle mode, redrawing both graphs.
                this.xyGraphView.invalidate();
                this.xzGraphView.invalidate();
            }
        }
    }
}
