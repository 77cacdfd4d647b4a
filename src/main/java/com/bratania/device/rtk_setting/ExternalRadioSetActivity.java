/*
 * Screen for editing the serial baud rate stored in the session's device config. onCreate shows
 * the current rate in a text field, and the select button opens a single-choice dialog built from
 * the OutRadio_Baud array, whose choices go to ExternalRadioChoiceListener. OK parses the field
 * and stores it, and Cancel just closes.
 */
package com.bratania.device.rtk_setting;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.cube.R;
import com.bratania.cube.config.AppSession;

public class ExternalRadioSetActivity  extends GeoBaseActivity implements View.OnClickListener  {
	String[] baudRates;
	EditText baudEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.output_radio_set);
		initViews();
		int baud = AppSession.getInstance().getDeviceConfig().communicationConfig.serial.baudRate;
		baudEdit.setText(String.valueOf(baud));
	}

	private void initViews() {
		baudRates = getResources().getStringArray(R.array.OutRadio_Baud);
		
		Button okButton = (Button)findViewById(R.id.button_OK);
		if(okButton != null) {
			okButton.setOnClickListener(this);
		}
		Button cancleButton = (Button)findViewById(R.id.button_Cannel);
		if(cancleButton != null) {
			cancleButton.setOnClickListener(this);
		}
		baudEdit = (EditText)findViewById(R.id.editText);
		ImageView selButton = (ImageView)findViewById(R.id.btn_select);
		if(selButton != null) {
			selButton.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.button_OK:
			saveBaud();
			break;
		case R.id.button_Cannel:
			finish();
			break;
		case R.id.btn_select:
			showBaudDialog();
			break;
		}
	}
	
	private void showBaudDialog() {
		// The dialog always opens with the first rate checked, whatever the field currently holds.
		int selId = 0;
		
		AlertDialog dialog = new AlertDialog.Builder(this)
								.setSingleChoiceItems(baudRates, selId, new ExternalRadioChoiceListener(this))
								.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		Display display = getWindowManager().getDefaultDisplay();
		dialog.show();
		
		// Sizing is applied after show(); the dialog spans the display width at a fixed 800-pixel
		// height.
		dialog.getWindow().setLayout(display.getWidth(), 800);
	}
	
	
	/**
	 * The parsed text is stored as is, so a typed value need not be one of the listed rates.
	 */
	private void saveBaud() {
		int baud = NumberParser.parseInt(baudEdit.getText().toString()) ;
		AppSession.getInstance().getDeviceConfig().communicationConfig.serial.baudRate = baud;
		
		finish();
	}
}
