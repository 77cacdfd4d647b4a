/*
 * Edits and applies the correction-data link settings: a server picked from a per-protocol server
 * list or typed in, credentials, mount point, GGA options and the rover flag. onCreate binds the
 * views, restores the running state from NtripClient's auto-reconnect flag and then fills the
 * fields from RadioManager. The start button toggles the link. Starting pushes the fields into
 * NtripClient and saves them, then either opens a raw connection or closes the screen for
 * extended-source device types; stopping disconnects. The running flag lives in NtripClient, so
 * the TextEvent handler re-reads it to reset the form, while other events refresh the mount list
 * and a progress bar.
 */
package com.bratania.device.rtk_setting;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.bratania.base.GeoEventBaseActivity;
import com.bratania.base.AngleConverter;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.widget.DropDownSelectListener;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.base.widget.GeoRadioGroup;
import com.bratania.cube.R;
import com.bratania.cube.config.DeviceManager;
import com.bratania.cube.config.RadioManager;
import com.bratania.device.DeviceType;
import com.bratania.device.cors.ConnectMode;
import com.bratania.device.cors.NtripClient;
import com.bratania.device.cors.SourceTable;
import com.bratania.device.config.DataLinkType;
import com.bratania.device.demo.ConnectState;
import com.bratania.device.data.CommandManager;
import com.bratania.device.data.CommandProtocol;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.device.data.ReceiverState;
import com.bratania.device.event.IndexEvent;
import com.bratania.device.event.TextEvent;
import com.bratania.device.event.ToggleEvent;

import java.util.ArrayList;
import java.util.List;

public class DaraLink_BlueTooth_Activity extends GeoEventBaseActivity implements View.OnClickListener, DropDownSelectListener
{   
    private EditText ipEdit;
    private EditText portEdit;
    private EditText userEdit;   
    private EditText passwordEdit;
    EditText mountEdit;
    private EditText ggaLatEdit;
    private EditText ggaLonEdit;
    private ToggleButton autoToggle = null;
    /**
     * Mount point names from SourceTable, loaded in onCreate and replaced when a mount list
     * arrives; while null or empty, the mount dialog shows a toast instead.
     */
    String[] mountPoints = null;
    private ToggleButton recDiffToggle = null;  
    private ToggleButton forceGgaToggle = null;
    
    /**
     * Running total of IndexEvent values, kept below 5000 so it always fits the progress bar's
     * maximum.
     */
    int progress = 0;
    ProgressBar progressBar;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
                
        // \u8bbe\u7f6e\u4e3b\u9875\u9762
        setContentView(R.layout.bluetooth_datalink);
           
        // \u8bbe\u7f6e\u7ec4\u5408\u6570\u636e\u89e3\u6790
        DeviceDataManager.getInstance().setAutoParse(true);
        
        // \u521d\u59cb\u754c\u9762\u63a7\u4ef6
        bindViews();
        
        if (DeviceManager.getInstance().getDeviceType().isExtendSourceType())
        {
        	// hide line 
        	setVisibilityById(R.id.Layout_Line, View.GONE);
        	// hide ok button
        	setVisibilityById(R.id.button_OK, View.GONE);
        }
        
        // load and show mountpoint
        SourceTable.getInstance().load();
        mountPoints = SourceTable.getInstance().getMountPoints();
        
