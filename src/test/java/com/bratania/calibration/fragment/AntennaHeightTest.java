/*
 * Robolectric test of the antenna-height tab. It sets up the main activity and creates a project
 * under the app's files directory. It then opens CalibrationActivity and drives the fragment at
 * index 2: it chooses the Upright measure type, types 1.8, applies and confirms the dialog.
 * Finally it checks AntennaConfig and that the height survives a reload.
 */
package com.bratania.calibration.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Spinner;

import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.R;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.device.config.MeasureType;
import com.bratania.project.ProjectManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** Adjust > Sensor calibration, tab 2: a typed height and measure type, shown corrected and applied. */
@RunWith(RobolectricTestRunner.class)
public class AntennaHeightTest {
    @Test
    public void typedHeightIsCorrectedAndApplied() {
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        // The project root sits inside the test app's files directory, so createProject writes
        // only there.
        ProjectManager.getInstance().setRootPath(new File(RuntimeEnvironment.getApplication().getFilesDir(), "p").getPath());
        assertTrue(ProjectManager.getInstance().createProject("ant", 0, "", "", "", ""));
        CalibrationActivity a = Robolectric.buildActivity(CalibrationActivity.class).setup().get();
        AntennaHeightFragment f = (AntennaHeightFragment) a.fragments.get(2);
        ((Spinner) f.rootView.findViewById(R.id.spinner_measure_type)).setSelection(MeasureType.Upright.getCode());
        // Idling the main looper lets the spinner's selection callbacks run before the height is
        // typed.
        shadowOf(Looper.getMainLooper()).idle();
        f.inputEdit.setText("1.8");
        // With Upright chosen, the shown result equals the typed 1.8.
        assertEquals(1.8, Double.parseDouble(f.resultView.getText().toString()), 1e-9);
        f.rootView.findViewById(R.id.btn_antenna_apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The values are checked only after the positive button of the dialog opened by apply has
        // been pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1.8, AntennaConfig.getInstance().getHeight(), 1e-9);
        assertEquals(MeasureType.Upright, AntennaConfig.getInstance().getMeasureType());
        // The stored settings are what the next start reads.
        AntennaConfig.getInstance().setHeight(0);
        // The height is zeroed in memory first, so 1.8 can only come back from what loadConfig
        // reads.
        AntennaConfig.getInstance().loadConfig();
        assertEquals(1.8, AntennaConfig.getInstance().getHeight(), 1e-9);
    }
}
