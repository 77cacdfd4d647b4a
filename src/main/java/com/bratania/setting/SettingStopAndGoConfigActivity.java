/*
 * Edits the stop-and-go recording settings: a dropdown sets the point config's record count, and a
 * toggle sets whether the receiver records raw RTK data. initViews fills both controls from the
 * shared RecordConfig and ReceiverState singletons. The OK click saves the count, then queues
 * receiver commands only when the toggle differs from the receiver's current flag, and closes.
 * Cancel closes without saving anything.
 */
package com.bratania.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.widget.GeoEditDropdownSpinner;
import com.bratania.cube.R;
import com.bratania.cube.config.PointConfig;
import com.bratania.cube.config.RecordConfig;
import com.bratania.device.data.CommandEntry;
import com.bratania.device.data.CommandManager;
import com.bratania.device.data.ReceiverState;

import java.util.ArrayList;
import java.util.Locale;

public class SettingStopAndGoConfigActivity extends GeoBaseActivity implements
        View.OnClickListener {
    /**
     * Choices offered in the dropdown, as text; the saved value is parsed back from the spinner's
     * text, not looked up by position here.
     */
    private String[] smoothNumbers={"1","5","10","20","30","60","120","180","240","300"};
    private ToggleButton recordRawToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configure_recordset_stop_and_go);
        initViews();
    }

    /**
     * Loaded in initViews and then changed and saved by onClick, so initViews must run before any
     * click is handled.
     */
    PointConfig settings = null;
    private void initViews() {
        settings = RecordConfig.getInstance().getPointConfig();

        GeoEditDropdownSpinner dropdownSpinner = (GeoEditDropdownSpinner)findViewById(R.id.geo_spinner_SmoothNumber);
        for(int i=0;i<smoothNumbers.length;i++){
            dropdownSpinner.addItem(String.valueOf(smoothNumbers[i]));
        }
        dropdownSpinner.setText(String.valueOf(settings.recordCount));

        final Button btnOk=(Button)findViewById(R.id.button1);
        btnOk.setOnClickListener(this);

        final Button btnCancel=(Button)findViewById(R.id.button2);
        btnCancel.setOnClickListener(this);

        recordRawToggle = (ToggleButton)findViewById(R.id.CheckBox_RoverRecordRaw);
        // The starting state is the receiver's current raw-record flag, which onClick compares
        // against to decide whether any command is needed.
        recordRawToggle.setChecked(ReceiverState.getInstance().gpsInfo.rtkConfig.enabled);

    }
    @Override
    public void onClick(View v) {
        if(R.id.button1==v.getId()){
            GeoEditDropdownSpinner dropdownSpinner=(GeoEditDropdownSpinner)findViewById(R.id.geo_spinner_SmoothNumber);
            int index=NumberParser.parseInt(dropdownSpinner.getText());
            // The parsed text is stored as is, so choosing "60" saves a recordCount of 60.
            settings.recordCount=index;
            RecordConfig.getInstance().savePointConfig(settings);

            boolean recordRaw = recordRawToggle.isChecked();
            boolean receiverRecordRaw = ReceiverState.getInstance().gpsInfo.rtkConfig.enabled;
            // only send commands to the receiver when the raw recording flag changed
            if(recordRaw != receiverRecordRaw){

                ArrayList<CommandEntry> commands = new ArrayList<CommandEntry>();

                CommandEntry item1 = new CommandEntry();
                if(recordRaw){
                    item1.command = "SET,DEVICE.RTK.RECORD_RAW,YES";
                }else{
                    item1.command = "SET,DEVICE.RTK.RECORD_RAW,NO";

                }

                // The expected reply echoes the command, e.g.
                // "@GNSS,SET,DEVICE.RTK.RECORD_RAW,YES,OK".
                item1.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", item1.command);
                item1.timeout = 3;
                item1.retryDelay = 9;
                commands.add(item1);

                // Queued after the set, so the flag is read back only once the set has been sent.
                CommandEntry item2 = new CommandEntry(); //make sure RECORD_RAW was set correctly.
                item2.command = "GET,DEVICE.RTK.RECORD_RAW";
                item2.response = "@GNSS,GET,DEVICE.RTK.RECORD_RAW,OK";
                item2.timeout = 3;
                item2.retryDelay = 9;
                commands.add(item2);

                // The queue is replaced with these two entries and sending starts; the activity
                // then finishes without waiting for any reply.
                CommandManager.getInstance().setCommandQueue(commands);
                CommandManager.getInstance().startSending();

            }


            finish();
        }else if(R.id.button2==v.getId()){
            // Leaves without saving the count or sending commands.
            finish();
        }
    }
}
