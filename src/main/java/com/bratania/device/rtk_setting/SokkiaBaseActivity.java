/*
 * Edits the base-station setup for the receiver and sends it to the device. onCreate builds the
 * views and spinners first, then takes the DeviceConfig from AppSession, marks it as Base and
 * fills the fields from it. The location buttons open child screens for a GPS point, a library
 * point or a typed angle, and onActivityResult writes their answers into the coordinate fields. OK
 * copies the fields back into the config and antenna settings, queues the base-mode commands,
 * saves the session and hands over to CommandSendActivity.
 */
package com.bratania.device.rtk_setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.InputCoordinateActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.R;
import com.bratania.cube.config.AppSession;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.config.CorrectionFormat;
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
import com.bratania.device.location.LocationManager2;
import com.bratania.project.data.PointLibraryActivity;
import com.bratania.survey.record.LandformRecorder;
import com.bratania.survey.record.PointRecordBase;
import com.bratania.survey.record.RecordPointActivity;

import java.util.ArrayList;
import java.util.Locale;

public class SokkiaBaseActivity extends GeoBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Taken from AppSession in onCreate after initViews, so initViews must not use it.
	 */
	protected DeviceConfig settings = null;
	/**
	 * Replaced in initViews by the session's antenna settings object; the spinner handler and
	 * readFields work on that object.
	 */
	MeasureHeightBase antennaSettings = new MeasureHeightBase();
	/**
	 * Measure-type codes in spinner_2 order, used by onItemSelected to turn a position into a
	 * MeasureType.
	 */
	private ArrayList<Integer> antennaTypes;
	
	private Spinner linkSpinner;
	private Spinner patternSpinner;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_base_settings_sokkia);
		// initViews must run before fillFields, because fillFields sets selections on linkSpinner
		// and patternSpinner, which are created there.
		initViews();

		// load last settings
		settings = AppSession.getInstance().getDeviceConfig();
		settings.mode = ReceiverMode.Base;
		fillFields();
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
        
        ImageButton buttonGps = (ImageButton) findViewById(R.id.btn_tab1_from_gps);
        if (buttonGps != null)
        {
        	buttonGps.setOnClickListener(this);
        }
        
        ImageButton buttonLib = (ImageButton) findViewById(R.id.btn_tab1_from_lib);
        if (buttonLib != null)
        {
        	buttonLib.setOnClickListener(this);
        }
        
        ImageButton btnImgBtLati = (ImageButton)findViewById(R.id.ImageView_latitude);
        if(btnImgBtLati != null)
        {
        	btnImgBtLati.setOnClickListener(this);
        }

        ImageButton btnImgBtLongt = (ImageButton)findViewById(R.id.ImageView_longitude);
        if(btnImgBtLongt != null)
        {
        	btnImgBtLongt.setOnClickListener(this);
        }
		
		antennaSettings = AppSession.getInstance().getAntennaSettings();
		
		//Data link
		linkSpinner = (Spinner)findViewById(R.id.spinner1);
		
		//Height
		EditText_new editText = (EditText_new)findViewById(R.id.editText_Measuringheight);
		SokkiaBaseHeightWatcher watcher = new SokkiaBaseHeightWatcher(this);
		editText.addTextChangedListener(watcher);
		
		antennaTypes = antennaSettings.loadMeasureTypes();
		String[] types = antennaSettings.getMeasureTypeLabels();
		int sel = antennaSettings.getSelectedIndex();

		Spinner antennaTypeSpin = (Spinner)findViewById(R.id.spinner_2);
		SokkiaBaseAdapter antennaTypeAdapter = new SokkiaBaseAdapter(this, this, android.R.layout.simple_spinner_dropdown_item, types);
		antennaTypeSpin.setAdapter(antennaTypeAdapter);
		antennaTypeSpin.setOnItemSelectedListener(this);
		// With the listener attached first, the initial position can also pass through
		// onItemSelected and reformat edittext7.
		antennaTypeSpin.setSelection(sel);
		
		// data link
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
        	R.array.data_link_base_sokkia, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        linkSpinner.setAdapter(adapter);
        
        //Difference pattern
        patternSpinner = (Spinner)findViewById(R.id.spinner2);
        ArrayAdapter<CharSequence> adapterPattern = ArrayAdapter.createFromResource(this,
        	R.array.diff_pattern_sokkia, android.R.layout.simple_spinner_item);
        adapterPattern.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Neither linkSpinner nor patternSpinner gets an item listener; patternSpinner's position
        // is read only in readFields, and linkSpinner's is not read in this class.
        patternSpinner.setAdapter(adapterPattern);
	}

	/**
	 * Fill view fields from current settings
	 */
	private void fillFields() {
		setTextById(R.id.edittext1, settings.baseConfig.stationId);
		CorrectionFormat pattern = settings.rtkConfig.format;
		// Position 0 is RTCM3 and 1 is RTCM32, matching toCorrectionFormat; any other stored
		// format, such as NONE, shows as position 0 and is saved back as RTCM3 on OK.
		switch (pattern) {
			case RTCM3:
				patternSpinner.setSelection(0);
				break;
			case RTCM32:
				patternSpinner.setSelection(1);
				break;
			default:
				patternSpinner.setSelection(0);
				break;
		}
		
		// The data link spinner always starts at its first entry; readFields sets LONGLINK without
		// reading it.
		linkSpinner.setSelection(0);
		
		//Height measuring and revising
		double measure = NumberParser.toDisplayValue(antennaSettings.getHeight());
		setTextById(R.id.editText_Measuringheight, String.valueOf(measure));
		
		double height = NumberParser.toDisplayValue(antennaSettings.getCorrectedHeight());
		setTextById(R.id.edittext7, String.valueOf(height));
		
		// Angles are written with formatAngle(value, 0, 6) here and in onActivityResult, and read
		// back with parseAngle(text, 0) in onClick and readFields.
		setTextById(R.id.editText2, AngleConverter.formatAngle(settings.baseConfig.position.getDLatitude(), 0, 6));
		setTextById(R.id.editText3, AngleConverter.formatAngle(settings.baseConfig.position.getDLongitude(), 0, 6));

		// Altitude is stored unconverted and shown through toDisplayValue with three decimals;
		// readFields applies fromDisplayValue when reading it back.
		double s = settings.baseConfig.position.getDAltitude();
		double v = NumberParser.toDisplayValue(s);
		setTextById(R.id.editText4, StringFormatter.formatLocale(Locale.CHINESE, "%.3f", v));
		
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
			//input lat/long coord
			case R.id.ImageView_latitude:
				{
					// An empty field is rejected with a toast, because its current angle is what
					// gets passed to InputCoordinateActivity as the "AngleValue" extra.
					if (getTextById(R.id.editText2).isEmpty()) {
						showToastResourceWithGravity(R.string.toast_point_latitude_null, Gravity.CENTER);
						return;
					}
					Intent intent = new Intent(this, InputCoordinateActivity.class);
					double l = AngleConverter.parseAngle(getTextById(R.id.editText2), 0);
					intent.putExtra("AngleValue", l);
					// Request code 3 routes the returned angle to the latitude field in
					// onActivityResult; code 4 below routes it to longitude.
					startActivityForResult(intent, 3);
				}
				break;
			case R.id.ImageView_longitude:
				{
					if (getTextById(R.id.editText3).isEmpty()) {
						showToastResourceWithGravity(R.string.toast_point_longitude_null, Gravity.CENTER);
						return;
					}
					Intent intent = new Intent(this, InputCoordinateActivity.class);
					double l = AngleConverter.parseAngle(getTextById(R.id.editText3), 0);
					intent.putExtra("AngleValue", l);
					startActivityForResult(intent, 4);
				}
				break;
			// get coord from GPS
			case R.id.btn_tab1_from_gps:
				// Without a valid position from LocationManager2 the record screen is not opened.
				if (!LocationManager2.getInstance().isValid()) {
					this.showToastResourceWithGravity(R.string.toast_communication_not_connected_checked, Gravity.CENTER);
					return;
				}
				// A fresh LandformRecorder becomes the shared PointRecordBase instance and is told
				// onSurveyStop before RecordPointActivity starts.
				PointRecordBase.setInstance(new LandformRecorder(this));
				PointRecordBase.getInstance().onSurveyStop();
				Intent recordIntent = new Intent();
				recordIntent.putExtra("GetGpsPoint", true);
				recordIntent.putExtra("WGS84Coord", true);
				recordIntent.setClass(this, RecordPointActivity.class);
				// GPS and library picks share request code 2, so onActivityResult reads the same
				// point_L, point_B and point_H extras from either.
				startActivityForResult(recordIntent, 2);
				break;
			case R.id.btn_tab1_from_lib:// get coord from library
				Intent i = new Intent(this, PointLibraryActivity.class);
				i.putExtra("PointLibraryFlag", 1);
				startActivityForResult(i, 2);
				break;
			case R.id.button_OK: {
					// readFields always returns true, so every OK press goes on to saveAndConnect.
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
	
    /**
     * Send commands to the device and save base settings to session
     */
    private void saveAndConnect() {
    	// send commands to device
    	ArrayList commandList = CommandProtocol.getInstance().buildBaseModeCommands(settings.baseConfig, 
                settings.rtkConfig, settings.communicationConfig, settings.logConfig);
        // A null command list skips queuing, but the config is still saved and CommandSendActivity
        // still opens.
        if (commandList != null) {
        	if (NtripClient.getInstance().getAutoReconnect()) {
        		// The byte map is reinitialized only when NtripClient's auto-reconnect flag is
        		// set, and before the new queue is installed.
        		DeviceDataManager.getInstance().initByteMap();
        	}
        	
        	CommandManager.getInstance().setCommandQueue(commandList);
        }
        
        // save config
        AppSession.getInstance().setDeviceConfig(settings);
        AppSession.getInstance().saveSession();
        
        Intent i = new Intent();
    	i.setClass(this, CommandSendActivity.class);
    	startActivity(i);
    	// finish() follows startActivity, so this screen is not returned to after the commands are
    	// sent.
    	finish();
    }

    private boolean readFields() {
    	// Both the shared ReceiverState and the config are marked Base before any field is read.
    	ReceiverState.getInstance().gpsInfo.mode = ReceiverMode.Base;
    	settings.mode = ReceiverMode.Base;
    	String stationName = getTextById(R.id.edittext1);
    	settings.baseConfig.stationId = stationName;
    	CorrectionFormat pattern = toCorrectionFormat(patternSpinner.getSelectedItemPosition());
    	settings.rtkConfig.format = pattern;

    	//Data link type
		settings.communicationConfig.type = DataLinkType.LONGLINK;
		
		//Base point coordinate
		double longitude = AngleConverter.parseAngle(getTextById(R.id.editText3), 0);
		double latitude = AngleConverter.parseAngle(getTextById(R.id.editText2), 0);
		double height = NumberParser.parseValue(getTextById(R.id.editText4));
		
		settings.baseConfig.position.setDLongitude(longitude);
		settings.baseConfig.position.setDLatitude(latitude);
		
		// The typed altitude is converted with fromDisplayValue before storing, where fillFields
		// used toDisplayValue to show it.
		settings.baseConfig.position.setDAltitude(NumberParser.fromDisplayValue(height));
		// The antenna settings changed by the spinner and height watcher go to AppSession here,
		// before saveAndConnect saves the session.
		AppSession.getInstance().setAntennaSettings(antennaSettings);
		
    	//Satellite system setting
		settings.logConfig.gpsEnabled = isToggleCheckedById(R.id.mTogBtn_Gps);
		settings.logConfig.glonassEnabled = isToggleCheckedById(R.id.mTogBtn_Glnass);
		settings.logConfig.beidouEnabled = isToggleCheckedById(R.id.mTogBtn_BeiDou);
		settings.logConfig.sbasEnabled = isToggleCheckedById(R.id.mTogBtn_SBAS);
		settings.logConfig.galileoEnabled = isToggleCheckedById(R.id.mTogBtn_Galileo);
		
    	return true;
    }
    
    private CorrectionFormat toCorrectionFormat(int index) {
    	// Unknown indexes give NONE; for example -1, which Spinner returns when nothing is
    	// selected, maps to NONE.
    	CorrectionFormat ret = CorrectionFormat.NONE;
    	
    	if (index == 0) {
    		ret = CorrectionFormat.RTCM3;
    	}
    	else if (index == 1) {
    		ret = CorrectionFormat.RTCM32;
    	}
    	
    	return ret;
    }

	// Handling of brought data
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without data is ignored, and super.onActivityResult is skipped as well.
		if (data == null) {
			return;
		}
		// Only result code 10 fills the fields; missing extras default to 0.0.
		if (resultCode == 10) {
			if (requestCode == 2)// get point from record
			{
				// lon
				double v = data.getDoubleExtra("point_L", 0.0);
				String s = AngleConverter.formatAngle(v, 0, 6);
				setTextById(R.id.editText3, s);
				// lat
				v = data.getDoubleExtra("point_B", 0.0);
				s = AngleConverter.formatAngle(v, 0, 6);
				setTextById(R.id.editText2, s);
				// H
				v = data.getDoubleExtra("point_H", 0.0);
				v = NumberParser.toDisplayValue(v);
				s = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", v);
				setTextById(R.id.editText4, s);
			} 
			else if (requestCode == 3) {
				// Lati
				double v = data.getDoubleExtra("AngleValue", 0.0);
				setTextById(R.id.editText2, AngleConverter.formatAngle(v, 0, 6));
			} 
			else if (requestCode == 4) {
				// Long
				double v = data.getDoubleExtra("AngleValue", 0.0);
				setTextById(R.id.editText3, AngleConverter.formatAngle(v, 0, 6));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Only the antenna-type spinner is handled; it has the only listener in this class.
		if (parent.getId() == R.id.spinner_2) {
			int code = antennaTypes.get(position);
			antennaSettings.setMeasureType(MeasureType.fromCode(code));
			
			// The corrected height is read again after the type change and written with three
			// decimals, e.g. 1.5 as "1.500".
			double height = NumberParser.toDisplayValue(antennaSettings.getCorrectedHeight());
			setTextById(R.id.edittext7, StringFormatter.formatLocale(Locale.CHINESE, "%.3f", height));
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
