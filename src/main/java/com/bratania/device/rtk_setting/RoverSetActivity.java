/*
 * Builds a rover-mode receiver configuration from toggles, spinners and text fields, then either
 * sends it to the receiver or saves it as a named .set file. onCreate makes a fresh DeviceConfig
 * from the receiver's current gpsInfo, marks it Rover, stores it in AppSession and keeps the
 * session's object in the config field. refreshViews copies that config into the widgets. While
 * the user edits, onItemSelected writes the data-link type straight into config, and the
 * measure-type spinner recomputes the corrected height through helper. OK and Save both first run
 * readConfigFromViews to copy the widgets back into config. OK then queues rover commands and
 * opens CommandSendActivity, while Save asks for a file name.
 */
package com.bratania.device.rtk_setting;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.pellatec.parse.GnssDataTime;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.EditText_new;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.R;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.config.AppSession;
import com.bratania.cube.config.RadioManager;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.config.DataLinkType;
import com.bratania.device.config.DeviceConfig;
import com.bratania.device.config.MeasureHeightBase;
import com.bratania.device.config.MeasureType;
import com.bratania.device.config.ReceiverMode;
import com.bratania.device.data.CommandManager;
import com.bratania.device.data.CommandProtocol;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.device.data.ReceiverState;
import com.bratania.device.location.LocationManager2;
import com.bratania.project.ProjectManager;

import java.util.ArrayList;
import java.util.Locale;

