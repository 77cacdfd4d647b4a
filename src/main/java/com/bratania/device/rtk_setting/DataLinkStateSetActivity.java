/*
 * Displays the receiver's current data-link configuration and a running log of link status for a
 * GNSS receiver, and sends link control commands. onCreate registers for EventBus events, fills an
 * info list from the ReceiverState singleton according to the link type (Network, UHF, DUAL or
 * external serial port), and sends the first status queries. The four action buttons send SET/GET
 * commands through DeviceDataManager. Each reply line comes back as a NameEvent on the main
 * thread, and handleReceivedLine turns it into a row appended to the state list. The UHF
 * channel-detection dialog stores its view and spinner in fields that onItemSelected later reads.
 */
package com.bratania.device.rtk_setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.bratania.base.AppId;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.widget.ColorSimpleAdapter;
import com.bratania.cube.R;
import com.bratania.device.config.DataLinkType;
import com.bratania.device.data.CommandEntry;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.device.data.ReceiverState;
import com.bratania.device.event.NameEvent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Acts as the click listener for the back, help and four action buttons, and as the item listener
 * for the spinner in the channel-detection dialog.
 */
public class DataLinkStateSetActivity extends GeoBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener{
	private ListView infoListView;
	private ListView stateListView;

	private SimpleAdapter infoAdapter=null;
	ColorSimpleAdapter stateAdapter=null;
	
	/**
	 * Rows for the upper info list; each row is a HashMap with "Title" and "Content" keys matching
	 * the adapter's from-array. The list is filled once, during loadLists.
	 */
	private ArrayList infoItems=new ArrayList();
	/**
	 * Rows for the status log; handleReceivedLine appends one row per recognised reply and nothing
	 * here removes rows, so the log grows for the life of the activity. Most rows also carry a
	 * "color" key for ColorSimpleAdapter.
	 */
	ArrayList stateItems=new ArrayList();
	
