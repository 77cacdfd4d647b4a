/*
 * Lets the user type a registration code on an on-screen hex keypad, sends it to the receiver as a
 * command queue, then waits for the result event. The Hemisphere app id gets its own labels and
 * sends the raw text through buildAuthCommands. Other app ids add a DashSeparatorWatcher to the
 * field and strip dashes before calling buildRegisterCommands. A progress dialog shown after
 * sending stays up until onEventMainThread receives code 3 or 4; on code 3 the alarm command list
 * is queued and the screen closes.
 */
package com.bratania.device.rtk_setting;

import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.bratania.base.AppId;
import com.bratania.base.GeoEventBaseActivity;
import com.bratania.base.LicenseManager;
import com.bratania.base.ResourceProgressDialog;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.R;
import com.bratania.device.data.CommandManager;
import com.bratania.device.data.CommandProtocol;
import com.bratania.device.data.ReceiverState;
import com.bratania.device.event.CodeMessageEvent;

import java.util.ArrayList;

//仪器注册码设置
public class InstrumentRegisterSetActivity extends GeoEventBaseActivity implements View.OnClickListener 
{
	int lengthBeforeChange = 0;

	String inputText = "";
	/**
	 * Every keypad button edits this field at its cursor rather than appending.
	 */
	EditText_new resultEdit;
	
	private ResourceProgressDialog progressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instrument_register);

		bindButtons();

		resultEdit = (EditText_new) findViewById(R.id.edittext_register_Result);

		if (LicenseManager.appId != AppId.APP_ID_HEMISPHERE)
			resultEdit.addTextChangedListener(new DashSeparatorWatcher(this));
	}

	private void bindButtons()
	{
		Button button = (Button) findViewById(R.id.btn_Register);
		if (button != null)
			button.setOnClickListener(this);

		button = (Button) findViewById(R.id.btn_back);
		if (button != null)
			button.setOnClickListener(this);

		// Each hex button must carry its character as a CharSequence tag, since onClick inserts
		// v.getTag() for any view not matched by id.
		findViewById(R.id.btn_hex_0).setOnClickListener(this);
		findViewById(R.id.btn_hex_1).setOnClickListener(this);
		findViewById(R.id.btn_hex_2).setOnClickListener(this);
		findViewById(R.id.btn_hex_3).setOnClickListener(this);
		findViewById(R.id.btn_hex_4).setOnClickListener(this);
		findViewById(R.id.btn_hex_5).setOnClickListener(this);
		findViewById(R.id.btn_hex_6).setOnClickListener(this);
		findViewById(R.id.btn_hex_7).setOnClickListener(this);
		findViewById(R.id.btn_hex_8).setOnClickListener(this);
		findViewById(R.id.btn_hex_9).setOnClickListener(this);
		findViewById(R.id.btn_hex_a).setOnClickListener(this);
		findViewById(R.id.btn_hex_b).setOnClickListener(this);
		findViewById(R.id.btn_hex_c).setOnClickListener(this);
		findViewById(R.id.btn_hex_d).setOnClickListener(this);
		findViewById(R.id.btn_hex_e).setOnClickListener(this);
		findViewById(R.id.btn_hex_f).setOnClickListener(this);
		findViewById(R.id.btn_hex_f1).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);

		if (LicenseManager.appId == AppId.APP_ID_HEMISPHERE)
		{
			setTextById(R.id.header_text_view, "GNSS Registration");
			setTextById(R.id.textView3, "GNSS serial number:");
			setTextById(R.id.textView4, "GNSS Functionality:");
			setTextById(R.id.edittext_instrument_port, ReceiverState.getInstance().satelliteInfo.name);
			setTextById(R.id.edittext_register_time, ReceiverState.getInstance().satelliteInfo.expireDate);

			setTextById(R.id.btn_Register, "Activate");
		}
		else
		{
			setTextById(R.id.header_text_view, getString(R.string.title_instrument_register));
			setTextById(R.id.edittext_instrument_port, ReceiverState.getInstance().satelliteInfo.name);
			setTextById(R.id.textView4, getString(R.string.textview_register_time));
			setTextById(R.id.edittext_register_time, ReceiverState.getInstance().satelliteInfo.expireDate);
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.btn_Register) 
		{
			registerInstrument();
		} else if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.btn_hex_f1) {
			// Backspace removes the character before the cursor: text "AB" with the cursor at 2
			// becomes "A" with the cursor at 1. Nothing happens at position 0.
			int cursorPosition = resultEdit.getSelectionStart();
			if (cursorPosition > 0) {
				Editable text = resultEdit.getText();
				text.delete(cursorPosition - 1, cursorPosition);
				resultEdit.setSelection(cursorPosition - 1);
			}
		} else {
			// Inserting at getSelectionStart lets a code be corrected in the middle; the text
			// watcher added in onCreate, when present, sees this insert like any other edit.
			int index = resultEdit.getSelectionStart();
			Editable text = resultEdit.getText();
			text.insert(index, (CharSequence) v.getTag());
		}
	}

	private void registerInstrument()
	{
		// An empty field shows a toast and sends nothing, so no progress dialog appears.
		if (resultEdit.getText().toString().isEmpty()) 
		{
			Toast.makeText(getApplicationContext(), R.string.toast_registration_code_null,
					Toast.LENGTH_SHORT).show();
			return;
		}

		ArrayList<String[]> commands;
		if (LicenseManager.appId == AppId.APP_ID_HEMISPHERE)
		{
			String code = resultEdit.getText().toString();
			commands = CommandProtocol.getInstance().buildAuthCommands(code);
		}
		else
		{
			// Dashes are removed so that only the code characters reach buildRegisterCommands.
			String code = resultEdit.getText().toString().replace("-", "");
			// For example, "AB12-CD34" becomes "AB12CD34".
			commands = CommandProtocol.getInstance().buildRegisterCommands(code);
		}

		// A null command list sends nothing, yet the progress dialog below is still shown, and
		// only a code 3 or 4 event dismisses it.
		if (commands != null) {
			CommandManager.getInstance().setCommandQueue(commands);
			CommandManager.getInstance().startSending();
		}

		showProgress(true);
	}
	
	public void onEventMainThread(CodeMessageEvent event)
	{
		if (event == null)
			return;

		// Codes other than 3 and 4 are ignored and leave the progress dialog up.
		switch (event.getCode())
		{
		// registration failed
		case 4:
			showToastResourceWithGravity(R.string.toast_device_register_failed, Gravity.CENTER);
			showProgress(false);
			break;
		// registration succeeded
		case 3:
			showToastResourceWithGravity(R.string.toast_device_register_success, Gravity.CENTER);
			showProgress(false);

			// After success, the alarm command list replaces the queue and sending restarts before
			// the screen closes.
			ArrayList<String[]> commands = CommandProtocol.getInstance().getAlarmList();
			if (commands != null)
			{
				CommandManager.getInstance().setCommandQueue(commands);
				CommandManager.getInstance().startSending();
			}

			finish();
			break;
		}
	}

	/**
	 * Creates the dialog lazily and drops it on dismiss, so the next show builds a fresh one;
	 * dismissing with no dialog does nothing.
	 */
	private void showProgress(boolean state)
	{
		if (state)
		{
			if (progressDialog == null)
				progressDialog = new ResourceProgressDialog(this);

			progressDialog.show(R.string.string_instrument_registering);
		} else {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}
}
