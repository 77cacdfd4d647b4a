/*
 * Edits the rover setup and sends it to the receiver. onCreate builds the views, resets
 * RadioManager, takes the DeviceConfig from AppSession, marks it Rover and fills the fields;
 * antenna type and height come from AntennaConfig rather than the session. The data link spinner
 * switches the config's link type as soon as it changes, and btn_set opens the matching link
 * screen for that type. OK stores the fields, queues rover-mode commands, saves the session and
 * opens CommandSendActivity, whose result may start an NTRIP raw connection before this screen
 * closes.
 */
package com.bratania.device.rtk_setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.EditText_new;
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
import com.bratania.device.cors.NtripClient;
import com.bratania.device.data.CommandManager;
import com.bratania.device.data.CommandProtocol;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.device.data.ReceiverState;

import java.util.ArrayList;
import java.util.Locale;

public class SokkiaRoverActivity extends GeoBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	/**
	 * Session config taken in onCreate; onItemSelected and readFields both write its link type.
	 */
	protected DeviceConfig settings = null;
	/**
	 * Antenna type and height, loaded from AntennaConfig in initViews and saved back there in
	 * readFields.
	 */
	MeasureHeightBase antennaSettings = new MeasureHeightBase();
	private ArrayList<Integer> antennaTypes;
	
	private Spinner linkSpinner;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_rover_settings_sokkia);
		// initViews runs first because fillFields selects a position in linkSpinner, which is
		// created there.
		initViews();
		//clear RadioManager info
		RadioManager.getInstance().reset();

		// load last settings
		settings = AppSession.getInstance().getDeviceConfig();
		settings.mode = ReceiverMode.Rover;
		fillFields();
	}
	
	@Override
	protected void onResume() {
		// Runs after onCreate, so the visibility chosen here for Layout_Connect_Last replaces the
		// one fillFields set; the row shows only when both the last address and the last name are
		// non-empty.
		super.onResume();
		
		// Remote BT devices
		if (!AppSession.getInstance().getLastAddress().isEmpty()
				&& !AppSession.getInstance().getLastName().isEmpty()) {
			setVisibilityById(R.id.Layout_Connect_Last, View.VISIBLE);
		}
		else {
			setVisibilityById(R.id.Layout_Connect_Last, View.GONE);
		}
	}

	/**
	 * Initialize subviews
	 */
	private void initViews() {
        Button btnok = (Button) findViewById(R.id.button_OK);
        if (btnok != null)
        {
        	btnok.setOnClickListener(this);
        }
        
        Button btncancel = (Button) findViewById(R.id.button_Cannel);
        if (btncancel != null)
        {
        	btncancel.setOnClickListener(this);
        }
        
        Button btnset = (Button) findViewById(R.id.btn_set);
        if (btnset != null)
        {
        	btnset.setOnClickListener(this);
        }
        
        // Copied from AntennaConfig before the label list and selected index are read below.
        antennaSettings.setMeasureType(AntennaConfig.getInstance().getMeasureType());
        antennaSettings.setHeight(AntennaConfig.getInstance().getHeight());
		
		//Data link
		linkSpinner = (Spinner)findViewById(R.id.spinner1);
		if(linkSpinner != null) {
			// The listener is set before the adapter, so the selection fillFields makes later can
			// also go through onItemSelected.
			linkSpinner.setOnItemSelectedListener(this);
		}
		
		//Height
		EditText_new editText = (EditText_new)findViewById(R.id.editText_Measuringheight);
		SokkiaRoverHeightWatcher watcher = new SokkiaRoverHeightWatcher(this);
		editText.addTextChangedListener(watcher);
		
		antennaTypes = antennaSettings.loadMeasureTypes();
		String[] types = antennaSettings.getMeasureTypeLabels();
		int sel = antennaSettings.getSelectedIndex();

		Spinner antennaTypeSpin = (Spinner)findViewById(R.id.spinner_2);
		SokkiaRoverAdapter antennaTypeAdapter = new SokkiaRoverAdapter(this, this, 
				android.R.layout.simple_spinner_dropdown_item, types);
		antennaTypeSpin.setAdapter(antennaTypeAdapter);
		antennaTypeSpin.setOnItemSelectedListener(this);
		antennaTypeSpin.setSelection(sel);
		
		// data link
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
        		R.array.data_link_rover_sokkia, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        linkSpinner.setAdapter(adapter);
	}

	/**
	 * Fill view fields from current settings
	 */
	private void fillFields() {
		// Height measuring, revising
		setTextById(R.id.edittext4, String.valueOf(settings.receiverConfig.antenna.getHeight()));
		
		double measure = NumberParser.toDisplayValue(antennaSettings.getHeight());
		setTextById(R.id.editText_Measuringheight, String.valueOf(measure));
		
		double height = NumberParser.toDisplayValue(antennaSettings.getCorrectedHeight());
		setTextById(R.id.edittext7, String.valueOf(height));
		
		//DataLink type
		if (settings.communicationConfig.type == DataLinkType.ExtendSource) {
			setVisibilityById(R.id.Layout_Connect_Last, View.GONE);
			linkSpinner.setSelection(1);
		}
		else if (settings.communicationConfig.type == DataLinkType.LONGLINK) {
			setVisibilityById(R.id.Layout_Connect_Last, View.VISIBLE);
			linkSpinner.setSelection(0);
		}
		else {
			setVisibilityById(R.id.Layout_Connect_Last, View.VISIBLE);
			linkSpinner.setSelection(0);
		}
    	//Satellite system setting
    	setToggleCheckedById(R.id.mTogBtn_Gps, settings.logConfig.gpsEnabled);
    	setToggleCheckedById(R.id.mTogBtn_Glnass, settings.logConfig.glonassEnabled);
    	setToggleCheckedById(R.id.mTogBtn_BeiDou, settings.logConfig.beidouEnabled);
    	setToggleCheckedById(R.id.mTogBtn_SBAS, settings.logConfig.sbasEnabled);
    	setToggleCheckedById(R.id.mTogBtn_Galileo, settings.logConfig.galileoEnabled);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_set:
				connectLink();
				break;
				
			case R.id.button_OK: {
					boolean ok = readFields();
					if (ok) {
						saveAndConnect();
					}
				}
				break;
				
			case R.id.button_Cannel:
				finish();
				break;
		}
	}
	
	private void connectLink() {
		Intent i = null;
		switch (settings.communicationConfig.type) {
			case LONGLINK:
				// When the connect-last toggle is on, no link screen is opened.
				if (isToggleCheckedById(R.id.mTogBtn_Connect_Last)) {
					return;
				}
				setClickableById(R.id.btn_set, true);
				i = new Intent();
				i.setClass(this, DaraLink_LongLink_Activity.class);
				break;

			case ExtendSource:
				setClickableById(R.id.btn_set, true);
				i = new Intent();
				i.setClass(this, DaraLink_BlueTooth_Activity.class);
				break;
		}
		// Any link type other than LONGLINK or ExtendSource leaves i null, so nothing starts.
		if (i != null) {
			startActivity(i);
		}		
	}
	
	
    /**
     * Send commands to the device and save rover settings to session
     */
    private void saveAndConnect() {
    	// send commands to device
    	ArrayList commandList = CommandProtocol.getInstance().buildRoverModeCommands(settings.rtkConfig, 
                settings.communicationConfig, settings.logConfig);
        if (commandList != null) {
        	// The byte map is reinitialized only when NtripClient's auto-reconnect flag is set,
        	// before the new queue is installed.
        	if (NtripClient.getInstance().getAutoReconnect()) {
        		DeviceDataManager.getInstance().initByteMap();
        	}
        	
        	CommandManager.getInstance().setCommandQueue(commandList);
        }

    	// The host check runs after the commands are queued; an empty host shows a toast and
    	// returns before the session is saved, leaving that queue set.
    	if (settings.communicationConfig.type == DataLinkType.LONGLINK) {
    		if (settings.communicationConfig.correction.host.isEmpty()) {
    			Toast.makeText(this, "Remote BT address cannot be empty.", Toast.LENGTH_SHORT).show();
    			return;
    		}
    	}
    	
        // save config
        AppSession.getInstance().setDeviceConfig(settings);
        AppSession.getInstance().saveSession();
        
        Intent i = new Intent();
    	i.setClass(this, CommandSendActivity.class);
    	// Request code 1 lets onActivityResult decide whether to start the NTRIP raw connection
    	// before finishing.
    	startActivityForResult(i, 1);
    }

    private boolean readFields() {
    	ReceiverState.getInstance().gpsInfo.mode = ReceiverMode.Rover;
    	settings.mode = ReceiverMode.Rover;
    	
    	//Antenna measure height
		settings.receiverConfig.antenna.setHeight(NumberParser.parseDouble(getTextById(R.id.edittext4)));
		AntennaConfig.getInstance().setMeasureType(antennaSettings.getMeasureType());
		AntennaConfig.getInstance().setHeight(antennaSettings.getHeight());
		// AntennaConfig is updated and saved here, so it keeps the new type and height even if
		// saveAndConnect later returns early.
		AntennaConfig.getInstance().saveConfig();
		
    	//Satellite system setting
		settings.logConfig.gpsEnabled = isToggleCheckedById(R.id.mTogBtn_Gps);
		settings.logConfig.glonassEnabled = isToggleCheckedById(R.id.mTogBtn_Glnass);
		settings.logConfig.beidouEnabled = isToggleCheckedById(R.id.mTogBtn_BeiDou);
    	settings.logConfig.sbasEnabled = isToggleCheckedById(R.id.mTogBtn_SBAS);
    	settings.logConfig.galileoEnabled = isToggleCheckedById(R.id.mTogBtn_Galileo);
    	
    	//Data link type
    	int mode = linkSpinner.getSelectedItemPosition();
    	// Position 0 is LONGLINK and 1 is ExtendSource, matching onItemSelected and fillFields;
    	// anything else, e.g. -1 for no selection, falls back to LONGLINK.
    	if (mode == 0) {
    		settings.communicationConfig.type = DataLinkType.LONGLINK;
		}
		else if (mode == 1) {
			settings.communicationConfig.type = DataLinkType.ExtendSource;
		}
		else {
			//Default
			settings.communicationConfig.type = DataLinkType.LONGLINK;
		}

    	// Always true, so OK always reaches saveAndConnect.
    	return true;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);

    	// Only the CommandSendActivity result with an ExtendSource link starts a connection, after
    	// RadioManager's listener, host, port, user, password and mount point are passed to
    	// NtripClient.
    	if (requestCode == 1) {
    		if (settings.communicationConfig.type == DataLinkType.ExtendSource) {
    			RadioManager radio = RadioManager.getInstance();
    	    	NtripClient.getInstance().setServerWithCredentials(radio.getDataListener(), radio.getHost(), radio.getPort(), 
    	    			radio.getUser(), radio.getPassword(), radio.getMountPoint());
    	    	NtripClient.getInstance().startRawConnection();
    		}
    	}
    	// finish() runs for every result, whatever the request or result code.
    	finish();
    }

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == R.id.spinner1) {
			String[] items = getResources().getStringArray(R.array.data_link_rover_sokkia);
	    	// The button text follows the chosen entry, e.g. position 1 shows the second label of
	    	// data_link_rover_sokkia.
	    	setTextById(R.id.btn_set, items[position]);
	    	
	    	// The type changes as soon as the spinner moves, so btn_set opens the screen for the
	    	// newly chosen link before OK is pressed.
	    	switch (position) {
				case 0:
					settings.communicationConfig.type = DataLinkType.LONGLINK;
					break;
					
				case 1:
					settings.communicationConfig.type = DataLinkType.ExtendSource;
					break;
					
				// Any other position leaves communicationConfig.type unchanged.
				default:
			}
		}
		else if (parent.getId() == R.id.spinner_2) {
			// The position indexes the code list built in initViews and is turned back into a
			// MeasureType.
			int code = antennaTypes.get(position);
			antennaSettings.setMeasureType(MeasureType.fromCode(code));
			
			// The corrected height is read again after the type change and written with three
			// decimals.
			double height = NumberParser.toDisplayValue(antennaSettings.getCorrectedHeight());
			setTextById(R.id.edittext7, StringFormatter.formatLocale(Locale.CHINESE, "%.3f", height));
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android.widget.AdapterView)
	 */
	@Override
	public void onNothingSelected(AdapterView<?> view) {
		
	}
}
