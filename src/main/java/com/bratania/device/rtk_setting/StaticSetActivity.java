/*
 * Edits static recording settings, including satellite-system toggles, starting from the receiver
 * values held in ReceiverState's gpsInfo. onCreate builds a ReceiverConfig and a CommandContext
 * from gpsInfo, applies app-specific view changes and fills the screen. collectInput checks PDOP
 * and writes the screen back into those two objects. OK then queues static-mode commands from them
 * and opens the command sender. The save button instead asks for a name, and saveConfig stores the
 * objects in the session's current config and in a .set file.
 */
package com.bratania.device.rtk_setting;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.pellatec.parse.GnssDataTime;
import com.bratania.base.AppId;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.R;
import com.bratania.cube.config.AppSession;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.config.CommandContext;
import com.bratania.device.config.ReceiverConfig;
import com.bratania.device.config.ReceiverMode;
import com.bratania.device.data.CommandManager;
import com.bratania.device.data.CommandProtocol;
import com.bratania.device.data.ReceiverState;
import com.bratania.device.location.LocationManager2;
import com.bratania.project.ProjectManager;

import java.util.ArrayList;
import java.util.Locale;

public class StaticSetActivity extends GeoBaseActivity implements View.OnClickListener, OnItemSelectedListener {
    /**
     * Labels ending in "s" are seconds per sample and those ending in "HZ" are samples per second.
     * collectInput turns the chosen label into a millisecond timeout, and fillViews rebuilds the
     * text from that timeout to find its index, so every label must survive that round trip.
     */
    private static String[] intervalLabels = {"60s", "30s", "15s", "10s", "5s", "2s", "1HZ",
            "2HZ", "5HZ", "10HZ", "20HZ", "50HZ"};

    /**
     * The screen edits only this object and satelliteConfig; nothing in this activity writes them
     * back into gpsInfo.
     */
    ReceiverConfig config = null;
    CommandContext satelliteConfig = null;

