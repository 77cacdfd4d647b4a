/*
 * Lets the user edit a rover's correction-source network settings and write them back to the
 * session's device configuration: the server type with its host, port, mount point and login, GPRS
 * APN or Wi-Fi access, auto reconnect, and an optional radio relay. onCreate builds a working
 * CorrectionSourceConfig from the session, and loadSettings pushes it into the views. Checking a
 * server-type radio swaps that type's input block into corsLayout and rebinds the shared edit-text
 * fields to it. saveSettings reads the views back into networkConfig, stores it in AppSession and,
 * for an M5 GEO device, queues receiver commands and opens CommandSendActivity. Mount-point
 * fetches and Wi-Fi scans finish in the EventBus handlers, so the activity registers in onCreate
 * and unregisters in onDestroy.
 */
package com.bratania.device.rtk_setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.bratania.base.AppId;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.EditText_new;
import com.bratania.base.widget.DropDownSelectListener;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.base.widget.GeoEditDropdownSpinner;
import com.bratania.cube.R;
import com.bratania.cube.config.AppSession;
import com.bratania.cube.config.DeviceManager;
import com.bratania.device.DeviceType;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.config.CorrectionSourceConfig;
import com.bratania.device.config.CorrectionSourceType;
import com.bratania.device.config.DataLinkType;
import com.bratania.device.config.RadioConfig;
import com.bratania.device.config.ReceiverProfile;
import com.bratania.device.config.ServerEndpoint;
import com.bratania.device.cors.ConnectMode;
import com.bratania.device.cors.NtripClient;
import com.bratania.device.cors.SourceTable;
import com.bratania.device.data.CommandManager;
import com.bratania.device.data.CommandProtocol;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.device.data.ReceiverState;
import com.bratania.device.event.StringArrayEvent;
import com.bratania.device.event.ToggleEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click, toggle and drop-down listener for its own views, while the server-type and
 * GPRS/Wi-Fi radios use the separate checkChangeListener.
 */
public class RoverNetworkSetActivity extends GeoBaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, DropDownSelectListener {

	/**
	 * Bound only when the Ntrip or Custom block is shown. requestMountPoint reads it to choose
	 * between a direct NTRIP connection from the phone and sending commands to the receiver.
	 */
	private ToggleButton usePhoneNetworkToggle;
	private Button getMountPointButton;
	/**
	 * Holds exactly one input block, the one for the selected server type. Each on...Selected
	 * method empties it before adding a freshly inflated block.
	 */
	private LinearLayout corsLayout = null;
	private RadioButton tcpRadio;
	private RadioButton ntripRadio;
	private RadioButton customRadio;
	private RadioButton zhdRadio;
	private RadioButton huaceRadio;
	private ToggleButton autoToggle;
	private ToggleButton baseToggle;
	/**
	 * ipEdit, portEdit, userEdit, mountPointEdit, passwordEdit and corsNameSpinner point into
	 * whichever block was inflated last. They are reassigned on every type switch and stay null
	 * until the first one.
	 */
	private EditText ipEdit;
	private EditText portEdit;
	private EditText_new userEdit;
	EditText mountPointEdit;
	private EditText_new passwordEdit;

	private RadioButton gprsRadio;
	private RadioButton wifiRadio;
	private EditText_new intervalEdit;

	private EditText_new apnNameEdit;
	private EditText_new apnUserEdit;
	private EditText_new apnPasswordEdit;

	private GeoDropDownSpinner corsNameSpinner;
	private GeoDropDownSpinner operatorSpinner;

	private Spinner channelSpinner;
	EditText_new channelEdit;
	private Spinner protocolSpinner;
	private Spinner powerSpinner;

	/**
	 * Protocol list adapter. setupRadioSpinners builds it either from the receiver's own protocol
	 * codes or from a resource array chosen by radio model.
	 */
	private ArrayAdapter txprotocol;

	/**
	 * Mount-point names from SourceTable, loaded in onCreate and refreshed after a successful
	 * fetch. showMountPointDialog offers them as single choices.
	 */
	String[] mountPoints;

	/**
	 * True when the activity is started with the SettingDeviceM5 extra. It forces the Ntrip type,
	 * hides three layouts and hides the network-mode row.
	 */
	boolean isDeviceSetting = false;
	/**
	 * Working configuration that this screen reads and writes. saveSettings assigns it to the
	 * session's correction config.
	 */
	CorrectionSourceConfig networkConfig = null;
	/**
	 * Created in loadSettings only when ReceiverState reports dirty, and the radio spinners are
	 * bound in the same case. Otherwise it stays null.
	 */
	RadioConfig radioConfig = null;

	/**
	 * Editable SSID drop-down. saveSettings stores its text, not a selected item, as the SSID.
	 */
	private GeoEditDropdownSpinner wifiSsidSpinner = null;
	/**
	 * Progress dialog that scanWifi shows; the SSID result handler dismisses it and clears this
	 * field.
	 */
	private Dialog wifiScanDialog = null;

	/**
	 * Order matters here: the event subscription comes first, the content view must exist before
	 * bindViews looks controls up by id, and the source table must be loaded before loadSettings
	 * triggers the block inflation.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers before any fetch or scan can be started, so the ToggleEvent and
		// StringArrayEvent replies reach the onEventMainThread handlers.
		EventBus.getDefault().register(this);
		setContentView(R.layout.rover_network_set);

		isDeviceSetting = getIntent().getBooleanExtra("SettingDeviceM5", false);
		bindViews();

		// Edits from this screen go to this object and reach the session only through the
		// assignment in saveSettings.
		networkConfig = new CorrectionSourceConfig(AppSession.getInstance().getDeviceConfig().communicationConfig.correction);

		// On the M5 device path the type is set to Ntrip before loadSettings runs, so the Ntrip
		// radio is the one checked.
		if (isDeviceSetting == true) {
			networkConfig.type = CorrectionSourceType.Ntrip;
			setVisibilityById(R.id.LinearLayout1, View.GONE);
			setVisibilityById(R.id.LinearLayout2, View.GONE);
			setVisibilityById(R.id.LinearLayout3, View.GONE);
		}

		// The Hemisphere app gets no Custom server type and no third layout.
		if (LicenseManager.appId == AppId.APP_ID_HEMISPHERE) {
			setVisibilityById(R.id.radioButton_Custom, View.GONE);
			setVisibilityById(R.id.LinearLayout3, View.GONE);
		}

		// mountPoints is filled before loadSettings checks a radio, so the select button of an
		// Ntrip or Custom block has a list to show.
		SourceTable.getInstance().load();
		mountPoints = SourceTable.getInstance().getMountPoints();
		loadSettings();
	}

	@Override
	protected void onDestroy() {
		// Unregisters before the base teardown so no event handler runs against a finishing
		// activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Pushes networkConfig into the views. setChecked notifies checkChangeListener when the state
	 * changes, so the type and GPRS/Wi-Fi radios checked here decide which panels are shown. An
	 * unlisted type falls back to Ntrip, and a host other than WIFI falls back to GPRS.
	 */
	private void loadSettings() {
		if (networkConfig.type == CorrectionSourceType.PPP) {
			tcpRadio.setChecked(true);
		} else if (networkConfig.type == CorrectionSourceType.Ntrip) {
			ntripRadio.setChecked(true);
		} else if (networkConfig.type == CorrectionSourceType.Custom) {
			customRadio.setChecked(true);
		} else if (networkConfig.type == CorrectionSourceType.ZHD) {
			zhdRadio.setChecked(true);
		} else if (networkConfig.type == CorrectionSourceType.Huace) {
			huaceRadio.setChecked(true);
		} else {
			ntripRadio.setChecked(true);
		}

		autoToggle.setChecked(networkConfig.autoReconnect);

		// fixMode is shown in the interval box as decimal text, and saveSettings parses it back
		// with NumberParser.
		String interval = String.valueOf(networkConfig.fixMode);
		intervalEdit.setText(interval);

		fillApnFields();

		// The relay row and the radio settings exist only while ReceiverState is dirty. Otherwise
		// the relay toggle is forced off, so saveSettings does not store a relay flag from a
		// hidden control.
		if (ReceiverState.getInstance().isDirty() == true) {
			setVisibilityById(R.id.Relay_Layout, View.VISIBLE);
			setToggleCheckedById(R.id.mTogBtn_Relay, networkConfig.useTls);

			// initRadioViews must run before setupRadioSpinners, because it binds the channel and
			// protocol spinners that setupRadioSpinners fills.
			radioConfig = new RadioConfig(AppSession.getInstance().getDeviceConfig().communicationConfig.radio);
			initRadioViews();
			setupRadioSpinners();
		} else {
			setVisibilityById(R.id.Relay_Layout, View.GONE);
			setToggleCheckedById(R.id.mTogBtn_Relay, false);
		}

		// The 2G toggle mirrors networkConfig.encrypted. saveSettings writes the toggle back into
		// encrypted whether or not the row is visible.
		if (ReceiverState.getInstance().isTwoGSupported() == true) {
			setVisibilityById(R.id.layout_Used_2G, View.VISIBLE);
			setToggleCheckedById(R.id.mTogBtn_2G, networkConfig.encrypted);
		} else {
			setVisibilityById(R.id.layout_Used_2G, View.GONE);
			setToggleCheckedById(R.id.mTogBtn_2G, false);
		}

		// The host field carries the access mode as WIFI or GPRS text. Any other value checks
		// GPRS.
		if (networkConfig.host.equals("WIFI")) {
			wifiRadio.setChecked(true);
		} else if (networkConfig.host.equals("GPRS")) {
			gprsRadio.setChecked(true);
		} else {
			gprsRadio.setChecked(true);
		}

		fillWifiFields();

		// The username is upper-cased so the GPRS and WIFI tests ignore case. For example,
		// gprs/wifi becomes GPRS/WIFI and shows the network-mode row. A name containing only one
		// of the two keeps the row hidden but enables that radio, and an empty name or the
		// device-setting path hides the row.
		String name = networkConfig.username;
		name = name.toUpperCase();
		if (isDeviceSetting == true || name.equals("")) {
			setVisibilityById(R.id.linearLayout_Network_Mode, View.GONE);
		} else {
			if (name.contains("GPRS") && name.contains("WIFI")) {
				setVisibilityById(R.id.linearLayout_Network_Mode, View.VISIBLE);
			} else {
				setVisibilityById(R.id.linearLayout_Network_Mode, View.GONE);
			}

			if (name.contains("GPRS")) {
				gprsRadio.setEnabled(true);
			}
			if (name.contains("WIFI")) {
				wifiRadio.setEnabled(true);
			}
		}
	}