	 /**
	  * Set by showChannelDialog each time the dialog is built; onItemSelected reads
	  * channelDialogView, so it is only valid after that dialog has been shown once.
	  */
	 Spinner channelSpinner;
	 View channelDialogView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datalink_state);
		// Registration happens before loadLists, whose queryStatus sends the first requests, so
		// the replies to those requests can reach onEventMainThread.
		EventBus.getDefault().register(this);
		initButtons();
		loadLists();
	}
	
	private void initButtons() {	
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.button2).setOnClickListener(this);
		findViewById(R.id.button3).setOnClickListener(this);
		findViewById(R.id.button4).setOnClickListener(this);
		Button btnHelp = (Button) findViewById(R.id.btn_help);
		btnHelp.setOnClickListener(this);
			// The help dialog only explains radio channel detection, so the help button is shown
			// only when the link type is UHF.
			if(ReceiverState.getInstance().gpsInfo.communicationConfig.type==DataLinkType.UHF){
				btnHelp.setVisibility(View.VISIBLE);
			}else{
				btnHelp.setVisibility(View.INVISIBLE);
			}
		
	}
 
	private void loadLists() {
		infoListView = (ListView) findViewById(R.id.listview_Info);
		stateListView = (ListView) findViewById(R.id.listview_State);

		// Exactly one helper fills infoItems and sets up the action buttons for the link type; any
		// other type leaves the info list empty and the buttons in their layout state.
		switch (ReceiverState.getInstance().gpsInfo.communicationConfig.type) {
		case Network:
			addNetworkInfo();
			break;
		case UHF:
			addUhfInfo();
			break;
		case DUAL:
			addDualInfo();
			break;
		case ExtendSerialPort:
			addExtendSerialPortInfo();
			break;
		default:
			break;
		}
		infoAdapter = new SimpleAdapter(this, infoItems,
				R.layout.datalink_state_item, new String[] { "Title", "Content" },
				new int[] { R.id.l_text,
						R.id.r_text });
		infoListView.setAdapter(infoAdapter);
		// Scrolls to the last row. When the list is empty, the count is 0 and the position passed
		// is -1.
		infoListView.setSelection(infoListView.getCount() - 1);
		// Sends the status queries before stateAdapter exists. Replies arrive later through
		// main-thread events, and handleReceivedLine also builds the adapter itself if it is still
		// null.
		queryStatus();
		stateAdapter = new ColorSimpleAdapter(this, stateItems,
				R.layout.datalink_state_item, new String[] { "Title", "Content" },
				new int[] { R.id.l_text,
						R.id.r_text });
		stateListView.setAdapter(stateAdapter);
		
		stateListView.setSelection(infoListView.getCount() - 1);
	}

	/**
	 * 添加网络信息
	 */
	private void addNetworkInfo() {
		setEnabledById(R.id.button1, true);
		setEnabledById(R.id.button2, true);
		//当前数据链
		HashMap map=new HashMap();
		map.put("Title", getString(R.string.title_datalink_state_module));
		map.put("Content", "NetWork");
		infoItems.add(map);
		// The Network and DUAL helpers share this correction sub-switch. Each case appends its own
		// "link mode" row and server fields; an unlisted correction type adds nothing, and only
		// the GGA row follows.
		switch (ReceiverState.getInstance().gpsInfo.communicationConfig.correction.type) {
		case PPP:
			addPppLinkInfo();
			break;
		case GSM:
			addGsmLinkInfo();
			break;
		case Ntrip:
			addCorsLinkInfo();
			break;
		case Custom:
			addCustomLinkInfo();
			break;
		case TCPServer:
			addTcpServerLinkInfo();
			break;
		default:
			break;
		}
		//Gga上传间隔
		if (ReceiverState.getInstance().gpsInfo.communicationConfig.correction.ggaInterval == 0) {
			//Gga不上传
			 map=new HashMap();
				map.put("Title", getString(R.string.textview_gga_up_interval));
				map.put("Content", getString(R.string.string_not_upload));
			infoItems.add(map);
		} else {
			map=new HashMap();
			map.put("Title", getString(R.string.textview_gga_up_interval));
			// A nonzero interval is shown as the raw number; the zero case above shows the
			// not-upload text instead.
			map.put("Content", String.valueOf(ReceiverState.getInstance().gpsInfo.communicationConfig.correction.ggaInterval));
			infoItems.add(map);
		}
	}
	/**
	 * 添加外置串口信息
	 */
	private void addExtendSerialPortInfo(){
		// An external serial port has no link commands. All four buttons are disabled and given
		// their disabled icons, so only the module name and baud rate are shown.
		setEnabledById(R.id.button1, false);
		setEnabledById(R.id.button2, false);
		setEnabledById(R.id.button3, false);
		setEnabledById(R.id.button4, false);
		Button btn1=(Button)findViewById(R.id.button1);
		Drawable d1=getResources().getDrawable(R.drawable.x_connect_unenable_selected);
		// setCompoundDrawables draws nothing for a drawable without bounds, so each icon is sized
		// to its minimum width and height before it is attached as the top drawable.
		d1.setBounds(0, 0,d1.getMinimumWidth(), d1.getMinimumHeight());
		btn1.setCompoundDrawables(null, d1, null, null);
		
		Button btn2=(Button)findViewById(R.id.button2);
		Drawable d2=getResources().getDrawable(R.drawable.x_disconnect_unenable_selected);
		d2.setBounds(0, 0,d2.getMinimumWidth(), d2.getMinimumHeight());
		btn2.setCompoundDrawables(null, d2, null, null);
		
		Button btn3=(Button)findViewById(R.id.button3);
		Drawable d3=getResources().getDrawable(R.drawable.x_restart_unenable_selected);
		d3.setBounds(0, 0,d3.getMinimumWidth(), d3.getMinimumHeight());
		btn3.setCompoundDrawables(null, d3, null, null);
		
		Button btn4=(Button)findViewById(R.id.button4);
		Drawable d4=getResources().getDrawable(R.drawable.x_state_unenable_selected);
		d4.setBounds(0, 0,d4.getMinimumWidth(), d4.getMinimumHeight());
		btn4.setCompoundDrawables(null, d4, null, null);
		
		
		HashMap map=new HashMap();
		map.put("Title", getString(R.string.title_datalink_state_module));
		map.put("Content", getString(R.string.string_extend_serialport));
		infoItems.add(map);
		map=new HashMap();
		map.put("Title", getString(R.string.textview_external_port_baud_rate));
		// Concatenating with an empty string converts the numeric baud rate to its decimal text.
		map.put("Content",ReceiverState.getInstance().gpsInfo.communicationConfig.serial.baudRate+"");
		infoItems.add(map);
	}
	/**
	 * 添加电台信息
	 */
	private void addUhfInfo() {
		setEnabledById(R.id.button1, true);
		// For UHF, button1 becomes "channel detection", and reconnect() opens the channel dialog
		// instead of sending a command. Disconnect has no UHF action, so button2 is removed from
		// the layout.
		setTextById(R.id.button1,getString(R.string.string_data_link_state_channel_detection));
		setVisibilityById(R.id.button2, View.GONE);
		//当前数据链
		HashMap map=new HashMap();
		map.put("Title", getString(R.string.title_datalink_state_module));
		map.put("Content", "UHF");
		infoItems.add(map);
		// 信道值
		map=new HashMap();
		// The channel number is shown as stored, but it is also reused below to pick an entry from
		// the frequency table.
		int channel=ReceiverState.getInstance().gpsInfo.communicationConfig.radio.index;
		map.put("Title", getString(R.string.textview_uhf_channel_number));
		map.put("Content", String.valueOf(channel));
		infoItems.add(map);
		
		// 频率值
		
		double frequency;
		double[] frequencies = ReceiverState.getInstance().gpsInfo.communicationConfig.radio.frequencies;
		// Worked example: a stored channel of 3 reads frequencies[2] in every build except
		// APP_ID_FIOFPAD, which reads frequencies[3].
		if (LicenseManager.appId != AppId.APP_ID_FIOFPAD) {
			// 非Fiof版本，信道号减一作为频率索引
			channel = channel - 1;
		}
		// Any index outside the table falls back to the first frequency. For example, channel 0 in
		// a non-FIOFPAD build gives index -1 and then reads frequencies[0]. An empty table still
		// fails at the read below.
		if (channel < 0 || channel >= frequencies.length) {
			// 超出范围时取第一个频率
			channel = 0;
		}
		frequency = frequencies[channel];
	    map=new HashMap();
		map.put("Title", getString(R.string.textview_radio_frequency));
		map.put("Content", String.valueOf(frequency));
		infoItems.add(map);
		// 电台协议
		map=new HashMap();
		map.put("Title", getString(R.string.textview_radio_protocol));
		// The radio protocol code is taken from the radio config field named satelliteCount and
		// turned into a display name by getRadioProtocolName.
		map.put("Content", getRadioProtocolName(ReceiverState.getInstance().gpsInfo.communicationConfig.radio.satelliteCount));
		infoItems.add(map);
		// 功率值
		map=new HashMap();
		// Low and High use localised strings; the four milliwatt constants show fixed text. Any
		// other rate value is displayed as Low.
		switch (ReceiverState.getInstance().gpsInfo.communicationConfig.radio.rate) {
		case Low:
			map.put("Title", getString(R.string.textview_power_mode));
			map.put("Content", getString(R.string.string_low));
			break;
		case High:
			map.put("Title", getString(R.string.textview_power_mode));
			map.put("Content", getString(R.string.string_high));
			break;
		case Hemisphere_100:
			map.put("Title", getString(R.string.textview_power_mode));
			map.put("Content", "100mW");
			break;
		case Hemisphere_200:
			map.put("Title", getString(R.string.textview_power_mode));
			map.put("Content", "200mW");
			break;
		case Hemisphere_500:
			map.put("Title", getString(R.string.textview_power_mode));
			map.put("Content", "500mW");
			break;
		case Hemisphere_1000:
			map.put("Title", getString(R.string.textview_power_mode));
			map.put("Content", "1000mW");
			break;
		default:
			map.put("Title", getString(R.string.textview_power_mode));
			map.put("Content", getString(R.string.string_low));
			break;
		}
		infoItems.add(map);
		// For one AppId only, an extra spacing row is added, showing radio.pdopLimit as a plain
		// number.
		if (LicenseManager.appId == AppId.APP_ID_HEMISPHERE) {
			map=new HashMap();
			map.put("Title", "UHF Spacing:");
			map.put("Content", String.valueOf(ReceiverState.getInstance().gpsInfo.communicationConfig.radio.pdopLimit));
			infoItems.add(map);
		}
	}
    /**
     * 添加双频信息
     */
	private void addDualInfo() {
		setEnabledById(R.id.button1, true);
		setEnabledById(R.id.button2, true);
		//当前数据链
		HashMap map=new HashMap();
		map.put("Title", getString(R.string.title_datalink_state_module));
		map.put("Content", "DUAL");
		infoItems.add(map);
		// The same correction rows as Network, followed by the GGA interval and then the external
		// serial port rows.
		switch (ReceiverState.getInstance().gpsInfo.communicationConfig.correction.type) {
		case PPP:
			addPppLinkInfo();
			break;
		case GSM:
			addGsmLinkInfo();
			break;
		case Ntrip:
			addCorsLinkInfo();
			break;
		case Custom:
			addCustomLinkInfo();
			break;
		case TCPServer:
			addTcpServerLinkInfo();
			break;
		default:
			break;
		}
		//Gga上传间隔
		if (ReceiverState.getInstance().gpsInfo.communicationConfig.correction.ggaInterval == 0) {
			//Gga不上传
			 map=new HashMap();
					map.put("Title", getString(R.string.textview_gga_up_interval));
					map.put("Content", getString(R.string.string_not_upload));
				infoItems.add(map);
			
		
		} else {
			map=new HashMap();
			map.put("Title", getString(R.string.textview_gga_up_interval));
			map.put("Content", String.valueOf(ReceiverState.getInstance().gpsInfo.communicationConfig.correction.ggaInterval));
			infoItems.add(map);
		}
		//外置端口
		map=new HashMap();
		// This row serves as a heading with empty content; the port's baud rate follows on the
		// next row.
		map.put("Title", getString(R.string.textview_external_port));
		map.put("Content", "");
		infoItems.add(map);
		map=new HashMap();
		map.put("Title", getString(R.string.textview_external_port_baud_rate));
		map.put("Content", String.valueOf(ReceiverState.getInstance().gpsInfo.communicationConfig.serial.baudRate));
		infoItems.add(map);
	}
	/**
	 * 添加TcpServer信息
	 */
	private void addTcpServerLinkInfo() {
		//当前数据链模块
		HashMap map=new HashMap();
		// TCP Server mode lists the local IP and only the server port; the server host is not
		// shown in this mode.
		map.put("Title", getString(R.string.title_datalink_state_link_mode));
		map.put("Content", "TCP Server");
		infoItems.add(map);
		// APN名称
		 map=new HashMap();
		map.put("Title", getString(R.string.textview_apn_name));
		map.put("Content", ReceiverState.getInstance().gpsInfo.communicationConfig.correction.credentials.apnName);
		infoItems.add(map);

		// APN账号
		map=new HashMap();
		map.put("Title", getString(R.string.textview_apn_accounts));
		map.put("Content", ReceiverState.getInstance().gpsInfo.communicationConfig.correction.credentials.user);
		infoItems.add(map);
		//本机IP地址
		map=new HashMap();
		map.put("Title", getString(R.string.textview_tcp_local_ip));
		map.put("Content", ReceiverState.getInstance().gpsInfo.communicationConfig.correction.localIp);
		infoItems.add(map);
		//服务器端口
		map=new HashMap();
		map.put("Title", getString(R.string.textview_server_port));
		// The port is formatted with %d under a fixed Locale.CHINESE rather than the device
		// locale.
		map.put("Content", StringFormatter.formatLocale(Locale.CHINESE, "%d", ReceiverState.getInstance().gpsInfo.communicationConfig.correction.server.address.port));
		infoItems.add(map);
		
	}
	/**
	 * 添加PPP信息
	 */
	private void addPppLinkInfo() {
		//当前数据链模块
		HashMap map=new HashMap();
		map.put("Title", getString(R.string.title_datalink_state_link_mode));
		map.put("Content", "PPP");
		infoItems.add(map);
		// APN名称
		 map=new HashMap();
		map.put("Title", getString(R.string.textview_apn_name));
		map.put("Content", ReceiverState.getInstance().gpsInfo.communicationConfig.correction.credentials.apnName);
		infoItems.add(map);

		// APN账号
		map=new HashMap();
		map.put("Title", getString(R.string.textview_apn_accounts));
		map.put("Content", ReceiverState.getInstance().gpsInfo.communicationConfig.correction.credentials.user);
		infoItems.add(map);
		//服务器地址
		map=new HashMap();
		// The PPP, CORS and Custom modes all show the server as "host:port", for example a host
		// "example.org" with port 2101 gives "example.org:2101".
		map.put("Title", getString(R.string.textview_ppp_address));
		map.put("Content", StringFormatter.formatLocale(Locale.CHINESE, "%s:%d",
				ReceiverState.getInstance().gpsInfo.communicationConfig.correction.server.address.host,
				ReceiverState.getInstance().gpsInfo.communicationConfig.correction.server.address.port));
		infoItems.add(map);
		
	}
	/**
	 * 添加GSM信息
	 */
	private void addGsmLinkInfo() {
		//当前数据链模块
		HashMap map=new HashMap();
		map.put("Title", getString(R.string.title_datalink_state_link_mode));
		map.put("Content", "GSM");
		infoItems.add(map);
		//GSM基站号码
		map=new HashMap();
		map.put("Title", getString(R.string.textview_gsm_base_number));
		// GSM mode shows only the base station number; no APN rows are added.
		map.put("Content", ReceiverState.getInstance().gpsInfo.communicationConfig.correction.baseNumber);
		infoItems.add(map);
		
	}
	/**
	 * 添加CORS信息
	 */
	private void addCorsLinkInfo() {
		//当前数据链模块
		HashMap map=new HashMap();
		map.put("Title", getString(R.string.title_datalink_state_link_mode));
		map.put("Content", "CORS");
		infoItems.add(map);
		// APN名称
		map=new HashMap();
		map.put("Title", getString(R.string.textview_apn_name));
		map.put("Content", ReceiverState.getInstance().gpsInfo.communicationConfig.correction.credentials.apnName);
		infoItems.add(map);

		// APN账号
		map=new HashMap();
		map.put("Title", getString(R.string.textview_apn_accounts));
		map.put("Content", ReceiverState.getInstance().gpsInfo.communicationConfig.correction.credentials.user);
		infoItems.add(map);
		//Caster地址
		map=new HashMap();
		map.put("Title", getString(R.string.textview_cors_caster));
		map.put("Content", StringFormatter.formatLocale(Locale.CHINESE, "%s:%d", ReceiverState.getInstance().gpsInfo.communicationConfig.correction.server.address.host,ReceiverState.getInstance().gpsInfo.communicationConfig.correction.server.address.port));
		infoItems.add(map);
		//Mount Point
		map=new HashMap();
		map.put("Title", getString(R.string.textview_cors_mount_point));
		// The password is not listed; only the mount point and user name are shown after the
		// caster address.
		map.put("Content",ReceiverState.getInstance().gpsInfo.communicationConfig.correction.server.mountPoint);
		infoItems.add(map);
		//CORS用户名（不显示密码）
		map=new HashMap();
		map.put("Title", getString(R.string.textview_cors_user));
		map.put("Content",ReceiverState.getInstance().gpsInfo.communicationConfig.correction.server.auth.user);
		infoItems.add(map);
	
	}
	/**
	 * 添加Custom信息
	 */
	private void addCustomLinkInfo() {
		//当前数据链模块
		HashMap map=new HashMap();
		map.put("Title", getString(R.string.title_datalink_state_link_mode));
		map.put("Content", "Custom");
		infoItems.add(map);
		// APN名称
		map=new HashMap();
		map.put("Title", getString(R.string.textview_apn_name));
		map.put("Content", ReceiverState.getInstance().gpsInfo.communicationConfig.correction.credentials.apnName);
		infoItems.add(map);

		// APN账号
		map=new HashMap();
		map.put("Title", getString(R.string.textview_apn_accounts));
		map.put("Content", ReceiverState.getInstance().gpsInfo.communicationConfig.correction.credentials.user);
		infoItems.add(map);
		//服务器地址
		map=new HashMap();
		map.put("Title", getString(R.string.textview_custom_address));
		map.put("Content", StringFormatter.formatLocale(Locale.CHINESE, "%s:%d", ReceiverState.getInstance().gpsInfo.communicationConfig.correction.server.address.host,ReceiverState.getInstance().gpsInfo.communicationConfig.correction.server.address.port));
		infoItems.add(map);
		//BASE ID
		map=new HashMap();
		map.put("Title", getString(R.string.textview_custom_base_id));
		// The BASE ID row reads the same server.mountPoint field that the CORS mode displays as
		// the mount point.
		map.put("Content",ReceiverState.getInstance().gpsInfo.communicationConfig.correction.server.mountPoint);
		infoItems.add(map);
		//Custom用户名
		map=new HashMap();
		map.put("Title", getString(R.string.textview_custom_user));
		map.put("Content",ReceiverState.getInstance().gpsInfo.communicationConfig.correction.server.auth.user);
		infoItems.add(map);
	
		
	}

	/**
	 * 重连
	 */
	public void reconnect() {
		// Network and DUAL send a reconnect command whose error reply handleReceivedLine reports.
		// UHF opens the channel-detection dialog instead. For other link types the method does
		// nothing.
		if (ReceiverState.getInstance().gpsInfo.communicationConfig.type == DataLinkType.Network
				|| ReceiverState.getInstance().gpsInfo.communicationConfig.type == DataLinkType.DUAL) {
			DeviceDataManager.getInstance().sendCommand("SET,NETWORK.RECONNECT\r\n");
		} else if (ReceiverState.getInstance().gpsInfo.communicationConfig.type == DataLinkType.UHF) {
			showChannelDialog();
		}
	}

	/**
	 * 断开
	 */
	public void disconnect() {
		// Only Network and DUAL links have a disconnect command; for other types the call does
		// nothing. A "@GNSS,SET,NETWORK.DISCONNECT,OK" reply is logged by handleReceivedLine.
		if (ReceiverState.getInstance().gpsInfo.communicationConfig.type == DataLinkType.Network
				|| ReceiverState.getInstance().gpsInfo.communicationConfig.type == DataLinkType.DUAL) {
			DeviceDataManager.getInstance().sendCommand("SET,NETWORK.DISCONNECT\r\n");
		}
	}

	/**
	 * 重置网络或电台
	 */
	public void resetRadio() {
		// Network and DUAL reset the network module, and UHF resets the radio. Only the radio's
		// "SET,RADIO.RESET,OK" reply has a matching branch in handleReceivedLine.
		if (ReceiverState.getInstance().gpsInfo.communicationConfig.type == DataLinkType.Network
				|| ReceiverState.getInstance().gpsInfo.communicationConfig.type == DataLinkType.DUAL) {
			DeviceDataManager.getInstance().sendCommand("SET,NETWORK.RESET\r\n");
		} else if (ReceiverState.getInstance().gpsInfo.communicationConfig.type == DataLinkType.UHF) {
			DeviceDataManager.getInstance().sendCommand("SET,RADIO.RESET\r\n");
		}
	}

	/**
	 * 查询状态
	 */
   public void queryStatus() {
	// Called from loadLists and from button4, and so always on the main thread in the shown code.
	// Network and DUAL send two queries: the signal-level reply is shown as signal strength and
	// the status reply as the network state.
	if (ReceiverState.getInstance().gpsInfo.communicationConfig.type == DataLinkType.Network
			|| ReceiverState.getInstance().gpsInfo.communicationConfig.type == DataLinkType.DUAL) {
		DeviceDataManager.getInstance().sendCommand("GET,NETWORK.SIGNAL_LEVEL\r\n");
		try {
			// Blocks the calling thread for 200 ms so the second command is not sent straight
			// after the first. Because the callers run on the main thread, the UI is frozen for
			// that time.
			Thread.sleep(200L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		DeviceDataManager.getInstance().sendCommand("GET,NETWORK.STATUS\r\n");
	}else if(ReceiverState.getInstance().gpsInfo.communicationConfig.type == DataLinkType.UHF){
		DeviceDataManager.getInstance().sendCommand("GET,RADIO.STATUS\r\n");
	}
}
	

	/**
	 * 格式化字符串，取得指定索引的字段
	 * 
	 * @param lineBuffer
	 *            输入字符串
	 * @param fieldNumber
	 *            要取的字段索引
	 * @param separator
	 *            分隔符
	 * @return 成功返回指定的字段，失败返回null
	 */
	public static String splitField(String lineBuffer, int fieldNumber,
			String separator) {
		// A null line yields null; callers turn a null field into an empty string before splitting
		// on '*'.
		if (lineBuffer == null) {
			return null;
		}
		// The separator is a regular expression passed to String.split, so trailing empty fields
		// are dropped. For example, "@GNSS,GET,RADIO.STATUS,OK,3*xx" splits into five words and
		// field 4 is "3*xx". An index past the end returns null.
		String[] words = lineBuffer.trim().split(separator);
		if (words.length <= fieldNumber) {
			return null;
		}
		return words[fieldNumber];
	}

	/**
	 * Appends at most one row to stateItems per line: the first matching branch in the else-if
	 * chain wins. Any line longer than two characters returns true, even if no branch matches, and
	 * the list is refreshed and scrolled in either case.
	 */
	public   boolean handleReceivedLine(String receivedLine) {


		HashMap map;
	

		String lineBuffer = receivedLine.trim();
		// A trimmed line of two characters or fewer is ignored before any matching or list
		// refresh. A null receivedLine fails at trim().
		if (lineBuffer.length() <= 2) {
			return false;
		}

			if (lineBuffer.indexOf("@GNSS,SET,RADIO.RESET,OK") != -1) {
				// 电台重置成功
				map = new HashMap();
				map.put("Title",
						getString(R.string.title_datalink_radio_reset_success));
				map.put("color", "0");
				map.put("Content", "");
				stateItems.add(map);
			
			} else if (lineBuffer.indexOf("@GNSS,GET,RADIO.STATUS,OK") != -1) {
					//电台状态。
					String s = splitField(lineBuffer, 4, ",");
					// Removes the '*' suffix from field 4, so "3*xx" becomes "3". A missing field
					// becomes an empty string, which leads to the empty-content row below.
					String[] line = s == null ? new String[] { "" } : s.split("\\*");// 转义字符要注意
					s = line[0];
					if (s != null && !s.isEmpty() && !s.equals("")) {
						// The numeric code is turned into text by ReceiverState.getCodeDescription
						// rather than being shown as a number.
						int valueCode = NumberParser.parseInt(s);
						String statusString = ReceiverState.getInstance().getCodeDescription(valueCode);
						 map = new HashMap();
						map.put("Title", getString(R.string.textview_radio_state));
						map.put("Content", statusString);
						map.put("color", "0");
						stateItems.add(map);
					} else {
						 map = new HashMap();
						map.put("Title", getString(
								R.string.textview_radio_state));
						map.put("Content", "");
						map.put("color", "0");
						stateItems.add(map);
					}
					

			} else if (lineBuffer.indexOf("-GPRS- Init...") != -1) {
				map = new HashMap();
				map.put("Title", getString(R.string.title_initialize_gps));
				map.put("Content", "");
				map.put("color", "0");
				stateItems.add(map);
			} else if (lineBuffer.indexOf("-GPRS- Init OK") != -1) {
				map = new HashMap();
				map.put("Title",
						getString(R.string.title_initialize_gps_succeed));
				map.put("Content", "");
				map.put("color", "0");
				stateItems.add(map);

			} else if (lineBuffer.indexOf("-GPRS- Connect OK") != -1) {
				map = new HashMap();
				map.put("Title",
						getString(R.string.connect_gps_succeed));
				map.put("Content", "");
				map.put("color", "0");
				stateItems.add(map);
			} else if (lineBuffer
					.indexOf("Receive diff data signal from datalink:") != -1) {
				String parse;
				// Fixed offset counted from the start of the trimmed line: the 39-character marker
				// plus one more character. The payload is therefore cut correctly only when the
				// line begins with the marker; a line of 40 characters or fewer gives empty
				// content.
				if (lineBuffer.length() > 40) {
					parse = lineBuffer.substring(40);
				} else {
					parse = "";
				}
				map = new HashMap();
				map.put("Title",
						getString(R.string.textview_record_data));
				map.put("Content", parse);
				map.put("color", "0");
				stateItems.add(map);
			} else if (lineBuffer.indexOf("-GPRS- CSQ:") != -1) {
				String parse;
				// The same fixed-offset scheme applies: "-GPRS- CSQ:" is 11 characters and one
				// more is skipped. For example, "-GPRS- CSQ: 20" gives "20".
				if (lineBuffer.length() > 12) {
					parse = lineBuffer.substring(12);
				} else {
					parse = "";
				}
				String strenth;
				if (parse == null || parse.isEmpty() || parse.equalsIgnoreCase("")) {
					strenth = "0%";
					map = new HashMap();
					map.put("Title",
							getString(R.string.textview_signal_strength));
					map.put("Content", strenth);
					stateItems.add(map);
				} else {
					// Scales the raw value to a rounded percentage: 20 gives (int)(2000/31.0 +
					// 0.5) = 65, and 31 gives 100. No percent sign is appended here, unlike the
					// "0%" shown in the empty case.
					int result = (int) (NumberParser.parseInt(parse)
							* 100.0 / 31.0 + 0.5);
					String value = String.valueOf(result);

					map = new HashMap();
					map.put("Title",
							getString(R.string.textview_signal_strength));
					map.put("Content", value);
					map.put("color", "0");
					stateItems.add(map);
				}

			} else if (lineBuffer
					.indexOf("@GNSS,SET,NETWORK.DISCONNECT,OK") != -1) {
				// 网络连接已关闭
				map = new HashMap();
				map.put("Title",
						getString(R.string.toast_connect_close_succeed));
				map.put("Content", "");
				map.put("color", "0");
				stateItems.add(map);
			
			} else if (lineBuffer
					.indexOf("@GNSS,GET,NETWORK.SIGNAL_LEVEL,OK,") != -1) {
				// 网络信号等级
			
				String s = splitField(lineBuffer, 4, ",");
				String[] line = s == null ? new String[] { "" } : s.split("\\*");// 转义字符要注意
				s = line[0];
				// With no value, "0%" is shown; otherwise the reported level is shown exactly as
				// received, with no scaling.
				if (s == null || s.isEmpty() || s.equalsIgnoreCase("")) {
					//没数据
					 map = new HashMap();
					map.put("Title", getString(R.string.textview_signal_strength));
					map.put("Content", "0%");
					map.put("color", "0");
					stateItems.add(map);
				}else{
					 map = new HashMap();
	                 map.put("Title", getString(R.string.textview_signal_strength));
	                 map.put("Content", s);
	                 map.put("color", "0");
					stateItems.add(map);
				}
				
			
			} else if (lineBuffer
					.indexOf("-GPRS- Command 5 Error: SIM not inserted") != -1) {
				// SIM卡未插入
				
				map = new HashMap();
				map.put("Title",
						getString(R.string.title_no_sim_card));
				map.put("Content", "");
				map.put("color", "0");
				stateItems.add(map);
			} else if (lineBuffer
					.indexOf("-GPRS- Reset") != -1) {
				// GPRS重置
				
				map = new HashMap();
				map.put("Title",
						getString(R.string.title_gprs_reset));
				map.put("Content", "");
				map.put("color", "0");
				stateItems.add(map);
			} else if (lineBuffer
					.indexOf("-GPRS- GPRS Failed!") != -1) {
				// GPRS连接失败
				
				map = new HashMap();
				map.put("Title",
						getString(R.string.title_gprs_connect_failed));
				map.put("Content", "");
				map.put("color", "0");
				stateItems.add(map);
			}
			else if (lineBuffer.indexOf("-GPRS- Connect Failed: 11 GPRS_CONNECT_TIMEOUT") != -1) {
				//连接超时
				
				map = new HashMap();
				map.put("Title",
						getString(R.string.title_caster_connect_overtime));
				map.put("Content", "");
				map.put("color", "0");
				stateItems.add(map);
			
			} else if (lineBuffer
					.indexOf("@GNSS,SET,NETWORK.RECONNECT,ERROR") != -1) {
				// 尝试重新连接网络出错
			
				String s = splitField(lineBuffer, 4, ",");
				String[] line = s == null ? new String[] { "" } : s.split("\\*");// 转义字符要注意
				s = line[0];
				map = new HashMap();
				map.put("Title",
						getString(R.string.title_caster_reconnect_failed));
				// The error code is taken from field 4 after the '*' suffix is removed, and shown
				// through getCodeDescription.
				map.put("Content", ReceiverState.getInstance().getCodeDescription(NumberParser.parseInt(s)));
				map.put("color", "0");
				stateItems.add(map);
				
			} else if (lineBuffer
					.indexOf("@GNSS,GET,NETWORK.STATUS,OK") != -1) {
				// 网络状态，无描述时显示状态码
				
				String s = splitField(lineBuffer, 4, ",");
				String[] line = s == null ? new String[] { "" } : s.split("\\*");// 转义字符要注意
				s = line[0];
				String state = ReceiverState.getInstance().getCodeDescription(NumberParser.parseInt(s));
				// When ReceiverState has no description for the status code, the code itself is
				// shown as a decimal number.
				if (state.isEmpty()) {
					state = StringFormatter.formatLocale(Locale.CHINESE, "%d", NumberParser.parseInt(s));
				}
				map = new HashMap();
			
				map.put("Title",
						getString(R.string.title_network_state));
				map.put("Content", state);
				map.put("color", "0");
				stateItems.add(map);
			
			} else if (lineBuffer
					.indexOf("@GNSS,GET,NETWORK.ERRORCODE,OK") != -1) {
				// 网络连接错误码
			
				String s = splitField(lineBuffer, 4, ",");
				String[] line = s == null ? new String[] { "" } : s.split("\\*");// 转义字符要注意
				s = line[0];
				map = new HashMap();
				map.put("Title",
						getString(R.string.title_network_connect_error));
				
					String errorString = ReceiverState.getInstance()
							.getCodeDescription(NumberParser.parseInt(s));
					map.put("Content", errorString);
					
				map.put("color", "0");
				stateItems.add(map);
				
			} else if (lineBuffer.contains("@GNSS,GET,RADIO.CCA,")) {
				String title="";
				String content="";
//				@GNSS,GET,RADIO.CCA,415.025,OK,34
//				@GNSS,GET,RADIO.CCA,422.975,ERROR,2,*21
			   map = new HashMap();
				// Field 3 is the probed frequency and field 4 is OK or ERROR. For example,
				// "@GNSS,GET,RADIO.CCA,415.025,OK,34" gives the title "[415.025]", the result "OK"
				// and the value "34".
				title = splitField(lineBuffer, 3, ",");
			   title="["+title+"]";
		       String result = splitField(lineBuffer, 4, ",");
		       String value = splitField(lineBuffer, 5, ",");
		       String[] line = value == null ? new String[] { "" } : value.split("\\*");// 转义字符要注意
		       // On OK, field 5 is shown as a signal level; on any other result, field 5 is
		       // treated as an error code for getErrorMessage.
		       if ("OK".equalsIgnoreCase(result)) {
		    	   content=line[0];
		    	   if(line[0].equalsIgnoreCase("ERROR")){
		    		   map.put("color", "0");
		    	   }else{
		    		   double db=NumberParser.parseDouble(line[0]);
		    		   String s;
		    		   // The level is graded into three bands, each with its own color key: -95 or
		    		   // above is high ("1"), below -105 is low ("3"), and anything between is
		    		   // middle ("2"). For example, -100 shows "-100dBm(" plus the middle note
		    		   // text and ")".
		    		   if (db >= -95) {
		    			   map.put("color", "1");
							s = getString(R.string.radio_channel_note_high);
						} else if (db < -105) {
							map.put("color", "3");
							s = getString(R.string.radio_channel_note_low);
						} else {
							map.put("color", "2");
							s = getString(R.string.radio_channel_note_middle);
						}
		    		   content=StringFormatter.format("%sdBm(%s)",
								line[0], s);
		    		   
		    	   }
				} else {
					// For example, "@GNSS,GET,RADIO.CCA,422.975,ERROR,2,*21" parses field 5 as
					// "2", looks up code 2 in getErrorMessage, and sets the title to
					// "ERROR[422.975]".
					content=getErrorMessage(NumberParser.parseInt(line[0]));
					map.put("color", "0");
					title=splitField(lineBuffer, 3, ",");
				    title="ERROR"+"["+title+"]";
				}
		     
		         map.put("Title",title);
		         map.put("Content", content);
		         stateItems.add(map);
				
			}
		
		
		// This fallback covers lines that arrive before loadLists has built the adapter.
		// Afterwards the existing adapter is notified and the log scrolls to its newest row.
		if (stateAdapter == null) {
			stateAdapter = new ColorSimpleAdapter(this, stateItems,
					R.layout.datalink_state_item, new String[] { "Title",
							"Content" }, new int[] { R.id.l_text,
							R.id.r_text});
			stateListView.setAdapter(stateAdapter);
		} else {
			stateAdapter.notifyDataSetChanged();
			stateListView.setSelection(stateAdapter.getCount() - 1);
		}
		return true;
	}
	
   /**
    * Maps the receiver's error codes 1 to 8 to localised messages. Any other code, including 0 and
    * negative values, returns an empty string.
    */
   public String getErrorMessage(int errCode) {
				String errMsg="";
				if (errCode == 1) {
					errMsg = getString(R.string.SYS_INCORRECT_COMMAND);
				} else if (errCode == 2) {
					errMsg = getString(R.string.SYS_INCORRECT_PATH);
				} else if (errCode == 3) {
					errMsg = getString(R.string.SYS_UNSUPPORT_COMMAND);

				} else if (errCode == 4) {
					// Code 4 is the only message fetched through LicenseManager.getLocalizedString
					// instead of the activity's getString.
					errMsg = LicenseManager.getLocalizedString(
							R.string.SYS_UNSUPPORTED_COMMAND_IN_CURRENT_MODE);
				} else if (errCode == 5) {
					errMsg = getString(R.string.SYS_INCORRECT_PARAM);

				} else if (errCode == 6) {
					errMsg = getString(R.string.SYS_COMMAND_FAILED);

				} else if (errCode == 7) {
					errMsg = getString(R.string.SYS_PRE_COMMMAND_PROCESSING);

				} else if (errCode == 8) {
					errMsg = getString(
							R.string.SYS_UNSUPPORTED_COMMAND_IN_THIS_MODEL);

				}
				return errMsg;
			}

	@Override
	public void onClick(View v) {
		// The action buttons do not check the link type here; each called method checks it and
		// does nothing for a type it does not handle.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_help:
			showHelpDialog();
			break;
		case R.id.button1:
			reconnect();
			break;
		case R.id.button2:
			disconnect();
			break;
		case R.id.button3:
			resetRadio();
			break;
		case R.id.button4:
			queryStatus();
			break;
		default:
			break;
		}
	}

	
	private void showHelpDialog(){
		// A non-cancelable prompt explaining radio channel detection; it closes only through its
		// OK button's DataLinkDismissListener.
		new AlertDialog.Builder(this)
		.setCancelable(false)
		.setIcon(R.drawable.menu_icon_3_pressed)
		.setTitle(R.string.dialog_prompt)
		.setMessage(R.string.Prompt_help_radio_channel_detection)
		.setPositiveButton(R.string.button_ok,
				new DataLinkDismissListener(this))
		.show();
	}
	
	 /**
	  * EventBus calls this on the main thread for each posted NameEvent while the activity is
	  * registered. The event's name is handled as one reply line from the receiver.
	  */
	 public void onEventMainThread(NameEvent event) {
			if (event == null) {
				return;
			}
			handleReceivedLine(event.getName());
		}

	@Override
	protected void onDestroy() {
		// Unregistering before the activity is destroyed stops EventBus from delivering lines to a
		// finished activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	private void showChannelDialog() {
		AlertDialog.Builder customBuilder = new AlertDialog.Builder(this);
		// 得到自定义对话框
		channelDialogView = LayoutInflater.from(this).inflate(
				R.layout.layout_uhf_channel_detection, null);
		

		// A new view and spinner are inflated on every call and replace the field values, so
		// onItemSelected always works on the most recently shown dialog.
		channelSpinner = (Spinner) channelDialogView
				.findViewById(R.id.spinner_type);
		
		// Position 0 is the default detection mode and position 1 is custom mode; onItemSelected
		// uses these positions to show or hide the custom fields.
		String[] data = new String[2];
		data[0]= getString(R.string.string_data_link_state_channel_detection_default);
		data[1]= getString(R.string.string_data_link_state_channel_detection_custom);
		
		 DataLinkStateAdapter customAdapter = new DataLinkStateAdapter(this, this,
				android.R.layout.simple_spinner_dropdown_item, data);
		 channelSpinner.setAdapter(customAdapter);
		

			// The default mode is selected before the listener is attached, so the custom
			// frequency fields start in the layout's own visibility until onItemSelected runs.
			channelSpinner.setSelection(0);
			channelSpinner.setOnItemSelectedListener(this);
		customBuilder.setIcon(R.drawable.menu_icon_3_pressed);
		customBuilder
		.setTitle(
				R.string.string_data_link_state_channel_detection);
		customBuilder.setView(channelDialogView);
		// Back and outside touches do not close the dialog, so it ends only through the OK
		// listener or the Cancel listener.
		customBuilder.setCancelable(false);
		customBuilder
				.setPositiveButton(
						R.string.button_ok,
						new SaveStateClickListener(this));
		customBuilder.setNegativeButton(R.string.button_cancel,
				new OkClickListener(this));
		// 创建对话框
		AlertDialog dialog = customBuilder.create();
		dialog.show();

	}
	
	

	public CommandEntry buildCcaCommand(double channelValue) {
		CommandEntry command = new CommandEntry();
		command.command = StringFormatter.format("GET,RADIO.CCA,%f", channelValue);
		command.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK",
				command.command);
		// These timeout and retry settings are only stored on the CommandEntry; whatever executes
		// the command interprets them.
		command.timeout = 3;
		command.retryDelay = 9;
		command.description = "";
		return command;
	}
	
   /**
    * Uses reflection to write the private mShowing field declared on the dialog class's direct
    * superclass. If that superclass has no such field, or the write fails, the exception is
    * printed and the dialog is left unchanged.
    */
   protected void setDialogShowing(boolean shown, DialogInterface dialog) {
       try {
           // 通过反射设置对话框的mShowing字段
           Field showing = dialog.getClass().getSuperclass().
                   getDeclaredField("mShowing");
           // setAccessible is required because the field is private; without it, set() throws and
           // the catch block swallows the exception.
           showing.setAccessible(true);
           showing.set(dialog, shown);
       } catch (Exception e) {
    	   e.printStackTrace();
       }
   }

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Both views are looked up in channelDialogView on every selection, so this listener
		// depends on showChannelDialog having set that field.
		LinearLayout frequencyLayout = (LinearLayout) channelDialogView
				.findViewById(R.id.Layout_channel_frequency);
		LinearLayout noticeLine = (LinearLayout) channelDialogView
				.findViewById(R.id.notice_line);
		// Only position 1 (custom) shows the frequency input and notice line; position 0 and any
		// other position hide both.
		switch (position) {
		case 0:
			// 默认检测
			frequencyLayout.setVisibility(View.GONE);
			noticeLine.setVisibility(View.GONE);
			
			break;
		case 1:
			// 自定义

			frequencyLayout.setVisibility(View.VISIBLE);
			noticeLine.setVisibility(View.VISIBLE);
			break;


		default:
			frequencyLayout.setVisibility(View.GONE);
			noticeLine.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	/**
	 * Converts the radio's protocol code to a display name. Codes 0 to 14, 21 and 22 have names.
	 */
	private String getRadioProtocolName(int protocol){
		String name="";
		switch (protocol) {
		case 0:
			name="SATEL";
			break;
		case 1:
			name="PCC-EOT(4FSK)";
			break;
		case 2:
			name="PCC-EOT";
			break;
		case 3:
			name="TrimTalk 450S(T)";
			break;
		case 4:
			name="South 9600";
			break;
		case 5:
			name="TrimTalk 450S(P)";

			break;
		case 6:
			name="HiTarget 9600";
			break;
		case 7:
			name="HiTarget 19200";
			break;
		case 8:
			name="TrimMask II";
			break;
		case 9:
			name="TrimMask III";
			break;
		case 10:
			name="SOUTH 19200";
			break;
		case 11:
			name="TrimTalk1";
			break;
		case 12:
			name="PC5";
			break;
		case 13:
			name="GETALK";
			break;
		case 14:
			name="GEMARK";
			break;
		case 21:
			name="SATEL-8FSK";
			break;
		case 22:
			name="SATEL-16FSK";
			break;
		}
		// Any code not listed, such as 15 to 20, returns an empty string, so the protocol row
		// shows no text.
		return name;
	}
	
}
