/*
 * Connects to a measuring device over Bluetooth LE through DataReceiver and lists the values it
 * reports. Search starts an LE scan that feeds the device list. The chosen device is passed to
 * DataReceiver, saved through DeviceManager, and opened. Connection results and values come back
 * as ActiveEvent, DisconnectEvent and ValueEvent, which drive toasts, the value list and which
 * buttons are enabled. The last saved device is preloaded and preselected when the screen starts.
 */
package com.bratania.device.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.bratania.base.GeoEventBaseActivity;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.cube.config.DeviceManager;
import com.bratania.device.data.DataReceiver;
import com.bratania.device.data.TextItem;
import com.bratania.device.data.TextItemAdapter;
import com.bratania.device.event.ActiveEvent;
import com.bratania.device.event.DisconnectEvent;
import com.bratania.device.event.ValueEvent;

import java.util.ArrayList;
import java.util.Locale;

public class LaicaBluetoothActivity extends GeoEventBaseActivity implements View.OnClickListener {

	private BluetoothManager bluetoothManager;
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * Created once in initScanCallback and reused for every start and stop of the LE scan, since
	 * stopLeScan must get the same callback that started the scan.
	 */
	private BluetoothAdapter.LeScanCallback scanCallback;

	private ArrayAdapter valueAdapter;
	ListView deviceListView = null;

	/**
	 * Singleton from DataReceiver.getInstance; its connected state sets the buttons and its
	 * running state sets the test button label.
	 */
	DataReceiver connectionManager = null;

	TextItemAdapter deviceAdapter = null;
	/**
	 * Backing list for deviceAdapter; it is emptied on each search.
	 */
	ArrayList<TextItem> devices = new ArrayList<TextItem>();

