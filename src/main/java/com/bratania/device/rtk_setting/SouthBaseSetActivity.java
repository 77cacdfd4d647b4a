/*
 * Lets the user configure the receiver as an RTK base station: correction format, data link type,
 * station ID, PDOP limit, correction interval, and whether the base runs single or at a known
 * (repeat) coordinate. onCreate takes the session's device config, sets its mode to Base and
 * replaces its communication config with one built from the receiver's current state. It then
 * fills the spinners and views from that config. Buttons open the coordinate, antenna and data
 * link pages. OK runs validateInput, which checks the PDOP limit and station ID and then writes
 * the view values into settings. Only after that does saveAndFinish build the base-mode command
 * queue, save the session config, replace the receiver state and open the command send page.
 */
package com.bratania.device.rtk_setting;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.pellatec.coordconvert.BLHCoord;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.cube.R;
import com.bratania.cube.config.AppSession;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.config.BaseMode;
import com.bratania.device.config.CorrectionFormat;
import com.bratania.device.config.DataLinkType;
import com.bratania.device.data.CommandManager;
import com.bratania.device.data.CommandProtocol;
import com.bratania.device.data.ReceiverState;

import java.util.ArrayList;

/*
基准站RTK设置类
实现：RTK基准站的差分数据格式、数据链路类型；基准站坐标方式、基准站天线等设置
*/
public class SouthBaseSetActivity extends GeoBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener,RadioGroup.OnCheckedChangeListener {
    /**
     * Request code for the coordinate page; onActivityResult accepts its result only when
     * resultCode is 10.
     */
    private static final int BASE_COORDINATE_REQUEST = 2;
    private Spinner diffPatternSpinner;
    private Spinner linkSpinner;
    private RadioGroup typeGroup;
    private RadioButton singleRadio;
    private RadioButton repeatRadio;
    /**
     * Holds the object returned by AppSession.getDeviceConfig; every edit on this page goes into
     * it, and saveAndFinish hands it back to the session.
     */
    com.bratania.device.config.DeviceConfig settings = null;
    /**
     * The base coordinate with the antenna height removed from the altitude. This is what the
     * coordinate page receives; validateInput adds the height back before storing.
     */
    BLHCoord baseCoord = new BLHCoord();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.south_base_set);
        settings = AppSession.getInstance().getDeviceConfig();
        settings.mode = com.bratania.device.config.ReceiverMode.Base;
        // The communication config is rebuilt from the receiver's current gpsInfo rather than kept
        // from the session, so the data link settings start from the receiver's state.
        settings.communicationConfig = new com.bratania.device.config.CommunicationConfig(ReceiverState.getInstance().gpsInfo.communicationConfig);
        initViews();// 初始化页面控件
        // Must follow initViews, which binds diffPatternSpinner and linkSpinner; both are given
        // adapters here.
        initSpinners();
        baseCoord.setDLatitude(settings.baseConfig.position.getDLatitude());
        baseCoord.setDLongitude(settings.baseConfig.position.getDLongitude());
        // Converts the stored altitude to the ground mark. For example, a stored 105.0 with a
        // corrected antenna height of 1.8 gives 103.2 here.
        baseCoord.setDAltitude(settings.baseConfig.position.getDAltitude() - AppSession.getInstance().getAntennaInfo().getCorrectedHeight());
        // Runs after the adapters are set so the setSelection calls have items to select.
        refreshViews();// 初始化各控件显示值
    }

    private void initSpinners(){
        ArrayAdapter<CharSequence> adapter;
        // When the receiver reported no list of formats, the fixed diff_pattern array is used;
        // otherwise the receiver's own list is shown, in its order.
        if (ReceiverState.getInstance().gpsInfo.baseConfig.stationList == null){
            adapter = ArrayAdapter.createFromResource(
                    this, R.array.diff_pattern, android.R.layout.simple_spinner_item);
        }else {
            adapter = new ArrayAdapter<CharSequence>(this,android.R.layout.simple_spinner_item,
                    ReceiverState.getInstance().gpsInfo.baseConfig.stationList);
        }
        // The link list's positions 0, 1 and 2 are read as Network, UHF and ExtendSerialPort in
        // onItemSelected, refreshViews and validateInput.
        ArrayAdapter<CharSequence> linkAdapter = ArrayAdapter.createFromResource(
                this, R.array.data_link_south_base, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        diffPatternSpinner.setAdapter(adapter);
        linkAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        linkSpinner.setAdapter(linkAdapter);
    }

    private void initViews() {
        Button btn = (Button) findViewById(R.id.button_OK);// 确定
        if (btn != null)
            btn.setOnClickListener(this);

        btn = (Button) findViewById(R.id.button_Cannel);// 取消
        if (btn != null)
            btn.setOnClickListener(this);

        btn = (Button) findViewById(R.id.button1);// 基站坐标设置
        if (btn != null)
            btn.setOnClickListener(this);

        btn = (Button) findViewById(R.id.button2);// 基站天线
        if (btn != null)
            btn.setOnClickListener(this);

        btn = (Button) findViewById(R.id.btn_set);// 数据链路设置
        if (btn != null)
            btn.setOnClickListener(this);
        typeGroup = (RadioGroup) findViewById(R.id.radiogroup1);
        if (typeGroup != null)
            typeGroup.setOnCheckedChangeListener(this);
        singleRadio = (RadioButton) findViewById(R.id.radioButton1);
        repeatRadio = (RadioButton) findViewById(R.id.radioButton2);
        diffPatternSpinner = (Spinner) findViewById(R.id.spinner2);
        linkSpinner = (Spinner) findViewById(R.id.spinner1);
        if (linkSpinner != null)
            linkSpinner.setOnItemSelectedListener(this);
    }

    private void refreshViews() {
        // Maps the link type to a spinner position; any other type selects position 1 (UHF).
        if (settings.communicationConfig.type == DataLinkType.Network)
            linkSpinner.setSelection(0);// Network
        else if (settings.communicationConfig.type == DataLinkType.UHF)
            linkSpinner.setSelection(1);// UHF
        else if (settings.communicationConfig.type == DataLinkType.ExtendSerialPort)
            linkSpinner.setSelection(2);// External Serial Port
        else
            linkSpinner.setSelection(1);
        setTextById(R.id.edittext4, String.valueOf(settings.rtkConfig.interval));
        selectDiffPattern();
        setTextById(R.id.edittext1, settings.baseConfig.stationId);
        setTextById(R.id.edittext2, String.valueOf(settings.baseConfig.pdopLimit));
        // In single mode the coordinate and antenna buttons are disabled and baseCoord is reset to
        // 0, 0, 0. This overrides the position loaded in onCreate, so switching to repeat starts
        // the coordinate page from zero.
        if (settings.baseConfig.mode == com.bratania.device.config.BaseMode.Single) {
            typeGroup.check(singleRadio.getId());
            singleRadio.setChecked(true);
            setClickableById(R.id.button1, false);
            setClickableById(R.id.button2, false);
            baseCoord.setDLatitude(0.0);
            baseCoord.setDLongitude(0.0);
            baseCoord.setDAltitude(0.0);
        } else {
            typeGroup.check(repeatRadio.getId());
            repeatRadio.setChecked(true);
            setClickableById(R.id.button1, true);
            setClickableById(R.id.button2, true);
        }
    }

    /**
     * With a receiver-reported list, the position is found by name. Otherwise fixed positions are
     * assumed: RTCM3 0, CMR 1, RTCM_RTK 2, RTCM_RTD 3, RTCA 4, NOVATELX 5, RTCM32 6, sCMRx 7. Any
     * other format leaves the selection unchanged.
     */
    private void selectDiffPattern(){
        if (ReceiverState.getInstance().gpsInfo.baseConfig.stationList != null) {
            InitDiffPattem();
        }else {
            switch (settings.rtkConfig.format) {
                case RTCM3:
                    diffPatternSpinner.setSelection(0);
                    break;
                case CMR:
                    diffPatternSpinner.setSelection(1);
                    break;
                case RTCA:
                    diffPatternSpinner.setSelection(4);
                    break;
                case RTCM_RTK:
                    diffPatternSpinner.setSelection(2);
                    break;
                case RTCM_RTD:
                    diffPatternSpinner.setSelection(3);
                    break;
                case NOVATELX:
                    diffPatternSpinner.setSelection(5);
                    break;
                case RTCM32:
                    diffPatternSpinner.setSelection(6);
                    break;
                case sCMRx:
                    diffPatternSpinner.setSelection(7);
                    break;
                default:
                    break;
            }
        }
    }

    private void InitDiffPattem() {
        // 在接收机支持的差分格式列表中查找当前配置的差分格式
        int iSelected = 0;

        // Each reported name is parsed and compared with the configured format, and the first
        // match wins. With no match iSelected stays 0, so the first item is selected.
        for (int i = 0; i < ReceiverState.getInstance().gpsInfo.baseConfig.stationList.length; i++) {
            String curDiffPatten = ReceiverState.getInstance().gpsInfo.baseConfig.stationList[i];
            CorrectionFormat solution = parseDataFormat(curDiffPatten);
            if (solution == settings.rtkConfig.format) {
                iSelected = i;
                break;
            }
        }
        // 如果存在，则记录i的值，否则强制设置为列表中第一个的值
        if (iSelected < ReceiverState.getInstance().gpsInfo.baseConfig.stationList.length)
            diffPatternSpinner.setSelection(iSelected);
        else
            diffPatternSpinner.setSelection(0);
    }

    // 事件绑定
    public void onClick(android.view.View v) {
        switch (v.getId()) {
            case R.id.button_OK:// 校验并保存设置，生成命令队列，跳转到命令发送界面
                // validateInput also writes the view values into settings, so saveAndFinish must
                // only run after it returns true.
                if (validateInput()) {
                    saveAndFinish();
                }
                break;
            case R.id.button_Cannel:// 取消设置窗口，跳出该页面
                finish();
                break;
            case R.id.button1:// 设置基站坐标
                Intent intent = new Intent();
                intent.setClass(this, BaseCoordinateSetActivity.class);
                // Sends the antenna-free coordinate under the keys "point_B", "point_L" and
                // "point_H", the same keys read back in onActivityResult.
                intent.putExtra("point_B", baseCoord.getDLatitude());
                intent.putExtra("point_L", baseCoord.getDLongitude());
                intent.putExtra("point_H", baseCoord.getDAltitude());
                startActivityForResult(intent, BASE_COORDINATE_REQUEST);
                break;
            case R.id.button2:// 设置基准站天线
                Intent intentant = new Intent();
                intentant.setClass(this, SetBaseAntennaActivity.class);
                startActivity(intentant);
                break;
            case R.id.btn_set:// 根据数据链路类型打开对应的设置页面
                openNextActivity();
                break;
            default:
                break;
        }
    }

    private void openNextActivity() {
        Intent intent = null;
        // The type is kept in line with the link spinner by onItemSelected. ExtendSerialPort opens
        // no page, and its button is made unclickable.
        switch (settings.communicationConfig.type) {
            case Network:
                intent = new Intent();
                intent.setClass(this, com.bratania.device.rtk_setting.SouthBaseNetworkSetActivity.class);
                break;
            case UHF:
                intent = new Intent();
                intent.setClass(this, SouthRadioSetActivity.class);
                break;
            case ExtendSerialPort:
                break;
            default:
                break;
        }
        if (intent != null)
            startActivity(intent);
    }

    public void onItemSelected(android.widget.AdapterView<?> parent, View v, int position, long id) {
        // The link button shows the same array text as the selected spinner item; a position
        // outside 0 to 2 only changes this text.
        setTextById(R.id.btn_set,getResources().getStringArray(R.array.data_link_south_base)[position]);

        switch (position) {
            case 0:// 网络
                settings.communicationConfig.type = DataLinkType.Network;
                setClickableById(R.id.btn_set, true);
                break;
            case 1:// 电台
                settings.communicationConfig.type = DataLinkType.UHF;
                setClickableById(R.id.btn_set, true);
                break;
            case 2:// 外置串口
                settings.communicationConfig.type = DataLinkType.ExtendSerialPort;
                setClickableById(R.id.btn_set, false);
                break;
        }
    }

    public void onNothingSelected(android.widget.AdapterView<?> v) {

    }

    public void onCheckedChanged(RadioGroup group, int checkedId) {
        String select = "";
        View radioButton = findViewById(group
                .getCheckedRadioButtonId());
        // The radio buttons are told apart by their tags "tag1" (single) and "tag2" (repeat). This
        // writes the mode into ReceiverState, not into settings; settings.baseConfig.mode is set
        // from the checked radio in validateInput.
        select = (String) radioButton.getTag();
        if (select.equals("tag1")) {
            ReceiverState.getInstance().gpsInfo.baseConfig.mode = BaseMode.Single;
            setClickableById(R.id.button1, false);
            setClickableById(R.id.button2, false);
            // Grey text marks the coordinate and antenna buttons as inactive in single mode; black
            // restores them for repeat mode.
            setTextColorById(R.id.button1, Color.GRAY);
            setTextColorById(R.id.button2, Color.GRAY);
        } else if (select.equals("tag2")) {
            ReceiverState.getInstance().gpsInfo.baseConfig.mode = BaseMode.Repeat;
            setClickableById(R.id.button1, true);
            setClickableById(R.id.button2, true);
            setTextColorById(R.id.button1, Color.BLACK);
            setTextColorById(R.id.button2, Color.BLACK);
        }
    }

    /**
     * 提示对话框
     *
     * @param errorMsg 要提示的内容
     */
    private void showErrorDialog(String errorMsg) {
        // The dialog cannot be dismissed by back or an outside tap; it closes only through its OK
        // button.
        new AlertDialog.Builder(this).setCancelable(false)
                .setIcon(R.drawable.menu_icon_3_pressed)
                .setTitle(R.string.dialog_prompt).setMessage(errorMsg)
                .setPositiveButton(R.string.button_ok,
                        new com.bratania.device.rtk_setting.SouthBaseDismissClickListener(
                                SouthBaseSetActivity.this)).show();
    }

    private boolean validateInput() {
        // 检查PDOP限值是否合法
        double dInput = NumberParser.parseDouble(getTextById(R.id.edittext2));
        // The accepted PDOP range is 0 to 99.9 inclusive; for example, 100 shows the error and
        // nothing is written.
        if (dInput > 99.9 || dInput < 0) {
            showErrorDialog(getString(R.string.prompt_podp_limit));
            return false;
        }
        // 检查Base ID是否合法
        String strID = getTextById(R.id.edittext1);
        int nBaseID = NumberParser.parseInt(strID);
        // The format comes from the text of the selected item, so list entries must use names that
        // parseDataFormat recognises; any other text becomes NONE.
        CorrectionFormat outp = parseDataFormat(diffPatternSpinner.getSelectedItem().toString());
        // Station ID limits depend on the format: CMR 0 to 31, RTCM RTK and RTD 0 to 1023, RTCM3
        // and RTCM32 0 to 4095. Other formats are not range-checked. For example, CMR with ID 40
        // fails.
        if ((outp == CorrectionFormat.CMR && (nBaseID < 0 || nBaseID > 31))
                || (outp == CorrectionFormat.RTCM_RTK && (nBaseID < 0 || nBaseID > 1023))
                || (outp == CorrectionFormat.RTCM_RTD && (nBaseID < 0 || nBaseID > 1023))
                || (outp == CorrectionFormat.RTCM3 && (nBaseID < 0 || nBaseID > 4095))
                || (outp == CorrectionFormat.RTCM32 && (nBaseID < 0 || nBaseID > 4095))) {
            String strPrompt = LicenseManager
                    .getLocalizedString(R.string.string_base_id_over_limit);
            strPrompt += "\r\n\r\n";
            strPrompt += LicenseManager.getLocalizedString(R.string.string_base_id_range);
            strPrompt += "\r\n    RTCM23: 0-1023\r\n";
            strPrompt += "    RTCM3: 0-4095\r\n";
            strPrompt += "    RTCM3.2: 0-4095\r\n";
            strPrompt += "    CMR:0-31\r\n";
            showErrorDialog(strPrompt);
            return false;
        }

        // 生成对象
        settings.rtkConfig.format = outp;
        settings.rtkConfig.interval = NumberParser
                .parseInt(getTextById(R.id.edittext4));
        // The station ID is stored as the typed text; the parsed number is used only for the range
        // check.
        settings.baseConfig.stationId = strID;
        settings.baseConfig.pdopLimit = dInput;

        // 判断基准站类型
        if (singleRadio.isChecked()) {
            settings.baseConfig.mode = BaseMode.Single;
        } else if (repeatRadio.isChecked()) {
            // Only repeat mode writes the position, adding the antenna height back onto the
            // altitude. Single mode leaves the stored position as it was.
            settings.baseConfig.mode = BaseMode.Repeat;
            settings.baseConfig.position.setDLongitude(baseCoord.getDLongitude());
            settings.baseConfig.position.setDLatitude(baseCoord.getDLatitude());
            settings.baseConfig.position.setDAltitude(baseCoord.getDAltitude() + AppSession.getInstance().getAntennaInfo().getCorrectedHeight());
        }
        // 获取数据链类型
        if (linkSpinner.getSelectedItemPosition() == 0) {
            settings.communicationConfig.type = DataLinkType.Network;
        } else if (linkSpinner.getSelectedItemPosition() == 1) {
            settings.communicationConfig.type = DataLinkType.UHF;
        } else if (linkSpinner.getSelectedItemPosition() == 2) {
            settings.communicationConfig.type = DataLinkType.ExtendSerialPort;
        } else
            settings.communicationConfig.type = DataLinkType.UHF;
        return true;
    }

    /**
     * 根据格式字符串获取差分数据格式
     */
    private CorrectionFormat parseDataFormat(String type) {
        // Matching ignores case and accepts aliases such as "RTCM30", "RTCM2", "DGPS" and
        // "CMRPLUS". Unknown text returns NONE.
        CorrectionFormat result = CorrectionFormat.NONE;
        if (type.equalsIgnoreCase("RTCM30") || type.equalsIgnoreCase("RTCM3")) {
            result = CorrectionFormat.RTCM3;
        } else if (type.equalsIgnoreCase("CMR")) {
            result = CorrectionFormat.CMR;
        } else if (type.equalsIgnoreCase("RTCA")) {
            result = CorrectionFormat.RTCA;
        } else if (type.equalsIgnoreCase("RTCM(RTK)") || type.equalsIgnoreCase("RTCM2")) {
            result = CorrectionFormat.RTCM_RTK;
        } else if (type.equalsIgnoreCase("RTCM(RTD)") || type.equalsIgnoreCase("DGPS")) {
            result = CorrectionFormat.RTCM_RTD;
        } else if (type.equalsIgnoreCase("NOVATELX")) {
            result = CorrectionFormat.NOVATELX;
        } else if (type.equalsIgnoreCase("RTCM32")) {
            result = CorrectionFormat.RTCM32;
        } else if (type.equalsIgnoreCase("sCMRx")) {
            result = CorrectionFormat.sCMRx;
        } else if (type.equalsIgnoreCase("ROX")) {
            result = CorrectionFormat.ROX;
        } else if (type.equalsIgnoreCase("CMR+") || type.equalsIgnoreCase("CMRPLUS")) {
            result = CorrectionFormat.CMRPlus;
        }
        return result;
    }

    private void saveAndFinish() {
        // The commands are built from the base, RTK, communication and log parts of settings. If
        // the result is null, the existing queue is left as it is.
        ArrayList<String> commands = CommandProtocol.getInstance().buildBaseModeCommands(
                settings.baseConfig, settings.rtkConfig,
                settings.communicationConfig, settings.logConfig);
        if (commands != null) {
            CommandManager.getInstance().setCommandQueue(commands);
        }
        AppSession.getInstance().setDeviceConfig(settings);
        AppSession.getInstance().saveConfig();

        // The receiver state is replaced by a new DeviceConfig built from settings, so other pages
        // see the configuration just saved.
        ReceiverState.getInstance().gpsInfo = new com.bratania.device.config.DeviceConfig(settings);
        Intent intent = new Intent();
        intent.setClass(SouthBaseSetActivity.this, CommandSendActivity.class);
        startActivity(intent);
        // This page finishes after starting the command page, so going back from there does not
        // return here.
        finish();
    }

    // 获取Activity带回来的返回值
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A null intent, such as when the page closes without setting a result, changes nothing.
        if (intent == null)
            return;

        if ((resultCode == 10) && (requestCode == BASE_COORDINATE_REQUEST)) {
            baseCoord.setDLatitude(intent.getDoubleExtra("point_B", 0.0));
            baseCoord.setDLongitude(intent.getDoubleExtra("point_L", 0.0));
            // Each value falls back to 0.0 when its extra is missing.
            baseCoord.setDAltitude(intent.getDoubleExtra("point_H", 0.0));
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }
}
