/*
 * Drives the coordinate system screen and the parameter editors it starts, under Robolectric, with
 * a new project under the app's files folder in projects. open() creates the project, initializes
 * the system and starts the screen. Tests then open an editor with editor(), type values with
 * type(), confirm with done() and press the screen's OK, or use pick() for the Save and Recall
 * menus. Results are checked against the text of cs.SP, database rows and
 * CoordinateSystemManager.blhToXyh at 45N 9E. RTCM tests build frames with frame() and relay them
 * through a local NtripCaster to the NtripClient.
 */
package com.bratania.setting.coordsystem;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bratania.base.AngleConverter;
import com.bratania.base.LicenseManager;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.MainNavigationActivity;
import com.bratania.device.DeviceJobBase;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.cors.ConnectMode;
import com.bratania.device.cors.NtripClient;
import com.bratania.device.data.ConnectionType;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.device.demo.DemoDevice;
import com.bratania.cube.R;
import com.bratania.project.CoordinateSystemManager;
import com.bratania.project.ProjectManager;
import com.bratania.project.data.ProjectDatabase;
import com.bratania.survey.record.PointRecord;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import ntripcaster.NtripCaster;

/** Settings > Coordinate system, started as the main menu starts it, with a new project open. */
@RunWith(RobolectricTestRunner.class)
public class CoordinateSystemJobsTest {
    /**
     * This is the projects root set in open(). For the default project "cs" the system file is
     * root/cs/cs.SP.
     */
    File root;
    EditCoordinateSystemActivity screen;
    /**
     * The controller is kept so a test can pause, stop and destroy the screen, as the central
     * meridian test does before connecting.
     */
    ActivityController<EditCoordinateSystemActivity> shown;

    @Before
    public void openProjectAndScreen() {
        open("cs", 0);
    }

