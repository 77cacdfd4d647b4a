/*
 * Exercises the about screen: the version shown, the update check, the update info screen and the
 * registration reset. The check runs against a server that answers with the current contents of a
 * temporary version document. The server's URL is put into SoftwareTask before the screen is
 * built. The first document matches the installed version and must give the up-to-date toast. The
 * second, with a higher minor number, must give the update dialog, whose positive button starts
 * the update info screen.
 */
package com.bratania.cube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bratania.base.LicenseManager;
import com.bratania.device.DeviceJobBase;
import com.bratania.software.update.SoftwareTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.UpdateServerStandIn;

/** Tools > About: version, update check against the update server, update info, registration reset. */
@RunWith(RobolectricTestRunner.class)
public class AboutProgramActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Polls up to 250 times, sleeping 20 ms and running pending main-looper tasks each time, so
     * background work has about five seconds to post its result. On timeout it returns quietly and
     * leaves the failure to the assertion that follows.
     */
    static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aboutChecksForUpdatesAndSevenLogoTapsResetTheRegistration() throws Exception {
        SplashActivity.setAppInfo(null);
        LicenseManager.initialize(org.robolectric.RuntimeEnvironment.getApplication());
        File document = tmp.newFile("version.json");
        UpdateServerStandIn server = new UpdateServerStandIn(document, 0);
        // Update checks go to the server's /version path. This is set before the screen is built.
        SoftwareTask.updateServerUrl = server.url("/version");
        AboutProgramActivity about = Robolectric.buildActivity(AboutProgramActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AboutProgramActivity.class)).setup().get();
        // seen returns the view it is given, so the click chains on it.
        DeviceJobBase.show(about.getWindow().getDecorView()); // on a 480x800 display
        assertTrue(((TextView) about.findViewById(R.id.textView_version)).getText().toString().endsWith("3.1.20180727"));

        // The name, major, minor and date fields equal the installed version's, so the check must
        // report nothing newer.
        Files.write(document.toPath(), "{\"name\":\"Cube-A\",\"major\":3,\"minor_a\":1,\"year\":2018,\"month\":7,\"day\":27}".getBytes("UTF-8"));
        DeviceJobBase.seen(about.findViewById(R.id.Version_layout)).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(about.getString(R.string.update_up_to_date), ShadowToast.getTextOfLatestToast());

        // This document has a higher minor number and a later date. The dialog text is the name,
        // then major.minor, then the date as year-month-day with zero-padded fields in brackets,
        // so day 3 shows as 03.
        Files.write(document.toPath(), "{\"name\":\"Cube-A\",\"major\":3,\"minor_a\":2,\"year\":2018,\"month\":9,\"day\":3}".getBytes("UTF-8"));
        about.findViewById(R.id.Version_layout).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(about.getString(R.string.update_available, "Cube-A 3.2 (2018-09-03)"),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent info = shadowOf(about).getNextStartedActivity();
        UpdInfoActivity updInfo = Robolectric.buildActivity(UpdInfoActivity.class, info).setup().get();
        assertTrue(((TextView) updInfo.findViewById(R.id.textView_updInfo)).getText().toString()
                .contains(about.getString(R.string.update_latest, "Cube-A 3.2 (2018-09-03)")));
        // After the server is closed, the update info row must still start the update info screen.
        server.close();
        DeviceJobBase.seen(about.findViewById(R.id.UpdInfo_layout)).performClick();
        assertEquals(UpdInfoActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());

        // Seven taps in a row on the logo; the toast after the last one must be the reset message.
        for (int i = 0; i < 7; i++)
            DeviceJobBase.seen(about.findViewById(R.id.imageViewLogoBratania)).performClick();
        assertEquals(about.getString(R.string.auth_reg_resetdone), ShadowToast.getTextOfLatestToast());
    }
}