	/**
	 * Looks up the main layout's controls and attaches listeners. The OK, Cancel and Wi-Fi list
	 * buttons are null-checked, but the operator button, radios and toggles are used directly, so
	 * the layout must contain them.
	 */
	private void bindViews() {
		Button okButton = (Button) this.findViewById(R.id.button_OK);
		if (okButton != null) {
			okButton.setOnClickListener(this);
		}

		Button cannleButton = (Button) this.findViewById(R.id.button_Cannel);
		if (cannleButton != null) {
			cannleButton.setOnClickListener(this);
		}

		Button getwifiListButton = (Button) this.findViewById(R.id.button_getwifiList);
		if (getwifiListButton != null) {
			getwifiListButton.setOnClickListener(this);
		}

		View button = findViewById(R.id.image_button_operator_manage);
		button.setOnClickListener(this);

		corsLayout = (LinearLayout) findViewById(R.id.Cors_Layout1);
		tcpRadio = (RadioButton) findViewById(R.id.radioButton_Tcp);
		ntripRadio = (RadioButton) findViewById(R.id.radioButton_Ntrip);
		customRadio = (RadioButton) findViewById(R.id.radioButton_Custom);
		zhdRadio = (RadioButton) findViewById(R.id.radioButton_ZHD);
		huaceRadio = (RadioButton) findViewById(R.id.radioButton_HuaCe);
		autoToggle = (ToggleButton) findViewById(R.id.mTogBtn_Aoto);
		// The relay toggle reports to onCheckedChanged, which shows or hides the radio settings.
		ToggleButton relayToggle = (ToggleButton) findViewById(R.id.mTogBtn_Relay);
		relayToggle.setOnCheckedChangeListener(this);

		intervalEdit = (EditText_new) findViewById(R.id.edittext3);

		apnNameEdit = (EditText_new) findViewById(R.id.edittext_APN_Name);
		apnUserEdit = (EditText_new) findViewById(R.id.edittext_APN_User);
		apnPasswordEdit = (EditText_new) findViewById(R.id.edittext_APN_Password);

		// All five server-type radios share checkChangeListener, which is built with this
		// activity.
		tcpRadio.setOnCheckedChangeListener(checkChangeListener);
		ntripRadio.setOnCheckedChangeListener(checkChangeListener);
		customRadio.setOnCheckedChangeListener(checkChangeListener);
		zhdRadio.setOnCheckedChangeListener(checkChangeListener);
		huaceRadio.setOnCheckedChangeListener(checkChangeListener);

		gprsRadio = (RadioButton) findViewById(R.id.radioButton_GPRS);
		wifiRadio = (RadioButton) findViewById(R.id.radioButton_WIFI);
		gprsRadio.setOnCheckedChangeListener(checkChangeListener);
		wifiRadio.setOnCheckedChangeListener(checkChangeListener);

		wifiSsidSpinner = (GeoEditDropdownSpinner) findViewById(R.id.geo_spinner_wifi_ssid);
	}

	/**
	 * Rebuilds the operator list and fills the APN boxes from networkConfig.credentials. If the
	 * three values match a stored operator entry, that entry is selected and the boxes are locked;
	 * otherwise the custom item -2 is selected and the boxes stay editable.
	 */
	private void fillApnFields() {
		populateOperatorSpinner();

		String name = networkConfig.credentials.apnName;
		String user = networkConfig.credentials.user;
		String password = networkConfig.credentials.password;
		apnNameEdit.setText(name);
		apnUserEdit.setText(user);
		apnPasswordEdit.setText(password);

		// indexOf gives -1 when no stored entry has this exact name, user and password.
		int index = ApnConfigManager.getInstance().indexOf(name, user, password);
		if (index != -1) {
			operatorSpinner.selectByValue(index);
			setApnEditable(false);
		} else {
			operatorSpinner.selectByValue(-2);
			setApnEditable(true);
		}
	}

	/**
	 * Fills the SSID drop-down from the pipe-separated ssidList and skips empty pieces. For
	 * example, home||lab| yields the two items home and lab. The stored SSID is then set as the
	 * text even when it is not among the items.
	 */
	private void fillWifiFields() {
		wifiSsidSpinner.clear();
		String[] ss = networkConfig.proxy.ssidList.split("\\|");
		if (ss == null) {
			return;
		}

		String ssid = networkConfig.proxy.ssid;
		for (int i = 0; i < ss.length; i++) {
			if (ss[i].length() > 0) {
				wifiSsidSpinner.addItem(ss[i]);
			}
		}
		wifiSsidSpinner.setText(ssid);

		String password = networkConfig.proxy.password;
		setTextById(R.id.editText_WIFI_Password, password);
	}

	/**
	 * Item values are positions in ApnConfigManager.getAll(), which onDropDownSelected passes back to
	 * getItem.
	 */
	private void populateOperatorSpinner() {
		operatorSpinner = (GeoDropDownSpinner) findViewById(R.id.activity_rover_network_set_geo_spinner_operator);
		if (operatorSpinner != null) {
			operatorSpinner.clear();

			List<ApnEntry> items = ApnConfigManager.getInstance().getAll();
			for (int i = 0; i < items.size(); i++) {
				ApnEntry element = items.get(i);
				operatorSpinner.addItem(StringFormatter.format("%s: %s", element.country, element.operator), i);
			}
			// -2 marks the user-defined entry
			operatorSpinner.addItem(getString(R.string.activity_rover_network_set_cors_custom), -2);

			operatorSpinner.setSelectListener(this);
		}
	}

