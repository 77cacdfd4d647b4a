/*
 * Debug console for raw device I/O. DeviceDataManager's data listener passes received text to
 * postIoData, which posts it to DebugIoHandler to be shown in a list. The user can pause the
 * display, clear the list, and type or pick a command to send. The running flag, list, adapter and
 * receive buffer are package fields shared with the listener and handler classes, and the listener
 * is removed from DeviceDataManager on destroy.
 */
package com.bratania.device.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.R;
import com.bratania.device.data.DeviceDataManager;

import java.util.ArrayList;
import java.util.List;

public class DebugIoDataActivity extends GeoBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	/**
	 * Read by DebugIoDataListener; when false, incoming data is dropped before it reaches the
	 * handler.
	 */
	boolean running = true;
	ArrayAdapter listAdapter = null;
	List dataList = new ArrayList();
	ListView dataListView = null;

	/**
	 * Holds received text that has not yet been split into CRLF-terminated lines while only
	 * command replies are shown.
	 */
	StringBuilder receivedBuffer = new StringBuilder("");
	private Handler handler = new DebugIoHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nema_data);
		initViews();
		// Registered after initViews, because the handler writes to the list and adapter that
		// initViews sets up.
		DeviceDataManager.getInstance().setDataListener(new DebugIoDataListener(this));	
	}
	
	private void initViews() {
		((Button) findViewById(R.id.button_nema_stop)).setOnClickListener(this);
		((Button) findViewById(R.id.button_nema_send)).setOnClickListener(this);
		((Button) findViewById(R.id.button_nema_clear)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_back)).setOnClickListener(this);

		Spinner spinner = (Spinner) findViewById(R.id.spinner1);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource( this, R.array.Message,
							android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		
		spinner.setOnItemSelectedListener(this);
		
		dataListView = (ListView)findViewById(R.id.listView_data);
		// The adapter is backed directly by dataList, so any change to dataList must be followed
		// by notifyDataSetChanged.
		listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, dataList);
		dataListView.setAdapter(listAdapter);
	}

	/**
	 * Wraps a chunk of text in a Message with what 0 and key io_data, the only form DebugIoHandler
	 * acts on. Nothing is posted if the handler is null.
	 */
	void postIoData(String data) {
		Message msg = new Message();
		msg.what = 0;
		Bundle b = new Bundle();
		b.putString("io_data", data);
		msg.setData(b);
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onDestroy() {
		DeviceDataManager.getInstance().clearDataListener();
    	super.onDestroy();
    }

	@Override
	public void onClick(View v) {
		if (R.id.button_nema_stop == v.getId()) {
			// Toggles the display of incoming data; the button reads Stop while data is shown and
			// Start while it is paused.
			running = !running;
			setTextById(R.id.button_nema_stop, getString(running ? R.string.button_stop : R.string.button_start));
		} else if (R.id.button_nema_send == v.getId()) {
			sendCommand();
		} else if (R.id.button_nema_clear == v.getId()) {
			// Clears only the shown lines and not receivedBuffer, so a partial line already
			// buffered can still complete later.
			dataList.clear();
			listAdapter.notifyDataSetChanged();
		} else if (R.id.btn_back == v.getId()) {
			finish();
		}
	}

	private void sendCommand() {
		EditText edit = (EditText) findViewById(R.id.editText_command);
		String command = edit.getText().toString();
		// Empty input sends nothing.
		if (command.isEmpty()) {
			return;
		}
		// Commands end with CRLF before sending, and a false result from DeviceDataManager is
		// shown as a not-connected toast.
		command += "\r\n";
		if (!DeviceDataManager.getInstance().sendCommand(command)) {
			Toast.makeText(getApplicationContext(), R.string.toast_communication_not_connect, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemSelected(AdapterView view, View selectedView, int position, long id) {
        // Spinner positions 1 to 11 fill the command box with preset device commands; position 0
        // and any other position empty it.
        switch (position) {
		case 0:
			setTextById(R.id.editText_command, "");
			break;
        case 1:
        	setTextById(R.id.editText_command, "unlogall");
			break;
		case 2:
			setTextById(R.id.editText_command, "logall");
			break;
		case 3:
			setTextById(R.id.editText_command, "set,device.self_check");
			break;
		case 4:
			setTextById(R.id.editText_command, "set,device.reset");
			break;
		case 5:
			setTextById(R.id.editText_command, "get,gps.info.serial");
			break;
		case 6:
			setTextById(R.id.editText_command, "get,gps.info.firmware_ver");
			break;
		case 7:
			setTextById(R.id.editText_command, "log,gga,ontime");
			break;
		case 8:
			setTextById(R.id.editText_command, "set,gps.rtktimeout,3000");
			break;
		case 9:
			setTextById(R.id.editText_command, "set,gps.rtktimeout,30");
			break;
		case 10:
			setTextById(R.id.editText_command, "set,gps.command,\"\"");
			break;
		case 11:
			setTextById(R.id.editText_command, "set,gps.reset");
			break;
        default:
			setTextById(R.id.editText_command, "");
			break;
        }
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
		
	}
	
}
