package com.bratania.setting.coordsystem;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * Camera screen that scans the coordinate system QR code for EditCoordinateSystemActivity.
 */
public class ScanActivity extends CaptureActivity {
}
