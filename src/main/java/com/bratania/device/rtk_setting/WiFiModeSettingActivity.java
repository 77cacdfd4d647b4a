/*
 * Configures the receiver's WiFi. The screen offers the work modes the receiver reports (master,
 * client, master plus client) and lists saved networks in an editable drop-down. Settings come
 * from a ProxySettings built on the receiver state's WiFi info at creation. The scan button queues
 * WiFi mode commands, starts sending them and shows a progress dialog; a StringArrayEvent carrying
 * network names refills the drop-down and closes that dialog. OK builds WiFi commands, queues
 * them, opens CommandSendActivity and closes this screen.
 */
package com.bratania.device.rtk_setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.bratania.base.GeoEventBaseActivity;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.base.widget.GeoEditDropdownSpinner;
import com.bratania.cube.R;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.config.ProxySettings;
import com.bratania.device.data.CommandEntry;
import com.bratania.device.data.CommandManager;
import com.bratania.device.data.CommandProtocol;
import com.bratania.device.data.ReceiverState;
import com.bratania.device.event.StringArrayEvent;

import java.util.ArrayList;

public class WiFiModeSettingActivity extends GeoEventBaseActivity implements View.OnClickListener{

	private GeoDropDownSpinner modeSpinner = null;

	private GeoEditDropdownSpinner ssidSpinner = null;
	
	LinearLayout clientLayout = null;

	private ProxySettings wifiSettings = null;
	
	/**
	 * The mode string in use: MASTER, CLIENT or CLIENTAP as set by the spinner, starting from the
	 * stored mode.
	 */
	String currentMode = "";

    /**
     * Set only while a scan is running; cleared when a network list arrives.
     */
    private Dialog searchDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_mode_set);
		wifiSettings = new ProxySettings(ReceiverState.getInstance().satelliteInfo.wifi);
		initViews();
	}

	private void initViews()
	{
		clientLayout = (LinearLayout)findViewById(R.id.linearLayout_Client);
        modeSpinner = (GeoDropDownSpinner)findViewById(R.id.geo_spinner_wifi_mode);
		// supportedModes is a bar-separated list such as MASTER|CLIENT; an empty string still
		// splits into one empty piece, so the length test is what sends it to the two default
		// modes.
		String[] workmode = wifiSettings.supportedModes.split("\\|");
		if(workmode == null || workmode.length <= 0 || wifiSettings.supportedModes.length() == 0)
		{
			modeSpinner.addItem(getString(R.string.spinner_item_wifi_master), 0);
			modeSpinner.addItem(getString(R.string.spinner_item_wifi_client), 1);
		}
		else
		{
			// Names other than the three known ones are skipped, and each known one maps to a
			// fixed spinner value.
			for(int i = 0; i < workmode.length; i ++)
			{
				if(workmode[i].equals("MASTER"))
				{
					modeSpinner.addItem(getString(R.string.spinner_item_wifi_master), 0);
				}
				else if(workmode[i].equals("CLIENT"))
				{
					modeSpinner.addItem(getString(R.string.spinner_item_wifi_client), 1);
				}
				else if(workmode[i].equals("CLIENTAP"))
				{
					modeSpinner.addItem(getString(R.string.spinner_item_wifi_master_client), 2);
				}
			}
		}
		modeSpinner.setSelectListener(new WorkModeSelectListener(this));
        currentMode = wifiSettings.mode;
        // Values 0, 1 and 2 stand for MASTER, CLIENT and CLIENTAP; any other stored mode,
        // including an empty one, selects 0.
        if(currentMode.equals("CLIENT"))
        {
        	modeSpinner.selectByValue(1);
        }
        else if(currentMode.equals("CLIENTAP"))
        {
        	modeSpinner.selectByValue(2);
		}
        else
        {
        	modeSpinner.selectByValue(0);
        }
		
		ssidSpinner = (GeoEditDropdownSpinner)findViewById(R.id.geo_spinner_wifi_ssid);
		refreshSsidList();
		
		setClickListenerById(R.id.button_Back, this);
		setClickListenerById(R.id.button_OK, this);
	    setClickListenerById(R.id.button_getwifiList, this);
	}
	
	public void refreshSsidList()
	{
		ssidSpinner.clear();
	    // Saved networks are bar-separated; empty pieces, e.g. from doubled bars, are not added.
	    String[] staticWiFi = wifiSettings.ssidList.split("\\|");
	    if(staticWiFi == null)
	    {
	    	return;
	    }
        String currentWifiId = wifiSettings.ssid;
        //加载已经保存的WIFI 列表
        for (int i = 0; i < staticWiFi.length; i++)
        {
            if (staticWiFi[i].length() > 0)
            {
            	ssidSpinner.addItem(staticWiFi[i]);
            }
        }
        // The current network name is shown as text even when it is not among the saved networks.
        ssidSpinner.setText(currentWifiId);
        //密码
        setTextById(R.id.editText_WIFI_Password, wifiSettings.password);
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.button_Back:
			{
				finish();
				break;
			}
			case R.id.button_OK:
			{
				applySettings();
				break;
			}
		    case R.id.button_getwifiList:
			{
		    	showSearchDialog();
			}
		}
	}
 private void showSearchDialog()
{
    ArrayList<CommandEntry> commands = null;
	// The stored mode is used when present; only when it is null does the spinner's current mode
	// decide the commands.
	if(wifiSettings.mode != null)
		commands = CommandProtocol.getInstance().buildWifiModeCommands(true, wifiSettings.mode);
	else
		commands = CommandProtocol.getInstance().buildWifiModeCommands(true, currentMode);
    if (commands == null)
        return;
    CommandManager.getInstance().setCommandQueue(commands);
    CommandManager.getInstance().startSending();
    searchDialog = new Dialog(WiFiModeSettingActivity.this, R.style.new_circle_progress);
    // The dialog stays up until onEventMainThread receives a network list; touches outside it do
    // not close it.
    searchDialog.setCanceledOnTouchOutside(false);
    //设置它的ContentView  
    searchDialog.setContentView(R.layout.loyout_wifiscearch);
    searchDialog.show();

  }
	private void applySettings()
	{
		String wifiName = ssidSpinner.getText();
		//非热点模式时必须填写网络名称
		if(!currentMode.equals("MASTER"))
		{
			if (wifiName == null || wifiName.length() <= 0)
	        {
	            return;
	        }
		}
        ArrayList<CommandEntry> commands = CommandProtocol.getInstance().buildWifiCommands(true, wifiName, getTextById(R.id.editText_WIFI_Password), currentMode);
        if (commands != null)
        {
            CommandManager.getInstance().setCommandQueue(commands);
        }
        // CommandSendActivity opens whether or not new commands were queued, and this screen
        // closes.
        Intent intent = new Intent();
        intent.setClass(this, CommandSendActivity.class);
        startActivity(intent);
        finish();
	}
	public void onEventMainThread(StringArrayEvent event)
    {
        // Events without values are ignored, so the scan dialog stays open until a list arrives.
        if (event == null || event.getValues() == null)
        {
            return;
        }
        // The drop-down is rebuilt from the scan result, with empty names dropped.
        ssidSpinner.clear();
        String currentWifiId = wifiSettings.ssid;
        String[] wifiList = event.getValues();
        for (int i = 0; i < wifiList.length; i ++)
        {
        	if(wifiList[i].length() > 0)
        		ssidSpinner.addItem(wifiList[i]);
        }
        if(searchDialog != null)
        {
        	searchDialog.dismiss();
        }
        // Cleared so a later event finds no dialog to dismiss.
        searchDialog = null;
    }

}
