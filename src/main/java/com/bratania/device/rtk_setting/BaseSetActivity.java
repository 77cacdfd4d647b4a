/*
 * Drives the base-station setup screen: it fills the form from a fresh base-mode DeviceConfig,
 * lets the user edit it, and turns it into receiver commands. onCreate calls bindViews,
 * setupSpinners and populateViews in that order, and they share the baseConfig and basePosition
 * fields. Spinner and radio listeners update the link type and base mode as the user edits. On OK,
 * collectSettings validates the form and writes it into baseConfig, then startBaseWork queues
 * commands and hands off to CommandSendActivity. While the receiver reports it is transmitting,
 * the same button only queues status commands through startBaseTransmit.
 */
package com.bratania.device.rtk_setting;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.parse.GnssDataTime;
import com.bratania.base.AppId;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.cube.config.AppSession;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.data.CommandManager;
import com.bratania.device.data.CommandProtocol;
import com.bratania.device.data.ReceiverState;
import com.bratania.device.location.LocationManager2;
import com.bratania.device.config.BaseMode;
import com.bratania.device.config.CorrectionFormat;
import com.bratania.device.config.DataLinkType;
import com.bratania.device.config.DeviceConfig;
import com.bratania.device.config.DeviceState;
import com.bratania.device.config.MeasureType;
import com.bratania.device.config.ReceiverMode;
import com.bratania.project.ProjectManager;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 基站设置界面
 */
