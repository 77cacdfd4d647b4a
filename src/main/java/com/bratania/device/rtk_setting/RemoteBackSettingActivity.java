/*
 * Fills a form from the upload config in ReceiverState's gpsInfo and, on OK, builds a new
 * UploadConfig from the fields. CommandProtocol turns it into a command list, CommandManager
 * queues that list, and control passes to CommandSendActivity. The form is filled once in
 * onCreate, and the back button closes the screen without building anything.
 */
package com.bratania.device.rtk_setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.cube.R;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.config.UploadConfig;
import com.bratania.device.data.CommandProtocol;
import com.bratania.device.data.CommandManager;
import com.bratania.device.data.ReceiverState;

import java.util.ArrayList;

public class RemoteBackSettingActivity extends GeoBaseActivity implements View.OnClickListener{

                                                    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_remote_upload_setting);	
		initFields();
	}

	

	/**
	 * 初始化控件
	 */
	private void initFields() {
		findViewById(R.id.ImageButton_back).setOnClickListener(this);
		findViewById(R.id.button_OK).setOnClickListener(this);
		
		// The path goes in the IP field; port and interval are numbers shown as text.
		setToggleCheckedById(R.id.mTogBtn, ReceiverState.getInstance().gpsInfo.uploadConfig.enabled);
		setTextById(R.id.edittext_IP, ReceiverState.getInstance().gpsInfo.uploadConfig.path);
		setTextById(R.id.edittext_Port, String.valueOf(ReceiverState.getInstance().gpsInfo.uploadConfig.port));
		setTextById(R.id.edittext_User, ReceiverState.getInstance().gpsInfo.uploadConfig.user);
		setTextById(R.id.edittext_Password, ReceiverState.getInstance().gpsInfo.uploadConfig.password);
		setTextById(R.id.edittext_Upload, String.valueOf(ReceiverState.getInstance().gpsInfo.uploadConfig.interval));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.ImageButton_back:
				finish();
				break;
			case R.id.button_OK:
				uploadSettings();
				break;
		}
	}
	/**
	 * Builds a fresh UploadConfig; the one in ReceiverState is not changed here.
	 */
	private void uploadSettings(){
		UploadConfig uploadConfig = new UploadConfig();
		uploadConfig.enabled = isToggleCheckedById(R.id.mTogBtn);
		uploadConfig.path = getTextById(R.id.edittext_IP);
		// Port and interval text are turned into numbers by NumberParser.
		uploadConfig.port = NumberParser.parseInt(getTextById(R.id.edittext_Port));
		uploadConfig.user = getTextById(R.id.edittext_User);
		uploadConfig.password = getTextById(R.id.edittext_Password);
		uploadConfig.interval = NumberParser.parseInt(getTextById(R.id.edittext_Upload));

		// When buildRemoteCommands returns null, nothing is queued, but the send screen is still opened.
		ArrayList commands = CommandProtocol.getInstance().buildRemoteCommands(true, uploadConfig);
		if (commands != null)
			CommandManager.getInstance().setCommandQueue(commands);		
		
		Intent intent = new Intent();
		intent.setClass(this, CommandSendActivity.class);
		startActivity(intent);
		// Finishing after the send screen starts means going back from it does not return here.
		finish();
	}
}
