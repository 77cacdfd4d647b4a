/*
 * Leveling page of the calibration pager: it shows the bubble view with incline and azimuth
 * readouts, and its button sends the level-calibration command. CalibrationActivity calls
 * updatePose with each pose while this page is current. CalibrateLevelClickListener calls back
 * into playAlarm after sending the command.
 */
package com.bratania.calibration.fragment;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pellatec.parse.GnssPoseSensorData;
import com.bratania.base.AngleConverter;
import com.bratania.cube.R;

/**
 * 水平改正
 */
public class HorizonCorrectFragment extends PoseFragment {

	private TextView                   horizontalText;
	private TextView                   verticalText;
	private ElectronBubbleView bubbleView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.cbjz_horizon_coorect, container, false);
		initViews();
		return rootView;
	}

	/**
	 * 初始化界面控件
	 */
	public void initViews() {

		horizontalText = (TextView) rootView.findViewById( R.id.tv_h );
		verticalText = (TextView) rootView.findViewById( R.id.tv_v );
		bubbleView = (ElectronBubbleView) rootView.findViewById( R.id.iv_target );

		Button adjust = (Button) rootView.findViewById( R.id.btn_l );
		adjust.setOnClickListener( new CalibrateLevelClickListener(this) );

	}

	/**
	 * 更新倾斜度和方向
	 * @param poseValue
	 */
    @Override
	public void updatePose(GnssPoseSensorData poseValue) {
		// Pose events can arrive before onCreateView has inflated the layout; without this check
		// the widget fields would still be null.
		if ( this.rootView == null )
			return;

		bubbleView.setAngles( poseValue.getDInclineAngle(), poseValue.getDAzimuthAngle() );

		verticalText.setText( AngleConverter.formatAngle( poseValue.getDAzimuthAngle(), 0, 6 ) );
		horizontalText.setText( AngleConverter.formatAngle( poseValue.getDInclineAngle(), 0, 6 ) );

	}

	/**
	 * Package-private so the click listener can call it. A null ringtone is skipped, and any
	 * exception, including one caused by getActivity() returning null after detach, is only
	 * printed.
	 */
	final void playAlarm() {
		try {

				Uri                 noti     = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Ringtone ringtone = RingtoneManager.getRingtone(getActivity().getApplicationContext(), noti);
				if (ringtone != null)
				{
					ringtone.play();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
	}


}