	/**
	 * Locks or unlocks the three APN boxes through focusability only. Code can still replace their
	 * text, as onDropDownSelected does.
	 */
	private void setApnEditable(boolean flag) {
		apnUserEdit.setFocusable(flag);
		apnUserEdit.setFocusableInTouchMode(flag);
		apnNameEdit.setFocusable(flag);
		apnNameEdit.setFocusableInTouchMode(flag);
		apnPasswordEdit.setFocusable(flag);
		apnPasswordEdit.setFocusableInTouchMode(flag);
	}

	/**
	 * Shared by the five server-type radios and the GPRS and Wi-Fi radios. As a field initializer
	 * it exists before bindViews attaches it.
	 */
	CompoundButton.OnCheckedChangeListener checkChangeListener = new NetworkTypeListener(this);

	/**
	 * Handles two toggles: the phone-network toggle relabels the fetch button, and the relay
	 * toggle shows the radio settings, with a centered hint when it is turned on.
	 */
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		int id = button.getId();
		switch (id) {
		case R.id.CheckBox_RoverUsePhoneNetwork:
			setMountPointButtonText(isChecked);
			break;
		case R.id.mTogBtn_Relay:
			setVisibilityById(R.id.Radio_Layout, isChecked ? View.VISIBLE : View.GONE);
			if (isChecked == true) {
				showToastResourceWithGravity(R.string.string_network_relay_toast,
						Gravity.CENTER);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Picks the fetch button's label by whether the phone's own network is used. The button is
	 * null until an Ntrip or Custom block has been bound.
	 */
	private void setMountPointButtonText(boolean isChecked) {
		int resId = isChecked ? R.string.string_get_mountpoint : R.string.button_get_mount_point;
		String text = getString(resId);
		if (getMountPointButton != null && text != null) {
			getMountPointButton.setText(text);
		}
	}

	/**
	 * The mount-point fetch and select buttons exist only in the Ntrip and Custom blocks, and the
	 * IP manage button is bound in every server block. Their listeners are attached when a block
	 * is inflated.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_GetMountPoint:
			//获取挂载点列表
			requestMountPoint();
			break;
		case R.id.btn_select_MountPoint:
			showMountPointDialog();
			break;
		case R.id.button_OK:
			saveSettings();
			break;
		case R.id.button_Cannel:
			finish();
			break;
		case R.id.button_getwifiList:
			scanWifi();
			break;
		case R.id.image_button_ip_manage:
			// The IP manager receives the list name: NTRIP when the Ntrip radio is checked, and
			// TCPIP for every other type.
			String type = currentCorsType();
			Intent ipIntent = new Intent(this, ServerIPManageActivity.class);
			ipIntent.putExtra("ELEMENTTYPE", type);
			startActivity(ipIntent);
			break;
		case R.id.image_button_operator_manage:
			Intent intent = new Intent(this, OperatorManageActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds Wi-Fi scan commands using the stored proxy mode, or CLIENT when none is set. A null
	 * command list returns before anything is queued or shown.
	 */
	private void scanWifi() {
		ArrayList<byte[]> commands = null;
		if (networkConfig.proxy.mode != null) {
			commands = CommandProtocol.getInstance().buildWifiScanCommands(true, networkConfig.proxy.mode);
		} else {
			commands = CommandProtocol.getInstance().buildWifiScanCommands(true, "CLIENT");
		}
		if (commands == null) {
			return;
		}

		// The queue is replaced before sending starts. The SSID list comes back later as a
		// StringArrayEvent.
		CommandManager.getInstance().setCommandQueue(commands);
		CommandManager.getInstance().startSending();

		// Tapping outside does not close this dialog. The StringArrayEvent handler closes it.
		wifiScanDialog = new Dialog(RoverNetworkSetActivity.this,R.style.new_circle_progress);
		wifiScanDialog.setCanceledOnTouchOutside(false);
		wifiScanDialog.setContentView(R.layout.loyout_wifiscearch);
		wifiScanDialog.show();
	}

	/**
	 * Locks the host and port boxes when they come from a stored server entry, and unlocks them
	 * for the custom item.
	 */
	private void setIpPortEditable(boolean flag) {
		ipEdit.setFocusable(flag);
		ipEdit.setFocusableInTouchMode(flag);
		portEdit.setFocusable(flag);
		portEdit.setFocusableInTouchMode(flag);
	}

	/**
	 * Builds an endpoint from the current block's boxes and starts a mount-point fetch. It reads
	 * userEdit, passwordEdit, mountPointEdit and usePhoneNetworkToggle, which only the Ntrip and
	 * Custom blocks bind in these roles.
	 */
	private void requestMountPoint() {
		ServerEndpoint net_endpoint = new ServerEndpoint();
		net_endpoint.address.host = ipEdit.getText().toString();
		net_endpoint.address.port = NumberParser.parseInt(portEdit.getText().toString());
		net_endpoint.auth.user = userEdit.getText().toString();
		net_endpoint.auth.password = passwordEdit.getText().toString();
		net_endpoint.mountPoint = mountPointEdit.getText().toString();

		// The state is reset to 0, and delayedTask is posted to run one second later.
		// onEventMainThread(ToggleEvent) sets the state to 61 once a result has been handled.
		mountPointState = 0;
		handler.postDelayed(delayedTask, 1 * 1000);

		// With the phone's own network, only host and port go to NtripClient. Otherwise the whole
		// endpoint, including login and mount point, goes to buildNtripCommands for the receiver.
		if (usePhoneNetworkToggle.isChecked() == true) {
			NtripClient.getInstance().setConnection(ConnectMode.CORS_CONNECT_MODE_NTRIP,
					net_endpoint.address.host, net_endpoint.address.port);
			NtripClient.getInstance().startNtripConnection();
		} else {
			startRoverCommand(net_endpoint);
		}
	}

	/**
	 * Queues the NTRIP commands when any are built, then opens CommandSendActivity. The activity
	 * is started whether or not a new queue was set.
	 */
	private void startRoverCommand(ServerEndpoint ep) {
		ArrayList<byte[]> commands = CommandProtocol.getInstance().buildNtripCommands(ep);
		if (commands != null) {
			CommandManager.getInstance().setCommandQueue(commands);
		}

		Intent intent = new Intent();
		intent.setClass(RoverNetworkSetActivity.this, CommandSendActivity.class);
		startActivity(intent);
	}

	//save保存
	private void saveSettings() {
		// Wi-Fi keeps a proxy mode of CLIENT or CLIENTAP and turns any other mode, null included,
		// into CLIENT, and a null SSID is stored as empty. GPRS stores the APN fields instead.
		if (wifiRadio.isChecked() == true) {
			networkConfig.host = "WIFI";
			if (networkConfig.proxy.mode != null && (networkConfig.proxy.mode.equals("CLIENT") ||
					networkConfig.proxy.mode.equals("CLIENTAP"))) {
			} else {
				networkConfig.proxy.mode = "CLIENT";
			}
			networkConfig.proxy.ssid = wifiSsidSpinner.getText();
			if (networkConfig.proxy.ssid == null) {
				networkConfig.proxy.ssid = "";
			}
			networkConfig.proxy.password = getTextById(R.id.editText_WIFI_Password);
		} else {
			networkConfig.host = "GPRS";
			networkConfig.credentials.apnName = apnNameEdit.getText().toString();
			networkConfig.credentials.user = apnUserEdit.getText().toString();
			networkConfig.credentials.password = apnPasswordEdit.getText().toString();
		}

		//断开自动重连
		if (autoToggle.isChecked() == true) {
			networkConfig.autoReconnect = true;
		} else {
			networkConfig.autoReconnect = false;
		}

		// The interval box was filled from fixMode by loadSettings, so this stores it back the
		// same way.
		networkConfig.fixMode = NumberParser.parseInt(intervalEdit.getText().toString());

		// Ntrip, Custom and the fallback branch save the same five server fields and differ only
		// in the stored type.
		if (ntripRadio.isChecked() == true) {
			networkConfig.type = CorrectionSourceType.Ntrip;
			networkConfig.server.address.host = ipEdit.getText().toString();
			networkConfig.server.address.port = NumberParser.parseInt(portEdit.getText().toString());
			networkConfig.server.mountPoint = mountPointEdit.getText().toString();
			networkConfig.server.auth.user = userEdit.getText().toString();
			networkConfig.server.auth.password = passwordEdit.getText().toString();
		} else if (customRadio.isChecked() == true) {
			//用户自定义
			networkConfig.type = CorrectionSourceType.Custom;
			networkConfig.server.address.host = ipEdit.getText().toString();
			networkConfig.server.address.port = NumberParser.parseInt(portEdit.getText().toString());
			networkConfig.server.mountPoint = mountPointEdit.getText().toString();
			networkConfig.server.auth.user = userEdit.getText().toString();
			networkConfig.server.auth.password = passwordEdit.getText().toString();
		} else if (zhdRadio.isChecked() == true) {
			// In the ZHD block, userEdit is bound to the mount-point box and passwordEdit to the
			// box filled from auth.user. Their text is therefore read back into mountPoint and
			// auth.user.
			networkConfig.type = CorrectionSourceType.ZHD;
			networkConfig.server.address.host = ipEdit.getText().toString();
			networkConfig.server.address.port = NumberParser.parseInt(portEdit.getText().toString());
			networkConfig.server.mountPoint = userEdit.getText().toString();
			networkConfig.server.auth.user = passwordEdit.getText().toString();
		} else if (huaceRadio.isChecked() == true) {
			// Huace saves host, port and mount point, and PPP saves only host and port. The other
			// server fields keep their previous values.
			networkConfig.type = CorrectionSourceType.Huace;
			networkConfig.server.address.host = ipEdit.getText().toString();
			networkConfig.server.address.port = NumberParser.parseInt(portEdit.getText().toString());
			networkConfig.server.mountPoint = mountPointEdit.getText().toString();
		} else if (tcpRadio.isChecked() == true) {
			networkConfig.type=CorrectionSourceType.PPP;
			networkConfig.server.address.host = ipEdit.getText().toString();
			networkConfig.server.address.port = NumberParser.parseInt(portEdit.getText().toString());
		} else {
			networkConfig.type = CorrectionSourceType.Ntrip;
			networkConfig.server.address.host = ipEdit.getText().toString();
			networkConfig.server.address.port = NumberParser.parseInt(portEdit.getText().toString());
			networkConfig.server.mountPoint = mountPointEdit.getText().toString();
			networkConfig.server.auth.user = userEdit.getText().toString();
			networkConfig.server.auth.password = passwordEdit.getText().toString();
		}

		// The relay flag is kept only while ReceiverState is dirty. That is the same condition
		// under which loadSettings created radioConfig and bound the spinners that
		// saveRadioSettings reads.
		if (ReceiverState.getInstance().isDirty() == true) {
			networkConfig.useTls = isToggleCheckedById(R.id.mTogBtn_Relay);
			if (networkConfig.useTls == true) {
				saveRadioSettings();
			}
		} else {
			networkConfig.useTls = false;
		}

		networkConfig.encrypted = isToggleCheckedById(R.id.mTogBtn_2G);

		// baseToggle belongs to the block currently shown. Its state is kept in DeviceDataManager
		// and restored when the next block is inflated.
		DeviceDataManager.getInstance().setRoverPrompt(baseToggle.isChecked());

		// The edited configuration becomes the session's correction config before any commands are
		// built from it.
		AppSession.getInstance().getDeviceConfig().communicationConfig.correction = networkConfig;

		// Only an M5 GEO device has the settings sent immediately. Because CommandSendActivity is
		// started before finish, it is the screen that remains in front.
		if (DeviceManager.getInstance().getDeviceType() == DeviceType.TYPE_M5_GEO) {
			sendNetworkSettings();
		}

		finish();
	}

	/**
	 * Marks the receiver's data link as Network, queues the commands built from networkConfig, and
	 * opens CommandSendActivity to send them.
	 */
	private void sendNetworkSettings() {
		ReceiverState.getInstance().gpsInfo.communicationConfig.type = DataLinkType.Network;

		ArrayList<byte[]> commands = CommandProtocol.getInstance().buildNetworkCommands(
				this.networkConfig, true, false);
		if (commands != null) {
			CommandManager.getInstance().setCommandQueue(commands);
		}

		Intent intent = new Intent();
		intent.setClass(this, CommandSendActivity.class);
		startActivity(intent);
	}

	/**
	 * Shows the block for the type stored as PPP. When checked, it unchecks the other four radios
	 * by hand, inflates a block with only host, port, server list and base toggle, fills it from
	 * networkConfig, and attaches it to corsLayout last.
	 */
	final void onTcpSelected() {
		if (tcpRadio.isChecked() == true) {
			tcpRadio.setChecked(true);
			ntripRadio.setChecked(false);
			customRadio.setChecked(false);
			zhdRadio.setChecked(false);
			huaceRadio.setChecked(false);

			LayoutInflater inflater = LayoutInflater.from(RoverNetworkSetActivity.this);
			View view = inflater.inflate(R.layout.rover_tcp_cors, null);
			LinearLayout linearLayout = (LinearLayout) view
					.findViewById(R.id.Rover_TCP_Cors);

			ipEdit = (EditText) linearLayout.findViewById(R.id.edittext_IP);
			portEdit = (EditText) linearLayout.findViewById(R.id.edittext_Port);

			corsNameSpinner = (GeoDropDownSpinner) linearLayout
					.findViewById(R.id.geo_spinner_name);

			// The server list is built before fillIpPort so that the stored host and port can
			// select their matching entry.
			populateCorsNameSpinner();

			bindIpManageButton(linearLayout);

			fillIpPort(networkConfig.server.address.host, networkConfig.server.address.port);

			baseToggle = (ToggleButton) linearLayout
					.findViewById(R.id.mTogBtn_base);
			boolean flag = DeviceDataManager.getInstance().isRoverPrompt();
			baseToggle.setChecked(flag);

			// Removing the old block first leaves corsLayout with only this type's views for later
			// lookups such as the mount-point button search.
			corsLayout.removeAllViews();
			corsLayout.addView(linearLayout);
		} else {
			tcpRadio.setChecked(false);
		}
	}

	/**
	 * Shows the NTRIP block, which adds login, mount point, fetch and select controls, and fills
	 * it from networkConfig.server.
	 */
	final void onNtripSelected() {
		if (ntripRadio.isChecked() == true) {
			//选中状态所有的都置为false
			tcpRadio.setChecked(false);
			ntripRadio.setChecked(true);
			customRadio.setChecked(false);
			zhdRadio.setChecked(false);
			huaceRadio.setChecked(false);

			LayoutInflater inflater = LayoutInflater.from(RoverNetworkSetActivity.this);
			View view = inflater.inflate(R.layout.rover_ntrip_cors, null);
			LinearLayout linearLayout = (LinearLayout) view
					.findViewById(R.id.Rover_Ntrip_Cors);

			// The block is attached before its views are bound, so lookups through the activity's
			// own view tree can reach it.
			corsLayout.removeAllViews();
			corsLayout.addView(linearLayout);

			ipEdit = (EditText) linearLayout.findViewById(R.id.edittext_IP);
			portEdit = (EditText) linearLayout.findViewById(R.id.edittext_Port);
			corsNameSpinner = (GeoDropDownSpinner) linearLayout
					.findViewById(R.id.geo_spinner_name);

			populateCorsNameSpinner();

			bindIpManageButton(linearLayout);

			userEdit = (EditText_new) linearLayout
					.findViewById(R.id.edittext_User);
			passwordEdit = (EditText_new) linearLayout
					.findViewById(R.id.edittext_Password);

			mountPointEdit = (EditText) linearLayout
					.findViewById(R.id.edittext_MountPoint);
			ImageView button = (ImageView) linearLayout
					.findViewById(R.id.btn_select_MountPoint);
			if (button != null) {
				button.setOnClickListener(this);
			}

			// This toggle is looked up on the whole activity tree rather than in the block. The
			// block is already attached at this point.
			usePhoneNetworkToggle = (ToggleButton) findViewById(R.id.CheckBox_RoverUsePhoneNetwork);
			getMountPointButton = (Button) linearLayout
					.findViewById(R.id.btn_GetMountPoint);
			getMountPointButton.setOnClickListener(this);
			// The label is set from the toggle's current state before the listener is attached, so
			// it is right without waiting for a change.
			setMountPointButtonText(usePhoneNetworkToggle.isChecked());
			usePhoneNetworkToggle.setOnCheckedChangeListener(this); //注册监听器

			fillIpPort(networkConfig.server.address.host, networkConfig.server.address.port);

			baseToggle = (ToggleButton) linearLayout
					.findViewById(R.id.mTogBtn_base);
			boolean flag = DeviceDataManager.getInstance().isRoverPrompt();
			baseToggle.setChecked(flag);

			userEdit.setText(networkConfig.server.auth.user);
			passwordEdit.setText(networkConfig.server.auth.password);
			mountPointEdit.setText(networkConfig.server.mountPoint);
		} else {
			ntripRadio.setChecked(false);
		}
	}

	/**
	 * Uses the same layout and filling as onNtripSelected, and saveSettings tells the two types
	 * apart only by which radio is checked. currentCorsType returns TCPIP here, so the server list
	 * and IP manager use the TCPIP entries.
	 */
	final void onCustomSelected() {
		if (customRadio.isChecked() == true) {
			tcpRadio.setChecked(false);
			ntripRadio.setChecked(false);
			customRadio.setChecked(true);
			zhdRadio.setChecked(false);
			huaceRadio.setChecked(false);

			LayoutInflater inflater = LayoutInflater.from(RoverNetworkSetActivity.this);
			View view = inflater.inflate(R.layout.rover_ntrip_cors, null);
			LinearLayout linearLayout = (LinearLayout) view
					.findViewById(R.id.Rover_Ntrip_Cors);

			corsLayout.removeAllViews();
			corsLayout.addView(linearLayout);

			ipEdit = (EditText) linearLayout.findViewById(R.id.edittext_IP);
			portEdit = (EditText) linearLayout.findViewById(R.id.edittext_Port);
			corsNameSpinner = (GeoDropDownSpinner) linearLayout
					.findViewById(R.id.geo_spinner_name);

			populateCorsNameSpinner();

			bindIpManageButton(linearLayout);

			userEdit = (EditText_new) linearLayout
					.findViewById(R.id.edittext_User);
			passwordEdit = (EditText_new) linearLayout
					.findViewById(R.id.edittext_Password);
			mountPointEdit = (EditText) linearLayout
					.findViewById(R.id.edittext_MountPoint);
			ImageView button = (ImageView) linearLayout
					.findViewById(R.id.btn_select_MountPoint);
			if (button != null) {
				button.setOnClickListener(this);
			}

			usePhoneNetworkToggle = (ToggleButton) findViewById(R.id.CheckBox_RoverUsePhoneNetwork);

			setMountPointButtonText(usePhoneNetworkToggle.isChecked());
			usePhoneNetworkToggle.setOnCheckedChangeListener(this); //注册监听器

			getMountPointButton = (Button) linearLayout
					.findViewById(R.id.btn_GetMountPoint);
			getMountPointButton.setOnClickListener(this);

			fillIpPort(networkConfig.server.address.host, networkConfig.server.address.port);

			baseToggle = (ToggleButton) linearLayout
					.findViewById(R.id.mTogBtn_base);
			boolean flag = DeviceDataManager.getInstance().isRoverPrompt();
			baseToggle.setChecked(flag);

			userEdit.setText(networkConfig.server.auth.user);
			passwordEdit.setText(networkConfig.server.auth.password);
			mountPointEdit.setText(networkConfig.server.mountPoint);
		} else {
			customRadio.setChecked(false);
		}
	}

	/**
	 * The ZHD block has no user box. userEdit is bound to its mount-point box and filled from
	 * mountPoint, and passwordEdit is filled from auth.user, matching how saveSettings reads them
	 * back.
	 */
	final void onZhdSelected() {
		if (zhdRadio.isChecked() == true) {
			tcpRadio.setChecked(false);
			ntripRadio.setChecked(false);
			customRadio.setChecked(false);
			zhdRadio.setChecked(true);
			huaceRadio.setChecked(false);

			LayoutInflater inflater = LayoutInflater.from(RoverNetworkSetActivity.this);
			View view = inflater.inflate(R.layout.rover_zhd_cors, null);
			LinearLayout linearLayout = (LinearLayout) view
					.findViewById(R.id.Rover_ZHD_Cors);

			ipEdit = (EditText) linearLayout.findViewById(R.id.edittext_IP);
			portEdit = (EditText) linearLayout.findViewById(R.id.edittext_Port);
			corsNameSpinner = (GeoDropDownSpinner) linearLayout
					.findViewById(R.id.geo_spinner_name);

			populateCorsNameSpinner();

			bindIpManageButton(linearLayout);

			userEdit = (EditText_new) linearLayout
					.findViewById(R.id.edittext_MountPoint);
			passwordEdit = (EditText_new) linearLayout
					.findViewById(R.id.edittext_Password);

			fillIpPort(networkConfig.server.address.host, networkConfig.server.address.port);

			baseToggle = (ToggleButton) linearLayout
					.findViewById(R.id.mTogBtn_base);
			boolean flag = DeviceDataManager.getInstance().isRoverPrompt();
			baseToggle.setChecked(flag);

			userEdit.setText(networkConfig.server.mountPoint);
			passwordEdit.setText(networkConfig.server.auth.user);

			corsLayout.removeAllViews();
			corsLayout.addView(linearLayout);
		} else {
			zhdRadio.setChecked(false);
		}
	}

	/**
	 * The Huace block has a mount-point box but no login boxes. saveSettings reads only host, port
	 * and mount point for this type.
	 */
	final void onHuaceSelected() {
		if (huaceRadio.isChecked() == true) {
			tcpRadio.setChecked(false);
			ntripRadio.setChecked(false);
			customRadio.setChecked(false);
			zhdRadio.setChecked(false);
			huaceRadio.setChecked(true);

			LayoutInflater inflater = LayoutInflater.from(RoverNetworkSetActivity.this);
			View view = inflater.inflate(R.layout.rover_huace_cors, null);
			LinearLayout linearLayout = (LinearLayout) view
					.findViewById(R.id.Rover_HuaCe_Cors);

			ipEdit = (EditText) linearLayout.findViewById(R.id.edittext_IP);
			portEdit = (EditText) linearLayout.findViewById(R.id.edittext_Port);
			corsNameSpinner = (GeoDropDownSpinner) linearLayout
					.findViewById(R.id.geo_spinner_name);

			populateCorsNameSpinner();

			mountPointEdit = (EditText) linearLayout
					.findViewById(R.id.edittext_MountPoint);
			bindIpManageButton(linearLayout);

			fillIpPort(networkConfig.server.address.host, networkConfig.server.address.port);

			baseToggle = (ToggleButton) linearLayout
					.findViewById(R.id.mTogBtn_base);
			boolean flag = DeviceDataManager.getInstance().isRoverPrompt();
			baseToggle.setChecked(flag);

			mountPointEdit.setText(networkConfig.server.mountPoint);

			corsLayout.removeAllViews();
			corsLayout.addView(linearLayout);
		} else {
			huaceRadio.setChecked(false);
		}
	}

	//切换APN
	final void onGprsSelected() {
		// GPRS shows the APN panel, hides the Wi-Fi panel and unchecks the Wi-Fi radio by hand.
		// saveSettings stores the APN fields whenever Wi-Fi is not checked.
		if (gprsRadio.isChecked()) {
			wifiRadio.setChecked(false);
			setVisibilityById(R.id.linearLayout_Network_APN, View.VISIBLE);
			setVisibilityById(R.id.linearLayout_Network_WIFI, View.GONE);
		} else {
			gprsRadio.setChecked(false);
		}
	}

	final void onWifiSelected() {
		// Wi-Fi shows its SSID and password panel, hides the APN panel and unchecks GPRS by hand.
		if (wifiRadio.isChecked() == true) {
			setVisibilityById(R.id.linearLayout_Network_APN, View.GONE);
			setVisibilityById(R.id.linearLayout_Network_WIFI, View.VISIBLE);
			gprsRadio.setChecked(false);
		} else {
			wifiRadio.setChecked(false);
		}
	}

	/**
	 * On return from another activity, such as the IP or operator managers started from onClick,
	 * both lists are rebuilt and the current values are matched again. This uses ipEdit and
	 * portEdit, which only the on...Selected methods bind.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		populateCorsNameSpinner();
		fillIpPort(ipEdit.getText().toString(),
				NumberParser.parseInt(portEdit.getText().toString()));
		// The APN boxes are copied into networkConfig first. fillApnFields refills the boxes from
		// networkConfig, so without this the user's unsaved edits would be lost.
		networkConfig.credentials.apnName = getTextById(R.id.edittext_APN_Name);
		networkConfig.credentials.user = getTextById(R.id.edittext_APN_User);
		networkConfig.credentials.password = getTextById(R.id.edittext_APN_Password);
		fillApnFields();
	}

	/**
	 * Lists the stored servers for the current type, NTRIP or TCPIP, using each entry's position
	 * as its value, and appends the custom item -2. It does nothing before a block has bound the
	 * spinner.
	 */
	private void populateCorsNameSpinner() {
		if (corsNameSpinner != null) {
			corsNameSpinner.clear();
			String type = currentCorsType();
			List<ServerEntry> items = CorsConfigManager.getInstance().getEntries(type);
			for (int i = 0; i < items.size(); i++) {
				ServerEntry element = items.get(i);
				corsNameSpinner.addItem(StringFormatter.format("%s: %s", element.country, element.name), i);
			}
			corsNameSpinner.addItem(getString(R.string.activity_rover_network_set_cors_custom), -2);
			corsNameSpinner.setSelectListener(this);
		}
	}

	/**
	 * For the server list, the custom item -2 unlocks the boxes and leaves their text as it is.
	 * Any other value is a list position, for example 2 for the third entry: its ip and port are
	 * copied in and the boxes are locked.
	 */
	@Override
	public void onDropDownSelected(View view, String title, int index) {
		if (view.getId() == R.id.geo_spinner_name) {
			if (index == -2) {
				setIpPortEditable(true);
			} else {
				ServerEntry item = CorsConfigManager.getInstance().get(index);
				ipEdit.setText(item.ip);
				portEdit.setText("" + item.port);
				setIpPortEditable(false);
			}
		}

		// For the operator list, a position copies that entry's APN name, user and password into
		// the boxes and locks them, while -2 only unlocks them.
		if (view.getId() == R.id.activity_rover_network_set_geo_spinner_operator) {
			if (index != -2) {
				ApnEntry item = ApnConfigManager.getInstance().getItem(index);
				apnNameEdit.setText(item.name);
				apnUserEdit.setText(item.user);
				apnPasswordEdit.setText(item.password);
				setApnEditable(false);
			} else {
				setApnEditable(true);
			}
		}
	}

	/**
	 * Shows the host and port, then looks them up in the stored list for the current type. A match
	 * such as index 0 selects that item and locks the boxes; -1 selects the custom item and
	 * unlocks them. ipEdit and portEdit are not null-checked, so a block must already be bound.
	 */
	private void fillIpPort(String ipaddress, int port) {
		ipEdit.setText(ipaddress);
		portEdit.setText("" + port);

		String type = currentCorsType();
		int index = CorsConfigManager.getInstance().indexOf(type, ipaddress, port);
		if (index != -1) {
			if (corsNameSpinner != null) {
				corsNameSpinner.selectByValue(index);
			}
			setIpPortEditable(false);
		} else {
			if (this.corsNameSpinner != null) {
				corsNameSpinner.selectByValue(-2);
			}
			setIpPortEditable(true);
		}
	}

	/**
	 * Wires the IP manage button when the given block contains one.
	 */
	private void bindIpManageButton(LinearLayout linearLayout) {
		ImageButton imageBtn = (ImageButton) linearLayout
				.findViewById(R.id.image_button_ip_manage);
		if (imageBtn != null) {
			imageBtn.setOnClickListener(this);
		}
	}

	/**
	 * An absent or empty list only shows a toast. Otherwise a single-choice dialog opens with no
	 * item preselected, and its choice listener is built with this activity.
	 */
	private void showMountPointDialog() {
		if (mountPoints == null || mountPoints.length == 0) {
			showToastResourceWithGravity(R.string.toast_not_mount_point,
					Gravity.CENTER);
		} else {
			AlertDialog.Builder mountPointBuilder = new AlertDialog.Builder(this);
			AlertDialog mountPointDialog = mountPointBuilder.setSingleChoiceItems(
					mountPoints, -1, new ChoiceSelectListener(this))
					.create();

			mountPointDialog.setCanceledOnTouchOutside(true);
			mountPointDialog.getWindow().setGravity(Gravity.CENTER);
			Display display = this.getWindowManager().getDefaultDisplay();
			// The window is resized to the display's full width and height after show, once the
			// dialog window has been created.
			mountPointDialog.show();
			mountPointDialog.getWindow().setLayout(display.getWidth(), display.getHeight());
		}
	}

	/**
	 * Set to 0 by requestMountPoint while a fetch is pending, and to 61 by the ToggleEvent handler
	 * once a result has been handled.
	 */
	int mountPointState = 0;
	/**
	 * Created with the activity on the main thread, so delayedTask runs on that thread.
	 */
	public Handler handler = new Handler();
	/**
	 * Posted by requestMountPoint to run one second after a fetch starts. It is built with this
	 * activity.
	 */
	Runnable delayedTask = new CountdownRunnable(this);
	/**
	 * EventBus calls this on the main thread for each ToggleEvent, where enabled means the
	 * mount-point fetch succeeded. On success the table is saved, mountPoints is refreshed, and
	 * the current block's select button, if it has one, is wired again.
	 */
	public void onEventMainThread(ToggleEvent event) {
		if (event == null) {
			return;
		}

		if (event.getEnabled() == true) {
			SourceTable.getInstance().save();
			showToastResourceWithGravity(R.string.toast_get_mount_point_list_succeeded,
					Gravity.CENTER);

			mountPoints = SourceTable.getInstance().getMountPoints();
			ImageView button = (ImageView) corsLayout
					.findViewById(R.id.btn_select_MountPoint);
			if (button != null) {
				button.setOnClickListener(this);
			}
		} else {
			showToastResourceWithGravity(R.string.toast_mountpoint_get_failed,
					Gravity.CENTER);
		}
		mountPointState = 61;
	}

	/**
	 * Fills the channel and protocol spinners from radioConfig. The channel list uses the
	 * 16-channel array for FIOFPAD and the regular array for every other app.
	 */
	private void setupRadioSpinners() {
		ArrayAdapter<CharSequence> channels = ArrayAdapter.createFromResource(
				this,
				LicenseManager.appId == AppId.APP_ID_FIOFPAD ? R.array.radio_channel_16
						: R.array.radio_channel, android.R.layout.simple_spinner_item);
		channels.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		channelSpinner.setAdapter(channels);

		// elevationMask holds the channel 1-based, except for FIOFPAD, where it is already the
		// position; for example, 3 gives position 2. A position outside frequencies, such as -1
		// from a stored 0, falls back to 0, and channelEdit shows that channel's frequency.
		int index = (this.radioConfig.elevationMask - 1);
		if (LicenseManager.appId == AppId.APP_ID_FIOFPAD) {
			index = this.radioConfig.elevationMask;
		}
		if (index < 0 || index >= this.radioConfig.frequencies.length) {
			index = 0;
		}
		channelSpinner.setSelection(index);
		channelEdit.setText(String.valueOf(radioConfig.frequencies[index]));

		// When enabled, the receiver's own protocol codes in key, separated by pipes, are turned
		// into names in the same order. For example, key 0|3|7 lists SATEL, TrimTalk 450S(T) and
		// HiTarget 19200. A code outside 0 to 12 matches no case, so its slot keeps the array's
		// default null.
		if (radioConfig.enabled == true) {
			String[] protocString = radioConfig.key.split("\\|");
			String[] protocListString = new String[protocString.length];
			int selIndex = 0;
			for (int i = 0; i < protocString.length; i++) {
				int value = NumberParser.parseInt(protocString[i]);
				switch (value) {
				case 0:
					protocListString[i] = "SATEL";
					break;
				case 1:
					protocListString[i] = "PCC-EOT(4FSK)";
					break;
				case 2:
					protocListString[i] = "PCC-EOT";
					break;
				case 3:
					protocListString[i] = "TrimTalk 450S(T)";
					break;
				case 4:
					protocListString[i] = "South 9600";
					break;
				case 5:
					protocListString[i] = "TrimTalk 450S(P)";
					break;
				case 6:
					protocListString[i] = "HiTarget 9600";
					break;
				case 7:
					protocListString[i] = "HiTarget 19200";
					break;
				case 8:
					protocListString[i] = "TrimMask II";
					break;
				case 9:
					protocListString[i] = "TrimMask III";
					break;
				case 10:
					protocListString[i] = "SOUTH 19200";
					break;
				case 11:
					protocListString[i] = "TrimTalk1";
					break;
				case 12:
					protocListString[i] = "PC5";
					break;
				}
				// satelliteCount holds the protocol code in use. The matching slot becomes the
				// selection, so with satelliteCount 7 in the example above position 2 is selected,
				// and 0 is kept if no slot matches.
				if (value == radioConfig.satelliteCount) {
					selIndex = i;
				}
			}

			txprotocol = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
					protocListString);
			txprotocol.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			protocolSpinner.setAdapter(txprotocol);
			protocolSpinner.setSelection(selIndex);
			protocolSpinner.setEnabled(true);
		} else if (ReceiverState.getInstance().satelliteInfo.radioModule.model.contains("XDL")) {
			txprotocol = ArrayAdapter.createFromResource(this,
					R.array.XDL_protocal, android.R.layout.simple_spinner_item);
			txprotocol.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			protocolSpinner.setAdapter(txprotocol);

			// For XDL, codes 0 to 4 select the same position, code 8 selects position 5, and any
			// other code selects position 3.
			int protocolCode = this.radioConfig.satelliteCount;
			switch (protocolCode) {
			case 0:
				protocolSpinner.setSelection(0);
				break;
			case 1:
				protocolSpinner.setSelection(1);
				break;
			case 2:
				protocolSpinner.setSelection(2);
				break;
			case 3:
				protocolSpinner.setSelection(3);
				break;
			case 4:
				protocolSpinner.setSelection(4);
				break;
			case 8:
				protocolSpinner.setSelection(5);
				break;
			default:
				protocolSpinner.setSelection(3);
				break;
			}
			protocolSpinner.setEnabled(true);
		} else if (ReceiverState.getInstance().satelliteInfo.radioModule.model.contains("SATEL")) {
			txprotocol = ArrayAdapter.createFromResource(this,
					R.array.SATEL_protocal, android.R.layout.simple_spinner_item);
			txprotocol.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			protocolSpinner.setAdapter(txprotocol);
			// For SATEL, codes 0 to 3 select the same position, and any other code selects
			// position 3.
			int protocolCode = this.radioConfig.satelliteCount;
			switch (protocolCode) {
			case 0:
				protocolSpinner.setSelection(0);
				break;
			case 1:
				protocolSpinner.setSelection(1);
				break;
			case 2:
				protocolSpinner.setSelection(2);
				break;
			case 3:
				protocolSpinner.setSelection(3);
				break;
			default:
				protocolSpinner.setSelection(3);
				break;
			}
			protocolSpinner.setEnabled(true);
		} else if (ReceiverState.getInstance().satelliteInfo.radioModule.model.contains("U1002")) {
			txprotocol = ArrayAdapter.createFromResource(this,
					R.array.U1002_protocal, android.R.layout.simple_spinner_item);
			txprotocol.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			protocolSpinner.setAdapter(txprotocol);
			// For U1002, code 6 selects position 0 and code 7 selects position 1. Every other code
			// selects position 0.
			int protocolCode = this.radioConfig.satelliteCount;
			switch (protocolCode) {
			case 6:
				protocolSpinner.setSelection(0);
				break;
			case 7:
				protocolSpinner.setSelection(1);
				break;
			default:
				protocolSpinner.setSelection(0);
				break;
			}
			protocolSpinner.setEnabled(true);
		} else if (ReceiverState.getInstance().satelliteInfo.radioModule.model.contains("DU1003D")) {
			txprotocol = ArrayAdapter.createFromResource(this,
					R.array.DU1003D_protocal, android.R.layout.simple_spinner_item);
			txprotocol.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			protocolSpinner.setAdapter(txprotocol);
			// For DU1003D, code 3 selects position 0 and code 4 selects position 1. Every other
			// code selects position 0.
			int protocolCode = this.radioConfig.satelliteCount;
			switch (protocolCode) {
			case 3:
				protocolSpinner.setSelection(0);
				break;
			case 4:
				protocolSpinner.setSelection(1);
				break;
			default:
				protocolSpinner.setSelection(0);
				break;
			}
			protocolSpinner.setEnabled(true);
		} else if (ReceiverState.getInstance().satelliteInfo.radioModule.model.contains("DU1006D")
				|| ReceiverState.getInstance().satelliteInfo.radioModule.model.contains("DU5001D")) {
			txprotocol = ArrayAdapter.createFromResource(this,
					R.array.DU1006D_protocal, android.R.layout.simple_spinner_item);
			txprotocol.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			protocolSpinner.setAdapter(txprotocol);
			// For DU1006D and DU5001D, codes 2, 3, 4, 9 and 10 select positions 0 to 4 in that
			// order. Other codes make no selection here.
			int protocolCode = this.radioConfig.satelliteCount;
			switch (protocolCode) {
			case 2:
				protocolSpinner.setSelection(0);
				break;
			case 3:
				protocolSpinner.setSelection(1);
				break;
			case 4:
				protocolSpinner.setSelection(2);
				break;
			case 9:
				protocolSpinner.setSelection(3);
				break;
			case 10:
				protocolSpinner.setSelection(4);
				break;
			}
			protocolSpinner.setEnabled(true);
		} else if (ReceiverState.getInstance().satelliteInfo.radioModule.model.contains("U101")
				|| ReceiverState.getInstance().satelliteInfo.radioModule.model.contains("U113")) {
			txprotocol = ArrayAdapter.createFromResource(this,
					R.array.U101_protocal, android.R.layout.simple_spinner_item);
			txprotocol.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			protocolSpinner.setAdapter(txprotocol);
			// For U101 and U113, code 3 selects position 0 and code 9 selects position 1. Other
			// codes make no selection here.
			int protocolCode = this.radioConfig.satelliteCount;
			switch (protocolCode) {
			case 3:
				protocolSpinner.setSelection(0);
				break;
			case 9:
				protocolSpinner.setSelection(1);
				break;
			}
			protocolSpinner.setEnabled(true);
		} else {
			// For an unrecognized model this method sets no adapter, so getSelectedItem returns
			// null and saveRadioSettings keeps the stored protocol code.
			protocolSpinner.setEnabled(false);
		}
	}

	/**
	 * Binds the channel, frequency, protocol and power views and fills the power spinner. It must
	 * run before setupRadioSpinners, and the channel spinner's listener is built with this
	 * activity.
	 */
	private void initRadioViews() {
		channelSpinner = (Spinner) findViewById(R.id.spinner_Channel);
		channelSpinner.setOnItemSelectedListener(new PresetSelectListener(this));
		channelEdit = (EditText_new) findViewById(R.id.edittext_Channel);
		protocolSpinner = (Spinner) findViewById(R.id.spinner3);
		powerSpinner = (Spinner) findViewById(R.id.spinner_power);
		// A Hemisphere app or radio gets four power levels, Hemisphere_100, 200, 500 and 1000, at
		// positions 0 to 3. Other receivers get Low and High at positions 0 and 1. A rate that
		// matches none leaves the spinner's default selection.
		if (LicenseManager.appId == AppId.APP_ID_HEMISPHERE
				|| ReceiverState.getInstance().isHemisphereRadio() == true) {
			ArrayAdapter<CharSequence> power = ArrayAdapter.createFromResource(
					this, R.array.radio_power_hemisphere, android.R.layout.simple_spinner_item);
			power.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			powerSpinner.setAdapter(power);
			if (radioConfig.rate == ReceiverProfile.Hemisphere_100) {
				powerSpinner.setSelection(0);
			} else if (radioConfig.rate == ReceiverProfile.Hemisphere_200) {
				powerSpinner.setSelection(1);
			} else if (radioConfig.rate == ReceiverProfile.Hemisphere_500) {
				powerSpinner.setSelection(2);
			} else if (radioConfig.rate == ReceiverProfile.Hemisphere_1000) {
				powerSpinner.setSelection(3);
			}
		} else {
			ArrayAdapter<CharSequence> power = ArrayAdapter.createFromResource(
					this, R.array.radio_power, android.R.layout.simple_spinner_item);
			power.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			powerSpinner.setAdapter(power);
			if (radioConfig.rate == ReceiverProfile.Low) {
				powerSpinner.setSelection(0);
			} else if (radioConfig.rate == ReceiverProfile.High) {
				powerSpinner.setSelection(1);
			}
		}
	}

	/**
	 * Maps a power position back to a rate. Positions 1 to 3 use the Hemisphere profiles for a
	 * Hemisphere app or radio, while position 0 picks Hemisphere_100 only for the Hemisphere app.
	 * On other receivers, positions 2 and 3 leave the rate unchanged.
	 */
	private void applyPowerLevel(int index) {
		switch (index) {
		case 0:
			radioConfig.rate = ReceiverProfile.Low;
			if (LicenseManager.appId == AppId.APP_ID_HEMISPHERE) {
				radioConfig.rate = ReceiverProfile.Hemisphere_100;
			}
			break;
		case 1:
			radioConfig.rate = ReceiverProfile.High;
			if (LicenseManager.appId == AppId.APP_ID_HEMISPHERE
					|| ReceiverState.getInstance().isHemisphereRadio() == true) {
				radioConfig.rate = ReceiverProfile.Hemisphere_200;
			}
			break;
		case 2:
			if (LicenseManager.appId == AppId.APP_ID_HEMISPHERE
					|| ReceiverState.getInstance().isHemisphereRadio() == true) {
				radioConfig.rate = ReceiverProfile.Hemisphere_500;
			}
			break;
		case 3:
			if (LicenseManager.appId == AppId.APP_ID_HEMISPHERE
					|| ReceiverState.getInstance().isHemisphereRadio() == true) {
				radioConfig.rate = ReceiverProfile.Hemisphere_1000;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the power, protocol and channel spinners back into radioConfig and stores it in the
	 * session. Protocol names map to the same codes that setupRadioSpinners turns into names, and
	 * any other non-null name, such as a resource-array entry that differs from these strings, is
	 * stored as 3.
	 */
	private void saveRadioSettings() {
		int index = powerSpinner.getSelectedItemPosition();
		applyPowerLevel(index);

		Object selected = protocolSpinner.getSelectedItem();
		String protocolName = selected != null ? selected.toString() : null;
		if (protocolName == null) {
			// No protocol list is shown, so the stored code stays as it is.
		} else if (protocolName.equalsIgnoreCase("SATEL")) {
			radioConfig.satelliteCount = 0;
		} else if (protocolName.equalsIgnoreCase("PCC-EOT(4FSK)")) {
			radioConfig.satelliteCount = 1;
		} else if (protocolName.equalsIgnoreCase("PCC-EOT")) {
			radioConfig.satelliteCount = 2;
		} else if (protocolName.equalsIgnoreCase("TrimTalk 450S(T)")) {
			radioConfig.satelliteCount = 3;
		} else if (protocolName.equalsIgnoreCase("South 9600")) {
			radioConfig.satelliteCount = 4;
		} else if (protocolName.equalsIgnoreCase("TrimTalk 450S(P)")) {
			radioConfig.satelliteCount = 5;
		} else if (protocolName.equalsIgnoreCase("HiTarget 9600")) {
			radioConfig.satelliteCount = 6;
		} else if (protocolName.equalsIgnoreCase("HiTarget 19200")) {
			radioConfig.satelliteCount = 7;
		} else if (protocolName.equalsIgnoreCase("TrimMask II")) {
			radioConfig.satelliteCount = 8;
		} else if (protocolName.equalsIgnoreCase("TrimMask III")) {
			radioConfig.satelliteCount = 9;
		} else if (protocolName.equalsIgnoreCase("SOUTH 19200")) {
			radioConfig.satelliteCount = 10;
		} else if (protocolName.equalsIgnoreCase("TrimTalk1")) {
			radioConfig.satelliteCount = 11;
		} else if (protocolName.equalsIgnoreCase("PC5")) {
			radioConfig.satelliteCount = 12;
		} else {
			radioConfig.satelliteCount = 3;
		}

		// Channel position p is stored as p + 1, or as p for FIOFPAD, mirroring
		// setupRadioSpinners, and channelEdit's value replaces frequencies[p]. For example,
		// position 2 stores elevationMask 3 and writes frequencies[2].
		index = channelSpinner.getSelectedItemPosition();
		if (LicenseManager.appId == AppId.APP_ID_FIOFPAD) {
			radioConfig.elevationMask = index;
		} else {
			radioConfig.elevationMask = index + 1;
		}
		radioConfig.frequencies[index] = NumberParser.parseDouble(channelEdit
				.getText().toString());

		AppSession.getInstance().getDeviceConfig().communicationConfig.radio = radioConfig;
	}

	/**
	 * Replaces the SSID items with the scan result, skipping empty names, then closes the scan
	 * dialog. The field is cleared so the next scan creates a new dialog.
	 */
	public void onEventMainThread(StringArrayEvent event) {
		if (event == null || event.getValues() == null) {
			return;
		}

		wifiSsidSpinner.clear();
		String sel = networkConfig.proxy.ssid;
		String[] ss = event.getValues();
		for (int i = 0; i < ss.length; i++) {
			if (ss[i].length() > 0) {
				wifiSsidSpinner.addItem(ss[i]);
			}
		}

		if (wifiScanDialog != null) {
			wifiScanDialog.dismiss();
		}
		wifiScanDialog = null;
	}

	/**
	 * Returns NTRIP only when the Ntrip radio is checked; Custom, ZHD, Huace and PPP all get
	 * TCPIP. This value picks the server list in populateCorsNameSpinner and fillIpPort, and the
	 * ELEMENTTYPE sent to the IP manager.
	 */
	private String currentCorsType() {
		if (ntripRadio.isChecked() == false) {
			return "TCPIP";
		}
		return "NTRIP";
	}
}
