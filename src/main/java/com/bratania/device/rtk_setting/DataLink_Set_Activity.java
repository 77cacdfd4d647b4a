/*
 * Lets the user choose the receiver's correction data link and then queues the matching receiver
 * commands. onCreate builds a working CommunicationConfig from the live ReceiverState and puts
 * that same object, with the receiver mode, into the AppSession device config. It then builds the
 * views and preselects the spinner entry for the current link type. Spinner selections rewrite
 * linkConfig.type and enable or disable btn_set, which opens a settings screen for that link type.
 * OK turns the edited config into a command list for CommandManager, saves the session config and
 * moves to CommandSendActivity.
 */
package com.bratania.device.rtk_setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.bratania.base.AppId;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.LicenseManager;
import com.bratania.cube.R;
import com.bratania.cube.config.AppSession;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.config.DataLinkType;
import com.bratania.device.data.ReceiverState;

import java.util.ArrayList;

public class DataLink_Set_Activity extends GeoBaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	/**
	 * The constructor starts this as Rover, and onCreate replaces it with the mode ReceiverState
	 * reports. Base, Rover and Static each lead to a different spinner list and a different save
	 * path.
	 */
	private com.bratania.device.config.ReceiverMode deviceMode;

	/**
	 * After onCreate this is the same object the AppSession device config holds, so type and
	 * active changes made here reach the session without another assignment.
	 */
	private com.bratania.device.config.CommunicationConfig linkConfig = null;

	private Spinner linkSpinner;
	/**
	 * Entry order must match the position cases in onItemSelected and the indexes in
	 * selectLinkItem.
	 */
	private ArrayAdapter linkAdapter;

	public DataLink_Set_Activity() {
		deviceMode = com.bratania.device.config.ReceiverMode.Rover;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datalink_set);
		// The receiver's config is not edited directly; edits land on this new object built from
		// it.
		linkConfig = new com.bratania.device.config.CommunicationConfig(
				com.bratania.device.data.ReceiverState.getInstance().gpsInfo.communicationConfig);

		this.deviceMode = com.bratania.device.data.ReceiverState.getInstance().gpsInfo.mode;
		AppSession.getInstance().getDeviceConfig().communicationConfig = linkConfig;
		AppSession.getInstance().getDeviceConfig().mode = this.deviceMode;
		// initViews must run first, because selectLinkItem needs linkSpinner with its adapter
		// already set.
		initViews();
		selectLinkItem();
	}

	private void selectLinkItem() {
		// An enabled config is always shown as L-Band, whatever type it stored.
		if (this.linkConfig.enabled) {
			this.linkConfig.type = DataLinkType.L_Band;
		}

		// Maps the type to a spinner index, for example UHF to 2 and L_Band to 5; an unmatched
		// type falls back to 2. DUAL and ExtendSource share index 4, so when the spinner reports
		// the selection, onItemSelected sets the type to DUAL in Base mode and to ExtendSource in
		// any other mode.
		if (this.linkConfig.type == DataLinkType.None) {
			this.linkSpinner.setSelection(0);
		} else if (this.linkConfig.type == DataLinkType.Network) {
			this.linkSpinner.setSelection(1);
		} else if (this.linkConfig.type == DataLinkType.UHF) {
			this.linkSpinner.setSelection(2);
		} else if (this.linkConfig.type == DataLinkType.ExtendSerialPort) {
			this.linkSpinner.setSelection(3);
		} else if (this.linkConfig.type == DataLinkType.DUAL) {
			this.linkSpinner.setSelection(4);
		} else if (this.linkConfig.type == DataLinkType.ExtendSource) {
			this.linkSpinner.setSelection(4);
		} else if (this.linkConfig.type == DataLinkType.L_Band) {
			this.linkSpinner.setSelection(5);
		} else {
			this.linkSpinner.setSelection(2);
		}
	}

	private void initViews() {
		Button button = (Button) findViewById(R.id.btn_set);
		if (button != null) {
			button.setOnClickListener(this);
		}

		button = (Button) findViewById(R.id.button_Cannel);
		if (button != null) {
			button.setOnClickListener(this);
		}

		button = (Button) findViewById(R.id.button_OK);
		if (button != null) {
			button.setOnClickListener(this);
		}

		this.linkSpinner = (Spinner) findViewById(R.id.spinner1);

		// Runs while linkConfig.type still holds the stored value, before selectLinkItem can
		// switch it to L_Band.
		updateWorkMode();

		// Only Base uses the base lists; Static falls into the rover branch.
		if (this.deviceMode == com.bratania.device.config.ReceiverMode.Base) {
			if (LicenseManager.appId == AppId.APP_ID_HEMISPHERE) {
				this.linkAdapter = ArrayAdapter.createFromResource(this,
						R.array.data_link_hemisphere,
						android.R.layout.simple_spinner_item);
			} else {
				this.linkAdapter = ArrayAdapter.createFromResource(this,
						R.array.data_link,
						android.R.layout.simple_spinner_item);
			}

		} else {
			// The L-Band list is also used when the config is enabled, since selectLinkItem then
			// selects index 5. onItemSelected repeats this test so it labels btn_set from the same
			// list.
			if (com.bratania.device.data.ReceiverState.getInstance().isLbandSupported()
					|| this.linkConfig.enabled) {
				this.linkAdapter = ArrayAdapter
						.createFromResource(this,
								R.array.data_link_rover_have_lband,
								android.R.layout.simple_spinner_item);
			} else {
				this.linkAdapter = ArrayAdapter
						.createFromResource(this,
								R.array.data_link_rover_not_have_lband,
								android.R.layout.simple_spinner_item);
			}

		}

		this.linkAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		this.linkSpinner.setAdapter(this.linkAdapter);
		this.linkSpinner.setOnItemSelectedListener(this);
	}

	/**
	 * Fills the work-mode text and decides whether the fixed-life block shows. In Rover mode the
	 * checkbox starts from linkConfig.active. The block is hidden and unchecked when fixed life is
	 * unsupported or the link is None or L_Band. Static and Base hide it, and an unlisted mode
	 * blanks the text.
	 */
	private void updateWorkMode() {
		switch (this.deviceMode) {
		case Static:
			setTextById(R.id.edittext_WorkMode,
					getString(R.string.string_work_mode_static));
			setVisibilityById(R.id.Layout_FixedLife, View.GONE);
			break;
		case Base:
			setTextById(R.id.edittext_WorkMode,
					getString(R.string.string_work_mode_base));
			setVisibilityById(R.id.Layout_FixedLife, View.GONE);
			break;
		case Rover:
			setTextById(R.id.edittext_WorkMode,
					getString(R.string.string_work_mode_rover));
			setVisibilityById(R.id.Layout_FixedLife, View.VISIBLE);
			setToggleCheckedById(R.id.CheckBox_Fixed_Life, linkConfig.active);
			if (!ReceiverState.getInstance().isFixedLifeSupported()) {
				setVisibilityById(R.id.Layout_FixedLife, View.GONE);
				setToggleCheckedById(R.id.CheckBox_Fixed_Life, false);
			}
			if (linkConfig.type == DataLinkType.None
					|| linkConfig.type == DataLinkType.L_Band) {
				setVisibilityById(R.id.Layout_FixedLife, View.GONE);
				setToggleCheckedById(R.id.CheckBox_Fixed_Life, false);
			}
			break;
		default:
			setTextById(R.id.edittext_WorkMode, "");
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		// btn_set is labelled from data_link whichever base list filled the spinner. Position 0
		// (None) disables btn_set, and positions above 4 leave the type unchanged.
		if (this.deviceMode == com.bratania.device.config.ReceiverMode.Base) {
			setTextById(R.id.btn_set,
					getResources().getStringArray(R.array.data_link)[position]);
			switch (position) {
			case 0:
				linkConfig.type = DataLinkType.None;
				setClickableById(R.id.btn_set, false);
				break;
			case 1:
				linkConfig.type = DataLinkType.Network;
				setClickableById(R.id.btn_set, true);
				break;
			case 2:
				linkConfig.type = DataLinkType.UHF;
				setClickableById(R.id.btn_set, true);
				break;
			case 3:
				linkConfig.type = DataLinkType.ExtendSerialPort;
				setClickableById(R.id.btn_set, true);
				break;
			case 4:
				linkConfig.type = DataLinkType.DUAL;
				setClickableById(R.id.btn_set, true);
				break;
			}
		} else {
			// Uses the same list choice as initViews, so position indexes the list on screen. The
			// non-short-circuit | evaluates both sides but gives the same boolean.
			if (com.bratania.device.data.ReceiverState.getInstance().isLbandSupported()| this.linkConfig.enabled) {
				setTextById(
						R.id.btn_set,
						getResources().getStringArray(
								R.array.data_link_rover_have_lband)[position]);
			} else {
				setTextById(
						R.id.btn_set,
						getResources().getStringArray(
								R.array.data_link_rover_not_have_lband)[position]);
			}

			// Positions 0 (None) and 5 (L_Band) disable btn_set and hide the fixed-life block; the
			// others enable btn_set and show the block. The block is only touched when fixed life
			// is supported, so an unsupported receiver keeps it hidden as updateWorkMode left it.
			switch (position) {
			case 0:
				linkConfig.type = DataLinkType.None;
				setClickableById(R.id.btn_set, false);
				if (com.bratania.device.data.ReceiverState.getInstance().isFixedLifeSupported()) {
					setVisibilityById(R.id.Layout_FixedLife, View.GONE);
				}
				break;
			case 1:
				linkConfig.type = DataLinkType.Network;
				setClickableById(R.id.btn_set, true);
				if (com.bratania.device.data.ReceiverState.getInstance().isFixedLifeSupported()) {
					setVisibilityById(R.id.Layout_FixedLife, View.VISIBLE);
				}
				break;
			case 2:
				linkConfig.type = DataLinkType.UHF;
				setClickableById(R.id.btn_set, true);
				if (com.bratania.device.data.ReceiverState.getInstance().isFixedLifeSupported()) {
					setVisibilityById(R.id.Layout_FixedLife, View.VISIBLE);
				}
				break;
			case 3:
				linkConfig.type = DataLinkType.ExtendSerialPort;
				setClickableById(R.id.btn_set, true);
				if (com.bratania.device.data.ReceiverState.getInstance().isFixedLifeSupported()) {
					setVisibilityById(R.id.Layout_FixedLife, View.VISIBLE);
				}
				break;
			case 4:
				linkConfig.type = DataLinkType.ExtendSource;
				setClickableById(R.id.btn_set, true);
				if (com.bratania.device.data.ReceiverState.getInstance().isFixedLifeSupported()) {
					setVisibilityById(R.id.Layout_FixedLife, View.VISIBLE);
				}
				break;
			case 5:
				linkConfig.type = DataLinkType.L_Band;
				setClickableById(R.id.btn_set, false);
				if (com.bratania.device.data.ReceiverState.getInstance().isFixedLifeSupported()) {
					setVisibilityById(R.id.Layout_FixedLife, View.GONE);
				}
				break;
			}
		}

	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_set:
			openLinkSettings();
			break;
		case R.id.button_Cannel:
			finish();
			break;
		case R.id.button_OK:
			saveAndExit();
			break;
		}
	}

	/**
	 * Static mode opens nothing. None and L_Band have no case, so intent stays null and nothing
	 * starts, matching btn_set being unclickable for them.
	 */
	private void openLinkSettings() {
		if (this.deviceMode == com.bratania.device.config.ReceiverMode.Static) { // static
			return;
		}

		Intent intent = null;
		boolean isBase;

		switch (linkConfig.type) {
		case Network:
			intent = new Intent();

			if (this.deviceMode == com.bratania.device.config.ReceiverMode.Base) {
				intent.setClass(this, BaseNetworkSetActivity.class);
				// This replaces the class set just above, so Hemisphere builds get their own base
				// screen.
				if (LicenseManager.appId == AppId.APP_ID_HEMISPHERE) {
					intent.setClass(this, HemisphereBaseNetworkSetActivity.class);
				}
			} else {
				intent.setClass(this, RoverNetworkSetActivity.class);
			}
			break;
		case UHF:
			intent = new Intent();
			isBase = (this.deviceMode == com.bratania.device.config.ReceiverMode.Base);
			intent.putExtra("WorkModeBase", isBase);
			intent.setClass(this, RadioSetActivity.class);
			break;
		case ExtendSerialPort:
			intent = new Intent();
			intent.setClass(this, ExternalRadioSetActivity.class);
			break;
		case DUAL:
			intent = new Intent();
			isBase = (this.deviceMode == com.bratania.device.config.ReceiverMode.Base);
			intent.putExtra("WorkModeBase", isBase);
			// A model name containing S6 or G99 gets its own dual screen. The break inside the
			// block stops the generic class from overwriting it.
			if(com.bratania.device.data.ReceiverState.getInstance().satelliteInfo.model.contains("S6")
					|| com.bratania.device.data.ReceiverState.getInstance().satelliteInfo.model.contains("G99"))
			{
				intent.setClass(this, DualSetActivity_G99.class);
				break;
			}
			intent.setClass(this, DualSetActivity.class);
			break;
		case ExtendSource:
			intent = new Intent();
			intent.setClass(this, DaraLink_BlueTooth_Activity.class);
			break;
		}

		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * Builds, queues and saves the edited link, then opens the command-sending screen. Base and
	 * Rover differ only in the last flag passed to buildDataLinkCommands. In Static mode comList
	 * stays null and no queue is set, but the config is still saved and CommandSendActivity still
	 * opens.
	 */
	private void saveAndExit() {
		ArrayList comList = null;

		if (this.deviceMode == com.bratania.device.config.ReceiverMode.Base) {
			comList = com.bratania.device.data.CommandProtocol.getInstance().buildDataLinkCommands(linkConfig, true, true);
		} else if (this.deviceMode == com.bratania.device.config.ReceiverMode.Rover) {
			// Fixed life comes from the checkbox but is forced off for None and L_Band, the links
			// whose checkbox is hidden.
			linkConfig.active = isToggleCheckedById(R.id.CheckBox_Fixed_Life);
			if (linkConfig.type == DataLinkType.None || linkConfig.type == DataLinkType.L_Band) {
				linkConfig.active = false;
			}
			comList = com.bratania.device.data.CommandProtocol.getInstance().buildDataLinkCommands(linkConfig, true, false);
		}

		if (comList != null) {
			com.bratania.device.data.CommandManager.getInstance().setCommandQueue(comList);
		}

		AppSession.getInstance().saveConfig();

		Intent intent = new Intent();
		intent.setClass(this, CommandSendActivity.class);
		startActivity(intent);
		finish();
	}
}
