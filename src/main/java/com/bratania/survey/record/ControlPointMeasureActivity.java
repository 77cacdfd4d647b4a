/*
 * Screen shown while a control point is being recorded. onEventMainThread takes each
 * PointRecordEvent and redraws the DrawControlPointView. It also advances the progress bar from
 * PointRecordBase's point counts and shows the receiver's satellites, precision, solution,
 * coordinates, battery and link state. Command 2 moves on to RecordPointActivity. The icon buttons
 * open connection, satellite, data-link and work-mode screens, but only while the device is
 * connected. The finish override tells PointRecordBase that the station changed, so leaving
 * through finish always resets recording there.
 */
package com.bratania.survey.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bratania.base.GeoBaseFragmentActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.cube.config.AppContext;
import com.bratania.cube.config.DeviceManager;
import com.bratania.cube.config.SensorMode;
import com.bratania.device.DeviceType;
import com.bratania.device.activity.DeviceConnectActivity;
import com.bratania.device.activity.GpsStateActivity;
import com.bratania.device.config.LevelMode;
import com.bratania.device.config.ReceiverMode;
import com.bratania.device.data.ConnectionType;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.device.data.ReceiverState;
import com.bratania.device.demo.ConnectState;
import com.bratania.device.event.PointRecordEvent;
import com.bratania.device.location.LocationManager2;
import com.bratania.device.rtk_setting.BaseSetActivity;
import com.bratania.device.rtk_setting.DataLink_Set_Activity;
import com.bratania.device.rtk_setting.RoverSetActivity;
import com.bratania.device.rtk_setting.StaticSetActivity;
import com.bratania.project.data.PointManager;
import com.bratania.project.data.SurveyPoint;

import java.util.ArrayList;
import java.util.Locale;

