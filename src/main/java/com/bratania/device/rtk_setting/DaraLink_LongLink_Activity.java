/*
 * Lets the user pick the Bluetooth device and PIN for the link and stores the choice in
 * AppSession. The list starts with the last-used device, preselected, followed by the other bonded
 * devices. The search button runs discovery with a broadcast receiver that is registered for each
 * search. stopDiscovery undoes what startDiscovery sets up (receiver, progress dialog, button
 * states); it runs on a second search click and from finish. The selection lives in the adapter,
 * and OK saves the address of the selected row.
 */
package com.bratania.device.rtk_setting;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.R;
import com.bratania.cube.config.AppSession;
import com.bratania.device.data.TextItem;
import com.bratania.device.data.TextItemAdapter;

import java.util.ArrayList;

/**
 * 蓝牙设备通行的设置界面。
 * */
public class DaraLink_LongLink_Activity extends GeoBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private Dialog progressDialog;	
    /**
     * Rows of the list; title is the device name and detail its address, which is what OK saves.
     */
    ArrayList<TextItem> devices;
    TextItemAdapter deviceAdapter;
    /**
     * Non-null only between startDiscovery and stopDiscovery, so onDestroy can tell whether it
     * still has to unregister it.
     */
    private BroadcastReceiver discoveryReceiver = null;
  
	// 构造函数
    public DaraLink_LongLink_Activity()
    {
    	devices = new ArrayList<TextItem>();
    	deviceAdapter = null;
    	discoveryReceiver = null;
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// 设置主页面
		setContentView(R.layout.activity_sokkia_longlink_settings);
		
		initViews();
	}

	/**
	 * Wires the three buttons, builds the device list and fills the PIN field with 0000, the same
	 * default connectSelected uses when the field is empty.
	 */
	private void initViews()
	{
		// 主界面
        Button searchButton = (Button) findViewById(R.id.button_search);
        if (searchButton != null)
        {
        	searchButton.setOnClickListener(this);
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
        
        // 列出当前手机连接过的蓝牙设备列表
        loadDeviceList();
        
        // 设置初始PIN
        setTextById(R.id.editText_pin, "0000");
	}
	
	
    private void loadDeviceList() 
    {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        
        // Without a Bluetooth adapter the list is not built and deviceAdapter stays null, which
        // connectSelected treats as no selection.
        if (adapter == null)
        {
            return;
        }
        
        String lastDeviceAddress = AppSession.getInstance().getBluetoothDeviceAddress();
        
        this.devices.clear();
        int selectedPosition = -1;
        // The saved address is used only if it is non-empty and contains a colon, as Bluetooth
        // addresses do; it goes first and is preselected.
        if (!lastDeviceAddress.isEmpty() && lastDeviceAddress.contains(":")) 
        {
        	TextItem item = new TextItem();
            item.title = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(lastDeviceAddress).getName();
            if (item.title == null || item.title.isEmpty())
            {
                item.title = "Unknow Device";
            }
            item.detail = lastDeviceAddress;
            this.devices.add(item);
            selectedPosition = 0;
        }
        
        for (BluetoothDevice device : adapter.getBondedDevices())
        {
        	TextItem item = new TextItem();
            item.title = device.getName();
            if (item.title == null || item.title.isEmpty())
            {
                item.title = "Unknow Device";
            }
            item.detail = device.getAddress();
            // The last device is already first, so its bonded entry is skipped. For example, last
            // device A with bonded devices A and B gives the list A, B with A selected.
            if (lastDeviceAddress.compareTo(item.detail) == 0)
            {
                continue;
            }
            this.devices.add(item);
        }
        
        this.deviceAdapter = new TextItemAdapter(this, devices, 
        		R.layout.doublelistitem, new String[] {"Device Name","Device Address"}, new int[] {R.id.l_text, R.id.r_text});
        ListView deviceListView = (ListView) findViewById(R.id.btdevicelist);            
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setOnItemClickListener(this);
        deviceAdapter.setSelectedPosition(selectedPosition);
    }

    // 实现ClickListener接口
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.button_search:
			toggleSearch();
			break;
		case R.id.button_Cannel:
			finish();
			break;
		case R.id.button_OK:
			connectSelected();
			break;
		default:
			break;
		}	
	}
	
    private void connectSelected() 
    {
        // The position is range-checked because discovery clears the list and a deselect sets it
        // to -1.
        int position = deviceAdapter == null ? -1 : deviceAdapter.getSelectedPosition();
        
        if (position < 0 || position >= devices.size())
        {
            showToastResource(R.string.toast_no_data_select);
            return;
        }
        
        // The row's detail holds the address, which is saved with the PIN below.
        TextItem item = devices.get(position);
        
        String pin = getTextById(R.id.editText_pin);
        
        // 如果输入的pin为空，则使用默认pin码(0000)
        if (pin.isEmpty())
        {
            pin = "0000";
        }
        
        // 记录连接
        AppSession.getInstance().saveBluetoothDevice(item.detail, pin);
        finish();
    }
	

    private void toggleSearch() 
    {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        if (adapter == null) 
        {
            return;
        }
        
        // 停止搜索
        if (adapter.isDiscovering()) 
        {
            stopDiscovery();
        } 
        // 开始搜索
        else
        {
            this.startDiscovery();
        }
    }
    
    
	/**
	 * Stops a running discovery before closing, so the receiver is unregistered and the progress
	 * dialog dismissed.
	 */
	@Override
	public void finish()
	{
        // 停止搜索
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isDiscovering()) 
        {
            stopDiscovery();
        }
        
        super.finish();
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) 
	{
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        
        // 如果处于搜索状态，则直接退出
        if (adapter.isDiscovering())
        {
            return;
        }
        
        // A tap on the row already selected clears the selection to -1; a tap on any other row
        // selects it.
        if (this.deviceAdapter.getSelectedPosition() == position)
        {
        	this.deviceAdapter.setSelectedPosition(-1);
        }
        else
        {
        	this.deviceAdapter.setSelectedPosition(position);
        }	
	}

    private void startDiscovery() 
    {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        if (adapter == null)
        {
            return;
        }
        
        // 如果是未打开，则打开并延时1s，再继续扫描
        if (!adapter.isEnabled()) 
        {
        	// Turning the adapter on completes later, so this waits one second and, if the adapter
        	// is on by then, calls itself to run the checks below again.
        	adapter.enable();
            try 
            {
                Thread.sleep(1000);
            } 
            catch (InterruptedException ex) 
            {
                ex.printStackTrace();
            }

            // 递归调用
            if (adapter.isEnabled())
            {
                this.startDiscovery();
            }
            return;
        }
        
        // 如果正在搜索，则直接退出
        if (adapter.isDiscovering()) 
        {
        	return;
        }
        
        // 清空设备列表
        this.devices.clear();
        // The list and selection are cleared before the new search starts.
        this.deviceAdapter.setSelectedPosition(-1);
        
        // 开始查找设备，同时注册广播
        this.discoveryReceiver = new BluetoothDiscoveryReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered for each search and unregistered in stopDiscovery; OK stays disabled until
        // then.
        registerReceiver(this.discoveryReceiver, filter);
        adapter.startDiscovery();
        setTextById(R.id.button_search, getString(R.string.button_stop));
        showProgress(true);
        setEnabledById(R.id.button_OK, false);
    }
    
    @Override
    protected void onDestroy() 
    {
        if (this.discoveryReceiver != null) 
        {
            // Unregistering a receiver that is not registered throws, which is why stopDiscovery
            // sets the field to null after unregistering.
            unregisterReceiver(this.discoveryReceiver);
        }
        
        super.onDestroy();
    }
    
    
    final void stopDiscovery() 
    {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        if (adapter == null) 
        {
            return;
        }
        
        if (adapter.isDiscovering()) 
        {
            adapter.cancelDiscovery();
        }
       
        // Runs even when discovery had already ended, so the dialog, the search button text and
        // the OK button are restored in either case.
        showProgress(false);
        
        setTextById(R.id.button_search, this.getString(R.string.button_search));
        setEnabledById(R.id.button_search, true);
        setEnabledById(R.id.button_OK, true);
        
        if (discoveryReceiver != null) 
        {
            unregisterReceiver(discoveryReceiver);
            this.discoveryReceiver = null;
        }
    }
    
    private void showProgress(boolean show) 
    {
        if (show) 
        {
        	// A new dialog is created for each search, and only the latest is kept for dismissing.
        	// A touch outside closes it while discovery keeps running.
        	this.progressDialog = new Dialog(this, R.style.new_circle_progress);
        	this.progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.setContentView(R.layout.layout_progresspar);
            progressDialog.show();
        }
        else
        {
            if (progressDialog != null)
            {
                progressDialog.dismiss();
            }
        }
    }
}
