/*
 * Shows a live electronic bubble with incline and azimuth readouts and lets the user confirm the
 * leveling. The device pose log runs at 5 Hz while the screen is open and is set back to 1 Hz in
 * onDestroy. Each PoseEvent moves the bubble and refreshes both texts. The confirm button sends
 * the level-calibration command, plays a notification sound and closes the screen; the other
 * button only closes it.
 */
package com.bratania.calibration.fragment;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseFragmentActivity;
import com.bratania.cube.R;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.device.event.PoseEvent;

/**
 * 调平
 */
public class EBubbleCalibrationActivity extends GeoBaseFragmentActivity implements View.OnClickListener {

	private TextView horizontalText;
    private TextView verticalText;

    private ElectronBubbleView bubbleView;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.electronic_bubble );
		initViews();
	}

	private void initViews() {
		// send frequency to 5Hz
		DeviceDataManager.getInstance().sendCommand("LOG,GEPOSE,ONTIME,5Hz\r\n");

		horizontalText = (TextView) findViewById( R.id.tv_h );
		verticalText = (TextView) findViewById( R.id.tv_v );

		bubbleView = (ElectronBubbleView) findViewById( R.id.iv_target );

		Button okButton = (Button) findViewById(R.id.btn_cancel);
		// The button with id btn_cancel is relabeled with a confirm string and acts as the confirm
		// action in onClick.
		okButton.setText(R.string.activity_server_ip_manage_dialog_add_confirm);
		okButton.setOnClickListener( this );

		Button cancelButton = (Button) findViewById(R.id.button_Cannel);
		cancelButton.setOnClickListener(this);

	}

	public void onEventMainThread( PoseEvent event ) {
		if ( event == null )
			return;

		bubbleView.setAngles( event.getPose().getDInclineAngle(), event.getPose().getDAzimuthAngle() );

		verticalText.setText( AngleConverter.formatAngle( event.getPose().getDAzimuthAngle(), 0, 6 ) );
		horizontalText.setText( AngleConverter.formatAngle( event.getPose().getDInclineAngle(), 0, 6 ) );

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.btn_cancel:
				// The command is sent before the sound and finish, so closing the screen does not
				// cut it off.
				DeviceDataManager.getInstance().sendCommand("SET,SENSOR.CALIBRATE.LEVEL\r\n");
				playAlarm();
				finish();
				break;
			case R.id.button_Cannel:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Plays the default notification sound. A null ringtone is skipped and any exception is only
	 * printed, so a failed sound never stops the confirm path from finishing the activity.
	 */
	private void playAlarm() {
		try {
			Uri noti = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), noti);
			if (ringtone != null)
			{
				ringtone.play();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// send frequency to 1Hz
		DeviceDataManager.getInstance().sendCommand( "LOG,GEPOSE,ONTIME,1Hz\r\n" );
	}

}