public class BaseSetActivity extends GeoBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Its adapter order sets the meaning of each position used in selectDiffPatternItem and
     * findDiffPatternIndex.
     */
    private Spinner diffPatternSpinner;
    /**
     * Positions 0 to 4 map to None, Network, UHF, ExtendSerialPort and DUAL in populateViews,
     * onItemSelected and collectSettings alike.
     */
    private Spinner dataLinkSpinner;
    /**
     * Its two buttons carry the tags "tag1" and "tag2", which onCheckedChanged compares to pick
     * single or repeat base mode.
     */
    private RadioGroup radioGroup;
    private RadioButton radioButtonSingle;
    private RadioButton radioButtonRepeat;
    // 基站配置信息
    DeviceConfig baseConfig = null;
    // 基准站位置
    BLHCoord basePosition = new BLHCoord();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, because every findViewById below looks in it.
        this.setContentView(com.bratania.cube.R.layout.base_set);
        // 初始化界面控件
        this.bindViews();
        // Must follow bindViews, which assigns the two spinner fields this method fills.
        this.setupSpinners();
        // 基站默认配置
        DeviceConfig devCfg = new DeviceConfig(ReceiverState.getInstance().gpsInfo);
        // The config is seeded from the receiver's current gpsInfo, so the form opens on the
        // receiver's last known base settings.
        devCfg.mode = ReceiverMode.Base;
        if(LicenseManager.appId == AppId.APP_ID_HEMISPHERE){
            AppSession.getInstance().getReceiver().setMeasureType(MeasureType.Pole);
        }
        if (ReceiverState.getInstance().isFlagL()) {
            this.setVisibilityById(R.id.Layout_Galileo, View.VISIBLE);
            this.setVisibilityById(R.id.Layout_Galileo_Line, View.VISIBLE);
        }
        // 初始化基站,默认配置
        AppSession.getInstance().setDeviceConfig(devCfg);
        // Read back from the session so the rest of the screen edits the object the session holds.
        baseConfig = AppSession.getInstance().getDeviceConfig();
        // 缓存初始的基准站位置,高度减去天线高
        basePosition.setDLatitude(baseConfig.baseConfig.position.getDLatitude());
        basePosition.setDLongitude(baseConfig.baseConfig.position.getDLongitude());
        // Antenna height is taken off here and added back in collectSettings. For example, a
        // stored altitude of 100.0 with a corrected height of 1.8 is shown as 98.2 and saved again
        // as 100.0.
        basePosition.setDAltitude(baseConfig.baseConfig.position.getDAltitude() -
                AppSession.getInstance().getReceiver().getCorrectedHeight());
        // 列举可用参数等
        this.populateViews();
        // L波段
        this.setToggleCheckedById(R.id.mTogBtn_Lband, baseConfig.communicationConfig.lbandEnabled);
        if(!ReceiverState.getInstance().isPaused()){

            // The L-band row stays visible only while the receiver reports it is paused.
            this.setVisibilityById(R.id.Layout_Lband, View.GONE);
        }
        // 更新开始按钮文字
        this.updateOkButtonText();
    }

    /**
     * Chooses the list contents from the license app id and from whether the receiver reported its
     * own format list.
     */
    private void setupSpinners() {

        ArrayAdapter<CharSequence> diffPattern = null;
        ArrayAdapter<CharSequence> dataLink = null;
        if (LicenseManager.appId == AppId.APP_ID_HEMISPHERE){
            // A non-null stationList replaces the fixed resource list with the receiver's own
            // strings, so indices then come from findDiffPatternIndex, not the fixed switch.
            if(ReceiverState.getInstance().gpsInfo.baseConfig.stationList == null){
                diffPattern = ArrayAdapter.createFromResource(this, com.bratania.cube.R.array.diff_pattern_hemisphere, android.R.layout.simple_spinner_item);
            }else{
                diffPattern = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, ReceiverState.getInstance().gpsInfo.baseConfig.stationList);
            }
            dataLink = ArrayAdapter.createFromResource(this, com.bratania.cube.R.array.data_link_hemisphere, android.R.layout.simple_spinner_item);
        }else{
            if(ReceiverState.getInstance().gpsInfo.baseConfig.stationList == null){
                diffPattern = ArrayAdapter.createFromResource(this, com.bratania.cube.R.array.diff_pattern, android.R.layout.simple_spinner_item);
            }else{
                diffPattern = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, ReceiverState.getInstance().gpsInfo.baseConfig.stationList);
            }
            dataLink = ArrayAdapter.createFromResource(this, com.bratania.cube.R.array.data_link, android.R.layout.simple_spinner_item);
        }
        diffPattern.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.diffPatternSpinner.setAdapter(diffPattern);
        dataLink.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.dataLinkSpinner.setAdapter(dataLink);
    }

    /**
     * 初始化界面控件
     */
    private void bindViews() {

        // Each button is null-checked so a layout lacking it still loads. The fields assigned
        // below are not checked, and later code dereferences them.
        Button btnOK = (Button) findViewById(R.id.button_OK);

        if (btnOK != null) {
            btnOK.setOnClickListener(this);
        }

        Button btnCannel = (Button) findViewById(R.id.button_Cannel);

        if (btnCannel != null) {
            btnCannel.setOnClickListener(this);
        }

        Button btnSaveConfig = (Button) findViewById(R.id.btn_Save_GPS_config);
        if (btnSaveConfig != null) btnSaveConfig.setOnClickListener(this);

        // 按钮1, 设置基准站坐标
        Button btn1 = (Button) findViewById(R.id.button1);
        if (btn1 != null) {
            btn1.setOnClickListener(this);
        }

        // 按钮2, 设置天线高
        Button btn2 = (Button) findViewById(R.id.button2);
        if (btn2 != null) {
            btn2.setOnClickListener(this);
        }

        // 按钮, 数据链设置
        Button btnSet = (Button) findViewById(R.id.btn_set);
        if (btnSet != null) {
            btnSet.setOnClickListener(this);
        }

        // 配置 radioGroup & radio
        radioGroup = ((RadioGroup) findViewById(R.id.radiogroup1));
        if (radioGroup != null) {
            radioGroup.setOnCheckedChangeListener(this);
        }

        radioButtonSingle = (RadioButton) findViewById(R.id.radioButton1);
        radioButtonRepeat = (RadioButton) findViewById(R.id.radioButton2);

        this.diffPatternSpinner = (Spinner) findViewById(R.id.spinner2);
        this.dataLinkSpinner = (Spinner) findViewById(R.id.spinner1);
        if (this.dataLinkSpinner != null) {
            // Only the data-link spinner gets a listener. The format spinner is read only when
            // settings are collected.
            this.dataLinkSpinner.setOnItemSelectedListener(this);
        }

    }

    /**
     * 列举可用参数
     */
    private void populateViews() {
        // 基准站数据链
        if (baseConfig.communicationConfig.type == DataLinkType.None) {
            // Selecting an index fires onItemSelected, which writes the same type back and enables
            // or disables the link button to match.
            this.dataLinkSpinner.setSelection(0);
        } else if (baseConfig.communicationConfig.type == DataLinkType.Network) {
            this.dataLinkSpinner.setSelection(1);
        } else if (baseConfig.communicationConfig.type == DataLinkType.UHF) {
            this.dataLinkSpinner.setSelection(2);
        } else if (baseConfig.communicationConfig.type == DataLinkType.ExtendSerialPort) {
            this.dataLinkSpinner.setSelection(3);
        } else if (baseConfig.communicationConfig.type == DataLinkType.DUAL && LicenseManager.appId != AppId.APP_ID_HEMISPHERE) {
            // DUAL is offered only outside the HEMISPHERE app id. There it falls to the else
            // branch and shows radio.
            this.dataLinkSpinner.setSelection(4);
        } else {
            this.dataLinkSpinner.setSelection(2); // 默认无线电
        }
        // 记录卫星
        this.setToggleCheckedById(R.id.mTogBtn_Gps, baseConfig.logConfig.gpsEnabled);
        this.setToggleCheckedById(R.id.mTogBtn_Glnass, baseConfig.logConfig.glonassEnabled);
        this.setToggleCheckedById(R.id.mTogBtn_BeiDou, baseConfig.logConfig.beidouEnabled);
        this.setToggleCheckedById(R.id.mTogBtn_SBAS, baseConfig.logConfig.sbasEnabled);
        this.setToggleCheckedById(R.id.mTogBtn_Galileo, baseConfig.logConfig.galileoEnabled);
        // 更新率
        this.setTextById(R.id.edittext4, String.valueOf(baseConfig.rtkConfig.interval));
        // 差分格式
        this.selectDiffPatternItem();
        // 基准站原始数据记录保存
        this.setToggleCheckedById(R.id.CheckBox_BaseRecordRaw, baseConfig.rtkConfig.enabled);
        this.setTextById(R.id.edittext1, baseConfig.baseConfig.stationId);  // 基站ID
        this.setTextById(R.id.edittext2, String.valueOf(baseConfig.baseConfig.antennaHeight)); // 天线高
        // GGA 间隔
        this.setTextById(R.id.edittext_GGA, String.valueOf(baseConfig.baseConfig.timeout));
        // 是否自启动
        this.setToggleCheckedById(R.id.boot, baseConfig.baseConfig.enabled);
        // 设置测量方式选中项
        if (baseConfig.baseConfig.mode == BaseMode.Single) {
            // check() fires onCheckedChanged, which sets the receiver state's base mode and greys
            // out the coordinate and antenna buttons.
            radioGroup.check(radioButtonSingle.getId());
            radioButtonSingle.setChecked(true);
            this.setClickableById(R.id.button1, false);
            this.setClickableById(R.id.button2, false);
            // Single mode has no fixed coordinate, so the cached position is zeroed. Switching to
            // repeat later therefore starts from 0, 0, 0 unless the user sets a point.
            this.basePosition.setDLatitude(0);
            this.basePosition.setDLongitude(0);
            this.basePosition.setDAltitude(0);
        } else {
            radioGroup.check(radioButtonRepeat.getId());
            radioButtonRepeat.setChecked(true);
            this.setClickableById(R.id.button1, true);
            this.setClickableById(R.id.button2, true);
        }
    }

    /**
     * Maps the stored correction format to a spinner index, which depends on which list
     * setupSpinners loaded.
     */
    private void selectDiffPatternItem(){
        if(ReceiverState.getInstance().gpsInfo.baseConfig.stationList != null){
            int selection = findDiffPatternIndex();
            this.diffPatternSpinner.setSelection(selection);
        }else{
            // 差分格式
            switch (baseConfig.rtkConfig.format) {
                // The indices match the order of entries in the two resource arrays, so editing an
                // array means editing this switch too.
                case RTCM3:
                    this.diffPatternSpinner.setSelection(0);
                    break;
                case CMR:
                    this.diffPatternSpinner.setSelection(1);
                    break;
                case RTCA:
                    // Formats absent from the current app's list leave the selection unchanged, so
                    // the spinner shows whatever it already held.
                    if(LicenseManager.appId != AppId.APP_ID_HEMISPHERE){
                        this.diffPatternSpinner.setSelection(4);
                    }
                    break;
                case RTCM_RTK:
                    if(LicenseManager.appId != AppId.APP_ID_HEMISPHERE){
                        this.diffPatternSpinner.setSelection(2);
                    }
                    break;
                case RTCM_RTD:
                    if(LicenseManager.appId == AppId.APP_ID_HEMISPHERE){
                        this.diffPatternSpinner.setSelection(5);
                    }else{
                        this.diffPatternSpinner.setSelection(3);
                    }
                    break;
                case NOVATELX:
                    if(LicenseManager.appId != AppId.APP_ID_HEMISPHERE){
                        this.diffPatternSpinner.setSelection(5);
                    }
                    break;
                case RTCM32:
                    // The same format sits at different positions per app id: RTCM32 is index 3 in
                    // the HEMISPHERE list and 6 in the other.
                    if(LicenseManager.appId == AppId.APP_ID_HEMISPHERE){
                        this.diffPatternSpinner.setSelection(3);
                    }else{
                        this.diffPatternSpinner.setSelection(6);
                    }
                    break;
                case sCMRx:
                    if(LicenseManager.appId != AppId.APP_ID_HEMISPHERE){
                        this.diffPatternSpinner.setSelection(7);
                    }
                    break;
                case ROX:
                    if(LicenseManager.appId == AppId.APP_ID_HEMISPHERE){
                        this.diffPatternSpinner.setSelection(4);
                    }
                    break;
                case CMRPlus:
                    if(LicenseManager.appId == AppId.APP_ID_HEMISPHERE){
                        this.diffPatternSpinner.setSelection(2);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A linear scan that returns the first list entry whose parsed format equals the stored one.
     * For example, with stationList {"CMR", "RTCM3"} and a stored RTCM3, the loop stops at index
     * 1.
     */
    private int findDiffPatternIndex() {
        int index = 0;
        for (index = 0; index < ReceiverState.getInstance().gpsInfo.baseConfig.stationList.length; index++) {
            CorrectionFormat diff = parseDiffType(ReceiverState.getInstance().gpsInfo.baseConfig.stationList[index]);
            if (diff == baseConfig.rtkConfig.format)
                break;
        }
        // If the loop ran to the end, no entry matched, and the first entry is used instead.
        if (index < ReceiverState.getInstance().gpsInfo.baseConfig.stationList.length) {
            // 找到相应的差分模式
            return index;
        } else {
            // 未找到相应的差分模式, 使用第一项
            return 0;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // The label is always taken from R.array.data_link at this position, whichever array
        // filled the spinner.
        this.setTextById(R.id.btn_set, getResources().getStringArray(R.array.data_link)[position]);

        // Each case keeps baseConfig's link type in step with the spinner, so openDataLinkSettings
        // opens the page for the current choice before OK is pressed.
        switch (position) {
            case 0:
                // With no data link there is nothing to configure, so the settings button is
                // disabled.
                this.setClickableById(R.id.btn_set, false);
                // 关闭数据链
                baseConfig.communicationConfig.type = DataLinkType.None;
                break;
            case 1:
                this.setClickableById(R.id.btn_set, true);
                // 开启网络传输
                baseConfig.communicationConfig.type = DataLinkType.Network;
                break;
            case 2:
                // 无线电
                baseConfig.communicationConfig.type = DataLinkType.UHF;
                this.setClickableById(R.id.btn_set, true);
                break;

            case 3:
                // 扩展 串口
                baseConfig.communicationConfig.type = DataLinkType.ExtendSerialPort;
                this.setClickableById(R.id.btn_set, true);
                break;
            case 4:
                baseConfig.communicationConfig.type = DataLinkType.DUAL;
                this.setClickableById(R.id.btn_set, true);

                // Models whose name contains "S6" or "G99" pair network with radio, and others
                // pair network with an external port. openDataLinkSettings makes the same split.
                if(ReceiverState.getInstance().satelliteInfo.model.contains("S6")||ReceiverState.getInstance().satelliteInfo.model.contains("G99")){

                    this.setTextById(R.id.btn_set, this.getString(R.string.button_datalink_network_and_radio));
                }else {
                    this.setTextById(R.id.btn_set, this.getString(R.string.button_datalink_network_and_external));

                }

                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Coordinate results return through onActivityResult with request code 2, and the
        // stop-transmit flow returns with code 5.
        switch (v.getId()) {
            // 保存参数文件
            case R.id.btn_Save_GPS_config:
                // Settings are validated and written into baseConfig before the name dialog opens,
                // so the session holds the form values when the file is saved.
                if (this.collectSettings()) {
                    this.showSaveNameDialog();
                }
                break;
            // 设置数据链
            case R.id.btn_set:
                this.openDataLinkSettings();
                break;
            // 设置参考站点坐标
            case R.id.button1:
                Intent coordinateIntent = new Intent();
                coordinateIntent.setClass(this, BaseCoordinateSetActivity.class);
                // The cached position is sent without antenna height, so the coordinate screen
                // edits the same reduced height this screen holds.
                coordinateIntent.putExtra("point_B", basePosition.getDLatitude());
                coordinateIntent.putExtra("point_L", basePosition.getDLongitude());
                coordinateIntent.putExtra("point_H", basePosition.getDAltitude());
                startActivityForResult(coordinateIntent, 2);
                break;
            // 设置天线高
            case R.id.button2:
                Intent antennaIntent = new Intent();
                antennaIntent.setClass(this, SetBaseAntennaActivity.class);
                startActivity(antennaIntent);
                break;
            // 取消
            case R.id.button_Cannel:
                finish();
                break;
            case R.id.button_OK:
                // 是否正在基站传输中
                if (ReceiverState.getInstance().satelliteInfo.baseState == DeviceState.BaseTransmit) {
                    this.startBaseTransmit();
                } else {
                    // 开始执行设置
                    if (this.collectSettings()) {
                        this.startBaseWork();
                    }
                }
                break;
        }
    }

    /**
     * Picks the settings page from the link type set by onItemSelected. None, and any other type,
     * open nothing.
     */
    private void openDataLinkSettings() {
        Intent intent = null;
        switch (baseConfig.communicationConfig.type) {
            case Network:
                intent = new Intent();
                if(LicenseManager.appId == AppId.APP_ID_HEMISPHERE){
                    intent.setClass(this, HemisphereBaseNetworkSetActivity.class);
                }else{
                    intent.setClass(this, BaseNetworkSetActivity.class);
                }
                break;
            case UHF:
                intent = new Intent();
                // The WorkModeBase extra tells the radio page it is configuring a base.
                intent.putExtra("WorkModeBase", true);
                intent.setClass(this, RadioSetActivity.class);
                break;
            case ExtendSerialPort:
                intent = new Intent();
                this.setClickableById(R.id.btn_set, true);
                intent.setClass(this, ExternalRadioSetActivity.class);
                break;
            case DUAL:
                intent = new Intent();
                if(ReceiverState.getInstance().satelliteInfo.model.contains("S6")||ReceiverState.getInstance().satelliteInfo.model.contains("G99")){

                    intent.putExtra("WorkModeBase", true);
                    intent.setClass(this, DualSetActivity_G99.class);
                }else {
                    intent.setClass(this, DualSetActivity.class);

                }
                break;
            default:
                break;
        }
        if (intent != null) {

            this.startActivity(intent);
        }
    }

    /**
     * 显示错误对话框
     */
    private void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled, so it is closed only through its OK button.
        builder.setCancelable(false).setIcon(com.bratania.cube.R.drawable.menu_icon_3_pressed).setTitle(com.bratania.cube.R.string.dialog_prompt).setMessage(message)
                .setPositiveButton(com.bratania.cube.R.string.button_ok, new BaseSetDismissClickListener(this)).show();
    }

    /**
     * 检测一下数据正确性, 返回真，检查成功
     */
    private boolean collectSettings() {
        // Antenna height must lie in 0 to 99.9 inclusive. For example, 100 fails and shows the
        // limit prompt.
        double ant_heightCheck = NumberParser.parseDouble(this.getTextById(R.id.edittext2));
        if (ant_heightCheck > 99.9 || ant_heightCheck < 0) {
            showErrorDialog(getString(R.string.prompt_podp_limit));
            return false;
        }
        // 检查基站ID
        String Base_IDCheck = this.getTextById(R.id.edittext1); // 基准站ID
        // A non-numeric ID is checked as 1, so it passes every range test, but the raw text is
        // still stored as stationId. The limits are 0–31 for CMR, 0–1023 for RTCM 2 and 0–4095 for
        // RTCM 3 and 3.2, which are 2^5−1, 2^10−1 and 2^12−1. Other formats get no ID check.
        int Base_Check = NumberParser.parseInt(Base_IDCheck, 1);
        // The format is parsed from the spinner's label text. Any label parseDiffType does not
        // know becomes NONE, which no ID range applies to.
        CorrectionFormat diffCheck = parseDiffType(this.diffPatternSpinner.getSelectedItem().toString());
        // 如果基站ID超限
        if ((diffCheck == CorrectionFormat.CMR && (Base_Check < 0 || Base_Check > 31))
                || (diffCheck == CorrectionFormat.RTCM_RTK && (Base_Check < 0 || Base_Check > 1023))
                || (diffCheck == CorrectionFormat.RTCM_RTD && (Base_Check < 0 || Base_Check > 1023))
                || (diffCheck == CorrectionFormat.RTCM3 && (Base_Check < 0 || Base_Check > 4095))
                || (diffCheck == CorrectionFormat.RTCM32 && (Base_Check < 0 || Base_Check > 4095))) {

            // 基站ID超限
            String msg = LicenseManager.getLocalizedString(R.string.string_base_id_over_limit) + "\r\n\r\n" +
                    LicenseManager.getLocalizedString(R.string.string_base_id_range) +
                    "\r\n" +
                    "    RTCM23: 0-1023" +
                    "\r\n" +
                    "    RTCM3: 0-4095" +
                    "\r\n" +
                    "    RTCM3.2: 0-4095" +
                    "\r\n" +
                    "    CMR:0-31" +
                    "\r\n";
            showErrorDialog(msg);
            return false;
        }

        // 开始设置,添加设置记录卫星项
        this.baseConfig.logConfig.gpsEnabled = this.isToggleCheckedById(R.id.mTogBtn_Gps);
        this.baseConfig.logConfig.glonassEnabled = this.isToggleCheckedById(R.id.mTogBtn_Glnass);
        this.baseConfig.logConfig.beidouEnabled = this.isToggleCheckedById(R.id.mTogBtn_BeiDou);
        this.baseConfig.logConfig.sbasEnabled = this.isToggleCheckedById(R.id.mTogBtn_SBAS);
        this.baseConfig.logConfig.galileoEnabled = this.isToggleCheckedById(R.id.mTogBtn_Galileo);
        this.baseConfig.communicationConfig.lbandEnabled = this.isToggleCheckedById(R.id.mTogBtn_Lband);
        // Relay is always switched off here, since this screen has no control for it.
        this.baseConfig.communicationConfig.lbandRelay = false;
        // 获取选定的差分格式
        this.baseConfig.rtkConfig.format = diffCheck;
        // 数据更新率
        this.baseConfig.rtkConfig.interval = NumberParser.parseInt(this.getTextById(R.id.edittext4), 10);
        // 原始数据保存
        this.baseConfig.rtkConfig.enabled = this.isToggleCheckedById(R.id.CheckBox_BaseRecordRaw);
        // 基准站ID
        this.baseConfig.baseConfig.stationId = Base_IDCheck;
        // 天线高
        this.baseConfig.baseConfig.antennaHeight = ant_heightCheck;
        // GGA 更新间隔,默认20秒
        this.baseConfig.baseConfig.timeout = NumberParser.parseInt(this.getTextById(R.id.edittext_GGA), 20);
        // 是否自启动
        this.baseConfig.baseConfig.enabled = this.isToggleCheckedById(R.id.boot);
        // 单点定位 or 重复
        if (radioButtonSingle.isChecked()) {
            // 单点基站
            this.baseConfig.baseConfig.mode = BaseMode.Single;
        } else if (radioButtonRepeat.isChecked()) {
            // 重复基站
            this.baseConfig.baseConfig.mode = BaseMode.Repeat;
            // 保存设置界面传入的坐标
            this.baseConfig.baseConfig.position.setDLongitude(basePosition.getDLongitude());
            this.baseConfig.baseConfig.position.setDLatitude(basePosition.getDLatitude());
            // Adds the antenna height back that onCreate took off, so the saved altitude covers
            // the full height again.
            this.baseConfig.baseConfig.position.setDAltitude(basePosition.getDAltitude() +
                    AppSession.getInstance().getReceiver().getCorrectedHeight());
        }

        // 设置数据链
        if(this.dataLinkSpinner.getSelectedItemPosition() == 0){
            this.baseConfig.communicationConfig.type = DataLinkType.None;
        }else if(this.dataLinkSpinner.getSelectedItemPosition() == 1){
            this.baseConfig.communicationConfig.type = DataLinkType.Network;
        }else if(this.dataLinkSpinner.getSelectedItemPosition() == 2){
            this.baseConfig.communicationConfig.type = DataLinkType.UHF;
        }else if(this.dataLinkSpinner.getSelectedItemPosition() == 3){
            this.baseConfig.communicationConfig.type = DataLinkType.ExtendSerialPort;
        }else if(this.dataLinkSpinner.getSelectedItemPosition() == 4) {
            this.baseConfig.communicationConfig.type = DataLinkType.DUAL;
        }
        return true;
    }

    /**
     * 转化为对应的差分数据模式
     *
     * @param diff : 文字描述字符
     * @return : 返回对应的差分格式
     */
    private CorrectionFormat parseDiffType(String diff) {
        // Matching is case-insensitive, and text that matches no branch returns NONE.
        CorrectionFormat format = CorrectionFormat.NONE;
        if (diff.equalsIgnoreCase("RTCM30") || diff.equalsIgnoreCase("RTCM3") || diff.equalsIgnoreCase("RTCM3.0")) {
            format = CorrectionFormat.RTCM3;
        } else if (diff.equalsIgnoreCase("CMR")) {
            format = CorrectionFormat.CMR;
        } else if (diff.equalsIgnoreCase("RTCA")) {
            format = CorrectionFormat.RTCA;
        } else if (diff.equalsIgnoreCase("RTCM(RTK)")||diff.equalsIgnoreCase("RTCM2")||diff.equalsIgnoreCase("RTCM2.1")||diff.equalsIgnoreCase("RTCM2.3")) {
            format = CorrectionFormat.RTCM_RTK;
        } else if (diff.equalsIgnoreCase("RTCM(RTD)")||diff.equalsIgnoreCase("DGPS")) {
            format = CorrectionFormat.RTCM_RTD;
        } else if (diff.equalsIgnoreCase("NOVATELX")) {
            format = CorrectionFormat.NOVATELX;
        }else if (diff.equalsIgnoreCase("RTCM32")||diff.equalsIgnoreCase("RTCM3.2")||diff.equalsIgnoreCase("sCMR")||diff.equalsIgnoreCase("CMRx")) {
            format = CorrectionFormat.RTCM32;
        }else if (diff.equalsIgnoreCase("sCMRx")) {
            format = CorrectionFormat.sCMRx;
        }else if (diff.equalsIgnoreCase("ROX")) {
            format = CorrectionFormat.ROX;
        }else if (diff.equalsIgnoreCase("CMR+")||diff.equalsIgnoreCase("CMRPLUS")) {
            format = CorrectionFormat.CMRPlus;
        }
        return format;
    }

    /**
     * 输入保存名称对话框:保存参数设置
     */
    private void showSaveNameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseSetActivity.this);
        View nameDlgView = LayoutInflater.from(BaseSetActivity.this).inflate(com.bratania.cube.R.layout.workmode_set_name, null);
        // 自动生成的参数文件名: Base_yyyy-mm-dd_hh_mm
        GnssDataTime datatime = LocationManager2.getInstance().getDatatime();
        // The default name is built from the GNSS receiver's clock, not the phone's, with every
        // field after the year padded to two digits.
        String autoName = StringFormatter.formatLocale(Locale.CHINESE,
                "Base_%d-%02d-%02d_%02d_%02d", datatime.getYear(), datatime.getMonth(), datatime.getDay(), datatime.getHour(), datatime.getMinute());
        EditText editText = (EditText) nameDlgView.findViewById(R.id.editText1);
        editText.setText(autoName);
        builder.setIcon(R.drawable.menu_icon_3_pressed);
        builder.setTitle(R.string.dialog_title_input_setting_name);// 输入文件名
        builder.setView(nameDlgView);
        // 保存
        builder.setPositiveButton(R.string.button_ok, new BaseSetInputListener(this, editText));
        // 取消
        builder.setNegativeButton(R.string.button_cancel, new BaseSetDismissListener(this));
        builder.create().show();
    }

    /**
     * 保存设置的参数文件
     */
    void saveSettingsFile(String filename) {
        // Saves the session's current state to <app config dir>/<filename>.set. It does not write
        // baseConfig itself, so collectSettings must have run first.
        AppSession.getInstance().saveSetFile(ProjectManager.getInstance().getAppConfigDir() + "/" + filename + ".set");
        Toast.makeText(getApplicationContext(), R.string.toast_save_config_success, Toast.LENGTH_SHORT).show();
    }

    /**
     * 开始设置差分参数,成功后,切换到命令发送界面
     */
    private void startBaseWork() {
        // 构建命令
        ArrayList<String> commandList = CommandProtocol.getInstance().buildBaseModeCommands(baseConfig.baseConfig, baseConfig.rtkConfig, baseConfig.communicationConfig, baseConfig.logConfig);
        // 发送命令列表
        if (commandList != null) {
            // The queue is filled before CommandSendActivity starts, so that screen finds the
            // commands waiting.
            CommandManager.getInstance().setCommandQueue(commandList);
        }

        // 保存新的基站配置到应用程序
        AppSession.getInstance().setDeviceConfig(baseConfig);
        // The new config goes to the session and is applied before the screen closes, so other
        // screens read the base setup.
        AppSession.getInstance().applyConfig();

        Intent intent = new Intent();
        intent.setClass(BaseSetActivity.this, CommandSendActivity.class);
        startActivity(intent);
        // This screen closes after start, so the user returns to the screen below it rather than
        // here.
        finish();
    }

    /**
     * 停止基站传输
     */
    private void startBaseTransmit() {
        // 仅需发送状态命令
        ArrayList<String> commandList = CommandProtocol.getInstance().getStatusList();
        // 发送命令列表
        if (commandList != null) {
            CommandManager.getInstance().setCommandQueue(commandList);
        }
        Intent intent = new Intent();
        intent.setClass(BaseSetActivity.this, CommandSendActivity.class);
        // Request code 5 brings control back to onActivityResult, which refreshes the OK label
        // once the transmit state may have changed.
        startActivityForResult(intent, 5);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // The tag comes from the layout. A button with no tag would throw here, since equals is
        // called on it.
        String tagString = (String) ((RadioButton) this.findViewById(group.getCheckedRadioButtonId())).getTag();
        if (tagString.equals("tag1")) {
            // The mode goes into the receiver state's gpsInfo, while baseConfig's mode is set from
            // the radio buttons only in collectSettings.
            ReceiverState.getInstance().gpsInfo.baseConfig.mode = BaseMode.Single;
            // 固定控件失效,只能单点定位
            this.setClickableById(R.id.button1, false);
            this.setClickableById(R.id.button2, false);
            this.setTextColorById(R.id.button1, Color.GRAY);
            this.setTextColorById(R.id.button2, Color.GRAY);
        } else if (tagString.equals("tag2")) {
            ReceiverState.getInstance().gpsInfo.baseConfig.mode = BaseMode.Repeat;
            // 固定控件可用
            this.setClickableById(R.id.button1, true);
            this.setClickableById(R.id.button2, true);
            this.setTextColorById(R.id.button1, Color.BLACK);
            this.setTextColorById(R.id.button2, Color.BLACK);
        }
    }

    /*
     * 设置固定基站坐标, 或基站传输命令发送后返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 10 marks a result carrying data. A null intent is ignored and the cached
        // position stays unchanged.
        if (resultCode == 10) {
            if (data == null) {
                return;
            } else {
                if (requestCode == 2) {
                    // 设置基准站启动参考点坐标
                    basePosition.setDLatitude(data.getDoubleExtra("point_B", 0));
                    basePosition.setDLongitude(data.getDoubleExtra("point_L", 0));
                    basePosition.setDAltitude(data.getDoubleExtra("point_H", 0));
                }
            }
        } else if (requestCode == 5) {
            // 更新基站传输标签
            this.updateOkButtonText();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows Stop while the receiver reports base transmit and Start otherwise, matching onClick's
     * choice for button_OK.
     */
    private void updateOkButtonText(){
        // 是否正在基站传输中
        if (ReceiverState.getInstance().satelliteInfo.baseState == DeviceState.BaseTransmit) {

            this.setTextById(R.id.button_OK, this.getString(R.string.button_stop));
        } else {

            this.setTextById(R.id.button_OK, this.getString(R.string.button_start));
        }
    }

}
