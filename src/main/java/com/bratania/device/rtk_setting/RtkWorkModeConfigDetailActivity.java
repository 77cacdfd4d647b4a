/*
 * Shows a read-only two-column list of a GNSS receiver's work-mode settings. The data comes from a
 * session file when the intent carries a non-empty "filepath", otherwise from the live receiver
 * state and the RadioManager singleton. loadDetailItems picks sections by receiver mode, then adds
 * data link and satellite sections. Each add*Items method appends title/content rows through
 * addItem into listItems, and a SimpleAdapter binds those rows to the ListView. onCreate must call
 * setContentView before bindButtons and loadDetailItems, since both look up views by id. The two
 * buttons only close the screen.
 */
package com.bratania.device.rtk_setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.cube.config.AppContext;
import com.bratania.cube.config.AppSession;
import com.bratania.cube.config.RadioManager;
import com.bratania.device.config.BaseConfig;
import com.bratania.device.config.BaseMode;
import com.bratania.device.config.CommandContext;
import com.bratania.device.config.CommunicationConfig;
import com.bratania.device.config.CorrectionFormat;
import com.bratania.device.config.CorrectionSourceType;
import com.bratania.device.config.DataLinkType;
import com.bratania.device.config.DeviceConfig;
import com.bratania.device.config.ReceiverConfig;
import com.bratania.device.config.ReceiverMode;
import com.bratania.device.config.ReceiverProfile;
import com.bratania.device.config.RtkConfig;
import com.bratania.device.cors.ConnectMode;
import com.bratania.device.data.ReceiverState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class RtkWorkModeConfigDetailActivity extends GeoBaseActivity implements View.OnClickListener {
	
	
	/**
	 * Display rows in insertion order; each is a HashMap with keys "title" and "content", which
	 * must match the adapter's from-keys. Nothing here clears it, so building the list a second
	 * time would append duplicate rows.
	 */
	private ArrayList listItems  = new ArrayList(); 
	/**
	 * Null when the intent has no "filepath" extra; null or empty selects the live receiver state
	 * instead of a stored session.
	 */
	private String filePath = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workmode_set_detail);
		
		filePath = getIntent().getStringExtra("filepath");
		bindButtons();
		loadDetailItems();
	}
	
	private void loadDetailItems(){
		DeviceConfig configPara = null;
		RadioManager radioManager = null;
		// A file path reads the config and radio settings from a fresh AppSession for that file,
		// so a saved setup can be shown without touching the live receiver.
		if(filePath != null && !filePath.isEmpty()){
			AppSession session = new AppSession();
			session.setFilePath(filePath);
			
			configPara = session.getDeviceConfig();
			radioManager = session.getRadioManager();
		}
		else {
			configPara = ReceiverState.getInstance().gpsInfo; 
			radioManager = com.bratania.cube.config.RadioManager.getInstance();
		}
		
		// Static adds antenna/logging rows, Base adds base-station and correction rows, and any
		// other mode, Rover included, is treated as a rover with only correction rows. Each mode
		// adds its work-mode row first.
		if (configPara.mode == ReceiverMode.Static){
			addItem(getString(R.string.title_rtk_work_mode), getString(R.string.string_work_mode_static));
			addAntennaItems(configPara.receiverConfig);
		}else if (configPara.mode == ReceiverMode.Base){
			addItem(getString(R.string.title_rtk_work_mode), getString(R.string.string_work_mode_base));
			addBaseItems(configPara.baseConfig);
			addDiffItems(configPara.rtkConfig);
		}else {
			addItem(getString(R.string.title_rtk_work_mode), getString(R.string.string_work_mode_rover));
			addDiffItems(configPara.rtkConfig);
		}
		
		// The data link and satellite sections follow the mode sections for every mode, so their
		// rows always appear after the mode-specific rows.
		addDatalinkItems(configPara.communicationConfig,radioManager);
		addSatelliteItems(configPara.logConfig);
		boolean isbusy =  ReceiverState.getInstance().isBusy();
		if (isbusy){
			if (configPara.communicationConfig.active)
				addItem(getString(R.string.check_satellite_system_enable_Lband), getString(R.string.button_yes));
			else
				addItem(getString(R.string.check_satellite_system_enable_Lband), getString(R.string.button_no));
				// This runs for any busy receiver after either L-band row, because the unbraced
				// else above covers only its single addItem. It adds the rover prompt row only in
				// Rover mode, using the same active flag as the L-band row.
				if (configPara.mode == ReceiverMode.Rover){
					if (configPara.communicationConfig.active)
						addItem(getString(R.string.string_prompt_start_artk), getString(R.string.button_yes));
					else
						addItem(getString(R.string.string_prompt_start_artk), getString(R.string.button_no));
				}
		}

		// The "title" value goes to coor_parm_name and "content" to coor_parm_type in each row of
		// the two-text item layout.
		SimpleAdapter adapter = new SimpleAdapter(this,listItems, R.layout.workmode_set_detail_twolist_include,
                new String[]{"title","content"}, //与下面数组元素要一一对应
                new int[]{R.id.coor_parm_name,R.id.coor_parm_type});
        ListView listView = (ListView) findViewById(R.id.listView_GPS_config_detail); 
        listView.setAdapter(adapter);
	}

	/**
	 * Both buttons share this activity as listener, and a missing view is skipped, so a layout
	 * without either button still works.
	 */
	private void bindButtons() {
		Button btnOk = (Button)findViewById(R.id.button_ok);
		if (btnOk != null) {
			btnOk.setOnClickListener(this);
		}
		btnOk = (Button)findViewById(R.id.button_exit);
		if (btnOk != null) {
			btnOk.setOnClickListener(this);
		}		
	}

	
	@Override
	public void onClick(View v) {
		// Every registered button ends the activity the same way, so onClick needs no switch on
		// the view id.
		finish();
	}
	
	/**
	 * Appends one row. Callers format numbers and pick the yes/no strings before calling, so this
	 * stores text as given.
	 */
	public void addItem( String name,String value){
		HashMap item = new HashMap(); 
		item.put("title", name); 
		item.put("content", value); 
		listItems.add(item); 
	}

	
	public void addDatalinkItems(CommunicationConfig datalinkConfig,RadioManager manager) {
		if( datalinkConfig.type == DataLinkType.None){
			addItem(getString(R.string.titile_datalink), getString(R.string.value_none));
		} else if( datalinkConfig.type == DataLinkType.Network ){
			addItem(getString(R.string.titile_datalink), getString(R.string.string_network));
			// Each correction source adds a "connect mode" row and its own fields. In this Network
			// branch no password rows are shown, unlike the DUAL branch below. An unmatched source
			// type adds no mode rows but still gets the GGA row.
			if( datalinkConfig.correction.type == CorrectionSourceType.GSM ){
				addItem(getString(R.string.string_connect_mode), "GSM");
				addItem(getString(R.string.string_gsm_base_number_show), datalinkConfig.correction.baseNumber);
			}else if(datalinkConfig.correction.type == CorrectionSourceType.PPP ){
				addItem(getString(R.string.string_connect_mode), "PPP");
				addItem(getString(R.string.string_apn_name_show), datalinkConfig.correction.credentials.apnName);
				addItem(getString(R.string.String_apn_user_show), datalinkConfig.correction.credentials.user);
				String address = StringFormatter.formatLocale(Locale.CHINESE, "%s:%d",
						datalinkConfig.correction.server.address.host,datalinkConfig.correction.server.address.port);
				addItem(getString(R.string.string_ppp_address_show), address);
			}else if( datalinkConfig.correction.type == CorrectionSourceType.TCPServer ){
				addItem(getString(R.string.string_connect_mode), "TCP Server");
				addItem(getString(R.string.string_apn_name_show), datalinkConfig.correction.credentials.apnName);
				addItem(getString(R.string.String_apn_user_show), datalinkConfig.correction.credentials.user);
				String port = StringFormatter.formatLocale(Locale.CHINESE, "%d",
						datalinkConfig.correction.server.address.port);
				addItem(getString(R.string.textview_server_port), port);
			}else if( datalinkConfig.correction.type == CorrectionSourceType.Ntrip ){
				addItem(getString(R.string.string_connect_mode), "CORS");
				addItem(getString(R.string.string_apn_name_show), datalinkConfig.correction.credentials.apnName);
				addItem(getString(R.string.String_apn_user_show), datalinkConfig.correction.credentials.user);
				String address = StringFormatter.formatLocale(Locale.CHINESE, "%s:%d",
						datalinkConfig.correction.server.address.host,datalinkConfig.correction.server.address.port);
				addItem(getString(R.string.string_cors_server_show), address);
				addItem(getString(R.string.string_cors_mountpoint_show), datalinkConfig.correction.server.mountPoint);
				addItem(getString(R.string.string_cors_user_show), datalinkConfig.correction.server.auth.user);
			}else if( datalinkConfig.correction.type == CorrectionSourceType.Custom ){
				addItem(getString(R.string.string_connect_mode), "Custom");
				addItem(getString(R.string.string_apn_name_show), datalinkConfig.correction.credentials.apnName);
				addItem(getString(R.string.String_apn_user_show), datalinkConfig.correction.credentials.user);
				String address = StringFormatter.formatLocale(Locale.CHINESE, "%s:%d",
						datalinkConfig.correction.server.address.host,datalinkConfig.correction.server.address.port);
				addItem(getString(R.string.string_custom_address_show), address);
				addItem(getString(R.string.string_custom_base_id_show), datalinkConfig.correction.server.mountPoint);
				addItem(getString(R.string.string_custom_user_show), datalinkConfig.correction.server.auth.user);
			}
			// For example, an interval of 5 gives "5s". An interval of 0 replaces it with the "not
			// upload" text.
			String timeout = StringFormatter.formatLocale(Locale.CHINESE, "%ds",
					datalinkConfig.correction.ggaInterval);
			if (datalinkConfig.correction.ggaInterval == 0)
				timeout = getString(R.string.string_not_upload);
			addItem(getString(R.string.string_gga_up_interval_show), timeout);
		}else if( datalinkConfig.type == DataLinkType.UHF ){
			addItem(getString(R.string.titile_datalink), "UHF");
			addItem("UHF_ID", datalinkConfig.radio.name);
			
			String channel = StringFormatter.formatLocale(Locale.CHINESE, "%d",
					datalinkConfig.radio.index);
			addItem(getString(R.string.string_uhf_channel_number_show), channel);

			// Power shows "low" unless the rate is exactly High, so any other rate value also
			// displays as low.
			String mode =  getString(R.string.string_low);
			if( datalinkConfig.radio.rate == ReceiverProfile.High )
				mode = getString(R.string.string_high);
			addItem(getString(R.string.string_power_mode), mode);
		}else if( datalinkConfig.type == DataLinkType.ExtendSerialPort ){
			addItem(getString(R.string.titile_datalink), getString(R.string.string_extend_serialport));
			String baud = StringFormatter.formatLocale(Locale.CHINESE, "%d",
					datalinkConfig.serial.baudRate);	
			addItem(getString(R.string.string_extend_serialport_baud), baud);
		}else if( datalinkConfig.type == DataLinkType.ExtendSource ){
			addItem(getString(R.string.titile_datalink), getString(R.string.title_bluetooth_datalink));
			// These rows read the RadioManager passed in, not datalinkConfig. The connect mode row
			// is added only for TCP or NTRIP mode, while the address and mount point rows are
			// always added.
			if (manager.getConnectMode() == ConnectMode.CORS_CONNECT_MODE_TCP)
				addItem(getString(R.string.string_connect_mode), "TCP Client");
			else if (manager.getConnectMode() == ConnectMode.CORS_CONNECT_MODE_NTRIP)
				addItem(getString(R.string.string_connect_mode), "NTRIP");
			String address = StringFormatter.formatLocale(Locale.CHINESE, "%s:%d",
					manager.getHost(),manager.getPort());
			addItem(getString(R.string.string_cors_server_show), address);
			addItem(getString(R.string.string_cors_mountpoint_show), manager.getMountPoint());
			// User and password are shown only in NTRIP mode.
			if (manager.getConnectMode() == ConnectMode.CORS_CONNECT_MODE_NTRIP){
				addItem(getString(R.string.string_cors_user_show), manager.getUser());
				addItem(getString(R.string.string_cors_password_show), manager.getPassword());
			}
		}else if(datalinkConfig.type == DataLinkType.DUAL){
			// DUAL shows two sub-sections, each started by a header row with empty content: the
			// network fields, then the serial baud rate. Unlike the Network branch, it also shows
			// APN and caster passwords, and the Ntrip and Custom sources use the ntrip labels.
			addItem(getString(R.string.titile_datalink), getString(R.string.string_dual));
			addItem("Network", "");
			if( datalinkConfig.correction.type == CorrectionSourceType.GSM ){
				addItem(getString(R.string.string_connect_mode), "GSM");
				addItem(getString(R.string.string_gsm_base_number_show), datalinkConfig.correction.baseNumber);
			}else if(datalinkConfig.correction.type == CorrectionSourceType.PPP ){
				addItem(getString(R.string.string_connect_mode), "PPP");
				addItem(getString(R.string.string_apn_name_show), datalinkConfig.correction.credentials.apnName);
				addItem(getString(R.string.String_apn_user_show), datalinkConfig.correction.credentials.user);
				addItem(getString(R.string.string_apn_password_show), datalinkConfig.correction.credentials.password);
				String address = StringFormatter.formatLocale(Locale.CHINESE, "%s:%d",
						datalinkConfig.correction.server.address.host,datalinkConfig.correction.server.address.port);
				addItem(getString(R.string.string_ppp_address_show), address);
			}else if( datalinkConfig.correction.type == CorrectionSourceType.TCPServer ){
				addItem(getString(R.string.string_connect_mode), "TCP Server");
				addItem(getString(R.string.string_apn_name_show), datalinkConfig.correction.credentials.apnName);
				addItem(getString(R.string.String_apn_user_show), datalinkConfig.correction.credentials.user);
				String port = StringFormatter.formatLocale(Locale.CHINESE, "%d",
						datalinkConfig.correction.server.address.port);
				addItem(getString(R.string.textview_server_port), port);
			}else if( datalinkConfig.correction.type == CorrectionSourceType.Ntrip ){
				addItem(getString(R.string.string_connect_mode), "CORS");
				addItem(getString(R.string.string_apn_name_show), datalinkConfig.correction.credentials.apnName);
				addItem(getString(R.string.String_apn_user_show), datalinkConfig.correction.credentials.user);
				addItem(getString(R.string.string_apn_password_show), datalinkConfig.correction.credentials.password);
				String address = StringFormatter.formatLocale(Locale.CHINESE, "%s:%d",
						datalinkConfig.correction.server.address.host,datalinkConfig.correction.server.address.port);
				addItem(getString(R.string.string_ntrip_address_show), address);
				addItem(getString(R.string.string_ntrip_mountpoint_show), datalinkConfig.correction.server.mountPoint);
				addItem(getString(R.string.string_ntrip_user_show), datalinkConfig.correction.server.auth.user);
				addItem(getString(R.string.string_ntrip_password_show), datalinkConfig.correction.server.auth.password);
			}else if( datalinkConfig.correction.type == CorrectionSourceType.Custom ){
				addItem(getString(R.string.string_connect_mode), "Custom");
				addItem(getString(R.string.string_apn_name_show), datalinkConfig.correction.credentials.apnName);
				addItem(getString(R.string.String_apn_user_show), datalinkConfig.correction.credentials.user);
				addItem(getString(R.string.string_apn_password_show), datalinkConfig.correction.credentials.password);
				String address = StringFormatter.formatLocale(Locale.CHINESE, "%s:%d",
						datalinkConfig.correction.server.address.host,datalinkConfig.correction.server.address.port);
				addItem(getString(R.string.string_ntrip_address_show), address);
				addItem(getString(R.string.string_ntrip_mountpoint_show), datalinkConfig.correction.server.mountPoint);
				addItem(getString(R.string.string_ntrip_user_show), datalinkConfig.correction.server.auth.user);
				addItem(getString(R.string.string_ntrip_password_show), datalinkConfig.correction.server.auth.password);
			}
			String timeout = StringFormatter.formatLocale(Locale.CHINESE, "%ds",
					datalinkConfig.correction.ggaInterval);
			if (datalinkConfig.correction.ggaInterval == 0)
				timeout = getString(R.string.string_not_upload);
			addItem(getString(R.string.string_gga_up_interval_show), timeout);
			addItem(getString(R.string.string_extend_serialport), "");
			String baud = StringFormatter.formatLocale(Locale.CHINESE, "%d",
					datalinkConfig.serial.baudRate);	
			addItem(getString(R.string.string_extend_serialport_baud), baud);
		}
	}

	/**
	 * Shows static-logging settings. sigmaLimit goes under the PDOP label and updateRate under the
	 * cut-angle label.
	 */
	public void addAntennaItems(ReceiverConfig antennaConfig){
		addItem(getString(R.string.project_file_export_define_name), antennaConfig.radioId);
		String pdop = StringFormatter.formatLocale(Locale.CHINESE, "%.2f",
				antennaConfig.sigmaLimit);
		addItem(getString(R.string.string_pdop_limit), pdop);
		String cutAngle = StringFormatter.formatLocale(Locale.CHINESE, "%d",
				antennaConfig.updateRate);
		addItem(getString(R.string.string_cut_angle), cutAngle);
		// The collection interval starts as the updateRate text, which stays shown when timeout is
		// 1 to 49 or negative. timeout is treated as milliseconds: above 1000 it shows whole
		// seconds (5000 gives "5s", 1500 gives "1s"); 50 to 1000 shows a truncated rate (200 gives
		// "5Hz", 300 gives "3Hz"); 0 shows "NO".
		String collectInterval = cutAngle;
		if( antennaConfig.timeout > 1000 )
			collectInterval = StringFormatter.formatLocale(Locale.CHINESE, "%ds",
					(int)(antennaConfig.timeout/1000));
		else if( antennaConfig.timeout >= 50)
			collectInterval = StringFormatter.formatLocale(Locale.CHINESE, "%dHz",
					(int)(1000/antennaConfig.timeout));
		else if( antennaConfig.timeout == 0)
			collectInterval = "NO";
		addItem(getString(R.string.string_collection_interval), collectInterval);
		if (antennaConfig.enabled)
			addItem(getString(R.string.string_auto_record), getString(R.string.button_yes));
		else 
			addItem(getString(R.string.string_auto_record), getString(R.string.button_no));
		String heightshow = "";
		// Unit 0 shows meters with two decimals, for example 1.5 gives "1.50m". Any other unit
		// converts with NumberParser.toFeet and adds "ft".
		if(AppContext.getInstance().getUnit() == 0)
		{
			heightshow = StringFormatter.formatLocale(Locale.CHINESE, "%.2f",
					antennaConfig.antenna.getHeight())+ "m";
		}else{
			double destfeetvalue = 0;
			destfeetvalue = NumberParser.toFeet(antennaConfig.antenna.getHeight());
			heightshow = StringFormatter.formatLocale(Locale.CHINESE, "%.2f",
					destfeetvalue) + "ft";
		}
		addItem(getString(R.string.title_antenna_height), heightshow);
	}
	
	public void addBaseItems(BaseConfig baseConfig){
		// Single mode shows only the start-mode row. Every other mode also lists the stored base
		// position, with latitude and longitude through AngleConverter and altitude in m or ft by
		// the same unit rule as the antenna height.
		if (baseConfig.mode == BaseMode.Single){
			addItem(getString(R.string.title_base_start_mode), getString(R.string.string_single_auto_show));
		}else{
			addItem(getString(R.string.title_base_start_mode), getString(R.string.string_repeat_auto_show));
			String bstr = AngleConverter.formatAngle(baseConfig.position.getDLatitude(), 0, 6);
			addItem(getString(R.string.string_base_b), bstr);
			String lStr = AngleConverter.formatAngle(
					baseConfig.position.getDLongitude(), 0, 6);
			addItem(getString(R.string.string_base_l), lStr);
			String hStr;
			if(AppContext.getInstance().getUnit() == 0)
				hStr = StringFormatter.formatLocale(Locale.CHINESE, "%.2f",
						baseConfig.position.getDAltitude()) + "m";
			else
				hStr = StringFormatter.formatLocale(Locale.CHINESE, "%.2f",
						NumberParser.toFeet(baseConfig.position.getDAltitude())) + "ft";
			addItem(getString(R.string.string_base_h), hStr);
		}
		
		addItem(getString(R.string.string_base_id_show), baseConfig.stationId);
		// This height uses two decimals with no unit suffix or feet conversion, unlike the antenna
		// height row in addAntennaItems.
		String heightStr = StringFormatter.formatLocale(Locale.CHINESE, "%.2f",
				baseConfig.antennaHeight);
		addItem(getString(R.string.title_antenna_height), heightStr);
		// The timeout is shown as whole seconds, for example 10 gives "10s".
		String delayStr = StringFormatter.formatLocale(Locale.CHINESE, "%ds", baseConfig.timeout);
		addItem(getString(R.string.string_base_delayed), delayStr);
		if (baseConfig.enabled)
			addItem(getString(R.string.string_auto_start), getString(R.string.button_yes));
		else 
			addItem(getString(R.string.string_auto_start), getString(R.string.button_no));		
	}
	
	public void addDiffItems(RtkConfig diffConfig){
		// A format not matched below leaves diffType empty, so the row still appears with blank
		// content.
		String diffType = "";
		if (diffConfig.format == CorrectionFormat.RTCM3){
			diffType = "RTCM3";
		}else if (diffConfig.format == CorrectionFormat.CMR){
			diffType = "CMR";
		}else if (diffConfig.format == CorrectionFormat.RTCM_RTK){
			diffType = "RTCM(RTK)";
		}else if (diffConfig.format == CorrectionFormat.RTCM_RTD){
			diffType = "RTCM(RTD)";
		}else if (diffConfig.format == CorrectionFormat.RTCA){
			diffType = "RTCA";
		}else if (diffConfig.format == CorrectionFormat.NOVATELX){
			diffType = "NOVATELX";
		}else if (diffConfig.format == CorrectionFormat.RTCM32){
			diffType = "RTCM32";
		}else if (diffConfig.format == CorrectionFormat.SBAS){
			diffType = "SBAS";
		} else if (diffConfig.format == CorrectionFormat.NONE) {
			diffType = "NONE";
		} else if (diffConfig.format == CorrectionFormat.ROX) {
			diffType = "ROX";
		}else if (diffConfig.format == CorrectionFormat.CMRPlus) {
			diffType = "CMR+";
		}else if (diffConfig.format == CorrectionFormat.sCMRx) {
			diffType = "sCMRx";
		}
		
		addItem(getString(R.string.string_diff_type), diffType); 	
		
		// The correction interval is shown under the cut-angle label.
		String intervalStr = StringFormatter.formatLocale(Locale.CHINESE,"%d", diffConfig.interval);
		addItem(getString(R.string.string_cut_angle), intervalStr);
		if (diffConfig.enabled)
			addItem(getString(R.string.check_record_original_data), getString(R.string.button_yes));
		else 
			addItem(getString(R.string.check_record_original_data), getString(R.string.button_no));		
	}
	
	/**
	 * GPS, GLONASS, BeiDou and SBAS rows are added every time. The Galileo row is added only when
	 * ReceiverState's isFlagL() is true.
	 */
	public void addSatelliteItems(CommandContext satConfig){
		if (satConfig.gpsEnabled){
			addItem(getString(R.string.check_satellite_system_enable_gps), getString(R.string.button_yes));
		}else{
			addItem(getString(R.string.check_satellite_system_enable_gps), getString(R.string.button_no));
		}
		if (satConfig.glonassEnabled){
			addItem(getString(R.string.check_satellite_system_enable_glonass), getString(R.string.button_yes));
		}else{
			addItem(getString(R.string.check_satellite_system_enable_glonass), getString(R.string.button_no));
		}
		if (satConfig.beidouEnabled){
			addItem(getString(R.string.check_satellite_system_enable_beidou), getString(R.string.button_yes));
		}else{
			addItem(getString(R.string.check_satellite_system_enable_beidou), getString(R.string.button_no));
		}
		if (satConfig.sbasEnabled){
			addItem(getString(R.string.check_satellite_system_enable_sbas), getString(R.string.button_yes));
		}else{
			addItem(getString(R.string.check_satellite_system_enable_sbas), getString(R.string.button_no));
		}
		if( ReceiverState.getInstance().isFlagL()){ 
			if (satConfig.galileoEnabled){
				addItem(getString(R.string.check_satellite_system_enable_galileo), getString(R.string.button_yes));
			}else{
				addItem(getString(R.string.check_satellite_system_enable_galileo), getString(R.string.button_no));
			}
		}
	}
}