public class ControlPointMeasureActivity extends GeoBaseFragmentActivity implements View.OnClickListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_point_measure);

        findViewById(R.id.imageButton_DataLink).setOnClickListener(this);
        findViewById(R.id.imageButton_Connected).setOnClickListener(this);
        findViewById(R.id.imageButton_WorkMode).setOnClickListener(this);
        findViewById(R.id.imageButton_Sat).setOnClickListener(this);

        findViewById(R.id.activity_control_point_button_stop).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume because the mode, link or connection may have been changed in
        // a screen launched from these buttons.
        updateModeButtons();
        updateConnectionButtons();
    }

    /**
     * 更新界面信息
     */
    private void updateInfo(RecordPoint changedPoint)
    {
        // A null point skips everything below, including the battery, connection and fixed-life
        // refreshes.
        if(changedPoint == null) return;
        int nLock = changedPoint.getSatInLock();
        int nTrack = changedPoint.getSatInView();
        setTextById(R.id.textView_LockNum, "" + nLock);
        setTextById(R.id.textView_TrackNum, "" + nTrack);

        String hText;
        String vText;
        // With the internal GPS no precision values are shown; the texts read "H: NA" and "V: NA".
        if(DeviceDataManager.getInstance().getConnectType() == ConnectionType.INTERNALGPS)
        {
            hText = "H: NA";
            vText = "V: NA";
        }
        else
        {
            hText = StringFormatter.formatLocale(Locale.CHINESE, "H:%1$.4f", NumberParser.convert(changedPoint.getHrms()));
            vText = StringFormatter.formatLocale(Locale.CHINESE, "V:%1$.4f", NumberParser.convert(changedPoint.getVrms()));
        }

        setTextById(R.id.textView_H, hText);
        setTextById(R.id.textView_V, vText);

        String stateStr,ageStr;
        // The difference-age text is updated in every case except an enabled sensor in Incline
        // level mode. In that case the delay is appended to the state text instead, for example
        // "Fixed [2]".
        if(AppContext.getInstance().getSensorMode() != SensorMode.smDisabled)
        {
            if(ReceiverState.getInstance().satelliteInfo.levelMode == LevelMode.Incline)
            {
                stateStr = changedPoint.getSolutionText() + " [" + String.valueOf(changedPoint.getDelay()) + "]";
                setTextById(R.id.textView_State, stateStr);
            }
            else
            {
                ageStr = getString(R.string.main_survey_title_age) + String.valueOf(changedPoint.getDelay());
                setTextById(R.id.textView_Diff_Age, ageStr);
                setTextById(R.id.textView_State, changedPoint.getSolutionText());
            }
        }
        else
        {
            ageStr = getString(R.string.main_survey_title_age) + String.valueOf(changedPoint.getDelay());
            setTextById(R.id.textView_Diff_Age, ageStr);
            setTextById(R.id.textView_State, changedPoint.getSolutionText());
        }
        // The name comes from the last point in PointManager; with no points it is left empty.
        String pointName = "";
        ArrayList pointList = PointManager.getInstance().getPoints();
        if(pointList.size()>0)
        {
            SurveyPoint point = (SurveyPoint)pointList.get(pointList.size() - 1);
            pointName = point.getName();
        }

        setTextById(R.id.activity_control_point_text_info_1, StringFormatter.formatLocale(Locale.CHINESE, "%s:%s", getString(R.string.string_display_bar_name), pointName));
        // Dx is labelled north and Dy east, each with three decimals.
        setTextById(R.id.activity_control_point_text_info_2, StringFormatter.formatLocale(Locale.CHINESE, "%s:%.3f", getString(R.string.project_file_export_define_north), changedPoint.getXyh().getDx()));
        setTextById(R.id.activity_control_point_text_info_3, StringFormatter.formatLocale(Locale.CHINESE, "%s:%.3f", getString(R.string.project_file_export_define_east), changedPoint.getXyh().getDy()));
        setTextById(R.id.activity_control_point_text_info_4, StringFormatter.formatLocale(Locale.CHINESE, "%s:%.3f", getString(R.string.string_display_bar_height), changedPoint.getXyh().getDh()));

        //update battery
        updateBattery();
        //update connect state
        updateConnectionButtons();
        //update fixed life
        updateFixedLifeButton();
    }

    /**
     * 更新电池信息
     */
    private void updateBattery()
    {
        ProgressBar pbPower = (ProgressBar) findViewById(R.id.progressBar_dianliang);
        //update battery
        if(ReceiverState.getInstance().satelliteInfo.batteryLevel!=null
                && !ReceiverState.getInstance().satelliteInfo.batteryLevel.isEmpty())
        {
            // A value of the form "a|b" is averaged with integer division, so "81|60" gives 70.
            // "80|" splits to just ["80"], so the missing part counts as 0 and the result is 40.
            // Any other value has "%" removed, so "75%" gives 75.
            if(ReceiverState.getInstance().satelliteInfo.batteryLevel.contains("|"))
            {
                String spArray[] = ReceiverState.getInstance().satelliteInfo.batteryLevel.split("\\|");
                int geoP = (spArray!=null&&spArray.length>0)? NumberParser.parseInt(spArray[0]):0;
                int baseP = (spArray!=null&&spArray.length>1)? NumberParser.parseInt(spArray[1]):0;

                //取平均值
                pbPower.setProgress((int) ((geoP + baseP) / 2));

            }
            else
            {
                int power = NumberParser.parseInt(ReceiverState.getInstance().satelliteInfo.batteryLevel.replace("%",""));
                pbPower.setProgress(power);
            }

        }
    }
            
    /**
     * 更新工作模式
     */
    private void updateModeButtons()
    {
        ImageButton btnWorkMode = (ImageButton) findViewById(R.id.imageButton_WorkMode);
        // Modes other than Static, Base and Rover leave the work-mode icon unchanged.
        if (ReceiverState.getInstance().gpsInfo.mode == ReceiverMode.Static)
        {
            btnWorkMode.setBackgroundResource(R.drawable.image_btn_workmode_static_press);
        } else if (ReceiverState.getInstance().gpsInfo.mode == ReceiverMode.Base)
        {
            btnWorkMode.setBackgroundResource(R.drawable.image_btn_workmode_base_press);
        } else if (ReceiverState.getInstance().gpsInfo.mode == ReceiverMode.Rover)
        {
            btnWorkMode.setBackgroundResource(R.drawable.image_btn_workmode_rover_press);
        }

        ImageButton linkBtn = (ImageButton) findViewById(R.id.imageButton_DataLink);

        //设置电台信道
        setTextById(R.id.textView_Channel,"");

        switch (ReceiverState.getInstance().gpsInfo.communicationConfig.type)
        {
            case None:
                linkBtn.setBackgroundResource(R.drawable.image_btn_datalink_none_press);
                break;
            case L_Band:
                linkBtn.setBackgroundResource(R.drawable.image_btn_datalink_artk_press);
                break;
            case Network:
                linkBtn.setBackgroundResource(R.drawable.image_btn_datalink_network_press);
                break;
            case UHF:
                //设置电台信道
                setTextById(R.id.textView_Channel,String.valueOf(ReceiverState.getInstance().gpsInfo.communicationConfig.radio.index));

                linkBtn.setBackgroundResource(R.drawable.image_btn_datalink_uhf_press);
                break;
            case ExtendSerialPort:
                linkBtn.setBackgroundResource(R.drawable.image_btn_datalink_serialport_press);
                break;
            case DUAL:
                linkBtn.setBackgroundResource(R.drawable.image_btn_datalink_dual_press);
                break;
            case ExtendSource:
                linkBtn.setBackgroundResource(R.drawable.image_btn_datalink_bluetooth_press);
                break;
            default:
                break;
        }
    }

    /**
     * 更新连接状态
     */
    private void updateConnectionButtons(){

        ImageButton connectButton = (ImageButton) findViewById(R.id.imageButton_Connected);

        // Any state other than SUCCESS counts as disconnected. The connect button shows the
        // not-connected icon and the other three buttons are disabled.
        if (ConnectState.SUCCESS != DeviceDataManager.getInstance().getConnectState())
        {
            setVisibilityById(R.id.imageButton_Connected, View.VISIBLE);
            connectButton.setBackgroundResource(R.drawable.image_btn_not_connected_press);

            setEnabledById(R.id.imageButton_DataLink, false);
            setEnabledById(R.id.imageButton_WorkMode, false);
            setEnabledById(R.id.imageButton_Sat, false);
        } else {
            setVisibilityById(R.id.imageButton_Connected, View.VISIBLE);
            connectButton.setBackgroundResource(R.drawable.image_btn_connected_press);

            setEnabledById(R.id.imageButton_DataLink, true);
            setEnabledById(R.id.imageButton_WorkMode, true);
            setEnabledById(R.id.imageButton_Sat, true);
        }

    }

    /**
     * 更新差分龄期状态
     */
    private void updateFixedLifeButton(){
        // All five conditions must hold; per the comment, the difference age must be at least 30
        // seconds. When it holds, the data-link icon set by updateModeButtons is replaced. When it
        // does not hold, the icon is left as it is until updateModeButtons runs again in onResume.
        boolean isFixedLifeOver = ReceiverState.getInstance().gpsInfo.mode == ReceiverMode.Rover
                && LocationManager2.getInstance().getNBaseId() == 4715
                && ReceiverState.getInstance().satelliteInfo.stationId == 3000
                && ReceiverState.getInstance().isFixedLifeSupported()
                && LocationManager2.getInstance().getAgeOfDiff() >= 30; //差分龄期30秒
        if(isFixedLifeOver){
            ImageButton but = (ImageButton)findViewById(R.id.imageButton_DataLink);
            but.setBackgroundResource(R.drawable.image_btn_fixedlife_press);
        }
    }

    public void onEventMainThread(PointRecordEvent evt)
    {
        if(evt == null) return;

        // Command 3 only shows its message as a toast and returns before the view, progress or
        // info are updated.
        if(evt.getCommand()==3)
        {
            Toast.makeText(this, evt.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }

        DrawControlPointView tms = (DrawControlPointView)findViewById(R.id.view3d);
        tms.invalidate();

        // Casting to double before the division keeps the fraction: 3 of 10 points gives 0.3,
        // which setProgress2 turns into 30.
        double rec = (double)PointRecordBase.getInstance().getPointCount()/PointRecordBase.getInstance().getRequiredCount();
        setProgress2(rec);

        setTextById(R.id.activity_control_point_text_state, evt.getMessage());

        updateInfo(evt.getPoint());

        if(evt.getCommand()==2)
        {
            // Command 2 opens RecordPointActivity and closes this screen through the finish
            // override, so PointRecordBase is told the station changed.
            Intent intent = new Intent();
            intent.setClass(ControlPointMeasureActivity.this, RecordPointActivity.class);
            startActivity(intent);
            finish();
        }
        else if(evt.getCommand()==3)
        {
            finish();
        }
    }

    private void setProgress2(double recordProgress)
    {
        ProgressBar pb = (ProgressBar)findViewById(R.id.activity_control_point_measure_progress);
        // Scales the 0..1 fraction to the bar's 0..100 range and truncates it, so 0.456 gives 45.
        pb.setProgress((int)(100*recordProgress));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_control_point_button_stop:
                // Stop notifies PointRecordBase and closes the screen only if it then has no
                // current point. super.finish bypasses the override, so onStationChanged runs just
                // once here.
                PointRecordBase.getInstance().onStationChanged();
                if(!PointRecordBase.getInstance().hasCurrentPoint())
                    super.finish();
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.imageButton_Sat: {
                Intent intent2 = new Intent();
                intent2.setClass(ControlPointMeasureActivity.this, GpsStateActivity.class);
                startActivity(intent2);
            }
            break;
            case R.id.imageButton_DataLink:
                onDataLinkClick();
                break;
            case R.id.imageButton_Connected:
            {
                Intent intent3 = new Intent();
                intent3.setClass(ControlPointMeasureActivity.this, DeviceConnectActivity.class);
                startActivity(intent3);
                break;
            }
            case R.id.imageButton_WorkMode:
                onWorkModeClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish(){
        PointRecordBase.getInstance().onStationChanged();
        super.finish();
    }

    /**
     * A GeoRtk receiver in Static mode is refused with a toast; otherwise a GeoRtk receiver opens
     * the data-link settings. Other devices get the not-supported toast, except TYPE_M5_GEO, for
     * which nothing happens.
     */
    private void onDataLinkClick() {
        Intent intent = new Intent();

        if (DeviceManager.getInstance().getDeviceType().isGeoRtk()) {
            if (ReceiverState.getInstance().gpsInfo.mode == ReceiverMode.Static) {
                showToastResource(R.string.toast_static_not_allowed_to_set_datalink);
                return;
            }
            intent.setClass(ControlPointMeasureActivity.this, DataLink_Set_Activity.class);
            startActivity(intent);
        }
        else if (DeviceManager.getInstance().getDeviceType() != DeviceType.TYPE_M5_GEO) {
            showToastResource(R.string.toast_device_not_support);
        }
    }

    private void onWorkModeClick() {

        // Only Geo and RtkSouth devices may open the work-mode screens; all others get a centred
        // toast.
        if(!DeviceManager.getInstance().getDeviceType().isGeo() && !DeviceManager.getInstance().getDeviceType().isRtkSouth()){
            showToastResourceWithGravity(R.string.toast_device_not_support, Gravity.CENTER);
            return;
        }

        Intent intent2 = new Intent();
        if (ReceiverState.getInstance().gpsInfo.mode == ReceiverMode.Static) {
            intent2 = new Intent(ControlPointMeasureActivity.this, StaticSetActivity.class);
        } else if (ReceiverState.getInstance().gpsInfo.mode == ReceiverMode.Base) {
            intent2 = new Intent(ControlPointMeasureActivity.this, BaseSetActivity.class);
        }
        else if (ReceiverState.getInstance().gpsInfo.mode == ReceiverMode.Rover) {
            intent2 = new Intent(ControlPointMeasureActivity.this, RoverSetActivity.class);
        }
        // An intent with no component, meaning a mode other than the three above, is not started.
        if (intent2.getComponent() != null)
            startActivity(intent2);
    }

}