    private Spinner intervalSpinner;
    private Spinner methodSpinner;
    EditText_new nameEdit;
    EditText_new measuringHeightEdit;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.staticset);

        initButtons();
        initSpinners();

        //复制一个
        config = new ReceiverConfig(ReceiverState.getInstance().gpsInfo.receiverConfig);
        // Both objects must exist before fillViews, which reads every displayed value from them.
        satelliteConfig = new CommandContext(ReceiverState.getInstance().gpsInfo.logConfig);

        if (LicenseManager.appId == AppId.APP_ID_HEMISPHERE) {
            setVisibilityById(R.id.Line_MeasureType, View.GONE);
            setVisibilityById(R.id.MeasureType, View.GONE);
            // The method is fixed before fillViews, so the hidden method spinner is positioned on
            // this value too.
            config.antenna.setMethod(4);
        }

        // When isFlagL is false the Galileo rows keep their layout visibility, but collectInput
        // still reads the Galileo toggle.
        if (ReceiverState.getInstance().isFlagL()) {
            setVisibilityById(R.id.Layout_Galileo, View.VISIBLE);
            setVisibilityById(R.id.Layout_Galileo_Line, View.VISIBLE);
        }

        //显示数据
        fillViews();
    }

    private void initSpinners() {
        intervalSpinner = (Spinner) findViewById(R.id.spinner_Collection_interval);
        methodSpinner = (Spinner) findViewById(R.id.spinner_2);

        //天线测量方式
        String[] items = getResources().getStringArray(R.array.meassure_method);
        methodSpinner.setAdapter(new StaticSetArrayAdapter(this, this, android.R.layout.simple_spinner_dropdown_item, items));

        // 静态采集间隔列表
        intervalSpinner.setAdapter(new StaticSetListAdapter(this, this, android.R.layout.simple_spinner_dropdown_item, intervalLabels));


        methodSpinner.setOnItemSelectedListener(this);
    }

    private void initButtons() {
        Button okButton = (Button) findViewById(R.id.button_OK);
        if (okButton != null) {
            okButton.setOnClickListener(this);
        }

        Button cancelButton = (Button) findViewById(R.id.button_Cannel);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(this);
        }

        Button saveGpsButton = (Button) findViewById(R.id.btn_Save_GPS_config);
        if (saveGpsButton != null) {
            saveGpsButton.setOnClickListener(this);
        }

        //测量高度
        measuringHeightEdit = (EditText_new) findViewById(R.id.editText_Measuringheight);
        // Unlike the buttons, this view is used without a null check, so the layout must contain
        // this field.
        measuringHeightEdit.addTextChangedListener(new StaticInputWatcher(this));
    }

    @Override
    public void onClick(View source) {
        switch (source.getId()) {
            case (R.id.button_OK):
                // OK and the save button both run collectInput first. A PDOP out of range stops
                // either action, and a valid one has already written the screen into config and
                // satelliteConfig before the commands or the name dialog follow.
                if (collectInput()) {
                    //保存配置
                    saveAndOpenCommand();
                }
                break;

            case R.id.button_Cannel:
                finish();
                break;

            case R.id.btn_Save_GPS_config:
                if (collectInput()) {
                    //设置文件名
                    showSaveNameDialog();
                }
                break;

        }
    }

    //获取静态设置内容 configs
    private boolean collectInput() {
        double pdopValue = NumberParser.parseDouble(getTextById(R.id.editText_PDOP));
        // PDOP must lie between 0 and 99.9 inclusive; otherwise the prompt appears and false
        // returns before any field is changed.
        if ((pdopValue > 99.9) || (pdopValue < 0)) {
            new AlertDialog.Builder(this).setCancelable(false)
                    .setIcon(R.drawable.menu_icon_3_pressed)
                    .setTitle(R.string.dialog_prompt) // 对话框的标题
                    .setMessage(getString(R.string.prompt_podp_limit))
                    // 对话框的正文部分
                    .setPositiveButton(R.string.button_ok, new StaticDismissListener(this)).show();
            return false;
        }

        config.radioId = getTextById(R.id.editText_PointName);
        config.sigmaLimit = pdopValue;
        config.updateRate = NumberParser.parseInt(getTextById(R.id.editText_Static_Angle));

        // Example with "5HZ": "HZ" is at index 1, "5" parses to 5, and the timeout is 1000 / 5 =
        // 200 ms. With "15s": "S" is at index 2, and "15" gives 15 * 1000 = 15000 ms. Integer
        // division turns "20HZ" into 50 ms and "50HZ" into 20 ms.
        if (intervalSpinner.getSelectedItem().toString().toUpperCase().indexOf("HZ") != -1) {
            int fps = NumberParser.parseInt(intervalSpinner.getSelectedItem().toString().substring(0, intervalSpinner.getSelectedItem().toString().toUpperCase().indexOf("HZ")));
            config.timeout = 1000 / fps;
        } else {
            int unitStart = intervalSpinner.getSelectedItem().toString().toUpperCase().indexOf("S");
            int timeout = NumberParser.parseInt(intervalSpinner.getSelectedItem().toString().substring(0, unitStart));
            config.timeout = timeout * 1000;
        }

        // The auto-record switch and each satellite toggle are copied back one-to-one, in the same
        // pairs fillViews uses to set them.
        config.enabled = isToggleCheckedById(R.id.StaticRecordAutoRec);
        satelliteConfig.gpsEnabled = isToggleCheckedById(R.id.mTogBtn_Gps);
        satelliteConfig.glonassEnabled = isToggleCheckedById(R.id.mTogBtn_Glnass);
        satelliteConfig.beidouEnabled = isToggleCheckedById(R.id.mTogBtn_BeiDou);
        satelliteConfig.sbasEnabled = isToggleCheckedById(R.id.mTogBtn_SBAS);
        satelliteConfig.galileoEnabled = isToggleCheckedById(R.id.mTogBtn_Galileo);

        return true;
    }

    private void showSaveNameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View nameView = LayoutInflater.from(this).inflate(R.layout.workmode_set_name, null);

        GnssDataTime dt = LocationManager2.getInstance().getDatatime();
        // The default name is "Static_" followed by the GNSS year, then month and day padded to
        // two digits, then hour and minute, each padded to two digits. A month of 3, for example,
        // becomes "03".
        String defaultName = StringFormatter.formatLocale(Locale.CHINESE, "Static_%d-%02d-%02d_%02d_%02d", dt.getYear(), dt.getMonth(), dt.getDay(),
                dt.getHour(), dt.getMinute());

        // nameEdit is reassigned each time the dialog is built, so it always points at the latest
        // dialog's field.
        nameEdit = (EditText_new) nameView.findViewById(R.id.editText1);
        nameEdit.setText(defaultName);
        builder.setIcon(R.drawable.menu_icon_3_pressed);
        builder.setTitle(R.string.dialog_title_input_setting_name);
        builder.setView(nameView);
        builder.setPositiveButton(R.string.button_ok, new StaticSetConfirmListener(this));
        builder.setNegativeButton(R.string.button_cancel, new StaticSetCancelListener(this));
        builder.create().show();
    }

    /**
     * The session's current config gets mode Static and fresh objects built from config and
     * satelliteConfig, and is then saved as the given name plus ".set" in the app config
     * directory. Unlike OK, saving sends no commands to the receiver.
     */
    void saveConfig(String name) {
        AppSession.getInstance().getCurrentConfig().mode = ReceiverMode.Static;
        AppSession.getInstance().getCurrentConfig().receiverConfig = new ReceiverConfig(config);
        AppSession.getInstance().getCurrentConfig().logConfig = new CommandContext(satelliteConfig);
        AppSession.getInstance().saveConfigToFile(ProjectManager.getInstance().getAppConfigDir() + "/" + name + ".set");

        Toast.makeText(getApplicationContext(), R.string.toast_save_config_success, Toast.LENGTH_SHORT).show();
    }

    private void saveAndOpenCommand() {
        // This path queues commands only; it neither updates the session config nor persists
        // anything. A null queue still opens the sender.
        ArrayList queue = CommandProtocol.getInstance().buildStaticModeCommands(config, satelliteConfig);
        if (queue != null) {
            CommandManager.getInstance().setCommandQueue(queue);
        }

        Intent intent = new Intent();
        intent.setClass(this, CommandSendActivity.class);
        startActivity(intent);

        finish();
    }

    private void fillViews() {
        setTextById(R.id.editText_PointName, config.radioId);
        setTextById(R.id.editText_PDOP, String.valueOf(config.sigmaLimit));
        setTextById(R.id.editText_Static_Angle, String.valueOf(config.updateRate));
        String samplingRate = null;
        // This is the inverse of collectInput. 200 ms gives 1000 / 200 = "5HZ", 1000 ms gives
        // "1HZ", and 15000 ms gives "15s".
        if (config.timeout <= 1000) {
            samplingRate = String.valueOf(1000 / (config.timeout)) + "HZ";
        } else {
            samplingRate = String.valueOf(config.timeout / 1000) + "s";
        }

        int index = 0;
        // The search ignores case. If no label matches, for example 3000 ms giving "3s", the
        // spinner keeps its current selection.
        while ((index < intervalLabels.length) && !intervalLabels[index].equalsIgnoreCase(samplingRate)) {
            index++;
        }

        if (index < intervalLabels.length) {
            intervalSpinner.setSelection(index);
        }
        setToggleCheckedById(R.id.StaticRecordAutoRec, config.enabled);
        setToggleCheckedById(R.id.mTogBtn_Gps, satelliteConfig.gpsEnabled);
        setToggleCheckedById(R.id.mTogBtn_Glnass, satelliteConfig.glonassEnabled);
        setToggleCheckedById(R.id.mTogBtn_BeiDou, satelliteConfig.beidouEnabled);
        setToggleCheckedById(R.id.mTogBtn_SBAS, satelliteConfig.sbasEnabled);
        setToggleCheckedById(R.id.mTogBtn_Galileo, satelliteConfig.galileoEnabled);

        // The spinner position equals the antenna method number, matching setMethod(position) in
        // onItemSelected.
        methodSpinner.setSelection(config.antenna.getMethod());
        double displayHeight = NumberParser.roundValue(NumberParser.toDisplayUnit(config.antenna.getHeight()));
        setTextById(R.id.editText_Measuringheight, String.valueOf(displayHeight));
        double phaseCorrection = NumberParser.roundValue(NumberParser.toDisplayUnit(config.antenna.getAntennaHeight()));

        // onItemSelected uses the same rounding and 11-decimal Chinese-locale format, so the field
        // looks alike whichever of the two updated it.
        setTextById(R.id.edittext7, String.valueOf(StringFormatter.formatLocale(Locale.CHINESE, "%.11f", phaseCorrection)));
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // getAntennaHeight is read after setMethod, so the correction shown follows the newly
        // selected method.
        config.antenna.setMethod(position);
        double phaseCorrection = NumberParser.roundValue(NumberParser.toDisplayUnit(config.antenna.getAntennaHeight()));
        setTextById(R.id.edittext7, StringFormatter.formatLocale(Locale.CHINESE, "%.11f", phaseCorrection));
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
