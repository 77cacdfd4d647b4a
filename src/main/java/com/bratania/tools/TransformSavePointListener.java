/*
 * Dialog button handler that opens ToolsTransformAddPoint, passing the point values currently held
 * by ToolsTransformCoordinateActivity.
 */
package com.bratania.tools;

import android.content.DialogInterface;
import android.content.Intent;

/** Saves the converted point: the point as typed (B/L/H in mode 0, N/E/H in mode 1) goes to ToolsTransformAddPoint. */
class TransformSavePointListener implements DialogInterface.OnClickListener {
    final ToolsTransformCoordinateActivity activity;

    TransformSavePointListener(ToolsTransformCoordinateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, ToolsTransformAddPoint.class);
        // PointType is the reverse of mode: mode 0 sends 1, and any other mode sends 0.
        intent.putExtra("PointType", activity.mode == 0 ? 1 : 0);
        // Both the plane values and the latitude, longitude and altitude are sent every time,
        // whatever the mode.
        intent.putExtra("point_x", activity.deltaX);
        intent.putExtra("point_y", activity.deltaY);
        intent.putExtra("point_z", activity.deltaH);
        intent.putExtra("point_B", activity.latitude);
        intent.putExtra("point_L", activity.longitude);
        intent.putExtra("point_H", activity.altitude);
        activity.startActivity(intent);
    }
}
