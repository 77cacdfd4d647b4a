/*
 * Edits the network correction source used by the receiver: connection type, server address and
 * port, login, mount point and mobile APN. onCreate builds a working CorrectionSourceConfig from
 * the session. restoreSettings pushes it into the views, and saveSettings reads the views back
 * into it and stores it in the session when OK is pressed. Two drop-downs list stored APN
 * operators and NTRIP servers by list index, with CUSTOM marking manual entry. Field values that
 * match a stored item select it and lock the fields. Mount point lists are fetched either directly
 * through NtripClient or by queuing receiver commands, and the result arrives as a ToggleEvent on
 * the main thread.
 */
package com.bratania.device.rtk_setting;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.widget.DropDownSelectListener;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.R;
import com.bratania.cube.config.AppSession;
import com.bratania.cube.config.DeviceManager;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.data.CommandManager;
import com.bratania.device.data.CommandProtocol;
import com.bratania.device.event.ToggleEvent;
import com.bratania.device.config.AccountCredentials;
import com.bratania.device.config.CorrectionSourceConfig;
import com.bratania.device.config.CorrectionSourceType;
import com.bratania.device.config.ServerEndpoint;
import com.bratania.device.cors.ConnectMode;
import com.bratania.device.cors.NtripClient;
import com.bratania.device.cors.SourceTable;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SouthNetworkSetActivity extends GeoBaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, DropDownSelectListener {
    /**
     * Lists stored APN operators by their position in ApnConfigManager, plus a final CUSTOM item;
     * loadOperatorSpinner rebuilds it each time populateApnFields runs.
     */
    private GeoDropDownSpinner operatorSpinner;
    /**
     * Lists stored servers for the NTRIP service type by position, plus a final CUSTOM item; the
     * reference is fetched again on each loadNameSpinner call.
     */
    private GeoDropDownSpinner nameSpinner;

    // 临时变量
    private CorrectionSourceConfig networkConfig = null;
    /**
     * Mount point names from SourceTable, loaded in onCreate and replaced after a successful
     * request; null or empty makes showMountPointDialog show a toast instead of a dialog.
     */
    String[] mountPoints;
    /**
     * Reset to 0 when a mount point request starts and set to 61 when its ToggleEvent arrives;
     * nothing in this class reads it back.
     */
    int mountPointState = 0;
    public Handler handler = new Handler();
    /**
     * Posted on handler one second after each mount point request starts; it is given this
     * activity.
     */
    Runnable runnable = new ConnectTimeoutTicker(this);
    private EditText ipEdit;
    private EditText portEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives mount point
        // results for the activity's whole life.
        EventBus.getDefault().register(this);
        setContentView(R.layout.south_network_set);
        // initViews must run before restoreSettings, which writes into ipEdit and portEdit through
        // applyServer.
        initViews();

        // Working config that the screen edits; only saveSettings assigns it back to the session.
        networkConfig = new CorrectionSourceConfig(
                AppSession.getInstance().getDeviceConfig().communicationConfig.correction);
        // 设置成Ntrip
        if (DeviceManager.getInstance().getDeviceType().isNtripOnly()) {
            // Ntrip-only devices get their type forced here, so restoreSettings checks the Ntrip
            // radio.
            networkConfig.type = CorrectionSourceType.Ntrip;
        } else if (DeviceManager.getInstance().getDeviceType().supportsNetworkModeSelection()) {
            // Devices that can choose a mode hide this layout and enable all three connection
            // radios, and the Custom radio gets a new label.
            setVisibilityById(R.id.LinearLayout3, View.GONE);
            // 启用连接方式选择
            setEnabledById(R.id.radioButton_Custom, true);
            setEnabledById(R.id.radioButton_Ntrip, true);
            setEnabledById(R.id.radioButton_Tcp, true);
            setTextById(R.id.radioButton_Custom, "FOIFNet");
        }

        // 加载挂载点列表
        SourceTable.getInstance().load();
        // Loading the stored source table first lets the selection dialog offer earlier mount
        // points before any new request.
        mountPoints = SourceTable.getInstance().getMountPoints();
        restoreSettings();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        loadNameSpinner();
        applyServer(ipEdit.getText().toString(), NumberParser.parseInt(portEdit.getText().toString()));

        // 更新APN设置
        networkConfig.credentials.apnName = getTextById(R.id.edittext_APN_Name);
        networkConfig.credentials.user = getTextById(R.id.edittext_APN_User);
        networkConfig.credentials.password = getTextById(R.id.edittext_APN_Password);
        populateApnFields();
    }

    /**
     * Wires the click targets, builds the server spinner and wires the phone-network toggle; the
     * optional buttons are null-checked, while the manage icons and the toggle are used without a
     * check.
     */
    private void initViews() {
        Button okButton = (Button) findViewById(R.id.button_OK);
        if (okButton != null) {
            okButton.setOnClickListener(this);
        }
        Button cannelButton = (Button) findViewById(R.id.button_Cannel);
        if (cannelButton != null) {
            cannelButton.setOnClickListener(this);
        }
        Button mountPointButton = (Button) findViewById(R.id.btn_GetMountPoint);
        if (mountPointButton != null) {
            mountPointButton.setOnClickListener(this);
        }
        
        ImageView imageView =(ImageView)findViewById(R.id.btn_select_MountPoint);
        if (imageView != null) {
            imageView.setOnClickListener(this);
        }

        findViewById(R.id.image_button_operator_manage).setOnClickListener(this);
        findViewById(R.id.image_button_ip_manage).setOnClickListener(this);

        loadNameSpinner();

        ipEdit = (EditText) findViewById(R.id.edittext_IP);
        portEdit = (EditText) findViewById(R.id.edittext_Port);

        ToggleButton checkBox = (ToggleButton)findViewById(R.id.CheckBox_RoverUsePhoneNetwork); 
        checkBox.setOnCheckedChangeListener(this);
        // The toggle listener only fires on a change, so the button label is set once here for the
        // initial state.
        updateMountPointButton(checkBox.isChecked());
    }

    /**
     * Clears and refills the server spinner for the current service type, ending with the CUSTOM
     * item, whose value -2 cannot collide with a position or with indexOf's -1.
     */
    private void loadNameSpinner() {
        nameSpinner = (GeoDropDownSpinner)findViewById(R.id.geo_spinner_name);
        if (nameSpinner != null) {
            nameSpinner.clear();
            String serviceType = getServiceType();
            // Each item's value is its index in this list. selectByValue and the lookup in
            // onDropDownSelected depend on that index order.
            List<ServerEntry> entries = CorsConfigManager.getInstance().getEntries(serviceType);

            for (int i = 0; i < entries.size(); ++i) {
                ServerEntry entry = entries.get(i);
                // The label is "name: ip"; the item value i is the entry's position.
                nameSpinner.addItem(StringFormatter.format("%s: %s", entry.name, entry.ip), i);
            }

            nameSpinner.addItem(getString(R.string.activity_rover_network_set_cors_custom), CUSTOM);
            nameSpinner.setSelectListener(this);
        }
    }

    /**
     * Pushes networkConfig into the views. Custom and PPP check their own radios and any other
     * type checks Ntrip; then the APN fields, server address, login and mount point follow.
     */
    private void restoreSettings() {
        // 设置连接方式
        if (networkConfig.type == CorrectionSourceType.Custom) {
            setRadioCheckedById(R.id.radioButton_Custom, true);
        } else if (networkConfig.type == CorrectionSourceType.PPP) {
            setRadioCheckedById(R.id.radioButton_Tcp, true);
        } else {
            setRadioCheckedById(R.id.radioButton_Ntrip, true);
        }

        populateApnFields();

        // 设置IP和端口
        applyServer(networkConfig.server.address.host, networkConfig.server.address.port);
        
        // 设置用户名和密码
        setTextById(R.id.edittext_User, networkConfig.server.auth.user);
        setTextById(R.id.edittext_Password, networkConfig.server.auth.password);
        setTextById(R.id.edittext_MountPoint, networkConfig.server.path);
    }

    /**
     * Rebuilds the operator list and writes the APN name, user and password from networkConfig
     * into their fields. It then selects the stored operator that indexOf finds for these three
     * values and locks the fields, so a stored operator is not edited in place. When indexOf gives
     * -1, CUSTOM is selected and the fields stay editable.
     */
    private void populateApnFields() {
        loadOperatorSpinner();

        // 设置APN和密码
        String apnName = networkConfig.credentials.apnName;
        String apnUser = networkConfig.credentials.user;
        String apnPassword = networkConfig.credentials.password;
        setTextById(R.id.edittext_APN_Name, apnName);
        setTextById(R.id.edittext_APN_User, apnUser);
        setTextById(R.id.edittext_APN_Password, apnPassword);
        
        int index = ApnConfigManager.getInstance().indexOf(apnName, apnUser, apnPassword);
        if (index != -1) {
            operatorSpinner.selectByValue(index);
            setApnFieldsEnabled(false);
        } else {
            operatorSpinner.selectByValue(CUSTOM);
            setApnFieldsEnabled(true);
        }      
    }

    /**
     * Item values are positions in ApnConfigManager.getAll(), which onDropDownSelected passes back
     * to getItem.
     */
    private void loadOperatorSpinner() {
        // 读取APN列表
        operatorSpinner = (GeoDropDownSpinner)findViewById(R.id.activity_south_network_set_geo_spinner_operator);
        if (operatorSpinner != null) {
            operatorSpinner.clear();
            List<ApnEntry> list = ApnConfigManager.getInstance().getAll();

            for (int i = 0; i < list.size(); ++i) {
                ApnEntry entry = list.get(i);
                operatorSpinner.addItem(StringFormatter.format("%s: %s", entry.name, entry.name), i);
            }
            operatorSpinner.addItem(getString(R.string.activity_rover_network_set_cors_custom), CUSTOM);
            operatorSpinner.setSelectListener(this);
        }
    }

    /**
     * Writes the address and port into the fields and looks the pair up among stored servers of
     * the service type. Example: if the pair matches the stored entry at position 1, indexOf
     * returns 1, that item is selected and the fields are locked. With no match it returns -1,
     * CUSTOM (-2) is selected and the fields stay editable. nameSpinner is null when the layout
     * lacks it.
     */
    private void applyServer(String address, int port) {
        // 设置IP和端口
        portEdit.setText("" + port);
        ipEdit.setText(address);

        String serviceType = getServiceType();
        int index = CorsConfigManager.getInstance().indexOf(serviceType, address, port);
        if (index != -1) {
            if (nameSpinner != null) {
                nameSpinner.selectByValue(index);
            }
            setServerFieldsFocusable(false);
        } else {
            if (nameSpinner != null) {
                nameSpinner.selectByValue(CUSTOM);
            }
            setServerFieldsFocusable(true);
        }      
    }

    /**
     * Picks the get-mount-point label by whether the phone network toggle is on.
     */
    private void updateMountPointButton(boolean checked) {
        setTextById(R.id.btn_GetMountPoint,
                getString(checked ? R.string.string_get_mountpoint : R.string.button_get_mount_point));
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (button.getId()) {
        case R.id.CheckBox_RoverUsePhoneNetwork:
            updateMountPointButton(isChecked);
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // The manage icons open pages whose return triggers onRestart; the server manager receives
        // the service type under the ELEMENTTYPE extra.
        switch (v.getId()) {
        case R.id.button_OK:
            saveSettings();
            break;
        case R.id.button_Cannel:
            finish();
            break;
        case R.id.btn_GetMountPoint:
            requestMountPoint();
            break;
        case R.id.btn_select_MountPoint:
            showMountPointDialog();
            break;
        case R.id.image_button_operator_manage:
            startActivity(new Intent(this, OperatorManageActivity.class));
            break;
        case R.id.image_button_ip_manage: {
            String serviceType = getServiceType();
            Intent intent = new Intent(this, ServerIPManageActivity.class);
            intent.putExtra("ELEMENTTYPE", serviceType);
            startActivity(intent);
            break;
        }
        }
    }

    /**
     * Reads every field into networkConfig, sets the connection type by device kind, then stores
     * the config in the session and closes.
     */
    private void saveSettings() {
        // 保存APN和密码
        networkConfig.credentials.apnName = getTextById(R.id.edittext_APN_Name);
        networkConfig.credentials.user = getTextById(R.id.edittext_APN_User);
        networkConfig.credentials.password = getTextById(R.id.edittext_APN_Password); 
        
        // 保存连接方式
        if (DeviceManager.getInstance().getDeviceType().isNtripOnly()) {
            networkConfig.type = CorrectionSourceType.Ntrip;
        } else if (DeviceManager.getInstance().getDeviceType().supportsNetworkModeSelection()) {
            if (isRadioCheckedById(R.id.radioButton_Custom)) {
                networkConfig.type = CorrectionSourceType.Custom;
            } else if (isRadioCheckedById(R.id.radioButton_Ntrip)) {
                networkConfig.type = CorrectionSourceType.Ntrip;
            }
            // Checked after the Custom/Ntrip chain, so a checked Tcp radio sets PPP; devices of
            // neither kind keep the type loaded in onCreate.
            if (isRadioCheckedById(R.id.radioButton_Tcp)) {
                networkConfig.type = CorrectionSourceType.PPP;
            }
        }
        networkConfig.server.address.host = getTextById(R.id.edittext_IP);
        networkConfig.server.address.port = NumberParser.parseInt(getTextById(R.id.edittext_Port));
        networkConfig.server.path = getTextById(R.id.edittext_MountPoint);
        networkConfig.server.auth.user = getTextById(R.id.edittext_User);
        networkConfig.server.auth.password = getTextById(R.id.edittext_Password);
        // Only this assignment puts the edits into the session; Cancel finishes without reaching
        // it.
        AppSession.getInstance().getDeviceConfig().communicationConfig.correction = networkConfig;
        finish();
    }

    /** 挂载点选择对话框 */
    private void showMountPointDialog() {
        // With no list, only a centred toast appears.
        if (mountPoints == null || mountPoints.length == 0) {
            showToastResourceWithGravity(R.string.toast_not_mount_point, Gravity.CENTER);
        } else {
            // No item starts checked (-1); MountPointSelectListener receives the pick.
            AlertDialog mountDialog = new AlertDialog.Builder(this).
                    setSingleChoiceItems(mountPoints, -1, new MountPointSelectListener(this)).create();
            mountDialog.setCanceledOnTouchOutside(true);
            mountDialog.getWindow().setGravity(Gravity.CENTER);
            Display display = getWindowManager().getDefaultDisplay();
            mountDialog.show();
            // Sized after show(), so the display's width and height apply to the shown window.
            mountDialog.getWindow().setLayout(display.getWidth(), display.getHeight());
        }
    }

    /** 请求挂载点 */
    private void requestMountPoint() {
        // Builds an endpoint from the current, possibly unsaved fields, so a lookup does not need
        // OK first.
        ServerEndpoint server = new ServerEndpoint();
        server.address.host = getTextById(R.id.edittext_IP);
        server.address.port = NumberParser.parseInt(getTextById(R.id.edittext_Port));
        server.auth.user = getTextById(R.id.edittext_User);
        server.auth.password = getTextById(R.id.edittext_Password);
        server.path = getTextById(R.id.edittext_MountPoint);
        // Reset before the request; onEventMainThread sets it to 61 when a result arrives.
        mountPointState = 0;

        // The ticker runs one second later on either path below.
        handler.postDelayed(runnable, 1000);
        // With the phone network toggle on, NtripClient is given the NTRIP mode, host and port and
        // connects itself. Otherwise the endpoint and APN credentials become receiver commands.
        if (isToggleCheckedById(R.id.CheckBox_RoverUsePhoneNetwork)) {
            NtripClient.getInstance().setConnection(ConnectMode.CORS_CONNECT_MODE_NTRIP, server.address.host,
                    server.address.port);
            NtripClient.getInstance().startNtripConnection();
        } else {
            AccountCredentials credentials = new AccountCredentials();
            credentials.apnName = getTextById(R.id.edittext_APN_Name);
            credentials.user = getTextById(R.id.edittext_APN_User);
            credentials.password = getTextById(R.id.edittext_APN_Password);
            connectAndOpenCommand(server, credentials);
        }
    }

    /**
     * Queues the account commands only when buildNtripAccountCommands returns a list, then opens
     * CommandSendActivity whether or not anything was queued.
     */
    private void connectAndOpenCommand(ServerEndpoint server, AccountCredentials credentials) {
        ArrayList commandList = CommandProtocol.getInstance().buildNtripAccountCommands(server, credentials);
        if (commandList != null) {
            CommandManager.getInstance().setCommandQueue(commandList);
        }

        Intent intent = new Intent();
        intent.setClass(this, CommandSendActivity.class);
        startActivity(intent);
    }

    /**
     * EventBus calls this on the UI thread with the outcome of a mount point request, and a null
     * event is ignored. When enabled, the fetched table is saved and mountPoints is refreshed so
     * the next dialog shows it; otherwise only a failure toast appears.
     */
    public void onEventMainThread(ToggleEvent event) {
        if (event == null) { return; }
                  
        if (event.getEnabled()) {
            SourceTable.getInstance().save();
            showToastResourceWithGravity(R.string.toast_get_mount_point_list_succeeded,
                    Gravity.CENTER);
            mountPoints = SourceTable.getInstance().getMountPoints();
        } else {
            showToastResourceWithGravity(R.string.toast_mountpoint_get_failed, Gravity.CENTER);
        }
        mountPointState = 61;
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops results from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Handles both spinners by view id. For the operator spinner, a stored item fills the APN
     * fields from ApnConfigManager.getItem and locks them, while CUSTOM unlocks them without
     * clearing. For the server spinner, a stored item fills IP and port from CorsConfigManager.get
     * and locks them, while CUSTOM only unlocks them and keeps the current text.
     */
    @Override
    public void onDropDownSelected(View view, String value, int itemId) {
    	// APN设置
    	if (view.getId() == R.id.activity_south_network_set_geo_spinner_operator) {
    		// 非自定义
    		if (itemId != CUSTOM) {
    			// 填充到文本框里
    			ApnEntry apn = ApnConfigManager.getInstance().getItem(itemId);
                setTextById(R.id.edittext_APN_Name, apn.name);
                setTextById(R.id.edittext_APN_User, apn.user);
                setTextById(R.id.edittext_APN_Password, apn.password);
                setApnFieldsEnabled(false);
            } else {
                // 允许手动输入
                setApnFieldsEnabled(true);
    		}
    	}
    	
    	// 地址列表
    	if (view.getId() == R.id.geo_spinner_name) {
    		// 自定义
    		if (itemId == CUSTOM) {
                setServerFieldsFocusable(true);
    		} else {
    			// 填充到文本框里
                ServerEntry entry = CorsConfigManager.getInstance().get(itemId);
                ipEdit.setText(entry.ip);
                portEdit.setText("" + entry.port);
                setServerFieldsFocusable(false);
    		}
    	}
    }

    /**
     * Turns off both focus modes, so locked fields can be focused by neither key nor touch.
     */
    private void setApnFieldsEnabled(boolean enabled) {
        setFocusableById(R.id.edittext_APN_Name, enabled);
        setFocusableInTouchModeById(R.id.edittext_APN_Name, enabled);
        setFocusableById(R.id.edittext_APN_User, enabled);
        setFocusableInTouchModeById(R.id.edittext_APN_User, enabled);
        setFocusableById(R.id.edittext_APN_Password, enabled);
        setFocusableInTouchModeById(R.id.edittext_APN_Password, enabled);
    }

    private void setServerFieldsFocusable(boolean enabled) {
        ipEdit.setFocusable(enabled);
        ipEdit.setFocusableInTouchMode(enabled);
        portEdit.setFocusable(enabled);
        portEdit.setFocusableInTouchMode(enabled);
    }

    /**
     * Always NTRIP; it selects the server lists and is sent to the server manager page.
     */
    private String getServiceType() {
        String serviceType = "NTRIP";
        return serviceType;
    }

    /**
     * Item value for manual entry, below every list position and distinct from indexOf's -1.
     */
    private static final int CUSTOM = -2;
}
