/*
 * Builds the screen where the user picks a receiver model and a link (Bluetooth, Wi-Fi, serial
 * port, demo or internal GPS) and then starts or stops the connection. Choosing a model in the
 * spinner fills the link radio group. Choosing a link stores it in both DeviceManager and
 * DeviceDataManager, and refreshConnectionView then swaps in the panel for that link. deviceList
 * and deviceAdapter back both the Bluetooth and Wi-Fi lists, and NetworkConnectChangedReceiver
 * also edits them through the package-visible fields quickConnecting, pendingSsid,
 * wifiEnabledByApp and connectingWifi. toggleConnection hands a "name|address" or "port|baud"
 * target to DeviceDataManager, and a successful ResultEvent closes the screen.
 */
package com.bratania.device.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratania.Platform;
import com.bratania.base.AngleConverter;
import com.bratania.base.AppId;
import com.bratania.base.GeoEventBaseActivity;
import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.base.ResourceProgressDialog;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.EditText_new;
import com.bratania.base.widget.DropDownSelectListener;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.base.widget.GeoEditDropdownSpinner;
import com.bratania.base.widget.GeoRadioGroup;
import com.bratania.base.widget.GeoRadioSelectListener;
import com.bratania.cube.R;
import com.bratania.cube.config.DeviceManager;
import com.bratania.device.DeviceType;
import com.bratania.device.data.ConnectionType;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.device.data.TextItem;
import com.bratania.device.data.TextItemAdapter;
import com.bratania.device.demo.ConnectState;
import com.bratania.device.demo.DemoDevice;
import com.bratania.device.event.ResultEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The activity is its own listener for buttons, list taps, the model spinner and the link radio
 * group, so each callback dispatches on the view or value it receives.
 */
public class DeviceConnectActivity extends GeoEventBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, DropDownSelectListener, GeoRadioSelectListener {
	
