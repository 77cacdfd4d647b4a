/*
 * Lets the user edit the base station's correction-source network settings: the APN operator and
 * credentials, the server IP and port, the mount point and the password. onCreate builds a working
 * CorrectionSourceConfig from the session's device config and may force its type by device kind.
 * It then pushes that config into the views. Each spinner lists stored entries with their list
 * index as value, plus a last "custom" item with value -2. Picking a stored entry fills the text
 * fields and locks them, while custom unlocks them. Only the OK button assigns the working config
 * back to the session; Cancel finishes without touching it.
 */
package com.bratania.device.rtk_setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.EditText_new;
import com.bratania.base.widget.DropDownSelectListener;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.R;
import com.bratania.cube.config.AppSession;
import com.bratania.cube.config.DeviceManager;
import com.bratania.device.config.CorrectionSourceConfig;
import com.bratania.device.config.CorrectionSourceType;

import java.util.List;

/***************************************************************************************
 * @description： 基准站差分网络设置页面
 **************************************************************************************/
public class SouthBaseNetworkSetActivity extends GeoBaseActivity implements View.OnClickListener, DropDownSelectListener {
    /**
     * 通信设置CorrectionSourceConfig格式变量
     */
    private CorrectionSourceConfig settings = null;
    /**
     * The spinners are looked up again each time they are rebuilt (setupNameSpinner,
     * setupOperatorSpinner), so these fields always point at the current view.
     */
    private GeoDropDownSpinner nameSpinner,operatorSpinner;
    private EditText_new apnNameEdit,apnUserEdit,apnPasswordEdit;
    private EditText ipEdit, portEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.south_base_network_set);
        // Views are bound before settings exists; this is possible because the server spinner only
        // needs the fixed element type, not the config.
        bindViews();
        // All edits on this page go into this settings object; the session's device config is only
        // reassigned to it in saveSettings.
        settings = new CorrectionSourceConfig(AppSession.getInstance().getDeviceConfig().communicationConfig.correction);
        // Devices that only support NTRIP get their type forced to Ntrip. The radio buttons are
        // left as they are, and loadSettingsView will then check the Ntrip button.
        if (DeviceManager.getInstance().getDeviceType().isNtripOnly()) {
            settings.type = CorrectionSourceType.Ntrip;
        }else if(DeviceManager.getInstance().getDeviceType().isFoifNet()) { // 只能使用Custom类型
            // For FOIFNet devices the section with id LinearLayout3 is hidden and only the Custom
            // radio stays enabled. That radio is relabelled "FOIFNet", and the type is forced to
            // Custom to match.
            setVisibilityById(R.id.LinearLayout3, View.GONE);
            setEnabledById(R.id.radioButton_Custom, true);
            setEnabledById(R.id.radioButton_Ntrip, false);
            setEnabledById(R.id.radioButton_Tcp, false);
            settings.type = CorrectionSourceType.Custom;
            setTextById(R.id.radioButton_Custom, "FOIFNet");
        }
        // This must run after the type is forced so the radio button shown reflects the forced
        // type rather than the stored one.
        loadSettingsView();
    }

    @Override
    protected void onRestart() {
        // Runs when returning from the operator or server management pages, which may have changed
        // the lists, so both spinners are rebuilt. IP and port are taken from the text fields, so
        // unsaved edits there survive. The typed APN fields are kept in settings before they are
        // refilled, so unsaved APN edits survive too.
        super.onRestart();
        setupNameSpinner();
        // The server list may have changed on the management page, so the typed IP and port are
        // matched again against the rebuilt list. A match selects and locks that entry; otherwise
        // custom is selected and the fields unlock.
        showIpAndPort(ipEdit.getText().toString(), NumberParser.parseInt(portEdit.getText().toString()));
        settings.credentials.apnName = getTextById(R.id.edittext_APN_Name);
        settings.credentials.user = getTextById(R.id.edittext_APN_User);
        settings.credentials.password = getTextById(R.id.edittext_APN_Password);
        fillApnAndOperator();
    }

    /**
     * 刷新界面显示
     */
    private void loadSettingsView() {
        // Maps the config type to a radio button: Custom to the Custom button, PPP to the Tcp
        // button, and any other type to Ntrip.
        if (settings.type == CorrectionSourceType.Custom) {
            setRadioCheckedById(R.id.radioButton_Custom, true);
        } else if (settings.type == CorrectionSourceType.PPP) {
            setRadioCheckedById(R.id.radioButton_Tcp, true);
        } else
            setRadioCheckedById(R.id.radioButton_Ntrip, true);

        fillApnAndOperator();
        // The stored host and port go through the same matching as user input, so a stored address
        // that equals a saved server entry shows that entry selected and locked.
        showIpAndPort(settings.server.address.host, settings.server.address.port);
        setTextById(R.id.edittext_BaseMountPoint, settings.server.mountPoint);
        setTextById(R.id.edittext_BasePassword, settings.server.auth.password);
    }

    private void fillApnAndOperator() {
        // The operator list is rebuilt first, because the index returned by indexOf is used as a
        // spinner value and must match the freshly added items.
        setupOperatorSpinner();
        String name = settings.credentials.apnName;
        String user = settings.credentials.user;
        String password = settings.credentials.password;
        apnNameEdit.setText(name);
        apnUserEdit.setText(user);
        apnPasswordEdit.setText(password);
        // indexOf returns -1 when no stored APN entry matches name, user and password together.
        // Otherwise it returns the entry's list position, which setupOperatorSpinner also used as
        // the item value. For example, a match on the third entry gives 2, selectByValue(2) picks
        // it, and the fields are locked.
        int index = ApnConfigManager.getInstance().indexOf(name, user, password);
        if (index != -1){
            operatorSpinner.selectByValue(index);
            setApnEditable(false);
        }else {
            // -2 is the value of the trailing custom item, so unmatched credentials stay editable.
            operatorSpinner.selectByValue(-2);
            setApnEditable(true);
        }
    }

    private void setupOperatorSpinner(){
        operatorSpinner = (GeoDropDownSpinner) findViewById(R.id.activity_south_base_network_set_geo_spinner_operator);
        if (operatorSpinner != null) {
            operatorSpinner.clear();
            List<ApnEntry> items = ApnConfigManager.getInstance().getAll();
            for (int i = 0; i < items.size(); i++){
                ApnEntry item = items.get(i);
                // Each label reads "operator: name", and the value is the entry's position i in
                // getAll(), which onDropDownSelected passes back to getItem.
                operatorSpinner.addItem(StringFormatter.format("%s: %s", item.operator, item.name), i);
            }
            // The custom item is always added last, with the reserved value -2 so it cannot
            // collide with a list index (0 or more).
            operatorSpinner.addItem(getString(R.string.activity_rover_network_set_cors_custom), -2);
            operatorSpinner.setSelectListener(this);
        }
    }

    private void showIpAndPort(String ip, int port) {
        ipEdit.setText(ip);
        // The port is written as text by concatenation, so port 2101 shows as "2101".
        portEdit.setText(port + "");
        String elementType = getElementType();
        // The lookup uses getElementType(), which always returns "NTRIP", so only NTRIP server
        // entries are searched. A result of -1 means no entry has this IP and port.
        int index = CorsConfigManager.getInstance().indexOf(elementType, ip, port);
        if (index != -1){
            if (nameSpinner!= null){
                nameSpinner.selectByValue(index);
            }
            setIpPortEditable(false);
        } else {
            if (nameSpinner != null){
                nameSpinner.selectByValue(-2);
            }
            setIpPortEditable(true);
        }
    }

    /**
     * 绑定控件事件
     */
    private void bindViews() {
        Button btn = (Button) findViewById(R.id.button_OK);
        if (btn != null)
            btn.setOnClickListener(this);
        btn = (Button) findViewById(R.id.button_Cannel);
        if (btn != null)
            btn.setOnClickListener(this);
        btn = (Button) findViewById(R.id.button_import);
        if (btn != null)
            btn.setOnClickListener(this);
        btn = (Button) findViewById(R.id.button_export);
        if (btn != null)
            btn.setOnClickListener(this);
        findViewById(R.id.image_button_operator_manage).setOnClickListener(this);
        findViewById(R.id.image_button_ip_manage).setOnClickListener(this);
        // The server spinner is filled here once; onRestart rebuilds it after returning from the
        // management pages.
        setupNameSpinner();
        apnNameEdit = (EditText_new) findViewById(R.id.edittext_APN_Name);
        apnUserEdit = (EditText_new) findViewById(R.id.edittext_APN_User);
        apnPasswordEdit = (EditText_new) findViewById(R.id.edittext_APN_Password);
        ipEdit = (EditText) findViewById(R.id.edittext_IP);
        portEdit = (EditText) findViewById(R.id.edittext_Port);
    }

    /**
     * 初始化账号名称Spinner
     */
    private void setupNameSpinner() {
        nameSpinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_name);
        if (nameSpinner != null) {
            nameSpinner.clear();
            String elementType = getElementType();
            List<ServerEntry> servers = CorsConfigManager.getInstance().getEntries(elementType);
            for (int i = 0; i < servers.size(); i++) {
                ServerEntry server = servers.get(i);
                // The label reads "name: ip", and the value is the position i in the NTRIP entry
                // list.
                nameSpinner.addItem(StringFormatter.format("%s: %s", server.name, server.ip), i);
            }
            nameSpinner.addItem(getString(R.string.activity_rover_network_set_cors_custom), -2);
            nameSpinner.setSelectListener(this);
        }
    }


    /**
     * 事件绑定
     */
    public void onClick(android.view.View v) {
        switch (v.getId()) {
            case R.id.button_OK:
                saveSettings();
                break;
            case R.id.button_Cannel:
                finish();
                break;
            case R.id.image_button_operator_manage:
                // The operator list edited there is reloaded in onRestart when this page comes
                // back.
                startActivity(new Intent(this, OperatorManageActivity.class));
                break;
            case R.id.image_button_ip_manage:
                String elementType = getElementType();
                Intent intent = new Intent(this, ServerIPManageActivity.class);
                // Passes the fixed element type "NTRIP" under the key "ELEMENTTYPE", the same type
                // used to list and match servers here.
                intent.putExtra("ELEMENTTYPE", elementType);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 将界面数据写回配置
     */
    private void saveSettings() {
        // 根据RadioButton选择判断
        if (isRadioCheckedById(R.id.radioButton_Ntrip)) {
            settings.type = CorrectionSourceType.Ntrip;
        } else if (isRadioCheckedById(R.id.radioButton_Custom)) {
            settings.type = CorrectionSourceType.Custom;
        } else if (isRadioCheckedById(R.id.radioButton_Tcp)) {
            settings.type = CorrectionSourceType.PPP;
        } else {
            settings.type = CorrectionSourceType.Ntrip;
        }

        // 记录内容
        settings.server.address.host = getTextById(R.id.edittext_IP);
        // The port text is parsed by NumberParser.parseInt, and the result is stored together with
        // the other field texts.
        settings.server.address.port = NumberParser.parseInt(getTextById(R.id.edittext_Port));
        settings.credentials.apnName = getTextById(R.id.edittext_APN_Name);
        settings.credentials.user = getTextById(R.id.edittext_APN_User);
        settings.credentials.password = getTextById(R.id.edittext_APN_Password);
        settings.server.mountPoint = getTextById(R.id.edittext_BaseMountPoint);
        settings.server.auth.password = getTextById(R.id.edittext_BasePassword);

        // Replaces the session's correction config with the edited object. No saveConfig call
        // happens here; SouthBaseSetActivity.saveAndFinish later saves the session config and
        // builds commands from it.
        AppSession.getInstance().getDeviceConfig().communicationConfig.correction = settings;
        finish();
    }

    @Override
    public void onDropDownSelected(View view, String s, int position) {
        // The code treats position as the item value given to addItem: -2 for custom, or the list
        // index for a stored entry.
        if(view.getId() == R.id.activity_south_base_network_set_geo_spinner_operator) {
            if (position != -2) {
                // The stored entry's values overwrite the APN fields, which are then locked so
                // they stay equal to that entry.
                ApnEntry entry = ApnConfigManager.getInstance().getItem(position);
                apnNameEdit.setText(entry.name);
                apnUserEdit.setText(entry.user);
                apnPasswordEdit.setText(entry.password);
                setApnEditable(false);

            } else if (position == -2) {
                setApnEditable(true);
            }
        }
        if(view.getId() == R.id.geo_spinner_name){
            if(position == -2){
                setIpPortEditable(true);
            }else {
                // Fills IP and port from the chosen server entry and locks both fields; choosing
                // custom only unlocks them and keeps the current text.
                ServerEntry entry = CorsConfigManager.getInstance().get(position);
                ipEdit.setText(entry.ip);
                portEdit.setText(entry.port + "");
                setIpPortEditable(false);
            }
        }
    }

    private void setApnEditable(boolean editable){
        // Turning off both focusable flags keeps a field from receiving focus by touch or keys, so
        // the user cannot type into it. Passing true restores editing.
        apnUserEdit.setFocusable(editable);
        apnUserEdit.setFocusableInTouchMode(editable);
        apnNameEdit.setFocusable(editable);
        apnNameEdit.setFocusableInTouchMode(editable);
        apnPasswordEdit.setFocusable(editable);
        apnPasswordEdit.setFocusableInTouchMode(editable);
    }

    private void setIpPortEditable(boolean editable){
        ipEdit.setFocusable(editable);
        ipEdit.setFocusableInTouchMode(editable);
        portEdit.setFocusable(editable);
        portEdit.setFocusableInTouchMode(editable);
    }

    private String getElementType(){
        // Always returns "NTRIP"; every server list, match and management request on this page
        // uses this type.
        String elementType = "NTRIP";
        return elementType;
    }
}
