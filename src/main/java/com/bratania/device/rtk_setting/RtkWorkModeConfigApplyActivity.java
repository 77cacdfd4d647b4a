/*
 * Lists saved .set configuration files from the app config directory and lets the user select one
 * row, then apply, delete or view it. loadConfigFiles parses each file with a scratch AppSession
 * to label it base, static or rover. Each row is a map with "name" and "passwordflag" keys, which
 * refreshList's SimpleAdapter binds to the two text views. selectedFile, selectedIndex and
 * selectedView track the single highlighted row. An empty selectedFile means nothing is selected,
 * and apply, delete and detail then only show a toast. Applying a file builds the command queue
 * for its mode and hands over to CommandSendActivity.
 */
package com.bratania.device.rtk_setting;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.R;
import com.bratania.cube.config.AppSession;
import com.bratania.cube.config.RadioManager;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.cors.NtripClient;
import com.bratania.device.config.DeviceConfig;
import com.bratania.device.config.ReceiverMode;
import com.bratania.device.data.CommandManager;
import com.bratania.device.data.CommandProtocol;
import com.bratania.project.ProjectManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class RtkWorkModeConfigApplyActivity extends GeoBaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    // 根据路径创建一个 ArrayList 容器，用来接收 map 息，然后接到 SimpleAdapter 中
    ArrayList configItems = new ArrayList();
    /**
     * Holds the bare file name of the selected row; the directory is prepended wherever it is
     * used.
     */
    String selectedFile = "";
    /**
     * Set to -1 when nothing is selected, so getView highlights no row.
     */
    int selectedIndex = -1;

    private ListView listView;

    // 当前选中列表视图
    private View selectedView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.workmode_set_input);
        initViews();

        loadConfigFiles(ProjectManager.getInstance().getAppConfigDir());
    }

    private void initViews() {
        Button button = (Button) findViewById(R.id.button_OK);
        if (button != null) {
            button.setOnClickListener(this);
        }

        button = (Button) findViewById(R.id.button_exit);
        if (button != null) {
            button.setOnClickListener(this);
        }

        button = (Button) findViewById(R.id.button_delete);
        if (button != null) {
            button.setOnClickListener(this);
        }

        button = (Button) findViewById(R.id.button_detail);
        if (button != null) {
            button.setOnClickListener(this);
        }

        listView = (ListView) findViewById(R.id.listView_parm);
        if (listView != null) {
            listView.setOnItemClickListener(this);
        }
    }

    private void loadConfigFiles(String filePath) {
        // One AppSession is reused for every file; each loadFromFile replaces the config read from
        // the one before.
        AppSession appSession = new AppSession();

        File file = new File(filePath);
        // Runs only when the path exists and is a directory; otherwise the list stays empty.
        if (file.exists() && file.isFile() == false) {
            String fileList[] = file.list();
            for (int j = 0; j < fileList.length; j++) {
                HashMap map = new HashMap();
                file = new File(fileList[j]);
                // contains matches ".set" anywhere in the name, so the name does not need to end
                // with it.
                if (file.getName().contains(".set")) {
                    appSession.loadFromFile(filePath + "/" + file.getName());

                    map.put("name", file.getName());
                    // Any mode other than Base or Static, Rover included, is labelled rover.
                    if (appSession.getConfig().mode == ReceiverMode.Base) {
                        map.put("passwordflag",
                                getString(R.string.string_work_mode_base));
                    } else if (appSession.getConfig().mode == ReceiverMode.Static) {
                        map.put("passwordflag",
                                getString(R.string.string_work_mode_static));
                    } else {
                        map.put("passwordflag",
                                getString(R.string.string_work_mode_rover));
                    }

                    configItems.add(map);
                }
            }
            // With no matching files refreshList is never called, so the ListView gets no adapter.
            if (configItems.isEmpty() == false) {
                refreshList();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_OK:
                applyConfigFile();
                break;
            case R.id.button_exit:
                finish();
                break;
            case R.id.button_delete:
                confirmDelete();
                break;
            case R.id.button_detail:
                showDetail();
                break;
        }
    }

    private void showDetail() {
        // Both the toast and the path in the intent depend on selectedFile. The detail screen
        // receives the full path under "filepath".
        if (selectedFile.equals("")) {
            Toast.makeText(getApplicationContext(), R.string.toast_select_a_config_file, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent();
        intent.putExtra(
                "filepath",
                ProjectManager.getInstance().getAppConfigDir() + "/"
                        + selectedFile);
        intent.setClass(this, RtkWorkModeConfigDetailActivity.class);
        startActivity(intent);
    }

    private void confirmDelete() {
        if (selectedFile.equals("")) {
            Toast.makeText(getApplicationContext(), R.string.toast_select_a_config_file,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // The prompt only asks for confirmation; the deletion itself is left to
        // ConfirmDeleteClickListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.menu_icon_3_pressed);
        builder.setTitle(R.string.dialog_prompt);
        builder.setMessage(R.string.dialog_message_delete_coor_point);
        builder.setPositiveButton(R.string.button_ok, new ConfirmDeleteClickListener(this));
        builder.setNegativeButton(R.string.button_cancel, new DismissDialogClickListener(this));
        builder.create().show();
    }

    private void applyConfigFile() {
        if (selectedFile.equals("")) {
            Toast.makeText(getApplicationContext(), R.string.toast_select_a_config_file, Toast.LENGTH_SHORT).show();
            return;
        }

        // The file is parsed again here rather than reusing the scan in loadConfigFiles, so
        // applying it reflects the file's current contents.
        AppSession appSession = new AppSession();
        appSession.loadFromFile(ProjectManager.getInstance().getAppConfigDir() + "/" + selectedFile);
        DeviceConfig configuration = appSession.getConfig();
        ArrayList commands = null;
        // Each mode passes a different set of config parts to its command builder. A mode outside
        // Static, Base and Rover builds nothing, but CommandSendActivity still opens.
        if (configuration.mode == ReceiverMode.Static) {
            commands = CommandProtocol.getInstance().buildStaticModeCommands(configuration.receiverConfig, configuration.logConfig);
        } else if (configuration.mode == ReceiverMode.Base) {
            commands = CommandProtocol.getInstance().buildBaseModeCommands(configuration.baseConfig, configuration.rtkConfig, configuration.communicationConfig, configuration.logConfig);
        } else if (configuration.mode == ReceiverMode.Rover) {
            commands = CommandProtocol.getInstance().buildRoverModeCommands(configuration.rtkConfig, configuration.communicationConfig, configuration.logConfig);

            // For Rover, the radio settings saved in the file replace the live RadioManager and
            // are persisted before the NTRIP client is disconnected.
            RadioManager radioManager = appSession.getRadioManager();
            RadioManager.getInstance().copyFrom(radioManager);
            RadioManager.getInstance().save();

            NtripClient.getInstance().disconnect();
        }

        if (null != commands) {
            CommandManager.getInstance().setCommandQueue(commands);
        }

        Intent intent = new Intent();
        intent.setClass(this, CommandSendActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 列表选择事件
     */
    @Override
    public void onItemClick(AdapterView parent, final View view, int position,
                            long rowid) {
        // Clicking the already selected row clears the selection. Clicking another row resets the
        // old row's colour and highlights the new one.
        if (null != selectedView) {
            selectedView.setBackgroundColor(0xF0FFFF);

            if (selectedIndex == position) {
                selectedView = null;
                selectedIndex = -1;
                selectedFile = "";

                return;
            }
        }

        selectedIndex = position;
        selectedView = view;
        selectedView.setBackgroundColor(Color.YELLOW);
        // The file name is read from the row map's "name" key at the clicked position.
        selectedFile = (String) ((HashMap) configItems.get(position)).get("name");
    }

    public void refreshList() {
        // Rebuilding the adapter clears the selection, so a previous choice cannot point at a row
        // that has moved.
        selectedIndex = -1;
        selectedFile = "";
        // 设置 ListItem ，生成 ListView并显示
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, configItems,
                R.layout.coor_parm_twolist_include, new String[]{"name",
                "passwordflag"}, new int[]{R.id.coor_parm_name,
                R.id.coor_parm_type}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // Rows are recycled, so each one's colour is set from its position every time.
                // Otherwise the highlight would follow a reused view instead of selectedIndex.
                row.setBackgroundColor(position == selectedIndex ? Color.YELLOW : 0xF0FFFF);
                return row;
            }
        };
        listView.setAdapter(simpleAdapter);
    }
}
