/*
 * Combines accelerometer and magnetometer readings to keep the activity's compass heading current.
 * Each reading is copied into arrays owned by the activity and a ready flag is set. Once both
 * sensors have reported, every later event rebuilds the rotation matrix from the latest pair,
 * takes the azimuth and passes it in degrees to the activity's draw panel.
 */
package com.bratania.survey;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

final class OrientationSensorListener implements SensorEventListener {
	final MainSurveyActivity activity;
	
	OrientationSensorListener(MainSurveyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor == activity.accelerometer) {
			// Values are copied, not referenced, because the sensor framework may reuse the
			// event's array.
			System.arraycopy(event.values, 0, activity.accelValues, 0, event.values.length);
			activity.accelReady = true;
		} else if (event.sensor == activity.magnetometer)  {
			System.arraycopy(event.values, 0, activity.magnetValues, 0, event.values.length);
			activity.magnetReady = true;
		}
		
		// The flags are never cleared, so after the first pair each event recomputes using the
		// newest value of the other sensor.
		if (activity.accelReady && activity.magnetReady) {
			SensorManager.getRotationMatrix(activity.rotationMatrix, null, activity.accelValues, activity.magnetValues);
			SensorManager.getOrientation(activity.rotationMatrix, activity.orientationValues);
			try {
				// 方位角由弧度转为度
				double bearing = activity.orientationValues[0] * 180F / Math.PI;
				activity.drawPanel.setHeading(bearing);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