        // \u53d6\u8f6c\u53d1\u72b6\u6001
        boolean isRunning = NtripClient.getInstance().getAutoReconnect();
        // Needs the views bound above. It runs before loadSettings, so its onClick(forceGgaToggle)
        // call sees the toggle before the saved force-GGA state is applied; loadSettings
        // recomputes the GGA edits afterwards.
        setRunningState(isRunning);
        
        
        loadSettings();
    }
    
	
    /**
     * Fills the form from RadioManager. applyServer runs first and needs the spinner filled by
     * bindViews, so it can select the entry that matches the saved ip and port.
     */
    private void loadSettings()
    {
    	// \u52a0\u8f7d\u914d\u7f6e\u6587\u4ef6
        RadioManager settings = RadioManager.getInstance();
        
        // \u521d\u59cb\u5316\u754c\u9762\u52a0\u8f7d\u914d\u7f6e\u6587\u4ef6
        applyServer(settings.getIp(), settings.getPort());
        userEdit.setText(settings.getUser());
        passwordEdit.setText(settings.getPassword());
        mountEdit.setText(settings.getMount());
        if(settings.isAuto())
        {
            autoToggle.setChecked(true);
        }
        else
        {
            autoToggle.setChecked(false);
        }

        // The rover flag comes from DeviceDataManager rather than RadioManager; saveSettings
        // writes it back the same way.
        boolean isRover = DeviceDataManager.getInstance().isRoverPrompt();
        setToggleCheckedById(R.id.mTogBtn_base, isRover);   
        if(settings.isRecDiff())
        {
            recDiffToggle.setChecked(true);
        }
        else
        {
            recDiffToggle.setChecked(false);
        }
        
        if(settings.isForceGga())
        {
            forceGgaToggle.setChecked(true);
        }
        else
        {
            forceGgaToggle.setChecked(false);
        }
        // Repeated here because setRunningState ran before the saved force-GGA state was loaded.
        // The edits are enabled only when force GGA is on and the toggle itself is enabled, that
        // is, while the link is stopped.
        ggaLatEdit.setEnabled(forceGgaToggle.isChecked() && forceGgaToggle.isEnabled());
        ggaLonEdit.setEnabled(forceGgaToggle.isChecked() && forceGgaToggle.isEnabled());
        
        ggaLatEdit.setText(AngleConverter.formatAngle(settings.getLat(), 0, 6));
        ggaLonEdit.setText(AngleConverter.formatAngle(settings.getLon(), 0, 6));
    }
    
    /**
     * \u521d\u59cb\u5316\u754c\u9762\u4e0a\u7684\u63a7\u4ef6
     */
    private void bindViews()
    {
        // \u4e3b\u754c\u9762
        Button startButton = (Button) findViewById(R.id.button_start);
        // The four buttons are null-checked, so a layout lacking one of them still binds; the
        // views after them are used without checks.
        if (startButton != null)
        {
            startButton.setOnClickListener(this);
        }
        
        // \u8bf7\u6c42\u5750\u6807\u6309\u94ae
        Button getPointListButton = (Button) findViewById(R.id.button_getpointlist);
        if (getPointListButton != null)
        {
            getPointListButton.setOnClickListener(this);
        }
        
        Button okButton = (Button) findViewById(R.id.button_OK);
        if (okButton != null)
        {
            okButton.setOnClickListener(this);
        }
        
        Button cancelButton = (Button) findViewById(R.id.button_Cannel);
        if (cancelButton != null)
        {
            cancelButton.setOnClickListener(this);
        }
        
        // Server Manage
        View btnManageIp = findViewById(R.id.activity_daralink_bluetooth_image_button_ip_manage);
        btnManageIp.setOnClickListener(this);
        
        // \u7f51\u7edc\u7c7b\u578b
        GeoRadioGroup modeGroup = (GeoRadioGroup) findViewById(R.id.geo_radiogroup_connect_mode);
        modeGroup.setColumns(2);
        modeGroup.clear();
        // Each item's value is a ConnectMode code, so getSelectedValue turns back into a mode
        // through ConnectMode.fromCode.
        modeGroup.addItem(getString(R.string.network_connect_type_tcp), ConnectMode.CORS_CONNECT_MODE_TCP.getCode());
        modeGroup.addItem(getString(R.string.network_connect_type_ntrip), ConnectMode.CORS_CONNECT_MODE_NTRIP.getCode());    
        modeGroup.setSelectListener(new CorsModeSelectListener(this));
        // Restores the connect mode saved in RadioManager.
        modeGroup.selectByValue(RadioManager.getInstance().getConnectMode().getCode());

        
        // \u8f93\u5165\u6846
        ipEdit = (EditText)findViewById(R.id.edittext_IP);  
        portEdit = (EditText)findViewById(R.id.edittext_Port); 
        userEdit = (EditText)findViewById(R.id.edittext_User);  
        passwordEdit = (EditText)findViewById(R.id.edittext_Password); 
        mountEdit = (EditText)findViewById(R.id.edittext_mount);

        // Called after the mode group has a selection, because the list shown depends on
        // getProtocolName, which reads that selection.
        populateServerSpinner();

        // \u6302\u8f7d\u9009\u62e9\u6309\u94ae
        ImageView selectMountButton = (ImageView)findViewById(R.id.btn_select_mount);
        selectMountButton.setOnClickListener(this);
        
        // \u89c2\u5bdf\u8fdb\u5ea6\u6761
        this.progressBar = (ProgressBar)findViewById(R.id.progressBar_ReceiverData);
        // 5000 matches the modulus in the IndexEvent handler, so the bar wraps to zero instead of
        // staying full.
        this.progressBar.setMax(5000);
        this.progressBar.setProgress(0);
        
        // \u81ea\u52a8\u8fde\u63a5
        autoToggle = (ToggleButton)findViewById(R.id.mTogBtn_Aoto);
        
        // \u5dee\u5206\u6570\u636e\u4f18\u5316
        recDiffToggle = (ToggleButton)findViewById(R.id.mTogBtn_RecDiffData);
        recDiffToggle.setOnClickListener(this);
             
        // \u5f3a\u5236GGA
        forceGgaToggle = (ToggleButton)findViewById(R.id.mTogBtn_ForceGGACoords);
        forceGgaToggle.setOnClickListener(this);
        
        // GGA\u7ecf\u7eac\u5ea6
        ggaLatEdit = (EditText)findViewById(R.id.edittext_ggalat);
        ggaLonEdit = (EditText)findViewById(R.id.edittext_ggalon);        
    }
    
    
    /**
     * Rebuilds the server drop-down for the current protocol. Each stored entry is labelled "name:
     * ip" and carries its list index as its value. A custom entry with value -2 comes last; -2
     * differs from every index and from the -1 that indexOf returns for no match. With two stored
     * entries the values are 0, 1 and -2.
     */
    final void populateServerSpinner() {
        GeoDropDownSpinner spinner = (GeoDropDownSpinner)findViewById(R.id.activity_daralink_bluetooth_spinner_server);
        if (spinner != null) {
            spinner.clear();

            String protocolName = getProtocolName();

            List<ServerEntry> entries = CorsConfigManager.getInstance().getEntries(protocolName);
            for (int i = 0; i < entries.size(); i++) {
                ServerEntry entry = entries.get(i);
                spinner.addItem(StringFormatter.format("%s: %s", entry.name, entry.ip), i);
            }

            spinner.addItem(getString(R.string.activity_rover_network_set_cors_custom), -2);
            spinner.setSelectListener(this);
        }
    }
    
    /**
     * Shows ip and port in the edits and syncs the drop-down with them. A match in the current
     * protocol's list selects that entry and locks the ip and port edits, because their values
     * then come from the list. No match selects the custom entry and unlocks them. For example, an
     * ip and port equal to the second stored entry give index 1, so entry 1 is selected and the
     * edits cannot take focus.
     */
    private void applyServer(String ip, int port) {
        ipEdit.setText(ip);
        portEdit.setText("" + port);

        String protocolName = getProtocolName();
        int index = CorsConfigManager.getInstance().indexOf(protocolName, ip, port);
        GeoDropDownSpinner spinner = (GeoDropDownSpinner)findViewById(R.id.activity_daralink_bluetooth_spinner_server);
        if (index != -1) {
            if (spinner != null) {
                spinner.selectByValue(index);
            }

            setEditsFocusable(false);
        } else {
            if (spinner != null) {
                spinner.selectByValue(-2);
            }

            setEditsFocusable(true);
        }
    }
    
    /**
     * Runs on return to this screen, for instance from the server list screen opened by the manage
     * button. The list is rebuilt, and the ip and port in the edits are matched against it again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        populateServerSpinner();

        applyServer(ipEdit.getText().toString(), NumberParser.parseInt(portEdit.getText().toString()));
    }

    @Override
    public void onClick(View v) 
    {
        switch (v.getId()) 
        {
        // The manage screen receives "TCPIP" or "NTRIP" as ELEMENTTYPE, so it works on the same
        // list this screen shows.
        case R.id.activity_daralink_bluetooth_image_button_ip_manage:
        	String protocolName = getProtocolName();

            Intent intent = new Intent(this, ServerIPManageActivity.class);
            intent.putExtra("ELEMENTTYPE", protocolName);
            startActivity(intent);
            break;
        // Also reached from setRunningState, which passes forceGgaToggle to recompute the GGA
        // edits whenever the running state changes.
        case R.id.mTogBtn_ForceGGACoords:
        	boolean enabled = forceGgaToggle.isEnabled() && forceGgaToggle.isChecked();
            ggaLatEdit.setEnabled(enabled);
            ggaLonEdit.setEnabled(enabled);
            break;
        case R.id.button_Cannel:
            finish();
            break;
        case R.id.button_OK:
        	saveSettings();        	
        	// Only M5 GEO receivers get data link commands on OK; other types just keep the saved
        	// settings.
        	if(DeviceManager.getInstance().getDeviceType() ==  DeviceType.TYPE_M5_GEO)
        	{
        		sendDataLinkCommands();
        	}
        	finish();        	
            break;
        case R.id.button_getpointlist:
            requestPointList();
            break;
        case R.id.button_start:
            toggleStart();
            break;
        case R.id.btn_select_mount:
            showMountDialog();
            break;
        default:
            break;
        } 
    }
   
    
    /**
     * Marks the shared ReceiverState communication type as extended source, then builds the data
     * link command list and hands it to CommandManager to send. A null list means nothing is
     * queued or sent.
     */
    private void sendDataLinkCommands()
    {
    	// set extend source flag
    	ReceiverState.getInstance().gpsInfo.communicationConfig.type = DataLinkType.ExtendSource;
    	
        ArrayList command = CommandProtocol.getInstance().buildDataLinkCommands(true);
        if (command != null) 
        {
            CommandManager.getInstance().setCommandQueue(command);
            CommandManager.getInstance().startSending();
        }
    }
    

    private void toggleStart() 
    {
    	// Without a successful device connection the link is neither started nor stopped; the
    	// screen just closes.
    	if(ConnectState.SUCCESS != DeviceDataManager.getInstance().getConnectState())
    	{
    		finish();
    		return;
    	}
    	
        // \u5df2\u7ecf\u5f00\u59cb\uff0c\u91cd\u7f6e\u4e3a\u8fde\u63a5
        if (NtripClient.getInstance().getAutoReconnect()) 
        {
            // A set auto-reconnect flag means the link is running, so this click stops it and
            // clears both the reconnect and radio-connected flags before updating the form.
            NtripClient.getInstance().disconnect();
            NtripClient.getInstance().setAutoReconnect(false);
            RadioManager.getInstance().setRadioConnected(false);

            setRunningState(false);
            
            if(DeviceManager.getInstance().getDeviceType().isExtendSourceType())
            {
            	// Extended-source types also reset DeviceDataManager's byte map when stopping.
            	DeviceDataManager.getInstance().initByteMap();
            }
            return;
        }
        // \u8fd8\u6ca1\u5f00\u59cb\uff0c\u542f\u52a8\u8fde\u63a5
       	NtripClient.getInstance().setAutoReconnect(true);
       	// The flags are set before the fields are read; setRunningState(true) also sends data link
       	// commands on M5 GEO receivers.
       	RadioManager.getInstance().setRadioConnected(true);
        setRunningState(true);

        
        String ip = ipEdit.getText().toString();
        int port = NumberParser.parseInt(portEdit.getText().toString());
        String user = userEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String mount = mountEdit.getText().toString();             
        boolean recDiff = recDiffToggle.isChecked();
        boolean forceGga = forceGgaToggle.isChecked();
        // lat and lon stay 0 unless force GGA is on, and only then are they given to NtripClient
        // as a manual position. The differential-data toggle separately decides whether
        // NtripClient sends GGA.
        double lat = 0, lon = 0;
        if (forceGga)
        {
            lat = AngleConverter.parseAngle(ggaLatEdit.getText().toString(), 0);
            lon = AngleConverter.parseAngle(ggaLonEdit.getText().toString(), 0);
        } 
        GeoRadioGroup modeGroup = (GeoRadioGroup) findViewById(R.id.geo_radiogroup_connect_mode);            
        // The server is handed over first, as it resets GGA sending; the poll task connects to it
        // later for extended source types.
        NtripClient.getInstance().setServerWithCredentials(ConnectMode.fromCode(modeGroup.getSelectedValue()), ip, port, user, password, mount);
        // \u8bbe\u7f6e\u5dee\u5206\u6570\u636e\u4f18\u5316\u4e0e\u5f3a\u5236gga\u5750\u6807
        NtripClient.getInstance().setSendGga(recDiff);
        if (forceGga)
        {
            NtripClient.getInstance().setManualPosition(true, lat, lon);
        }           
        // Saves the same values just given to NtripClient, so the next visit shows them.
        saveSettings();
        
        // Extended-source types do not connect here: the screen closes with the rover flag stored.
        // Other types open the raw connection now.
        if(DeviceManager.getInstance().getDeviceType().isExtendSourceType())
        {
        	// set extend source flag
        	ReceiverState.getInstance().gpsInfo.communicationConfig.type = DataLinkType.ExtendSource;
            DeviceDataManager.getInstance().setRoverPrompt(isToggleCheckedById(R.id.mTogBtn_base));
            
            finish();
        }
        else
        {    	
        	NtripClient.getInstance().startRawConnection();
        }
    }
   
    /**
     * Opens an NTRIP connection using only mode, ip and port; user, password and mount are not
     * passed.
     */
    private void requestPointList() 
    {
        String ip = ipEdit.getText().toString();
        int port = NumberParser.parseInt(portEdit.getText().toString());
        
        GeoRadioGroup modeGroup = (GeoRadioGroup) findViewById(R.id.geo_radiogroup_connect_mode);
        NtripClient.getInstance().setConnection(ConnectMode.fromCode(modeGroup.getSelectedValue()), ip, port);
        NtripClient.getInstance().startNtripConnection();
    } 
    
    /**
     * Writes every field to RadioManager and saves it, then stores the rover toggle in
     * DeviceDataManager. Latitude and longitude are written only while force GGA is on, so
     * coordinates stored earlier survive while it is off and loadSettings shows them again.
     */
    private void saveSettings()
    {
    	
        String ip = ipEdit.getText().toString();
        int port = NumberParser.parseInt(portEdit.getText().toString());
        String user = userEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String mount = mountEdit.getText().toString();
        GeoRadioGroup modeGroup = (GeoRadioGroup) findViewById(R.id.geo_radiogroup_connect_mode);
        boolean recDiff = recDiffToggle.isChecked();
        boolean forceGga = forceGgaToggle.isChecked();
        
        double lat = 0, lon = 0;
        if (forceGga) 
        {
            lat = AngleConverter.parseAngle(ggaLatEdit.getText().toString(), 0);
            lon = AngleConverter.parseAngle(ggaLonEdit.getText().toString(), 0);          
        }
        // \u5199\u5165
        RadioManager settings = RadioManager.getInstance();
        settings.setAuto(autoToggle.isChecked());
        settings.setConnectMode(ConnectMode.fromCode(modeGroup.getSelectedValue()));
        settings.setIp(ip);
        settings.setPort(port);
        settings.setUser(user);
        settings.setPassword(password);
        settings.setMount(mount);
        settings.setRecDiff(recDiff);
        settings.setForceGga(forceGga);
        if (forceGga) {
            settings.setLat(lat);
            settings.setLon(lon);
        }           
        settings.save();
        
        DeviceDataManager.getInstance().setRoverPrompt(isToggleCheckedById(R.id.mTogBtn_base));
    }
    
    private void showMountDialog() 
    {
        // A null or empty list gives a toast and no dialog; that holds until a source table with
        // mount points has been loaded.
        if (mountPoints == null || mountPoints.length == 0) 
        {
            showToastResourceWithGravity(R.string.toast_not_mount_point, Gravity.CENTER);
            return;
        }
        
        // The -1 checked index opens the list with no item checked.
        AlertDialog alert = new AlertDialog.Builder(this)
                .setSingleChoiceItems(mountPoints, -1, new DataLinkSelectListener(this))
                .create();
        
        alert.setCanceledOnTouchOutside(true);
        alert.getWindow().setGravity(Gravity.CENTER);
        Display display = getWindowManager().getDefaultDisplay();
        // setLayout is called after show(), since the dialog window's size is set up when it is
        // shown; the dialog then fills the display.
        alert.show();
        alert.getWindow().setLayout(display.getWidth(), display.getHeight());
    }
    
    
    /**
     * Shows the running state in the form. While running, the start button reads stop, and the
     * mode, server list, address, credential, mount, point-list and option controls are disabled;
     * when stopped, they are enabled again. Each call with true on an M5 GEO receiver sends the
     * data link commands, including from onCreate when the link was already running.
     */
    private void setRunningState(boolean running)
    {
        // \u5f00\u59cb\u6309\u94ae\u6587\u5b57
        if (running) 
        {
            setTextById(R.id.button_start, getString(R.string.button_stop));
            
            if(DeviceManager.getInstance().getDeviceType() ==  DeviceType.TYPE_M5_GEO)
        	{
        		sendDataLinkCommands();
        	}
        } 
        else 
        {
            setTextById(R.id.button_start, getString(R.string.button_start));
        }
                        
        ((GeoRadioGroup) findViewById(R.id.geo_radiogroup_connect_mode)).setEnabled(!running);
        ((GeoDropDownSpinner) findViewById(R.id.activity_daralink_bluetooth_spinner_server)).setEnabled(!running);
        setEnabledById(R.id.edittext_IP, !running);
        setEnabledById(R.id.edittext_Port, !running);
        setEnabledById(R.id.edittext_User, !running);
        setEnabledById(R.id.edittext_Password, !running);
        setEnabledById(R.id.edittext_mount, !running);
        setEnabledById(R.id.btn_select_mount, !running);
        setEnabledById(R.id.btn_select_IP, !running);
        setEnabledById(R.id.btn_select_Port, !running);
        setEnabledById(R.id.button_getpointlist, !running);
        setEnabledById(R.id.mTogBtn_Aoto, !running);

        setEnabledById(R.id.mTogBtn_RecDiffData, !running);

        // \u5f3a\u5236\u7ecf\u7eac\u5ea6\u8bbe\u7f6e
        setEnabledById(R.id.mTogBtn_ForceGGACoords, !running);
        // Reuses the force-GGA click branch. The toggle was just disabled while running, so the
        // GGA edits are disabled too; when stopped, they follow the toggle's checked state.
        onClick(forceGgaToggle); 
    }
    
    // result of the mount point list request
    public void onEventMainThread(ToggleEvent e)
    {
    	if(e == null)
    	{
    		return;
    	}
    	
    	// An enabled event saves the source table and reloads mountPoints from it, so the next
    	// mount dialog shows the new list.
    	if(e.getEnabled())
    	{
    		SourceTable.getInstance().save();
    		showToastResourceWithGravity(R.string.toast_get_mount_point_list_succeeded, Gravity.CENTER);
    		mountPoints = SourceTable.getInstance().getMountPoints();
    	}
    	else
    	{
    		showToastResourceWithGravity(R.string.toast_mountpoint_get_failed, Gravity.CENTER);
    	}
    }
    
    
    public void onEventMainThread(TextEvent e)
    {
    	// \u63d0\u9192\u4fe1\u606f
        if(e == null)
    	{
    		return;
    	}
        
        Toast toast = Toast.makeText(this, e.getText(), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
         // \u8fde\u63a5NTRIP\u5931\u8d25\uff0c\u6216\u8005\u4e2d\u65ad
        // \u5982\u679c\u4e0d\u81ea\u52a8\u8fde\u63a5\uff0c\u5219\u5c06\u76f8\u5173\u72b6\u6001\u91cd\u7f6e
        if(!RadioManager.getInstance().isAuto() && !NtripClient.getInstance().isConnected())
        {
        	// Without auto-connect, a failed or dropped connection clears the auto-reconnect flag,
        	// which serves as the running flag, and the check below then returns the form to
        	// stopped. With auto-connect on, the flag is left as it was.
        	NtripClient.getInstance().setAutoReconnect(false);
        }
        
        // \u8bbe\u7f6e\u4e3b\u9875\u9762\u72b6\u6001
        if(!NtripClient.getInstance().getAutoReconnect())
        {
         	setRunningState(false);
        }
    }
    
    public void onEventMainThread(IndexEvent e)
    {
    	if(e == null)
    	{
    		return;
    	}
    	
    	// For example, progress 4800 plus an index of 300 gives 5100, and the modulus makes it
    	// 100, so the bar wraps around.
    	progress += e.getIndex();
        progress %= 5000;
    	this.progressBar.setProgress(progress);        
    }
    
    @Override
    public void onDropDownSelected(View view, String text, int index) 
    {
        switch (view.getId()) 
        {
            case R.id.activity_daralink_bluetooth_spinner_server:
                // -2 is the custom entry appended by populateServerSpinner; the edits keep their
                // text and become editable.
                if(index == -2)
                {
                    setEditsFocusable(true);
                }
                else
                {
                    // Any other value is an index into CorsConfigManager's entries; its ip and
                    // port are copied in and the edits are locked.
                    ServerEntry entry = CorsConfigManager.getInstance().get(index);
                    ipEdit.setText(entry.ip);
                    portEdit.setText("" + entry.port);

                    setEditsFocusable(false);
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Both focus flags are set, so a locked edit takes focus neither from keys nor from touch;
     * user and password stay editable.
     */
    private void setEditsFocusable(boolean b) {
        ipEdit.setFocusable(b);
        ipEdit.setFocusableInTouchMode(b);
        portEdit.setFocusable(b);
        portEdit.setFocusableInTouchMode(b);
    }

    @Override
    public void onDestroy()
    {        
        // Undoes the setAutoParse(true) from onCreate.
        DeviceDataManager.getInstance().setAutoParse(false);

        super.onDestroy();
    }    

    
    /**
     * Returns the server list key for the selected mode: "NTRIP" for NTRIP mode or when the mode
     * group is absent, and "TCPIP" for any other mode. The same key selects stored entries and is
     * passed to the manage screen.
     */
    private String getProtocolName() {
        GeoRadioGroup modeGroup = (GeoRadioGroup) findViewById(R.id.geo_radiogroup_connect_mode);
        return modeGroup != null && ConnectMode.fromCode(modeGroup.getSelectedValue()) != ConnectMode.CORS_CONNECT_MODE_NTRIP ? "TCPIP" : "NTRIP"; 
        
    }
}
