/*
 * Shows and changes the receiver's data link type. onCreate starts CommandSendActivity with query
 * commands for a result, then fills the screen from ReceiverState's gpsInfo. When the sender
 * returns, onActivityResult reads gpsInfo again and rebuilds the views, because work mode and link
 * may now differ. The same linkConfig object is placed into the session's current config, so each
 * spinner choice written to linkConfig.type is seen there as well. The set button opens an editor
 * for the chosen link. OK queues the data link commands, writes the type into gpsInfo and opens
 * the sender again.
 */
package com.bratania.device.rtk_setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.R;
import com.bratania.cube.config.AppSession;
import com.bratania.cube.config.DeviceManager;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.config.CommunicationConfig;
import com.bratania.device.config.DataLinkType;
import com.bratania.device.config.ReceiverMode;
import com.bratania.device.data.CommandManager;
import com.bratania.device.data.CommandProtocol;
import com.bratania.device.data.ReceiverState;

import java.util.ArrayList;

// 数据链设置窗口
public class South_DataLink_Set_Activity extends GeoBaseActivity implements View.OnClickListener, OnItemSelectedListener
{
	private Spinner linkSpinner;
	private ArrayAdapter linkAdapter;
	
	/**
	 * Rover is only the starting value; onCreate and onActivityResult both overwrite it from
	 * gpsInfo.
	 */
	ReceiverMode workMode = ReceiverMode.Rover;
	CommunicationConfig linkConfig = null;
	
	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		
		setContentView(R.layout.datalink_set);
		
		// startActivityForResult returns at once, so the reads below see gpsInfo as it was before
		// the queries ran. onActivityResult with request code 1 repeats them afterwards.
		openCommandForResult();	//询问查看当前设置
		
		linkConfig = new CommunicationConfig(ReceiverState.getInstance().gpsInfo.communicationConfig);
		workMode = ReceiverState.getInstance().gpsInfo.mode;
		
		AppSession.getInstance().getCurrentConfig().communicationConfig = linkConfig;
		AppSession.getInstance().getCurrentConfig().mode = workMode;
		
		initViews();
		
