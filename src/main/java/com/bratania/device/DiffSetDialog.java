/*
 * Dialog in which the user picks the correction source: SBAS, network or Bluetooth. The
 * constructor inflates the layout and looks up the views. The caller then wires behaviour with
 * setRadioListeners, setTitleListeners and setButtonListeners, and preselects the current source
 * with updateRadioStates. The two listener classes read and change the package-private radio
 * fields and context directly.
 */
package com.bratania.device;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.bratania.cube.R;
import com.bratania.device.config.DataLinkType;
import com.bratania.device.data.ReceiverState;

public class DiffSetDialog extends Dialog {
    View contentView;

    private LinearLayout bluetoothTitle;
    private LinearLayout sbasTitle;
    private LinearLayout networkTitle;

    RadioButton networkRadio;
    RadioButton bluetoothRadio;
    RadioButton sbasRadio;

    private Button nextButton;
    private Button discoveryButton;

    Context context;
    /**
     * Both listeners are built during field initialisation, before the constructor body runs; they
     * only keep a reference to this dialog, so the views they use must exist before any event
     * arrives.
     */
    View.OnClickListener clickListener = new DiffSetClickListener(this);
    CompoundButton.OnCheckedChangeListener checkedListener = new DiffSetCheckedListener(this);

    public DiffSetDialog(Context context) {
        super(context);
        this.context = context;
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of initViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();
    }

    // The layout is set once in initViews; later calls are ignored
    @Override
    public void setContentView(int layoutResID) {
    }

    @Override
    public void setContentView(View view) {
    }
    
    private void initViews() {
    	contentView = LayoutInflater.from(getContext()).inflate(R.layout.diff_set, null);
		sbasTitle = (LinearLayout)contentView.findViewById(R.id.title_SBAS);
		networkTitle = (LinearLayout)contentView.findViewById(R.id.title_Network);
		bluetoothTitle = (LinearLayout)contentView.findViewById(R.id.title_Bluetooth);
		
		sbasRadio = (RadioButton) contentView.findViewById(R.id.radioButton_SBAS);
		networkRadio = (RadioButton) contentView.findViewById(R.id.radioButton_Network);
		bluetoothRadio = (RadioButton) contentView.findViewById(R.id.radioButton_Bluetooth);

		nextButton = (Button) contentView.findViewById(R.id.button4);
		discoveryButton = (Button) contentView.findViewById(R.id.btn_discovery);

		super.setContentView(contentView);
    }

    /**
     * All three radios share one listener, which decides by view id which button changed.
     */
    public void setRadioListeners() {
        bluetoothRadio.setOnCheckedChangeListener(checkedListener);
        networkRadio.setOnCheckedChangeListener(checkedListener);
    	sbasRadio.setOnCheckedChangeListener(checkedListener);
    }
    
    /**
     * Each title row shares the click listener, which checks the radio that belongs to that row.
     */
    public void setTitleListeners() {
        bluetoothTitle.setOnClickListener(clickListener);
        networkTitle.setOnClickListener(clickListener);
        sbasTitle.setOnClickListener(clickListener);
    }
    
    /**
     * Reads the active data link from ReceiverState: Network selects the network radio;
     * ExtendSerialPort or ExtendSource selects Bluetooth; None and any other type select SBAS.
     * Calling this after setRadioListeners also runs the group listener, which keeps the same
     * single selection.
     */
    public void updateRadioStates() {
        if (ReceiverState.getInstance().gpsInfo.communicationConfig.type == DataLinkType.Network) {// 网络
        	sbasRadio.setChecked(false);
        	networkRadio.setChecked(true);
        	bluetoothRadio.setChecked(false);
        } else if(
        		ReceiverState.getInstance().gpsInfo.communicationConfig.type == DataLinkType.ExtendSerialPort
        		|| ReceiverState.getInstance().gpsInfo.communicationConfig.type == DataLinkType.ExtendSource
        		) {// 蓝牙
        	sbasRadio.setChecked(false);
        	networkRadio.setChecked(false);
        	bluetoothRadio.setChecked(true);
        } else if(ReceiverState.getInstance().gpsInfo.communicationConfig.type == DataLinkType.None) {// sbas
        	sbasRadio.setChecked(true);
        	networkRadio.setChecked(false);
        	bluetoothRadio.setChecked(false);
        } else {
        	sbasRadio.setChecked(true);
        	networkRadio.setChecked(false);
        	bluetoothRadio.setChecked(false);
        }
    }
    
    /**
     * The discovery button only dismisses; the next button starts the chosen setup.
     */
    public void setButtonListeners() {
    	discoveryButton.setOnClickListener(clickListener);
    	nextButton.setOnClickListener(clickListener);
    }
}
