/*
 * Shows the electronic bubble while a point is being recorded and records the point automatically
 * once the pole is level. Each PoseEvent moves the bubble and refreshes the angle texts. When the
 * incline is at most 0.3, it asks PointRecordBase to add a GPS point; on success it reports the
 * record ready and closes. Both buttons cancel by telling PointRecordBase the station changed
 * before closing.
 */
package com.bratania.calibration.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseFragmentActivity;
import com.bratania.cube.R;
import com.bratania.device.event.PoseEvent;
import com.bratania.survey.record.PointRecordBase;

public class ElectronBubbleActivity extends GeoBaseFragmentActivity implements View.OnClickListener {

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

		horizontalText = (TextView) findViewById( R.id.tv_h );
		verticalText = (TextView) findViewById( R.id.tv_v );

		bubbleView = (ElectronBubbleView) findViewById( R.id.iv_target );

		Button cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener( this );

		Button closeButton = (Button) findViewById(R.id.button_Cannel);
		closeButton.setOnClickListener(this);

	}

	public void onEventMainThread( PoseEvent event ) {
		if ( event == null )
			return;

		bubbleView.setAngles( event.getPose().getDInclineAngle(), event.getPose().getDAzimuthAngle() );

		verticalText.setText( AngleConverter.formatAngle( event.getPose().getDAzimuthAngle(), 0, 6 ) );
		horizontalText.setText( AngleConverter.formatAngle( event.getPose().getDInclineAngle(), 0, 6 ) );

		// The attempt repeats on every event at or below 0.3 until tryAddGpsPoint returns true; a
		// failed attempt leaves the screen open.
		if (event.getPose().getDInclineAngle() <= 0.3)
		{
			if (PointRecordBase.getInstance().tryAddGpsPoint(this))
			{
				PointRecordBase.getInstance().onRecordReady();
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.btn_cancel:
				// Both button ids run the same cancel path.
				PointRecordBase.getInstance().onStationChanged();
				finish();
				break;
			case R.id.button_Cannel:
				PointRecordBase.getInstance().onStationChanged();
				finish();
				break;
			default:
				break;
		}
	}

}