    /**
     * systemType goes straight to createProject. The default project uses 0, and the RTCM test
     * reopens with 2, whose screen starts with the default projection icon until a broadcast
     * arrives.
     */
    void open(String project, int systemType) {
        Activity nav = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "projects");
        // The root is set before createProject so the project and the files the tests read end up
        // under it.
        ProjectManager.getInstance().setRootPath(root.getPath());
        assertTrue(ProjectManager.getInstance().createProject(project, systemType, "", "", "", ""));
        CoordinateSystemManager.getInstance().Initialize(); // a new system, as the project create screen makes
        ProjectManager.getInstance().refreshCoordSystem(); // as the menu does before starting the screen
        shown = Robolectric.buildActivity(EditCoordinateSystemActivity.class,
                new Intent(nav, EditCoordinateSystemActivity.class)).setup();
        screen = shown.get();
    }

    @Test
    public void centralMeridianIsAskedForAfterTheFirstFix() throws Exception {
        shown.pause().stop().destroy();
        // The demo receiver reports 45.5N 9.25E, yet the meridian found in cs.SP at the end reads
        // 9.0000, not 9.25.
        DemoDevice.setPosition(45.5, 9.25);
        DeviceDataManager manager = DeviceDataManager.getInstance();
        manager.setConnectType(ConnectionType.DEMO);
        assertTrue(manager.connectTo(""));
        manager.disconnect(); // starts the connector when not connected yet
        // once connected the program reads the receiver through the command screen; the first fix
        // after its queue is through finds the system's meridian (0) far from the site's (9)
        Activity main = LicenseManager.getMainActivity();
        Intent next = started(main);
        assertEquals(CommandSendActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(CommandSendActivity.class, next).setup();
        next = started(main);
        assertEquals(ProjectParameterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(main.getString(R.string.toast_setting_central_meridian), ShadowToast.getTextOfLatestToast());
        ProjectParameterActivity proj = Robolectric.buildActivity(ProjectParameterActivity.class, next).setup().get();
        // After the meridian field and btn_l are clicked, cs.SP is expected to hold the new
        // meridian. pauseConnection stops the demo device before the file is read.
        proj.findViewById(R.id.CentralMeridian).performClick();
        proj.findViewById(R.id.btn_l).performClick();
        manager.pauseConnection();
        String sp = new String(Files.readAllBytes(new File(root, "cs/cs.SP").toPath()));
        assertTrue(sp, sp.contains("DCentralMeridian=\"9.0000"));
    }

    @Test
    public void rtcmSystemTakesTheBroadcastProjectionUnlessInputIsUsed() throws Exception {
        open("rt", 2);
        // RTCM 1025 from the caster: transverse Mercator, CM 9 deg, scale 0.9996, false easting 500 km
        byte[] b = frame(new long[][] {{1025, 12}, {0, 8}, {1, 6}, {0, 34}, {818181818, 35}, {-40000000, 30}, {500000000, 36}, {0, 35}});
        // The projection row's icon starts as the screen's default bitmap. Identity with
        // checkedBitmap later marks the group as received.
        ImageView icon = screen.findViewById(R.id.touying_parm_picture);
        assertSame(screen.defaultBitmap, ((BitmapDrawable) icon.getDrawable()).getBitmap());
        // the caster relays the message to the project's NTRIP client
        NtripCaster caster = new NtripCaster("u:p", "RTCM3");
        NtripClient client = NtripClient.getInstance();
        // start(0) gives the port the client connects to. The user, password and mount point match
        // the caster's "u:p" and "RTCM3".
        client.setServerWithCredentials(ConnectMode.CORS_CONNECT_MODE_NTRIP, "127.0.0.1", caster.start(0), "u", "p", "RTCM3");
        client.startRawConnection();
        // The test waits until the caster counts the client as a subscriber, so the published
        // frame has someone to reach.
        DeviceJobBase.waitFor(() -> caster.subscriberCount() == 1);
        caster.publish("RTCM3", b);
        // the screen marks the projection group as received
        DeviceJobBase.waitFor(() -> screen.checkedBitmap == ((BitmapDrawable) icon.getDrawable()).getBitmap());
        assertEquals(4982950.400, CoordinateSystemManager.getInstance().blhToXyh(45, 9, 0).getDx(), 0.005);

        // The editor's use-input toggle starts off while the broadcast set is in use. Turning it
        // on with scale 1 makes the typed projection apply: 4984944.378 × 0.9996 = 4982950.400, so
        // the two northings differ only by the scale.
        Activity proj = editor(R.id.touying_parm);
        ToggleButton useInput = proj.findViewById(R.id.mTogUseInputBtn);
        assertFalse(useInput.isChecked());
        useInput.setChecked(true);
        type(proj, R.id.et_ProjectParameter_TK, "1");
        proj.findViewById(R.id.btn_l).performClick();
        // Gauss-Krueger with scale 1: the WGS-84 meridian arc to 45 deg
        assertEquals(4984944.378, CoordinateSystemManager.getInstance().blhToXyh(45, 9, 0).getDx(), 0.005);
        assertTrue(CoordinateSystemManager.getInstance().getRtcmConverter().isUseInputProjectPar());

        // RTCM 1021, WGS 84 to Bessel 1841 (no source or target name): the screens show the set as sent
        caster.publish("RTCM3", frame(new long[][] {{1021, 12}, {0, 5}, {0, 5}, {0, 8}, {0, 10}, {0, 5}, {0, 4}, {0, 2},
                {0, 19}, {0, 20}, {0, 14}, {0, 14}, {-582000, 23}, {-105000, 23}, {-414000, 23}, {-52000, 32}, {-17500, 32}, {154000, 32}, {-830000, 25}, {8137000, 24}, {6752314, 25},
                {7397155, 24}, {6078963, 25}}));
        ImageView seven = screen.findViewById(R.id.qi_parm_picture);
        DeviceJobBase.waitFor(() -> screen.checkedBitmap == ((BitmapDrawable) seven.getDrawable()).getBitmap());
        Activity par = editor(R.id.qi_parm);
        // The 1021 field -414000 is read back as -414 m, -830000 as -8.3, and the 24-bit 7397155
        // as a semi-major axis of 6377397.155 m.
        assertEquals(-414, Double.parseDouble(((TextView) par.findViewById(R.id.et_SevenParameter_DZ)).getText().toString()), 1e-9);
        assertEquals(-8.3, Double.parseDouble(((TextView) par.findViewById(R.id.et_SevenParameter_K)).getText().toString()), 1e-9);
        assertEquals(6377397.155, CoordinateSystemManager.getInstance().getRtcmConverter().getDestinationEllipsoid().getDa(), 1e-6);

        // RTCM 1022, the same set about the rotation point P = 45 N 9 E: at P rotation and scale move nothing,
        // so P converts as with the shift alone (a 1021 without rotation and scale)
        caster.publish("RTCM3", frame(new long[][] {{1021, 12}, {0, 5}, {0, 5}, {0, 8}, {0, 10}, {0, 5}, {0, 4}, {0, 2},
                {0, 19}, {0, 20}, {0, 14}, {0, 14}, {-582000, 23}, {-105000, 23}, {-414000, 23}, {0, 32}, {0, 32}, {0, 32}, {0, 25}, {8137000, 24}, {6752314, 25},
                {7397155, 24}, {6078963, 25}}));
        // The test waits until the rotation-free set is in effect (DK 0) before taking the
        // reference point.
        DeviceJobBase.waitFor(() -> CoordinateSystemManager.getInstance().getRtcmConverter().getSevenPar().getDK() == 0);
        xyhCoord shifted = CoordinateSystemManager.getInstance().blhToXyh(45, 9, 0);
        caster.publish("RTCM3", frame(new long[][] {{1022, 12}, {0, 5}, {0, 5}, {0, 8}, {0, 10}, {0, 5}, {0, 4}, {0, 2},
                {0, 19}, {0, 20}, {0, 14}, {0, 14}, {-582000, 23}, {-105000, 23}, {-414000, 23}, {-52000, 32}, {-17500, 32}, {154000, 32}, {-830000, 25},
                {4461971839L, 35}, {706706912, 35}, {4487348409L, 35}, {8137000, 24}, {6752314, 25}, {7397155, 24}, {6078963, 25}}));
        // This waits for the 1022 set, whose scale is non-zero again. Client and caster are
        // stopped before the comparison so no later frame changes the system; the tolerance is 1
        // mm.
        DeviceJobBase.waitFor(() -> CoordinateSystemManager.getInstance().getRtcmConverter().getSevenPar().getDK() != 0);
        client.disconnect();
        caster.stop();
        xyhCoord p = CoordinateSystemManager.getInstance().blhToXyh(45, 9, 0);
        assertEquals(shifted.getDx(), p.getDx(), 0.001);
        assertEquals(shifted.getDy(), p.getDy(), 0.001);
        assertEquals(shifted.getDh(), p.getDh(), 0.001);
    }

    /** An RTCM 3 frame of these {value, bits} fields, as a caster relays it. */
    static byte[] frame(long[][] fields) {
        // The first pass sums the field widths after the 24 header bits. len = (pos − 17) / 8
        // rounds the payload bits up to whole bytes: the 1025 frame has 196 payload bits, so pos
        // is 220 and len is (220 − 17) / 8 = 25.
        int pos = 24;
        for (long[] x : fields) pos += x[1];
        int len = (pos - 17) / 8;
        // The buffer holds three header bytes, len payload bytes and three CRC bytes.
        byte[] b = new byte[len + 6];
        pos = 24;
        // Each value is written most significant bit first, from bit 24 on. Shifting the long
        // keeps the low bits of negative values in two's complement, e.g. -40000000 in 30 bits.
        for (long[] x : fields) {
            for (int i = (int) x[1] - 1; i >= 0; i--, pos++) if ((x[0] >> i & 1) != 0) b[pos >> 3] |= 0x80 >> (pos & 7);
        }
        // 0xD3 is the RTCM 3 preamble. The length fills the low 10 bits of the next two bytes, and
        // their top 6 bits stay zero.
        b[0] = (byte) 0xD3;
        b[1] = (byte) (len >> 8);
        b[2] = (byte) len;
        // This is CRC-24Q over header and payload. Each byte enters the top of the 24-bit
        // register, and after each shift a carry into bit 24 is cleared by the polynomial
        // 0x1864CFB, which contains that bit.
        int crc = 0;
        for (int i = 0; i < len + 3; i++) {
            crc ^= (b[i] & 0xFF) << 16;
            for (int j = 0; j < 8; j++) if (((crc <<= 1) & 0x1000000) != 0) crc ^= 0x1864CFB;
        }
        // The three CRC bytes follow the payload, high byte first.
        b[len + 3] = (byte) (crc >> 16);
        b[len + 4] = (byte) (crc >> 8);
        b[len + 5] = (byte) crc;
        return b;
    }

    @Test
    public void editedGroupsAreSavedToTheParameterFileAndConvertPoints() throws Exception {
        // a point measured before the change: its grid coordinates are worked out again on OK
        PointRecord measured = new PointRecord();
        measured.name = "M1";
        measured.pointType = 1;
        measured.blh.setDLatitude(45);
        measured.blh.setDLongitude(9);
        ProjectDatabase.getInstance().insertPointRecord(measured);
        Activity ell = editor(R.id.tuoqiu_parm);
        // The ellipsoid name is a GeoDropDownSpinner, so the test reaches its inner Spinner.
        // idle() delivers the selection before done().
        Spinner names = ell.findViewById(R.id.geo_spinner_EllipsoidName).findViewById(R.id.spinner_drop_down);
        names.setSelection(1); // GRS80
        idle();
        done(ell);
        Activity proj = editor(R.id.touying_parm);
        ((GeoDropDownSpinner) proj.findViewById(R.id.geo_spinner_project_type))
                .selectByValue(CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR.swigValue());
        // The meridian is typed in the angle text form that AngleConverter produces.
        type(proj, R.id.et_ProjectParameter_CentralMeridian, AngleConverter.formatAngle(9, 0, 6));
        type(proj, R.id.et_ProjectParameter_TK, "0.9996");
        type(proj, R.id.et_ProjectParameter_Ty, "500000");
        done(proj);
        Activity seven = editor(R.id.qi_parm);
        ((ToggleButton) seven.findViewById(R.id.mTogBtn)).setChecked(true);
        type(seven, R.id.et_SevenParameter_DZ, "100");
        done(seven);
        Activity four = editor(R.id.si_parm);
        ((ToggleButton) four.findViewById(R.id.mTogBtn)).setChecked(true);
        type(four, R.id.et_FourParameter_Cx, "10");
        type(four, R.id.et_FourParameter_Cy, "-5");
        done(four);
        // a geoid grid with a constant undulation of 40 m, picked in the file screen
        File grid = new File(ProjectManager.getInstance().getAppGeoidDir(), "N40.GGF");
        Files.write(grid.toPath(), "40 50 0 20 5 10 40 40 40 40 40 40 40 40 40".getBytes());
        Activity geoid = editor(R.id.Geoidal_parm);
        ((ToggleButton) geoid.findViewById(R.id.mTogBtn)).setChecked(true);
        geoid.findViewById(R.id.btn_Open).performClick();
        // pickFile finds N40.GGF by name in the list the file screen shows and hands the choice
        // back to the geoid editor.
        pickFile(geoid, "N40.GGF");
        done(geoid);
        type(screen, R.id.edittext_SystemParaName, "Mine");
        screen.findViewById(R.id.btn_OK).performClick();

        String sp = new String(Files.readAllBytes(new File(root, "cs/cs.SP").toPath()));
        assertTrue(sp, sp.contains("Name=\"Mine\"") && sp.contains("StrName=\"GRS80\"") && sp.contains("DdZ=\"100.0\"")
                && sp.contains("DTK=\"0.9996\"") && sp.contains("N40.GGF"));
        // 45N 9E: UTM-like northing 4982950.400 moved by the 100 m Z shift (70.68 m north, 70.71 m up),
        // then by the plane shift (10, -5); the height minus the 40 m undulation
        xyhCoord p = CoordinateSystemManager.getInstance().blhToXyh(45, 9, 0);
        // Worked: 4982950.400 + 70.68 + 10 ≈ 4983031.08. The east is 500000 at the central
        // meridian, minus 5.
        assertEquals(4983031.082, p.getDx(), 0.005);
        assertEquals(499995, p.getDy(), 0.005);
        assertEquals(70.711 - 40, p.getDh(), 0.005);
        assertEquals(p.getDx(), ProjectDatabase.getInstance().getPoint(measured.pointId).getX(), 1e-5);
        // Converting back must return 45N 9E at height 0, so the inverse undoes every group, the
        // geoid included.
        BLHCoord back = CoordinateSystemManager.getInstance().xyhToBlh(p.getDx(), p.getDy(), p.getDh());
        assertEquals(45, back.getDLatitude(), 1e-9);
        assertEquals(9, back.getDLongitude(), 1e-9);
        assertEquals(0, back.getDAltitude(), 1e-4);
    }

    @Test
    public void heightCorrectionAndItrfGroupsAreSaved() throws Exception {
        // The reference point is taken with the default system, so only the differences the four
        // groups cause are checked.
        xyhCoord before = CoordinateSystemManager.getInstance().blhToXyh(45, 9, 0);
        Activity fit = editor(R.id.nihe_parm);
        ((ToggleButton) fit.findViewById(R.id.mTogBtn)).setChecked(true);
        type(fit, R.id.et_HeightFittingParameter_A0, "1.5");
        done(fit);
        Activity vertical = editor(R.id.shuzhi_parm);
        ((ToggleButton) vertical.findViewById(R.id.mTogBtn)).setChecked(true);
        type(vertical, R.id.et_VerticalParameter_DH, "0.3");
        done(vertical);
        Activity correct = editor(R.id.pinyi_parm);
        ((ToggleButton) correct.findViewById(R.id.mTogBtn)).setChecked(true);
        type(correct, R.id.et_CorrectParameter_dx, "0.25");
        type(correct, R.id.et_CorrectParameter_dh, "0.1");
        done(correct);
        Activity itrf = editor(R.id.ITRF_parm);
        ((ToggleButton) itrf.findViewById(R.id.mTogBtn_UseITRF)).setChecked(true);
        type(itrf, R.id.editText_ItrfEph, "2015.5");
        done(itrf);
        screen.findViewById(R.id.btn_OK).performClick();

        String sp = new String(Files.readAllBytes(new File(root, "cs/cs.SP").toPath()));
        assertTrue(sp, sp.contains("A0=\"1.5\"") && sp.contains("DdH=\"0.3\"") && sp.contains("Ddx=\"0.25\"")
                && sp.contains("DSrcEph=\"2015.5\""));
        // The ITRF epoch is also kept as a database row, with three decimals: 2015.5 in cs.SP but
        // 2015.500 here.
        Cursor row = ProjectDatabase.getInstance().getDatabase()
                .rawQuery("select Value from CoordinateSystemDetail where Title = ?", new String[] {"ITRFAdjust_Epoch"});
        assertTrue(row.moveToFirst());
        assertEquals("2015.500", row.getString(0));
        row.close();
        // the plane moves by the correction, the height by fitting, vertical plane and correction
        xyhCoord after = CoordinateSystemManager.getInstance().blhToXyh(45, 9, 0);
        // Worked: dh grows by 1.5 + 0.3 + 0.1 = 1.9, dx moves by the 0.25 correction alone, and dy
        // stays.
        assertEquals(0.25, after.getDx() - before.getDx(), 1e-6);
        assertEquals(before.getDy(), after.getDy(), 1e-6);
        assertEquals(1.5 + 0.3 + 0.1, after.getDh() - before.getDh(), 1e-6);
    }

    @Test
    public void savedSpAndPasswordEpFilesAreRecalled() throws Exception {
        CoordinateSystemManager cs = CoordinateSystemManager.getInstance();
        cs.setStrName("Plain");
        // The name set on the manager just before each save is what that save stores. This plain
        // save named p is recalled later as p.SP in root.
        EncryptParameterSaveActivity save = saveScreen("p");
        save.findViewById(R.id.button_OK).performClick();
        cs.setStrName("Secret");
        save = saveScreen("e");
        ((ToggleButton) save.findViewById(R.id.mTogBtn)).setChecked(true);
        type(save, R.id.editText_Password, "pw");
        type(save, R.id.editText_upPassword, "adv");
        save.findViewById(R.id.text_LimitDate).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String limit = ((TextView) save.findViewById(R.id.text_LimitDate)).getText().toString();
        save.findViewById(R.id.button_OK).performClick();
        assertFalse(new String(Files.readAllBytes(new File(root, "e.EP").toPath())).contains("Secret"));

        // The name is changed first so each recall visibly replaces it.
        cs.setStrName("Other");
        recall("p.SP");
        assertEquals("Plain", cs.getStrName());
        // An EP recall asks for a password. A wrong one gives the error toast and leaves the name.
        // The right one applies the system, copies the file into the project as cs/cs.EP and
        // finishes the screen.
        recall("e.EP");
        password("wrong");
        assertEquals(screen.getString(R.string.string_password_error), ShadowToast.getTextOfLatestToast());
        recall("e.EP");
        password("pw");
        assertEquals("Secret", cs.getStrName());
        assertTrue(new File(root, "cs/cs.EP").exists() && screen.isFinishing());
        assertEquals(limit, cs.getLimitDateText());
        // the limit date stays in force
        assertFalse(cs.isValidUntil(Integer.parseInt(limit.substring(0, 4)) + 1, 1, 1));
    }

    @Test
    public void templateFromTheProjectionCatalogueIsApplied() throws Exception {
        // Recall item 2 is the projection catalogue.
        pick(R.id.button_Recall, 2);
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        CoordModelActivity list = Robolectric.buildActivity(CoordModelActivity.class, request).setup().get();
        GeoDropDownSpinner countries = list.findViewById(R.id.spinner_Country);
        // The test waits at most 200 × 10 ms = 2 s for the country list to hold at least two
        // entries before filtering.
        for (int i = 0; i < 200 && countries.getItemCount() < 2; i++) {
            idle();
            Thread.sleep(10);
        }
        type(list, R.id.edit_key, "Lambert");
        idle();
        ListView rows = list.findViewById(R.id.listViewData);

        // Only one entry matches the key Lambert. Its details list the method name at row 5.
        assertEquals(1, rows.getCount());
        click(rows, 0);
        list.findViewById(R.id.button_detail).performClick();
        CoordModelDetailActivity detail = Robolectric.buildActivity(CoordModelDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ListView info = detail.findViewById(R.id.listview_info);
        assertEquals("Lambert_Conformal_Conic_2SP", info.getAdapter().getItem(5));
        list.findViewById(R.id.button_select).performClick();
        // The catalogue's result code and intent are handed back to the screen as the answer to
        // its request.
        shadowOf(screen).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

        // RGF93 / Lambert-93: its origin 46.5N 3E is at E 700000, N 6600000
        assertEquals(CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_2SP.swigValue(),
                CoordinateSystemManager.getInstance().getProjectPar().getNType());
        xyhCoord p = CoordinateSystemManager.getInstance().blhToXyh(46.5, 3, 0);
        assertEquals(6600000, p.getDx(), 0.001);
        assertEquals(700000, p.getDy(), 0.001);
    }

    @Test
    public void qrCodeIsShownAndAScannedSystemIsApplied() throws Exception {
        CoordinateSystemManager cs = CoordinateSystemManager.getInstance();
        // Geoid and ITRF values are set away from a fresh system so that the scan must carry them.
        cs.getGeoidPar().setBUse(true);
        cs.getGeoidPar().setSzGeoidFile("/g/N.GGF");
        cs.getITRFPar().setBUse(true);
        cs.getITRFPar().setDSrcEph(2010.5);
        // Save item 1 shows the system as a QR code in a dialog whose view is the ImageView
        // holding it.
        pick(R.id.button_Save, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        Bitmap qr = ((BitmapDrawable) ((ImageView) shadowOf(dialog).getView()).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // ZXing decodes the bitmap's ARGB pixels, and the text must equal serialize().
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals(cs.serialize(), text);

        // Initialize resets the system, so the values checked after the scan come from the scanned
        // text.
        cs.Initialize();
        pick(R.id.button_Recall, 1);
        // Recall item 1 starts ScanActivity for a result. The scan is faked with RESULT_OK and the
        // text in SCAN_RESULT.
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        assertEquals("/g/N.GGF", cs.getGeoidPar().getSzGeoidFile());
        assertEquals(2010.5, cs.getITRFPar().getDSrcEph(), 0);
        assertEquals(screen.getString(R.string.toast_apply_succeed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCancelledOrForeignScanLeavesTheSystem() throws Exception {
        // A recall by scan is answered first with RESULT_CANCELED, then with text that is not a
        // serialized system. Neither may bring the success toast.
        pick(R.id.button_Recall, 1);
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(scan, Activity.RESULT_CANCELED, new Intent());
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "http://example.org"));
        assertNotEquals(screen.getString(R.string.toast_apply_succeed), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Waits until the activity has started another one, since device and network events arrive on
     * other threads. It then takes that intent off the queue.
     */
    static Intent started(Activity from) throws Exception {
        DeviceJobBase.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Clicks a parameter row, takes the intent the screen started for a result and builds the
     * activity class it names with that intent, so the editor gets the screen's extras. An unknown
     * class fails the test.
     */
    Activity editor(int row) {
        screen.findViewById(row).performClick();
        Intent i = shadowOf(screen).getNextStartedActivityForResult().intent;
        try {
            return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * btn_l is each editor's confirm button, and a confirmed editor must end with result code 10.
     */
    void done(Activity editor) {
        editor.findViewById(R.id.btn_l).performClick();
        assertEquals(10, shadowOf(editor).getResultCode());
    }

    /** Opens the file screen the activity just started, clicks the file and returns it. */
    static void pickFile(Activity from, String name) {
        // Clicks every list entry whose adapter item equals the name, or none if it is missing. It
        // then confirms with btn_lt and hands the file screen's result back to the requester.
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        FileSelectActivity files = Robolectric.buildActivity(FileSelectActivity.class, request).setup().get();
        ListView list = files.findViewById(R.id.listview);
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) click(list, i);
        }
        files.findViewById(R.id.btn_lt).performClick();
        shadowOf(from).receiveResult(request, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
    }

    /**
     * Save item 0 starts the save screen. The folder and file name are typed in directly.
     */
    EncryptParameterSaveActivity saveScreen(String name) {
        pick(R.id.button_Save, 0);
        EncryptParameterSaveActivity save = Robolectric.buildActivity(EncryptParameterSaveActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        type(save, R.id.textView_FilePath, root.getPath()); // the folder picker's choice
        type(save, R.id.editText_FileName, name);
        return save;
    }

    /**
     * Recall item 0 picks a file. idle() lets the screen load it and show any password dialog.
     */
    void recall(String file) {
        pick(R.id.button_Recall, 0);
        pickFile(screen, file);
        idle();
    }

    /**
     * Types into the password field of the latest dialog, confirms it and idles so the outcome, a
     * toast or the applied system, is in place.
     */
    void password(String text) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) d.findViewById(R.id.edit_coordinate_password)).setText(text);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Clicks a menu button, idles so its list dialog appears, picks the item by index and idles
     * again so the choice's action runs. In these tests Save uses 0 for file and 1 for QR; Recall
     * uses 0 for file, 1 for scan and 2 for the catalogue.
     */
    void pick(int button, int item) {
        screen.findViewById(button).performClick();
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(ListView list, int i) {
        // Fires the list's item click with a freshly made row view, passing the position as the
        // id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    static void idle() {
        // Runs every task queued on the main looper, so posted UI work is done before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