public class RoverSetActivity extends GeoBaseActivity implements
        View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Loaded from rtkConfig.enabled in refreshViews; onClick only shows the raw-record prompt when
     * this is still true.
     */
    private boolean recordRaw = false;
    /**
     * Points at the same DeviceConfig object that AppSession holds, so edits made here are what
     * saveConfigFile and saveConfigAndFinish persist or send.
     */
    DeviceConfig config = null;
    /**
     * Measure-type codes in the same order as the labels in spinner_2, so a spinner position
     * indexes straight into this list.
     */
    private ArrayList<Integer> modelIds;
    /**
     * Holds the current measure type and antenna height, seeded from AntennaConfig in initViews
     * and written back there in readConfigFromViews.
     */
    MeasureHeightBase helper = new MeasureHeightBase();
    EditText_new measuringHeightEdit;
    EditText_new altitudeEdit;
    private Spinner workModeSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews must run before initSpinners. It sets workModeSpinner and seeds helper, and
        // initSpinners uses both.
        setContentView(R.layout.rover_set);
        initViews();
        initSpinners();

        if (ReceiverState.getInstance().isFlagK()) {
            setVisibilityById(R.id.Layout_Galileo, View.VISIBLE);
            setVisibilityById(R.id.Layout_Galileo_Line, View.VISIBLE);
        }

        // This local shadows the field; the field is filled on the following lines by reading the
        // config back from AppSession.
        DeviceConfig config = new DeviceConfig(ReceiverState.getInstance().gpsInfo);
        config.mode = ReceiverMode.Rover;
        AppSession.getInstance().setConfig(config);

        this.config = AppSession.getInstance().getConfig();

        RadioManager.getInstance().reload();

        refreshViews();
    }

    /**
     * 从配置中刷新界面各个组件的值
     */
    private void refreshViews() {
        // Spinner positions map in order to None, Network, UHF, ExtendSerialPort, ExtendSource and
        // L_Band, matching readConfigFromViews and onItemSelected. If L_Band is stored but the
        // adapter has fewer than six entries, it falls back to position 0 (None). Any other type
        // selects UHF.
        if (config.communicationConfig.type == DataLinkType.None) {
            workModeSpinner.setSelection(0);
        } else if (config.communicationConfig.type == DataLinkType.Network) {
            workModeSpinner.setSelection(1);
        } else if (config.communicationConfig.type == DataLinkType.UHF) {
            workModeSpinner.setSelection(2);
        } else if (config.communicationConfig.type == DataLinkType.ExtendSerialPort) {
            workModeSpinner.setSelection(3);
        } else if (config.communicationConfig.type == DataLinkType.ExtendSource) {
            workModeSpinner.setSelection(4);
        } else if (config.communicationConfig.type == DataLinkType.L_Band) {
            if (workModeSpinner.getCount() >= 6) {
                workModeSpinner.setSelection(5);
            } else {
                workModeSpinner.setSelection(0);
            }
        } else {
            workModeSpinner.setSelection(2);
        }

        recordRaw = config.rtkConfig.enabled;
        ToggleButton toggleButton = (ToggleButton) findViewById(R.id.CheckBox_RoverRecordRaw);
        // The listener is attached before setChecked, so setting the stored state also goes
        // through PointNameToggleListener.
        toggleButton.setOnCheckedChangeListener(new PointNameToggleListener(this));
        toggleButton.setChecked(recordRaw);

        int visibility = View.GONE;
        if (recordRaw) {
            visibility = View.VISIBLE;
        }
        setVisibilityById(R.id.linearLayout_PointName, visibility);

        // Read from receiverConfig, while readConfigFromViews writes the edited name to
        // rtkConfig.user.
        setTextById(R.id.editText_PointName, config.receiverConfig.radioId);

        setToggleCheckedById(R.id.mTogBtn_Gps, config.logConfig.gpsEnabled);
        setToggleCheckedById(R.id.mTogBtn_Glnass, config.logConfig.glonassEnabled);
        setToggleCheckedById(R.id.mTogBtn_BeiDou, config.logConfig.beidouEnabled);
        setToggleCheckedById(R.id.mTogBtn_SBAS, config.logConfig.sbasEnabled);
        setToggleCheckedById(R.id.mTogBtn_Galileo, config.logConfig.galileoEnabled);

        // The fixed-life row starts visible and is hidden again below if the receiver is not
        // locked or the link is None or L_Band. Hiding it also unchecks the toggle, so
        // readConfigFromViews then reads false.
        visibility = View.VISIBLE;
        setVisibilityById(R.id.Layout_FixedLife, visibility);
        setToggleCheckedById(R.id.CheckBox_Fixed_Life, config.communicationConfig.fixedLife);
        if (!ReceiverState.getInstance().isLocked()) {
            setVisibilityById(R.id.Layout_FixedLife, View.GONE);
            setToggleCheckedById(R.id.CheckBox_Fixed_Life, false);
        }

        if (config.communicationConfig.type == DataLinkType.None
                || config.communicationConfig.type == DataLinkType.L_Band) {
            setVisibilityById(R.id.Layout_FixedLife, View.GONE);
            setToggleCheckedById(R.id.CheckBox_Fixed_Life, false);
        }

        // The interval is shown as an int here, and readConfigFromViews truncates whatever is
        // typed back to an int.
        setTextById(R.id.edittext4, String.valueOf(config.rtkConfig.interval));

        double height = NumberParser.toDouble(helper.getHeight());
        // String.valueOf prints a height of 1.8 as "1.8", whereas onItemSelected formats the
        // corrected height with %.3f as "1.800".
        measuringHeightEdit.setText(String.valueOf(height));

        double altitude = NumberParser.toDouble(helper.getCorrectedHeight());
        altitudeEdit.setText(String.valueOf(altitude));
    }

    private void initSpinners() {
        // 测量类型下拉框
        modelIds = helper.loadMeasureTypes();
        // Labels, codes and selected index all come from helper, so the spinner opens on the
        // measure type set from AntennaConfig in initViews.
        String[] listArray = helper.getMeasureTypeLabels();
        int selectedIndex = helper.getSelectedIndex();

        Spinner modelSpinner = (Spinner) findViewById(R.id.spinner_2);
        RoverSetAdapter adapter = new RoverSetAdapter(this, this,
                android.R.layout.simple_spinner_dropdown_item, listArray);
        modelSpinner.setAdapter(adapter);
        modelSpinner.setOnItemSelectedListener(this);
        modelSpinner.setSelection(selectedIndex);

        // 工作模式下拉框
        ArrayAdapter<CharSequence> workModeAdapter = null;
        // The label array chosen here must match the one onItemSelected uses for the button text;
        // both branch on the same isBusy check, so a position is valid in either.
        if (ReceiverState.getInstance().isBusy()) {
            workModeAdapter = ArrayAdapter.createFromResource(this,
                    R.array.data_link_rover_have_lband,
                    android.R.layout.simple_spinner_item);
        } else {
            workModeAdapter = ArrayAdapter.createFromResource(this,
                    R.array.data_link_rover_not_have_lband,
                    android.R.layout.simple_spinner_item);
        }
        workModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        workModeSpinner.setAdapter(workModeAdapter);

        // The antenna list is filled and preselected from RadioManager, but its container layout
        // is then hidden, so the user never sees it.
        GeoDropDownSpinner antennaSpinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_base_antenna);
        antennaSpinner.addItem("NONE");
        antennaSpinner.addItem("LEIAR10");
        antennaSpinner.addItem("HXCCA7607A");
        antennaSpinner.addItem("HXCCG7601A");
        antennaSpinner.addItem("HXCCG7602A");
        antennaSpinner.addItem("HXCCGX601A");
        antennaSpinner.addItem("HXCCSX601A");
        antennaSpinner.selectByText(RadioManager.getInstance().getBaseAntenna());
        setVisibilityById(R.id.linearLayout_BaseAntenna, View.GONE);
    }

    private void initViews() {
        // Each button is null-checked so a layout without it still opens. measuringHeightEdit
        // below is used without a check.
        Button okButton = (Button) findViewById(R.id.button_OK);
        if (okButton != null) {
            okButton.setOnClickListener(this);
        }

        Button cannelButton = (Button) findViewById(R.id.button_Cannel);
        if (cannelButton != null) {
            cannelButton.setOnClickListener(this);
        }

        Button saveButton = (Button) findViewById(R.id.btn_Save_GPS_config);
        if (saveButton != null) {
            saveButton.setOnClickListener(this);
        }

        Button btnSet = (Button) findViewById(R.id.btn_set);
        if (btnSet != null) {
            btnSet.setOnClickListener(this);
        }

        // Seeds helper from the stored antenna settings; initSpinners and refreshViews read helper
        // afterwards.
        helper.setMeasureType(AntennaConfig.getInstance().getMeasureType());
        helper.setHeight(AntennaConfig.getInstance().getHeight());

        workModeSpinner = (Spinner) findViewById(R.id.spinner1);
        if (workModeSpinner != null) {
            workModeSpinner.setOnItemSelectedListener(this);
        }

        measuringHeightEdit = (EditText_new) findViewById(R.id.editText_Measuringheight);
        altitudeEdit = (EditText_new) findViewById(R.id.edittext7);
        // Only the measuring-height field has a watcher; altitudeEdit is written by refreshViews
        // and onItemSelected.
        measuringHeightEdit.addTextChangedListener(new ConversionTextWatcher(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_OK:
                if (readConfigFromViews()) {
                    // The confirmation prompt appears only when the receiver is already in Rover
                    // mode and raw recording was on at load and is still ticked. Otherwise the
                    // config is sent at once. The Cancel button has no listener and only closes
                    // the dialog.
                    if ((ReceiverState.getInstance().gpsInfo.mode == ReceiverMode.Rover)
                            && recordRaw
                            && config.rtkConfig.enabled) {
                        String msString = getString(R.string.setting_raver_record_raw_prompt);
                        new AlertDialog.Builder(RoverSetActivity.this)
                                .setIcon(R.drawable.menu_icon_3_pressed) // Icon
                                .setTitle(R.string.dialog_prompt)// 提示框标题
                                .setMessage(msString)
                                .setPositiveButton(R.string.button_ok,
                                        new ConfirmClickListener(this)) // 确定按钮事件监听
                                .setNegativeButton(R.string.button_cancel, null).show(); // 显示对话框

                    } else {
                        saveConfigAndFinish();
                    }
                }
                break;
            case R.id.button_Cannel:
                finish();
                break;
            case R.id.btn_Save_GPS_config:
                // Saving to a file also runs readConfigFromViews, so AntennaConfig is written even
                // if the name dialog is then cancelled.
                if (readConfigFromViews()) {
                    showSaveNameDialog();
                }
                break;
            case R.id.btn_set:
                openModeSetActivity();
                break;
        }
    }

    private void openModeSetActivity() {
        Intent intent = null;
        // Switches on the type last written by onItemSelected, which may not yet be committed
        // through OK. None and L_Band open nothing, and L_Band also makes the button unclickable.
        switch (config.communicationConfig.type) {
            case None:
                break;
            case Network:
                intent = new Intent();
                intent.setClass(this, RoverNetworkSetActivity.class);
                break;
            case UHF:
                setClickableById(R.id.btn_set, true);
                intent = new Intent();
                // UHF opens RadioSetActivity with false under "WorkModeBase".
                intent.putExtra("WorkModeBase", false);
                intent.setClass(this, RadioSetActivity.class);
                break;
            case L_Band:
                setClickableById(R.id.btn_set, false);
                break;
            case ExtendSerialPort:
                setClickableById(R.id.btn_set, true);
                intent = new Intent();
                intent.setClass(this, ExternalRadioSetActivity.class);
                break;
            case ExtendSource:
                setClickableById(R.id.btn_set, true);
                intent = new Intent();
                intent.setClass(this, DaraLink_BlueTooth_Activity.class);
                break;
        }
        if (null != intent) {
            startActivity(intent);
        }
    }

    /**
     * Always returns true, so callers' checks never block. The fixed-life decision uses the link
     * type last set by onItemSelected, before the link type is re-read from the spinner. A
     * position above 5 leaves communicationConfig.type unchanged.
     */
    private boolean readConfigFromViews() {
        // Besides copying widgets into config, this writes antenna settings through
        // AntennaConfig.saveConfig and may set the rover prompt flag. It runs for both OK and
        // Save.
        config.mode = ReceiverMode.Rover;

        config.logConfig.gpsEnabled = isToggleCheckedById(R.id.mTogBtn_Gps);
        config.logConfig.glonassEnabled = isToggleCheckedById(R.id.mTogBtn_Glnass);
        config.logConfig.beidouEnabled = isToggleCheckedById(R.id.mTogBtn_BeiDou);
        config.logConfig.sbasEnabled = isToggleCheckedById(R.id.mTogBtn_SBAS);
        config.logConfig.galileoEnabled = isToggleCheckedById(R.id.mTogBtn_Galileo);

        if (config.communicationConfig.type == DataLinkType.None ||
                config.communicationConfig.type == DataLinkType.L_Band) {
            config.communicationConfig.fixedLife = false;
        } else {
            config.communicationConfig.fixedLife = isToggleCheckedById(R.id.CheckBox_Fixed_Life);
        }

        config.rtkConfig.enabled = isToggleCheckedById(R.id.CheckBox_RoverRecordRaw);
        config.rtkConfig.user = getTextById(R.id.editText_PointName);
        // The text goes through double and is cast to int, so "2.7" becomes 2.
        config.rtkConfig.interval = (int) NumberParser.toDouble(getTextById(R.id.edittext4));
        AntennaConfig.getInstance().setMeasureType(helper.getMeasureType());
        AntennaConfig.getInstance().setHeight(helper.getHeight());
        AntennaConfig.getInstance().saveConfig();

        // Only position 5 sets lbandEnabled to true. Choosing another link here leaves that flag
        // as it was.
        if (workModeSpinner.getSelectedItemPosition() == 0) {
            config.communicationConfig.type = DataLinkType.None;
        } else if (workModeSpinner.getSelectedItemPosition() == 1) {
            config.communicationConfig.type = DataLinkType.Network;
        } else if (workModeSpinner.getSelectedItemPosition() == 2) {
            config.communicationConfig.type = DataLinkType.UHF;
        } else if (workModeSpinner.getSelectedItemPosition() == 3) {
            config.communicationConfig.type = DataLinkType.ExtendSerialPort;
        } else if (workModeSpinner.getSelectedItemPosition() == 4) {
            config.communicationConfig.type = DataLinkType.ExtendSource;
        } else if (workModeSpinner.getSelectedItemPosition() == 5) {
            config.communicationConfig.type = DataLinkType.L_Band;
            config.communicationConfig.lbandEnabled = true;
        }

        // The rover prompt flag is set for every link type except ExtendSource and Network,
        // including None, UHF and L_Band.
        if ((config.communicationConfig.type != DataLinkType.ExtendSource)
                && (config.communicationConfig.type != DataLinkType.Network)) {
            DeviceDataManager.getInstance().setRoverPrompt(true);
        }
        return true;
    }

    /**
     * 输入保存文件名称对话框
     */
    private void showSaveNameDialog() {
        // Offers a default name built from the GNSS time: "Rover_" followed by the year, then the
        // month, day, hour and minute each padded to two digits. A fixed locale keeps the digits
        // the same whatever the device locale is.
        AlertDialog.Builder builder = new AlertDialog.Builder(RoverSetActivity.this);
        LayoutInflater inflater = LayoutInflater.from(RoverSetActivity.this);
        View view = inflater.inflate(R.layout.workmode_set_name, null);
        GnssDataTime dateTime = LocationManager2.getInstance().getDatatime();
        String projectName = StringFormatter.formatLocale(Locale.CHINESE, "Rover_%d-%02d-%02d_%02d_%02d",
                dateTime.getYear(),
                dateTime.getMonth(),
                dateTime.getDay(),
                dateTime.getHour(),
                dateTime.getMinute());
        final EditText editText1 = (EditText) view.findViewById(R.id.editText1);
        editText1.setText(projectName);
        builder.setIcon(R.drawable.menu_icon_3_pressed);
        builder.setTitle(R.string.dialog_title_input_setting_name);
        builder.setView(view);
        // The confirm listener receives the edit field so it can read the name the user typed.
        builder.setPositiveButton(R.string.button_ok, new InputConfirmListener(this,
                editText1));
        builder.setNegativeButton(R.string.button_cancel, new CancelDialogListener(this));
        builder.create().show();
    }

    void saveConfigFile(String fileName) {
        // Stores a copy of the radio settings in the session before writing, so the saved file
        // holds a snapshot rather than the live RadioManager.
        AppSession.getInstance().setRadioManager(RadioManager.getInstance().copy());
        ProjectManager projectManager = ProjectManager.getInstance();
        // The file goes to the app config directory as fileName plus ".set", the same directory
        // and extension RtkWorkModeConfigApplyActivity lists.
        AppSession.getInstance().saveToFile(
                projectManager.getAppConfigDir() + "/" + fileName + ".set");
        Toast.makeText(getApplicationContext(), R.string.toast_save_config_success,
                Toast.LENGTH_SHORT).show();
    }

    final void saveConfigAndFinish() {
        // Commands are built from the rtk, communication and log parts of config. If the builder
        // returns null, the queue is left as it was, but CommandSendActivity is still opened.
        ArrayList commands = CommandProtocol.getInstance().buildRoverModeCommands(config.rtkConfig, config.communicationConfig, config.logConfig);
        if (null != commands) {
            CommandManager.getInstance().setCommandQueue(commands);
        }

        // The config is made current and applied before the command screen opens, and this
        // activity then closes.
        AppSession.getInstance().setConfig(config);
        AppSession.getInstance().applyConfig();

        Intent intent = new Intent();
        intent.setClass(this, CommandSendActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 点击下拉控件时，自动调用的事件
     */
    @Override
    public void onItemSelected(AdapterView parent, View view, int index, long id) {
        // The button label is taken from the same string array that fills the spinner, so index is
        // always in range.
        if (parent.getId() == R.id.spinner1) {
            if (ReceiverState.getInstance().isBusy()) {
                setTextById(R.id.btn_set, getResources().getStringArray(R.array.data_link_rover_have_lband)[index]);
            } else {
                setTextById(R.id.btn_set, getResources().getStringArray(R.array.data_link_rover_not_have_lband)[index]);
            }

            // Choosing an entry sets communicationConfig.type immediately, before OK. The fixed-life row is shown
            // only for a locked receiver and is always hidden for None.
            switch (index) {
                case 0:
                    config.communicationConfig.type = DataLinkType.None;
                    setClickableById(R.id.btn_set, false);
                    if (ReceiverState.getInstance().isLocked()) {
                        setVisibilityById(R.id.Layout_FixedLife, View.GONE);
                    }

                    setVisibilityById(R.id.Layout_FixedLife, View.GONE);
                    break;
                case 1:
                    config.communicationConfig.type = DataLinkType.Network;
                    setClickableById(R.id.btn_set, true);
                    if (ReceiverState.getInstance().isLocked()) {
                        setVisibilityById(R.id.Layout_FixedLife, View.VISIBLE);
                    }
                    break;
                case 2:
                    config.communicationConfig.type = DataLinkType.UHF;
                    setClickableById(R.id.btn_set, true);
                    if (ReceiverState.getInstance().isLocked()) {
                        setVisibilityById(R.id.Layout_FixedLife, View.VISIBLE);
                    }
                    break;
                case 3:
                    config.communicationConfig.type = DataLinkType.ExtendSerialPort;
                    setClickableById(R.id.btn_set, true);
                    if (ReceiverState.getInstance().isLocked()) {
                        setVisibilityById(R.id.Layout_FixedLife, View.VISIBLE);
                    }
                    break;
                case 4:
                    config.communicationConfig.type = DataLinkType.ExtendSource;
                    setClickableById(R.id.btn_set, true);
                    if (ReceiverState.getInstance().isLocked()) {
                        setVisibilityById(R.id.Layout_FixedLife, View.VISIBLE);
                    }
                    break;
                case 5:
                    config.communicationConfig.type = DataLinkType.L_Band;
                    setClickableById(R.id.btn_set, false);
                    if (ReceiverState.getInstance().isLocked()) {
                        setVisibilityById(R.id.Layout_FixedLife, View.GONE);
                    }
                    break;
            }
        } else if (parent.getId() == R.id.spinner_2) {
            // Recomputes the corrected height for the new measure type, keeping the current height
            // in helper.
            int modelId = modelIds.get(index);
            helper.setMeasureType(MeasureType.fromCode(modelId));

            double altitude = NumberParser.toDouble(helper.getCorrectedHeight());
            altitudeEdit.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", altitude));
        }
    }

    /**
     * Nothing is done here, so config keeps the last link type that was selected.
     */
    @Override
    public void onNothingSelected(AdapterView parent) {

    }
}