		selectCurrentLink();
	}
	
	private void selectCurrentLink()
	{
		// Positions map as 0 Network, 1 UHF, 2 external serial port and 3 external source, the
		// reverse of onItemSelected's switch. Any other type falls back to position 1.
		if (linkConfig.type == DataLinkType.Network)
		{
			linkSpinner.setSelection(0);
		}
		else if (linkConfig.type == DataLinkType.UHF)
		{
			linkSpinner.setSelection(1);
		}
		else if (linkConfig.type == DataLinkType.ExtendSerialPort)
		{
			linkSpinner.setSelection(2);
		}
		else if (linkConfig.type == DataLinkType.ExtendSource)
		{
			linkSpinner.setSelection(3);
		}
		else
		{
			linkSpinner.setSelection(1);
		}
	}
	
	private void initViews()
	{
		Button setButton = (Button) findViewById(R.id.btn_set);
		if (setButton != null)
		{
			setButton.setOnClickListener(this);
		}
		
		Button cancelButton = (Button) findViewById(R.id.button_Cannel);
		if (cancelButton != null)
		{
			cancelButton.setOnClickListener(this);
		}
		
		Button okButton = (Button) findViewById(R.id.button_OK);
		if (okButton != null)
		{
			okButton.setOnClickListener(this);
		}
		
		linkSpinner = (Spinner) findViewById(R.id.spinner1);
		
		// 如果是基准站建立Spinner
		int arrayId = R.array.data_link_south;
		if (workMode == ReceiverMode.Base)
		{
			arrayId = R.array.data_link_south_base;
		}
		// initViews runs again from onActivityResult, which replaces the adapter so the list
		// follows a work mode that changed with the query results.
		linkAdapter = ArrayAdapter.createFromResource(this, arrayId, android.R.layout.simple_spinner_item);
		linkAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		linkSpinner.setAdapter(linkAdapter);
		linkSpinner.setOnItemSelectedListener(this);
		
		// 显示接收机工作模式
		showWorkMode();
	}
	
	private void showWorkMode()
	{
		switch (workMode)
		{
			case Static:
				
				setTextById(R.id.edittext_WorkMode, getString(R.string.string_work_mode_static));
				break;
				
			case Base:
				
				setTextById(R.id.edittext_WorkMode, getString(R.string.string_work_mode_base));
				break;
				
			case Rover:
				
				setTextById(R.id.edittext_WorkMode, getString(R.string.string_work_mode_rover));
				break;
				
			default:
				setTextById(R.id.edittext_WorkMode, "");
				break;
		}
		
		// The fixed-life row is hidden in every mode.
		setVisibilityById(R.id.Layout_FixedLife, View.GONE);
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id)
	{
		
		// 显示当前选择的数据链
		if (workMode != ReceiverMode.Base)
		{
			// The set button's caption shows the chosen link name, taken from the same array the
			// adapter was built from.
			setTextById(R.id.btn_set, getResources().getStringArray(R.array.data_link_south)[position]);
		}
		else
		{
			setTextById(R.id.btn_set, getResources().getStringArray(R.array.data_link_south_base)[position]);
		}
		
		// 修改属性
		switch (position)
		{
			case 0:
			{
				linkConfig.type = DataLinkType.Network;
				setClickableById(R.id.btn_set, true);
			}
			break;
			case 1:
			{
				linkConfig.type = DataLinkType.UHF;
				setClickableById(R.id.btn_set, true);
			}
			break;
			case 2:
			{
				linkConfig.type = DataLinkType.ExtendSerialPort;
				// For the external serial port, the set button is clickable only when the device
				// type reports external radio support. The other positions make it clickable
				// again.
				setClickableById(R.id.btn_set, DeviceManager.getInstance().getDeviceType().supportsExternalRadio());
			}
			break;
			case 3:
			{
				linkConfig.type = DataLinkType.ExtendSource;
				setClickableById(R.id.btn_set, true);
			}
			break;
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView parent)
	{
		
	}
	
	@Override
	public void onClick(View source)
	{
		switch (source.getId())
		{
			case R.id.btn_set:
			{
				openLinkSetup();
			}
			break;
			case R.id.button_OK:
			{
				saveAndOpenCommand();
			}
			break;
			case R.id.button_Cannel:
			{
				finish();
			}
			break;
		}
	}
	
	private void saveAndOpenCommand()
	{
		
		// A null queue leaves the previous command queue in place, yet the sender window still
		// opens below.
		ArrayList queue = CommandProtocol.getInstance().buildDataLinkCommands(linkConfig, true, workMode == ReceiverMode.Base);
		if (queue != null)
		{
			CommandManager.getInstance().setCommandQueue(queue);
		}
		
		// Only the type is written back into gpsInfo; its other communication fields stay as they
		// were read.
		ReceiverState.getInstance().gpsInfo.communicationConfig.type = linkConfig.type;
		
		Intent intent = new Intent();
		intent.setClass(this, CommandSendActivity.class);
		startActivity(intent);
		
		finish();	//退出窗口
	}
	
	private void openLinkSetup()
	{
		// 静态不用设置具体内容
		if (workMode == ReceiverMode.Static)
		{
			return;
		}
		
		Intent intent = null;
		switch (linkConfig.type)
		{
			case Network:
			{
				intent = new Intent();
				intent.setClass(this, SouthNetworkSetActivity.class);		//数据链编辑
			}
			break;
			case UHF:
			{
				intent = new Intent();
				// A device with an internal radio gets the internal radio editor; any other device
				// gets the other radio editor.
				if (DeviceManager.getInstance().getDeviceType().hasInternalRadio())
				{
					intent.setClass(this, SouthRadioSetActivity.class);
				}
				else
				{
					intent.setClass(this, FoifRadioSetActivity.class);
				}
			}
			break;
			case ExtendSource:
			{
				intent = new Intent();
				intent.setClass(this, DaraLink_BlueTooth_Activity.class);
			}
			break;
			case ExtendSerialPort:
			{
				intent = new Intent();	//外挂电台
				intent.setClass(this, ExternalRadioSetActivity.class);
			}
			break;
		}
		
		// intent stays null only for a type outside the four cases handled above.
		if (intent != null)
		{
			startActivity(intent);
		}
	}
	
	public void openCommandForResult()			//！！！重要！！！ 启动 发送命令视图
	{
		ArrayList queue = CommandProtocol.getInstance().buildQueryCommands(true);	//询问
		if (queue != null)
		{
			CommandManager.getInstance().setCommandQueue(queue);
		}
		
		Intent intent = new Intent();
		intent.setClass(this, CommandSendActivity.class);
		
		// Request code 1 is the value onActivityResult checks to know the query sender has closed.
		startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode and data are not checked, so any return from the sender, including a cancel,
		// reloads the link and mode from gpsInfo.
		if (requestCode == 1)				//当 openCommandForResult 里的命令发送完毕，则 返回。
		{
			linkConfig = new CommunicationConfig(ReceiverState.getInstance().gpsInfo.communicationConfig);	//gpsInfo才是接收机返回的
			workMode = ReceiverState.getInstance().gpsInfo.mode;
			
			AppSession.getInstance().getCurrentConfig().communicationConfig = linkConfig;
			AppSession.getInstance().getCurrentConfig().mode = workMode;
			
			initViews();
			selectCurrentLink();			//开始查看当前设置
		}
	}
}