	/**
	 * Panel currently placed in the Cors_Layout1 slot; it is replaced on each refresh.
	 * toggleConnection and updateConnectedState look up the serial port spinners in it, and those
	 * lookups return null for the other panels.
	 */
	private LinearLayout	  containerLayout = null;  
	private ListView		  deviceListView = null;
	/**
	 * Created by loadBondedDevices or refreshWifiList over deviceList; it stays null until one of
	 * them builds it.
	 */
	TextItemAdapter           deviceAdapter = null;
	private BroadcastReceiver networkReceiver = null;
	private BroadcastReceiver bluetoothReceiver = null;
	/**
	 * Shared rows for the Bluetooth and Wi-Fi lists, cleared and refilled in place; the Wi-Fi
	 * receiver adds and replaces rows here too.
	 */
	ArrayList<TextItem>       deviceList = new ArrayList<TextItem>();	
	private TextView          titleView = null;
	private ResourceProgressDialog   progressHelper = null;
	/**
	 * True while a quick connect runs; button_connect_q toggles it, and the scan-results branch of
	 * NetworkConnectChangedReceiver reads and resets it.
	 */
	boolean                   quickConnecting = false;
	/**
	 * SSID that a quick connect asked Wi-Fi to join; empty means none. The receiver posts its
	 * follow-up message only when the joined SSID contains this value.
	 */
	String                    pendingSsid = "";
	/**
	 * Set when updateSearchState switched Wi-Fi on itself; the scan is then not started at once,
	 * and the receiver posts a delayed handler message once Wi-Fi reports enabled.
	 */
	boolean                   wifiEnabledByApp = false;
	/**
	 * Bound to this activity; NetworkConnectChangedReceiver posts its delayed messages here.
	 */
	Handler handler = new DeviceConnectHandler(this);	
	/**
	 * Set by the receiver on CONNECTING; cleared on DISCONNECTED, or on CONNECTED once the pending
	 * SSID matches.
	 */
	boolean		connectingWifi = false;
	
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.communication_set);		
		progressHelper = new ResourceProgressDialog(this);		
		setupViews();
		
		// Reflects a session that is already busy, so a reopened screen shows the disconnect
		// state.
		updateConnectedState(DeviceDataManager.getInstance().isBusy());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the link panel on every resume, which also re-registers the network receiver
		// and reloads the bonded devices, so changes made in system settings show up.
		refreshConnectionView();
	}
	
	private void setupViews() {
		Button b = (Button)findViewById(R.id.button_set);
		if (b != null)
			b.setOnClickListener(this);
		
		b = (Button)findViewById(R.id.button_connect);
		if (b != null)
			b.setOnClickListener(this);
		
		b = (Button)findViewById(R.id.btn_debug);
		if (b != null) {
			b.setOnClickListener(this);
		}
		
		b = (Button)findViewById(R.id.button_exit);
		if (b != null)
			b.setOnClickListener(this);
		
		// Quick connect exists only from license level 4; below that it is hidden and gets no
		// listener.
		if (LicenseManager.isVersionAtLeast(4)) {
			findViewById(R.id.button_connect_q).setOnClickListener(this);
		} else {
			setVisibilityById(R.id.button_connect_q, View.GONE);
		}
		
		GeoDropDownSpinner sp = (GeoDropDownSpinner)findViewById(R.id.activity_device_connect_spinner_type);
		sp.setSelectListener(this);
		sp.clear();
		// Each app id gets its own model list; internal GPS is offered only on hardware without a
		// serial port.
		switch (LicenseManager.appId) {
		case APP_ID_HEMISPHERE:
			sp.addItem(getString(R.string.device_connect_type_s321), DeviceType.TYPE_RTK_S321.getCode());
			sp.addItem(getString(R.string.device_connect_type_m5_hemisphere), DeviceType.TYPE_M5_GEO.getCode());
			if (!Platform.hasSerialPort())
				sp.addItem(getString(R.string.device_connect_type_internal_gps), DeviceType.TYPE_GPS.getCode());
			break;
			
		case APP_ID_ESURVEY:
		case APP_ID_ESURVEY_ZT:
			sp.addItem(getString(R.string.device_connect_type_rtk), DeviceType.TYPE_RTK_GEO.getCode());
			sp.addItem(getString(R.string.device_connect_type_mg20), DeviceType.TYPE_M5_GEO.getCode());
			
			if (AppId.APP_ID_ESURVEY == LicenseManager.appId) {
				sp.addItem(getString(R.string.device_connect_type_south), DeviceType.TYPE_RTK_SOUTH.getCode());
				sp.addItem(getString(R.string.device_connect_type_south_Hex), DeviceType.TYPE_RTK_SOUTH_HEX.getCode());
			}
			
			if (!Platform.hasSerialPort())
				sp.addItem(getString(R.string.device_connect_type_internal_gps), DeviceType.TYPE_GPS.getCode());
			break;
			
		case APP_ID_SURPAD_acnovo:
		case APP_ID_SURPAD_GinTac:
			sp.addItem(getString(R.string.device_connect_type_rtk), DeviceType.TYPE_RTK_GEO.getCode());
			sp.addItem(getString(R.string.device_connect_type_g5), DeviceType.TYPE_M5_GEO.getCode());
			if (!Platform.hasSerialPort())
				sp.addItem(getString(R.string.device_connect_type_internal_gps), DeviceType.TYPE_GPS.getCode());
			break;
			
		case APP_ID_FIOFPAD:
			// Literal labels; the two entries differ only in device type code.
			sp.addItem("A30Pro", DeviceType.TYPE_RTK_GEO.getCode());
			sp.addItem("A30", DeviceType.TYPE_RTK_FOIF_A30.getCode());
			break;
			
		default:
			sp.addItem(getString(R.string.device_connect_type_rtk), DeviceType.TYPE_RTK_GEO.getCode());
			sp.addItem(getString(R.string.device_connect_type_s321), DeviceType.TYPE_RTK_S321.getCode());
			sp.addItem(getString(R.string.device_connect_type_m5), DeviceType.TYPE_M5_GEO.getCode());
			// Main apps at level 4 or higher add the South models; SURPAD, BRATANIA and
			// SURPAD_Kolida get only the hex variant.
			if (LicenseManager.isVersionAtLeast(4) && LicenseManager.appId.isMainApp()) {
				if (AppId.APP_ID_SURPAD != LicenseManager.appId && AppId.APP_ID_BRATANIA != LicenseManager.appId && AppId.APP_ID_SURPAD_Kolida != LicenseManager.appId) {
					sp.addItem(getString(R.string.device_connect_type_south), DeviceType.TYPE_RTK_SOUTH.getCode());
					sp.addItem(getString(R.string.device_connect_type_south_Hex), DeviceType.TYPE_RTK_SOUTH_HEX.getCode());
				} else {
					sp.addItem(getString(R.string.device_connect_type_south_Hex), DeviceType.TYPE_RTK_SOUTH_HEX.getCode());
				}
			}
			if (!Platform.hasSerialPort())
				sp.addItem(getString(R.string.device_connect_type_internal_gps), DeviceType.TYPE_GPS.getCode());
			break;
		}
		// Preselects the model saved in DeviceManager.
		sp.selectByValue(DeviceManager.getInstance().getDeviceType().getCode());
		
		GeoRadioGroup rg;
		rg = (GeoRadioGroup)findViewById(R.id.activity_device_connect_geo_radiogroup_mode);
		rg.setSelectListener(this);
	}

	/**
	 * Keeps at most one network receiver registered: the old one is unregistered (errors are
	 * printed and ignored), the field is nulled in finally, and a fresh receiver is registered.
	 */
	private void registerNetworkReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		if (networkReceiver != null) {
			synchronized(networkReceiver) {
				try {
					unregisterReceiver(networkReceiver);
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					networkReceiver = null;
				}
			}
		}
		networkReceiver = new NetworkConnectChangedReceiver(this);
		registerReceiver(networkReceiver, filter);
	}
	
	/**
	 * Rebuilds the link choices for the chosen model, stores the model in both managers, then
	 * reselects the saved link. For example, TYPE_M5_GEO gives Bluetooth, Wi-Fi and Demo only.
	 */
	@Override
	public void onDropDownSelected (View view, String selectedText, int selectedValue) {
		GeoRadioGroup rg = (GeoRadioGroup)findViewById(R.id.activity_device_connect_geo_radiogroup_mode);
		rg.setColumns(2);
		rg.clear();
		// Shown by default; only TYPE_GPS hides the mode row below.
		setVisibilityById(R.id.Communication_mode_layout, View.VISIBLE);
		DeviceType deviceType = DeviceType.fromCode(selectedValue);
		switch (deviceType) {
		case TYPE_RTK_GEO:
		case TYPE_RTK_S321:
			rg.addItem(getString(R.string.device_connect_type_bluetooth), ConnectionType.BLUETOOTH.getCode());
			rg.addItem(getString(R.string.radiogroup_connect_type_wifi), ConnectionType.WIFI.getCode());
			if (true == Platform.hasSerialPort()) {
				rg.addItem(getString(R.string.device_connect_type_serial_port), ConnectionType.COM.getCode());
			}
			rg.addItem(getString(R.string.radiobutton_device_connect_type_demo), ConnectionType.DEMO.getCode());
			break;
		case TYPE_M5_GEO:
			rg.addItem(getString(R.string.device_connect_type_bluetooth), ConnectionType.BLUETOOTH.getCode());
			rg.addItem(getString(R.string.radiogroup_connect_type_wifi), ConnectionType.WIFI.getCode());
			rg.addItem(getString(R.string.radiobutton_device_connect_type_demo), ConnectionType.DEMO.getCode());				
			break;
		case TYPE_RTK_SOUTH:
		case TYPE_RTK_SOUTH_HEX:
		case TYPE_RTK_SOKKIA_GCX3:
			rg.addItem(getString(R.string.device_connect_type_bluetooth), ConnectionType.BLUETOOTH.getCode());				
			break;
		case TYPE_GPS:
			setVisibilityById(R.id.Communication_mode_layout, View.GONE);
			rg.addItem(getString(R.string.device_connect_type_internal_gps), ConnectionType.INTERNALGPS.getCode());
			break;
		// After the optional serial entry, control falls through into default, which adds nothing
		// more.
		case TYPE_RTK_FOIF_A30:
			rg.addItem(getString(R.string.device_connect_type_bluetooth), ConnectionType.BLUETOOTH.getCode());
			if (true == Platform.hasSerialPort()) {
				rg.addItem(getString(R.string.device_connect_type_serial_port), ConnectionType.COM.getCode());
			}
		default:
			break;
		}
		rg.requestLayout();
		DeviceManager.getInstance().setDeviceType(deviceType);
		DeviceDataManager.getInstance().setDeviceType(deviceType);
		rg.selectByValue(DeviceManager.getInstance().getConnectType().getCode());
	}
	
	/**
	 * Swaps the panel under Cors_Layout1 to match the link stored in DeviceDataManager. The search
	 * strip and quick connect are hidden first, and each case shows again only what it needs.
	 */
	private void refreshConnectionView() {
		setVisibilityById(R.id.LinearLayout_search, View.GONE);
		setVisibilityById(R.id.button_connect_q, View.GONE);
		LinearLayout subLayout = (LinearLayout)findViewById(R.id.Cors_Layout1);
		
		switch (DeviceDataManager.getInstance().getConnectType()) {
		case BLUETOOTH:
			LayoutInflater inflater = LayoutInflater.from(this);
			// Only the Rover_HuaCe_Cors child is kept as containerLayout and placed into
			// subLayout.
			LinearLayout rootLayout = (LinearLayout)inflater.inflate(R.layout.bluetooth_layout,  null);
			containerLayout = (LinearLayout)rootLayout.findViewById(R.id.Rover_HuaCe_Cors);
			
			// Cancels any discovery left running before the bonded list is rebuilt.
			stopSearch();
			loadBondedDevices(containerLayout);
			
			if (LicenseManager.isVersionAtLeast(4)) {
				// On Bluetooth, quick connect is offered only when idle and the model is
				// searchable.
				if (!DeviceDataManager.getInstance().isBusy() && this.isSearchable())
					setVisibilityById(R.id.button_connect_q, View.VISIBLE);
				else
					setVisibilityById(R.id.button_connect_q, View.GONE);
			}
			// Bluetooth registers the network receiver too, because the quick-connect scan
			// handling for both links lives there.
			registerNetworkReceiver();
						
			subLayout.removeAllViews();
			subLayout.addView(containerLayout);
			setVisibilityById(R.id.button_set, View.VISIBLE);
			break;
			
		case WIFI:
			setTextById(R.id.button_set, getString(R.string.button_setting));
			LayoutInflater inflater_wifi = LayoutInflater.from(this);
			LinearLayout rootLayout_wifi = (LinearLayout)inflater_wifi.inflate(R.layout.wifi_connect,null);
			containerLayout = (LinearLayout)rootLayout_wifi.findViewById(R.id.Rover_HuaCe_Cors);
			
			deviceListView = (ListView)containerLayout.findViewById(R.id.mdevicelist);
			if (LicenseManager.isVersionAtLeast(4)) {
				if (!DeviceDataManager.getInstance().isBusy()) {
					setVisibilityById(R.id.button_connect_q, View.VISIBLE);
				} else {
					setVisibilityById(R.id.button_connect_q, View.GONE);
				}
			}
			registerNetworkReceiver();
			// refreshWifiList uses deviceListView, so it must be assigned first, as it is just
			// above.
			refreshWifiList();
			
			subLayout.removeAllViews();
			subLayout.addView(containerLayout);
			setVisibilityById(R.id.button_set, View.VISIBLE);
			break;
			
		case NETWORK:
			setTextById(R.id.button_set, getString(R.string.button_setting));
			subLayout.removeAllViews();
			setVisibilityById(R.id.button_set, View.VISIBLE);
			break;
			
		case INTERNALGPS:
			setTextById(R.id.button_set, getString(R.string.button_setting));
			subLayout.removeAllViews();
			setVisibilityById(R.id.button_set, View.VISIBLE);
			break;
				
		case COM:
			inflater = LayoutInflater.from(this);
			rootLayout = (LinearLayout)inflater.inflate(R.layout.layout_com_info, null);
			containerLayout = (LinearLayout)rootLayout.findViewById(R.id.layout_com_info_layout);
			
			GeoDropDownSpinner name_sp   = (GeoDropDownSpinner) containerLayout.findViewById(R.id.layout_com_info_spinner_name);
			// Only one port name is offered.
			name_sp.addItem("ttyHSL0", 1);
			
			GeoEditDropdownSpinner baud_sp = (GeoEditDropdownSpinner) containerLayout.findViewById(R.id.layout_com_info_spinner_baud);
			baud_sp.addItem("9600", 9600);
			baud_sp.addItem("19200", 19200);
			baud_sp.addItem("38400", 38400);
			baud_sp.addItem("57600", 57600);
			baud_sp.addItem("115200", 115200);
			// The baud spinner is editable, so other rates can be typed; toggleConnection parses
			// its text.
			baud_sp.selectByValue(DeviceManager.getInstance().getComBaud());
			
			// Port settings cannot be changed while a session is busy.
			name_sp.setEnabled(!DeviceDataManager.getInstance().isBusy());
			baud_sp.setEnabled(!DeviceDataManager.getInstance().isBusy());
			
			subLayout.removeAllViews();
			subLayout.addView(containerLayout);
			setVisibilityById(R.id.button_set, View.GONE);
			break;
			
		case DEMO:
			// From level 4 the demo panel shows coordinates loaded from DemoDevice, and btn_apply
			// writes them back.
			if (LicenseManager.isVersionAtLeast(4)) {
			LayoutInflater inflater_demo = LayoutInflater.from(this);
			containerLayout = (LinearLayout) inflater_demo.inflate(R.layout.demo_zonecoords, null); 
			subLayout.removeAllViews();
			subLayout.addView(containerLayout);
			setVisibilityById(R.id.button_set, View.GONE);
			// Looked up on the activity after the panel is attached; the null check covers layouts
			// without the button.
			View btnApply = findViewById(R.id.btn_apply);
			if (btnApply != null) btnApply.setOnClickListener(this);
			fillCoordinatesFromDevice();
			} else {
				subLayout.removeAllViews();
				setVisibilityById(R.id.button_set, View.GONE);
			}
			break;
				
		default:
			subLayout.removeAllViews();

			setVisibilityById(R.id.button_set, View.GONE);
			break;
		}
	}
	
	/**
	 * Returns false for South, South hex, Sokkia GCX3, internal GPS and FOIF A30, and true for any
	 * other model in the spinner; this decides whether quick connect may be shown.
	 */
	private boolean isSearchable() {
		GeoDropDownSpinner sp = (GeoDropDownSpinner)findViewById(R.id.activity_device_connect_spinner_type);
		boolean result = false;
		switch (DeviceType.fromCode(sp.getSelectedValue())) {
		case TYPE_RTK_SOUTH:
		case TYPE_RTK_SOUTH_HEX:
		case TYPE_RTK_SOKKIA_GCX3:
		case TYPE_GPS:
		case TYPE_RTK_FOIF_A30:
			result = false;
			break;
			
		default:
			result = true;
			break;
		}
		return result;
	}
	
	/**
	 * Lists only the Wi-Fi network currently joined (SSID and MAC) and saves its SSID in
	 * DeviceManager. When not connected, the list is only cleared and the existing deviceAdapter
	 * is set again.
	 */
	final void refreshWifiList() {
		ConnectivityManager connMgr = (ConnectivityManager)this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		deviceList.clear();
		if (wifiNetInfo.isConnected()) {
			WifiManager wifiMgr = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
			// WifiInfo normally returns the SSID in double quotes, and the receiver compares it in
			// that form.
			DeviceManager.getInstance().setWifiName(wifiInfo.getSSID());
			
			TextItem textItem = new TextItem();
			textItem.title = wifiInfo.getSSID();
			textItem.detail = wifiInfo.getMacAddress();
			deviceList.add(textItem);
			deviceAdapter = new TextItemAdapter(this, deviceList,
					R.layout.doublelistitem,
					new String[] { "Device Name", "Device Address" },
					new int[] { R.id.l_text, R.id.r_text });
		}
		
		deviceListView.setAdapter(deviceAdapter);
	}
	
	/**
	 * Stored in both managers before the refresh: refreshConnectionView reads DeviceDataManager,
	 * while toggleConnection and updateConnectedState read DeviceManager.
	 */
	@Override
	public void onSelected (View view, String selectedText, int selectedValue) {
		DeviceDataManager.getInstance().setConnectType(ConnectionType.fromCode(selectedValue));
		DeviceManager.getInstance().setConnectType(ConnectionType.fromCode(selectedValue));
		refreshConnectionView();
	}
	
	@Override
	public void onClick(View v) {
		Intent intentOpenBle;
		
		switch (v.getId()) {
		case R.id.btn_debug: 
			// Debug I/O opens only after a successful connection; otherwise a centered toast is
			// shown.
			if(DeviceDataManager.getInstance().getConnectState() == ConnectState.SUCCESS) {
				
				intentOpenBle = new Intent();						
				intentOpenBle.setClass(DeviceConnectActivity.this, DebugIoDataActivity.class);
				startActivity(intentOpenBle);
				
			} else {
				Toast toast = Toast.makeText(getApplicationContext(), R.string.toast_not_allowed_debug, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);   
				toast.show();
			}
			break;
		case R.id.btn_apply:
			pushCoordinatesToDevice();
			break;
		case R.id.button_set:			
			// Bluetooth and Demo share the search toggle; NETWORK does nothing.
			switch (DeviceDataManager.getInstance().getConnectType()) {
			case BLUETOOTH:
			case DEMO:
				toggleBluetoothSearch();
				break;
							
			case WIFI:
				openWifiSettings();
				break;
				
			case INTERNALGPS:
				openLocationSettings();
				break;
				
			case NETWORK:
				break;
				
			default:
				break;
			}
			break;
			
		case R.id.button_connect:
			toggleConnection();
			break;
			
		case R.id.button_exit:
			finish();
			break;
			
		// Flips quick connect on or off and drops any pending SSID; updateSearchState then starts
		// a Wi-Fi scan or restores the controls.
		case R.id.button_connect_q:
			if (LicenseManager.isVersionAtLeast(4)) {
				quickConnecting = !quickConnecting;
				pendingSsid = "";
				updateSearchState();
			}
			break;
		}
	}
	
	@Override
	public void finish() {
		if (BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().isDiscovering()) {
			stopSearch();
		}
		super.finish();
	}
	
	/**
	 * When idle, calls connectTo with a target for the saved link, then saves config, calls
	 * disconnect and marks the session busy. When busy, pauses the connection and clears busy.
	 * Both paths reset the quick-connect flags and refresh the controls.
	 */
	final void toggleConnection() {
		
		quickConnecting = false;
		wifiEnabledByApp = false;
		if (!DeviceDataManager.getInstance().isBusy()) {
			if (DeviceManager.getInstance().getConnectType() == ConnectionType.BLUETOOTH) {
				// -1 when no row is selected; the range check below then returns without
				// connecting.
				int index = deviceAdapter.getSelectedPosition();
				
				if (!checkGpsPermission()) {
					showToast(getString(R.string.toast_gps_permission_check));
					return;
				}
				
				// An out-of-range index returns before anything is connected or marked busy.
				if (index < 0 || index >= deviceList.size())
					return;					
				
				if (!BluetoothAdapter.getDefaultAdapter().isEnabled())
					BluetoothAdapter.getDefaultAdapter().enable();
				
				// The progress dialog stays up until onEventMainThread receives a ResultEvent.
				showConnecting(true);
				
				TextItem info = deviceList.get(index);
				// For example, title "Rover" and address "AA:BB:CC:DD:EE:FF" give
				// "Rover|AA:BB:CC:DD:EE:FF". The pair is saved so that loadBondedDevices lists
				// this device first next time.
				String target = StringFormatter.formatLocale(Locale.CHINESE, "%s|%s", info.title, info.detail);
				DeviceDataManager.getInstance().connectTo(target);
				DeviceManager.getInstance().setBluetoothName(info.title);
				DeviceManager.getInstance().setBluetoothAddress(info.detail);
				
			} else if (DeviceManager.getInstance().getConnectType() == ConnectionType.WIFI) {
				// Wi-Fi passes an empty target string.
				DeviceDataManager.getInstance().connectTo("");
			} else if ((DeviceManager.getInstance().getConnectType() == ConnectionType.COM) && (containerLayout != null)) {
				GeoDropDownSpinner name_sp   = (GeoDropDownSpinner) containerLayout.findViewById(R.id.layout_com_info_spinner_name);
				GeoEditDropdownSpinner baud_sp = (GeoEditDropdownSpinner) containerLayout.findViewById(R.id.layout_com_info_spinner_baud);
				if (name_sp != null && baud_sp != null) {
					String portName  = name_sp.getSelectedText();
					// The baud comes from the editable text; for example, "38400" with port
					// ttyHSL0 gives "ttyHSL0|38400".
					int    baud      = NumberParser.parseInt(baud_sp.getText());
					String target = StringFormatter.formatLocale(Locale.CHINESE, "%s|%s", portName, baud);
					
					DeviceDataManager.getInstance().connectTo(target);
					DeviceManager.getInstance().setComName(portName);
					DeviceManager.getInstance().setComBaud(baud);
				}
			}
			
			// Checked for every link; a refusal returns before the config is saved and before busy
			// is set.
			if (!checkGpsPermission()) {
				showToast(getString(R.string.toast_gps_permission_check));
				return;
			}
			DeviceManager.getInstance().saveConfig();
			
			DeviceDataManager.getInstance().disconnect();
			DeviceDataManager.getInstance().setBusy(true);
		} else {
			// Pauses rather than disconnects, then clears busy.
			DeviceDataManager.getInstance().pauseConnection();
			DeviceDataManager.getInstance().setBusy(false);
		}
		updateConnectedState(DeviceDataManager.getInstance().isBusy());
	}
	
	/**
	 * Applies quickConnecting to the controls. When off, it re-enables everything. When on, it
	 * turns Wi-Fi on if needed, needs coarse location permission and, on API 23+, the network
	 * location provider, then scans. If a prerequisite fails, quickConnecting is flipped back off;
	 * for example, while permission is still being asked, ok stays false and the button reads
	 * quick connect again.
	 */
	final void updateSearchState() {
		if (!LicenseManager.isVersionAtLeast(4)) return;
		
		// Clears earlier rows and the selection, so quick-connect results start from an empty
		// list.
		deviceList.clear();
		if (deviceAdapter != null) deviceAdapter.setSelectedPosition(-1);
		if (titleView != null) titleView.setText(R.string.textview_bluetooth_device_list_search);
		
		wifiEnabledByApp = false;
		WifiManager wifiMgr = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		boolean ok = false;
		
		if (!quickConnecting) {
			setTextById(R.id.button_connect_q, getString(R.string.label_quick_connect));
			setTypeSpinnerEnabled(true);
			setModeGroupEnabled(true);
			setEnabledById(R.id.button_connect, true);
			setEnabledById(R.id.button_set, true);
		} else {
			setTextById(R.id.button_connect_q, getString(R.string.button_stop));
			if (!wifiMgr.isWifiEnabled()) {
				// Enabling is asynchronous, so the scan is left to the receiver's
				// WIFI_STATE_ENABLED branch through wifiEnabledByApp.
				wifiMgr.setWifiEnabled(true);
				wifiEnabledByApp = true;
			}			
			
			if (!checkCoarseLocationPermission()) {
				ok = false;
			} else if (!isLocationEnabled(this)) {
				showToast(getString(R.string.toast_enable_location));
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent);
				ok = false;
			} else {
				ok = true;
				// Results come back to the receiver as SCAN_RESULTS_AVAILABLE_ACTION.
				if (!wifiEnabledByApp) wifiMgr.startScan();
			}
			
			// While quick connect runs the other controls are locked; on failure they stay
			// enabled.
			setTypeSpinnerEnabled(!ok);
			setModeGroupEnabled(!ok);
			setEnabledById(R.id.button_connect, !ok);
			setEnabledById(R.id.button_set, !ok);
			
			if (!ok) {
				setTextById(R.id.button_connect_q, getString(R.string.label_quick_connect));
				quickConnecting = !quickConnecting;
				pendingSsid = "";
			}
		}
	}
	
	/**
	 * Returns false right after requesting fine location when the spinner value equals the
	 * internal GPS code, or the Bluetooth code on API 23+, and the permission is not granted. The
	 * caller shows a toast, so the user repeats the action after granting.
	 */
	private boolean checkGpsPermission() {
		GeoDropDownSpinner sp = (GeoDropDownSpinner) findViewById(R.id.activity_device_connect_spinner_type);
		
		if (sp.getSelectedValue() == ConnectionType.INTERNALGPS.getCode() ||
			(sp.getSelectedValue() == ConnectionType.BLUETOOTH.getCode() && Build.VERSION.SDK_INT >= 23)) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED) {
				
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
						101);
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Same pattern for coarse location: asks, then returns false until it is granted.
	 */
	private boolean checkCoarseLocationPermission() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
					101);
			return false;
		}
		return true;
	}
	
	/**
	 * Below API 23 location counts as enabled; otherwise only the network provider is checked.
	 */
	private boolean isLocationEnabled(Context context) {
		if (Build.VERSION.SDK_INT < 23)
			return true;
		LocationManager locationMgr = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		return locationMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
	
	private void openWifiSettings() {
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		startActivity(intent);
	}
	
	private void openLocationSettings() {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivityForResult(intent, 0);
	}
	
	/**
	 * If the adapter is off, enables it, blocks the calling thread for one second, and calls
	 * itself again. Unless discovery is already running, it clears the list and starts discovery,
	 * directly below API 23 or after a coarse location check on 23+.
	 */
	private void startBluetoothSearch() {
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		if (bluetooth == null)
			return;
		
		if (!bluetooth.isEnabled()) {
			bluetooth.enable();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			startBluetoothSearch();
		}
		
		if (bluetooth.isDiscovering())
			return;
		
		deviceList.clear();
		deviceAdapter.setSelectedPosition(-1);
		titleView.setText(R.string.textview_bluetooth_device_list_search);
		
		if (android.os.Build.VERSION.SDK_INT >= 23) {
			// The check and the request go through the activity from
			// LicenseManager.getMainActivity(), with request code 1.
			int hasWriteContactsPermission = ActivityCompat.checkSelfPermission(LicenseManager.getMainActivity(),
					Manifest.permission.ACCESS_COARSE_LOCATION);
			if (hasWriteContactsPermission == PackageManager.PERMISSION_GRANTED) {
				startDiscovery();
			} else {
				ActivityCompat.requestPermissions(LicenseManager.getMainActivity(),
						new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
						1);
			}
		} else {
			// Android版本不到6,直接搜索
			startDiscovery();
		}
	}
	
	/**
	 * Registers a fresh discovery receiver for found, finished, bond, scan mode and adapter state
	 * broadcasts, starts discovery, and puts the UI into search mode with the set button reading
	 * stop and connect, model and mode locked. stopSearch reverses this.
	 */
	private void startDiscovery() {
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		if (bluetooth == null)
			return;
		
		bluetoothReceiver = new DeviceDiscoveryReceiver(this);
		IntentFilter filter = new IntentFilter();			
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(bluetoothReceiver, filter);
		
		bluetooth.startDiscovery();
		
		setTextById(R.id.button_set, getString(R.string.button_stop));
		setVisibilityById(R.id.LinearLayout_search, View.VISIBLE);
		setVisibilityById(R.id.button_connect_q, View.GONE);
		setTypeSpinnerEnabled(false);
		setModeGroupEnabled(false);
		setEnabledById(R.id.button_connect, false);
	}
	
	private void resetSearch() {
		stopSearch();
	}
	
	private void setTypeSpinnerEnabled(boolean enable) {
		GeoDropDownSpinner sp = (GeoDropDownSpinner)findViewById(R.id.activity_device_connect_spinner_type);
		sp.setEnabled(enable);
	}
	
	private void setModeGroupEnabled(boolean enable) {
		GeoRadioGroup rg = (GeoRadioGroup)findViewById(R.id.activity_device_connect_geo_radiogroup_mode);
		rg.setEnabled(enable);
	}
	
	/**
	 * Cancels discovery and restores the search button and quick connect. When busy it returns
	 * before re-enabling controls and before unregistering the discovery receiver, which onDestroy
	 * then handles.
	 */
	final void stopSearch() {
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		if (bluetooth == null)
			return;
		
		if (bluetooth.isDiscovering())
			bluetooth.cancelDiscovery();
		
		setTextById(R.id.button_set, getString(R.string.button_search));
		if (LicenseManager.isVersionAtLeast(4) && this.isSearchable()) setVisibilityById(R.id.button_connect_q, View.VISIBLE);
		setVisibilityById(R.id.LinearLayout_search, View.GONE);
		
		if (DeviceDataManager.getInstance().isBusy())
			return;
		
		setModeGroupEnabled(true);
		setTypeSpinnerEnabled(true);
		setEnabledById(R.id.button_connect, true);
		if (bluetoothReceiver != null) {
			this.unregisterReceiver(bluetoothReceiver);
			bluetoothReceiver = null;
		}
	}
	
	
	@Override
	protected void onDestroy() {
		// Unregisters whichever receivers are still held; stopSearch nulls bluetoothReceiver after
		// unregistering it, so it is not unregistered twice.
		if (networkReceiver != null)
			this.unregisterReceiver(networkReceiver);
		
		if (bluetoothReceiver != null)
			this.unregisterReceiver(bluetoothReceiver);
		
		super.onDestroy();
	}
	
	@SuppressWarnings("unchecked")
	public boolean loadBondedDevices(LinearLayout containerView) {
		titleView = (TextView)containerView.findViewById(R.id.text_title);
		titleView.setText(R.string.textview_bluetooth_device_list_search);
		
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		if (bluetooth == null)
			return false;
		
		String currentName  = DeviceManager.getInstance().getBluetoothName();
		String currentUuid = DeviceManager.getInstance().getBluetoothAddress();		
		deviceList.clear();
		int defaultPos = -1;
		if (!currentUuid.isEmpty()) {
			TextItem currTextItem = new TextItem();
			currTextItem.title = currentName;
			currTextItem.detail = currentUuid;
			deviceList.add(currTextItem);
			defaultPos = 0;
		}
		
		Set<BluetoothDevice> devices = bluetooth.getBondedDevices();
		for (BluetoothDevice device : devices) {
			TextItem textItem = new TextItem();
			textItem.title = device.getName();
			// Bonded devices without a name get a placeholder label.
			if (textItem.title == null || textItem.title.isEmpty()) 
				textItem.title = "Unknow Device";
			
			textItem.detail = device.getAddress();
			
			if (currentUuid.compareTo(textItem.detail) == 0) continue;
			
			deviceList.add(textItem);
		}
		
		deviceAdapter = new TextItemAdapter(this, deviceList,
				R.layout.doublelistitem,
				new String[] { "Device Name", "Device Address" },
				new int[] { R.id.l_text, R.id.r_text });
		deviceAdapter.setSelectedPosition(defaultPos);
		
		ListView device = (ListView)containerView.findViewById(R.id.btdevicelist);
		device.setAdapter(deviceAdapter);
		device.setOnItemClickListener(this);
		
		return true;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (BluetoothAdapter.getDefaultAdapter().isDiscovering())
			return;
		
		if (deviceAdapter.getSelectedPosition() == position)
			deviceAdapter.setSelectedPosition(-1);			
		else
			deviceAdapter.setSelectedPosition(position);
	}

	/**
	 * Accepts two name shapes. If the length is at least 12, the name must start with S, G, D or A
	 * and contain at least eight digits anywhere; for example, "S82T12345678" has ten digits and
	 * passes. If the length is exactly 8, it must start with P, have a digit as the fourth
	 * character and A to L as the eighth, as in "PAB1XYZC". Every other length returns false.
	 */
	boolean isSupportedDeviceName(String name) {
		boolean supported = false;
		if (name.length() >= 12) {
			// 检查型号前缀
			if ((name.indexOf('S') == 0) || (name.indexOf('G') == 0) || (name.indexOf('D') == 0) || (name.indexOf('A') == 0)) {
				// 检查数字位
				int digitCount = 0;
				for (int i = 0; i < name.length(); i++) {
					if (name.charAt(i) >= '0' && name.charAt(i) <= '9') {
						digitCount++;
					}
				}
				// 序列号至少有8位数字
				if (digitCount >= 8) supported = true;
			}
		} else if (name.length() == 8) {
			if (name.indexOf('P') == 0 && name.charAt(3) >= '0' && name.charAt(3) <= '9' && name.charAt(7) >= 'A' && name.charAt(7) <= 'L') {
				supported = true;
			}
		}
		return supported;
	}
	
	/**
	 * Matches a saved configuration whose SSID equals the name wrapped in double quotes, the form
	 * WifiConfiguration stores; returns null when none matches.
	 */
	WifiConfiguration findWifiConfiguration(String ssid) {
		WifiManager wifiMgr = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		List<WifiConfiguration> configs = wifiMgr.getConfiguredNetworks();
		for (WifiConfiguration config : configs) {
			if (config.SSID.equals("\"" + ssid + "\"")) {
				return config;
			}
		}
		return null;
	}
	
	private void showConnecting(boolean connecting) {
		if (connecting) {
			progressHelper.showProgress(R.string.prompt_bluetooth_connecting);
		} else {
			progressHelper.hideProgress();
		}
	}
	
	/**
	 * Hides the progress dialog; success closes the screen, and failure shows a centered toast
	 * with its own message for internal GPS.
	 */
	public void onEventMainThread(ResultEvent event) {
		showConnecting(false);
		if (event.getSuccess()) {
			finish();
		} else {
			if (DeviceDataManager.getInstance().getConnectType() == ConnectionType.INTERNALGPS) {
				showToastResourceWithGravity(R.string.toast_internal_gps_not_enabled, Gravity.CENTER);
			} else {
				showToastResourceWithGravity(R.string.toast_connection_failed, Gravity.CENTER);
			}
		}
	}
	
	/**
	 * Cancels quick connect, checks permission, then stops discovery if it is running or starts it
	 * otherwise.
	 */
	private void toggleBluetoothSearch() {
		quickConnecting = false;
		if (BluetoothAdapter.getDefaultAdapter() == null)
			return;
		
		if (!checkGpsPermission()) {
			showToast(getString(R.string.toast_gps_permission_check));
			return;
		}
		
		
		if (BluetoothAdapter.getDefaultAdapter().isDiscovering())
			stopSearch();
		else
			startBluetoothSearch();
	}
	
	/**
	 * The argument is the busy flag. When true it locks the settings, spinner, list and serial
	 * spinners, and relabels connect as disconnect. Quick connect shows only at level 4+ when idle
	 * on Wi-Fi, or on Bluetooth with a searchable model.
	 */
	private void updateConnectedState(boolean connected) {
		setEnabledById(R.id.button_set, !connected);
		setEnabledById(R.id.btn_debug, connected);
		setModeGroupEnabled(!connected);
		if (connected) {
			setTextById(R.id.button_connect, getString(R.string.button_disconnect));
		} else {
			setTextById(R.id.button_connect, getString(R.string.button_connect));
		}
		if ((DeviceManager.getInstance().getConnectType() == ConnectionType.BLUETOOTH && isSearchable()) || DeviceManager.getInstance().getConnectType() == ConnectionType.WIFI) {
			if (LicenseManager.isVersionAtLeast(4)) {
				if (connected)
					setVisibilityById(R.id.button_connect_q, View.GONE);
				else
					setVisibilityById(R.id.button_connect_q, View.VISIBLE);
			}
		} else
			setVisibilityById(R.id.button_connect_q, View.GONE);
		
		setTypeSpinnerEnabled(!connected);
		setEnabledById(R.id.btdevicelist, !connected);
		if (titleView != null) {
			if (connected) {
				titleView.setText(R.string.textview_connect_device_current_bluetooth);
			} else {
				titleView.setText(R.string.textview_bluetooth_device_list_search);
			}
		}
		
		if (containerLayout != null) {
			GeoDropDownSpinner name_sp   = (GeoDropDownSpinner) containerLayout.findViewById(R.id.layout_com_info_spinner_name);
			GeoEditDropdownSpinner baud_sp = (GeoEditDropdownSpinner) containerLayout.findViewById(R.id.layout_com_info_spinner_baud);
			if (name_sp != null) name_sp.setEnabled(!connected);
			if (baud_sp != null) baud_sp.setEnabled(!connected);
		}
	}
	
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 定位权限允许
                	startDiscovery();
                } else {
                	Toast.makeText(DeviceConnectActivity.this, getResources().getString(R.string.bluetooth_permission_failure), Toast.LENGTH_LONG).show();
                	resetSearch();
                }
        }
    }
	
	/**
	 * Loads the stored demo position, reads it through one-element arrays used as out-parameters,
	 * and shows it as formatted angles; any exception is printed.
	 */
	private void fillCoordinatesFromDevice() {
		try {
			EditText_new etLat = (EditText_new)findViewById(R.id.et_Latitude);
			EditText_new etLon = (EditText_new)findViewById(R.id.et_Longitude);
			if (etLat == null || etLon == null) return;
			
			DemoDevice.loadPosition();
			double[] lat = new double[1];
			double[] lon = new double[1];
			DemoDevice.getPosition(lat, lon);
			String sLat = AngleConverter.formatAngle(lat[0], 0, 0);
			String sLon = AngleConverter.formatAngle(lon[0], 0, 0);
			etLat.setText(sLat);
			etLon.setText(sLon);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Parses both fields as angles and stores them as the demo position; an exception is printed
	 * and stops before anything is saved.
	 */
	private void pushCoordinatesToDevice() {
		try {
			EditText_new etLat = (EditText_new)findViewById(R.id.et_Latitude);
			EditText_new etLon = (EditText_new)findViewById(R.id.et_Longitude);
			if (etLat == null || etLon == null) return;
			
			String sLat = etLat.getText().toString().trim();
			String sLon = etLon.getText().toString().trim();
			double lat = AngleConverter.parseAngle(sLat, 0);
			double lon = AngleConverter.parseAngle(sLon, 0);
			DemoDevice.setPosition(lat, lon);
			DemoDevice.savePosition();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
