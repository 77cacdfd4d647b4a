/*
 * Shows a grid of device menu items from DeviceMenuManager and starts a device query on creation,
 * chosen by device type. Fixed-pattern devices always open CommandSendActivity for a result with
 * request code 1. Optional-pattern devices open it only when query commands were built. Other
 * devices get a single status query sent right away, without leaving the screen.
 */
package com.bratania.device.rtk_setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.custom.MenuGridAdapter;
import com.bratania.cube.R;
import com.bratania.cube.config.DeviceManager;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.data.CommandEntry;
import com.bratania.device.data.CommandManager;
import com.bratania.device.data.CommandProtocol;

import java.util.ArrayList;

public class WorkPatternSetActivity extends GeoBaseActivity
{
	private GridView gridView;

	MenuGridAdapter adapter = null;
	DeviceMenuManager menuFactory = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu);
		bindViews();
		loadMenu();

        // Runs after the menu is built, so the grid is in place behind any screen opened here.
        if(DeviceManager.getInstance().getDeviceType().isWorkPatternFixed())
        {
            launchCommandSend();
        }
        else if(DeviceManager.getInstance().getDeviceType().isWorkPatternOptional())
        {
            launchCommandSendIfData();
        }
        else
        {
            sendStatusQuery();
        }
	}

    /**
     * Called from onCreate and again from onResume, which follows onCreate, so the menu is built
     * twice at startup and rebuilt on each return to the screen.
     */
    private void loadMenu()
	{
		menuFactory = new DeviceMenuManager(this);
		adapter = menuFactory.createMenuAdapter();
		// A null adapter leaves the grid as it was, with no item click listener attached.
		if (adapter == null)
			return;
		//刷新图标数据
		adapter.notifyDataSetChanged();
		//刷新菜单列表
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new WorkPatternItemClickListener(this));
	}
	
	private void bindViews()
	{
		gridView = (GridView) findViewById(R.id.gridView);
		findViewById(R.id.btn_back).setOnClickListener(new WorkPatternCloseListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadMenu();
	}

	public void launchCommandSend() {
        ArrayList<CommandEntry> commands = CommandProtocol.getInstance().buildQueryCommands(true);
        // If no commands were built, the existing queue is left as is, but the send screen still
        // opens.
        if (commands != null) {
            CommandManager.getInstance().setCommandQueue(commands);
        }
        Intent intent = new Intent();
        intent.setClass(this, CommandSendActivity.class);
        startActivityForResult(intent, 1);
    }

    public void launchCommandSendIfData()
	{
        ArrayList<CommandEntry> commands = CommandProtocol.getInstance().buildQueryCommands(true);
        // Here both the queueing and the send screen depend on commands being built.
        if (commands != null)
		{
			CommandManager.getInstance().setCommandQueue(commands);
			Intent intent = new Intent();
			intent.setClass(this, CommandSendActivity.class);
			startActivityForResult(intent, 1);
		}
    }

	private void sendStatusQuery()
	{
		ArrayList<CommandEntry> commands = new ArrayList<CommandEntry>();

		CommandEntry entry = new CommandEntry();
		// One fixed status query, queued in place of anything already queued and sent at once from
		// this screen.
		entry.command = "GET,DEVICE.RTK.STATUS";
		entry.response = "@GNSS,GET,DEVICE.SYS_MODE,OK";
		entry.timeout = 3;
		entry.retryDelay = 9;
		entry.description = "";
		commands.add(entry);

		if (commands != null)
		{
			CommandManager.getInstance().setCommandQueue(commands);
			CommandManager.getInstance().startSending();
		}
	}
}
