package com.bratania.setting.correct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.bratania.cube.R;
import com.bratania.cube.config.OffsetParams;
import com.bratania.cube.config.SettingsManager;
import com.bratania.device.DeviceJobBase;
import com.bratania.device.location.LocationManager2;
import com.pellatec.coordconvert.xyhCoord;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Adjust > Distance meter check: a known point 50 m off, read as 49.9 m, gives a 0.1 m distance correction. */
public class DistanceMeterCheckTest extends DeviceJobBase {
    @Test
    public void meterReadingAgainstKnownPointIsStored() throws Exception {
        connectDemo();
        CorrectOffsetPointActivity screen = open(CorrectOffsetPointActivity.class);
        xyhCoord station = LocationManager2.getInstance().getXyhWithOffset(SettingsManager.getInstance().getCorrectData().height);
        // due east: the demo's next epochs move north, which leaves an east distance all but unchanged
        ((TextView) screen.findViewById(R.id.edit_offset_known_n)).setText(String.valueOf(station.getDx()));
        ((TextView) screen.findViewById(R.id.edit_offset_known_e)).setText(String.valueOf(station.getDy() + 50));
        ((TextView) screen.findViewById(R.id.edit_offset_known_h)).setText(String.valueOf(station.getDh()));
        ((TextView) screen.findViewById(R.id.edit_offset_distance)).setText("49.9");
        screen.findViewById(R.id.btn_offset_calculate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        // the stored file gives the values back; the pole leans 26.98 degrees while the target is level
        SettingsManager.getInstance().getCorrectData().diffDist = 0;
        assertTrue(SettingsManager.getInstance().loadConfig());
        OffsetParams stored = SettingsManager.getInstance().getCorrectData();
        assertEquals(0.1, stored.diffDist, 0.01);
        assertEquals(-26.98, stored.diffAngle, 0.5);
    }
}