	private ArrayList values = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_laica_bluetooth_connect);

		// Without Bluetooth LE support the screen shows an error and finishes.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, "Error:ble not supported!", Toast.LENGTH_SHORT).show();
			finish();
		}

		bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();

		// Asks the user to turn Bluetooth on when the adapter is missing or off, using request
		// code 1.
		if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, 1);
		}

		((Button) findViewById(R.id.button_exit)).setOnClickListener(this);
		((Button) findViewById(R.id.button_search)).setOnClickListener(this);
		((Button) findViewById(R.id.button_debug)).setOnClickListener(this);
		((Button) findViewById(R.id.button_Clear)).setOnClickListener(this);		
		((Button) findViewById(R.id.button_connect)).setOnClickListener(this);

		initViews();
		initScanCallback();
		connectionManager = DataReceiver.getInstance(this);

		String deviceName = DeviceManager.getInstance().getLaicaDeviceName();
		String deviceAddress = DeviceManager.getInstance().getLaicaDeviceAddress();
		// A non-empty saved address restores the last device as the first row and selects it.
		if (!deviceAddress.isEmpty()) {
			TextItem item = new TextItem();
			item.title = deviceName;
			item.detail = deviceAddress;
			devices.add(item);
			deviceAdapter.notifyDataSetChanged();
			deviceAdapter.setSelectedPosition(0);
		}
		// The buttons start in the state that matches whether DataReceiver is already connected.
		updateButtons(connectionManager.isConnected());
	}

	private void initViews() {
		ListView deviceListView = (ListView) findViewById(R.id.bluetooth_device_list);
		deviceAdapter = new TextItemAdapter( this, devices, R.layout.doublelistitem,
								new String[] { "Device Name", "Device Address" },
								new int[] { R.id.l_text, R.id.r_text });
		deviceListView.setAdapter(deviceAdapter);
		deviceListView.setOnItemClickListener(new DeviceListClickListener(this));
		
		ListView valuesListView = (ListView) findViewById(R.id.listView_data);
		valueAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, values);
		valuesListView.setAdapter(valueAdapter);
	}

	private void initScanCallback() {
		scanCallback = new BleScanCallback(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_Clear:
			values.clear();
			valueAdapter.notifyDataSetChanged();
			break;
		case R.id.button_connect:
			// The LE scan is stopped before connecting or disconnecting.
			if (bluetoothAdapter != null)
				bluetoothAdapter.stopLeScan(scanCallback);
			connectSelected();
			break;
		case R.id.button_debug:
			// Starts or stops DataReceiver, then labels the button from its resulting running
			// state rather than from the branch taken.
			if (connectionManager.isRunning()) {
				connectionManager.stop();
			} else {
				connectionManager.start();
			}
			if (connectionManager.isRunning())
				setTextById(R.id.button_debug, getString(R.string.button_stop));
			else
				setTextById(R.id.button_debug, getString(R.string.button_test));
			break;
		case R.id.button_exit:
			finish();
			break;
		case R.id.button_search:
			// Each search empties the device list before starting a new LE scan.
			devices.clear();
			deviceAdapter.notifyDataSetChanged();
			if (bluetoothAdapter != null)
				bluetoothAdapter.startLeScan(scanCallback);
			break;
		}
	}

	@Override
	public void finish() {
		// Stops DataReceiver if it is running before the screen closes; the connection itself is
		// not closed here.
		if (connectionManager != null && connectionManager.isRunning()) {
			connectionManager.stop();
		}

		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Stops the LE scan with the same callback that was used to start it.
		if (bluetoothAdapter != null && scanCallback != null)
			bluetoothAdapter.stopLeScan(scanCallback);
		super.onDestroy();
	}

	private void connectSelected() {
		// The connect button toggles: when a connection is open it is closed and nothing else
		// happens.
		if (connectionManager.isConnected()) {
			connectionManager.close();
			return;
		}
		
		int selectedItem = deviceAdapter.getSelectedPosition();
		// A selected position outside the device list does nothing.
		if (selectedItem >= 0 && selectedItem < devices.size()) {
			TextItem item = devices.get(selectedItem);
			// DataReceiver is configured with the name and address joined by a bar, so title D1
			// and detail AB give D1|AB. The pair is also saved as the remembered device before the
			// connection is opened.
			String deviceInfo = StringFormatter.formatLocale(Locale.CHINESE, "%s|%s", item.title, item.detail);
			connectionManager.configure(deviceInfo);
			DeviceManager.getInstance().setLaicaDeviceName(item.title);
			DeviceManager.getInstance().setLaicaDeviceAddress(item.detail);
			DeviceManager.getInstance().saveConfig();
			connectionManager.open();
		}
	}

	public void onEventMainThread(ActiveEvent event) {
		if (event == null)
			return;
		
		// Reports success or failure of a connection attempt and sets the buttons from the event's
		// active state.
		if (event.getActive()) {
			Toast.makeText(this, R.string.toast_connect_success, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, R.string.toast_connection_failed, Toast.LENGTH_SHORT).show();
		}
		updateButtons(event.getActive());
	}

	public void onEventMainThread(DisconnectEvent event) {
		if (event == null)
			return;
		
		// Any disconnect shows a close message and returns the buttons to the disconnected state.
		Toast.makeText(this, R.string.toast_connect_close_succeed, Toast.LENGTH_SHORT).show();
		updateButtons(false);
	}
	
	public void onEventMainThread(ValueEvent event) {
		if (event == null)
			return;
		
		// Each value is shown with three decimals, so 1.23456 appears as value = 1.235.
		String value = StringFormatter.format("value = %.3f", event.getValue());
		values.add(value);
		valueAdapter.notifyDataSetChanged();
	}

	/**
	 * While connected, search is disabled, the test button is enabled and the connect button reads
	 * disconnect. The reverse holds when not connected.
	 */
	private void updateButtons(boolean running) {
		setEnabledById(R.id.button_search, !running);
		setEnabledById(R.id.button_debug, running);
		if (running) {
			setTextById(R.id.button_connect, getString(R.string.button_disconnect));
		} else {
			setTextById(R.id.button_connect, getString(R.string.button_connect));
		}
	}
}
