/*
 * Robolectric tests that drive the export screens the way a user would and check the files they
 * write. Each test opens its own project through openProject, stores points, GPS records or
 * stakeout records in the project database, then fills the screen's views, clicks export and reads
 * the written file back as UTF-8 text to look for fragments of it. exportAs and exportGated poll
 * in the same way: they idle the main looper every 20 ms until the screen finishes itself or ten
 * seconds pass. Screens started for result (format editor, folder picker, parameter screens, file
 * chooser) are built from the captured intent and answered with receiveResult, so that intent must
 * be taken before the result is delivered.
 */
package com.bratania.project.dataexport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.bratania.device.DeviceJobBase.seen;
import static com.bratania.device.DeviceJobBase.show;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratania.base.custom.FolderSelectActivity;
import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.R;
import com.bratania.device.DeviceJobBase;
import com.bratania.project.CoordinateSystemType;
import com.bratania.project.ProjectManager;
import com.bratania.project.data.ProjectDatabase;
import com.bratania.project.data.SurveyPoint;
import com.bratania.survey.WorkMode;
import com.bratania.survey.record.PointRecord;
import com.bratania.survey.record.StakeoutOptions;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Export of a data file in the formats the export screen offers, read back from the files written. */
@RunWith(RobolectricTestRunner.class)
public class ExportJobsTest {
    /**
     * Builds the main navigation activity first and forces unit 0 so the decimals asserted later
     * don't depend on test order, then creates a local-coordinate project; each test passes its
     * own name, so no two tests share a project.
     */
    static void openProject(String name) {
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        com.bratania.cube.config.AppContext.getInstance().setUnit(0); // metres, whatever an earlier test chose
        ProjectManager.getInstance().createProject(name, CoordinateSystemType.SYSTEM_TYPE_LOCAL.getValue(),
                "op", "S321", "", "2026-12-16 09:00:00");
    }

    /**
     * Shorthand for exporting into the project's app export directory.
     */
    static String exportAs(int position, FormatType hidden, String name, String ext) throws Exception {
        return exportAs(position, hidden, ProjectManager.getInstance().getAppExportDir(), name, ext);
    }

    /** Exports with the format at a position of the screen's list, or with a format the list hides (edition 4). */
    static String exportAs(int position, FormatType hidden, String folder, String name, String ext) throws Exception {
        // A new export screen is built on every call, so no selection, path or name carries over
        // from the previous export.
        mcProjectFileExportActivity a = Robolectric.buildActivity(mcProjectFileExportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), mcProjectFileExportActivity.class)).setup().get();
        ((Spinner) a.findViewById(R.id.spinner_filetype)).setSelection(position);
        // Idling lets any work the spinner selection queued run first, so a hidden format assigned
        // on the next line is not overwritten by it.
        shadowOf(Looper.getMainLooper()).idle();
        if (hidden != null) a.formatType = hidden;
        ((TextView) a.findViewById(R.id.route_exportpath)).setText(folder); // as the folder picker sets it
        ((TextView) a.findViewById(R.id.editText_project_exportname)).setText(name);
        a.findViewById(R.id.button_export).performClick();
        // The expected path is folder plus typed name plus the caller's extension, so a wrong
        // extension shows up as a null result.
        File f = new File(folder, name + ext);
        // Ten-second limit; if the screen never finishes, whatever file exists is still read.
        long end = System.currentTimeMillis() + 10000;
        while (!a.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Null means no file was written; an existing but empty file gives "", which the stakeout
        // and filter checks rely on.
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : null;
    }

    @Test
    public void pointsAreExportedInEachFixedFormat() throws Exception {
        openProject("JDX");
        // A single survey point of type 1 carrying both raw values (45.5, 9.25, angle 120.5) and
        // grid coordinates, so formats that read either set can be told apart.
        SurveyPoint p = new SurveyPoint();
        p.setName("E1");
        p.setCode("kerb");
        p.setPointType(1);
        p.setRawX(45.5);
        p.setRawY(9.25);
        p.setAngle(120.5);
        p.setX(5040000.125);
        p.setY(519000.5);
        p.setHeight(75.25);
        ProjectDatabase.getInstance().insertPoint(p);

        // Index i pairs spinner position i with its extension and a fragment its output must
        // contain; slot 0 stays unused because the loop starts at 1. Position 2 expects raw 45.5
        // and 9.25 as 45.30… and 9.15…, the fraction turned into minutes (0.5×60=30, 0.25×60=15).
        String[] ext = {"", ".dat", ".dat", ".dxf", ".dxf", ".dxf", ".kml", ".dat", ".csv", ".gpx"};
        String[] expected = {"", "E1,5040000.125,519000.500,75.250,kerb", "E1,45.30000000000000,9.15000000000000,120.500,kerb",
                "POINT", "\n75.250(kerb)", "\nE1(75.250,kerb)", "9.2500000000,45.5000000000,120.5000",
                "E1,kerb,519000.500,5040000.125,75.250", "Name,Code,", "<gpx"};
        for (int i = 1; i < ext.length; i++) {
            // Each position writes its own file outN, so a file left by an earlier position cannot
            // satisfy a later check.
            String text = exportAs(i, null, "out" + i, ext[i]);
            assertTrue(i + ": " + text, text.contains(expected[i]));
            // After each export the latest toast must be the success message.
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_export_file_succeeded), ShadowToast.getTextOfLatestToast());
        }
        // the stakeout format (N,E,H with offset and height difference) holds staked points only; E1 was never staked
        assertEquals("", exportAs(10, null, "out10", ".txt"));

        // the point-type filter: with survey points (type 1) unchecked, E1 is left out
        setSurveyPointFilter(false);
        // Empty string, not null: the file is still written but holds no line for the filtered-out
        // point.
        assertEquals("", exportAs(1, null, "filtered", ".dat"));
        // The filter outlives the screen that set it, so it is turned back on before the test
        // ends.
        setSurveyPointFilter(true);
    }

    @Test
    public void stakeoutFormatLeavesOutPointsNeverStaked() throws Exception {
        openProject("JDS");
        // S1 and S2 get dx 1001 and 1002; gpsId is the key a stakeout result is tied to.
        for (int i = 1; i <= 2; i++) {
            PointRecord r = new PointRecord();
            r.name = "S" + i;
            r.gpsId = "G" + i;
            r.xyh.setDx(1000 + i);
            ProjectDatabase.getInstance().insertPointRecord(r);
        }
        // S1 was staked out, 2.5 m off and 0.25 m high; S2 was only surveyed
        StakeoutOptions so = new StakeoutOptions();
        // Matches S1's gpsId, so only S1 counts as staked.
        so.recordId = "G1";
        so.result.distance = 2.5;
        so.result.deltaH = 0.25;
        ProjectDatabase.getInstance().insertStakeout(so);
        // The single line is S1, dx 1001.000, two zeros for the coordinates never set, then
        // distance 2.500 and deltaH 0.250, ended with CRLF.
        assertEquals("S1,1001.000,0.000,0.000,2.500,0.250\r\n", exportAs(10, null, "staked", ".txt"));
    }

    /**
     * Opens the filter dialog from a throwaway export screen, sets checkBox2 (the box the callers
     * use for survey points) and confirms; later export screens, built anew, still honour the
     * choice.
     */
    static void setSurveyPointFilter(boolean on) {
        mcProjectFileExportActivity a = Robolectric.buildActivity(mcProjectFileExportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), mcProjectFileExportActivity.class)).setup().get();
        a.findViewById(R.id.button_fileliter).performClick();
        // Idling shows the dialog before it is fetched as the latest alert dialog.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.CheckBox) d.findViewById(R.id.checkBox2)).setChecked(on);
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's handler run before the caller exports again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Transect export is listed with the phone in the language whose encodings and headers the code writes. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "zh")
    public void stakedTransectPointsAreExported() throws Exception {
        openProject("JDT");
        // three points staked out on an existing line, as the stakeout recording stores them, the third on the other side
        for (int i = 1; i <= 3; i++) {
            // T1 to T3 get dx 1001 to 1003 and dh 51 to 53.
            PointRecord r = new PointRecord();
            r.name = "T" + i;
            r.gpsId = "G" + i;
            r.xyh.setDx(1000 + i);
            r.xyh.setDh(50 + i);
            ProjectDatabase.getInstance().insertPointRecord(r);
            StakeoutOptions so = new StakeoutOptions();
            so.recordId = r.gpsId;
            so.result.workMode = WorkMode.WORK_MODE_STAKEOUT_EXISTINGLINE.getValue();
            // T1 and T2 lie 2.5 and 5.0 to the positive side, T3 5 to the negative side.
            so.result.distance = i < 3 ? 2.5 * i : -5;
            so.result.deltaH = 0.25;
            // All three share mileage 100, so they form one section.
            so.target.mileage = 100;
            ProjectDatabase.getInstance().insertStakeout(so);
        }
        // from the Project menu
        MainNavigationActivity main = (MainNavigationActivity) com.bratania.base.LicenseManager.getMainActivity();
        main.findViewById(R.id.project).performClick();
        android.widget.GridView grid = main.findViewById(R.id.grid);
        com.bratania.base.custom.MenuGridAdapter items = (com.bratania.base.custom.MenuGridAdapter) grid.getAdapter();
        // Finds the transect entry by its localized name, so its place in the grid doesn't matter;
        // item reaches the count when the entry is missing.
        int item = 0;
        while (item < items.getCount() && !main.getString(R.string.main_menu_project_transect_export).equals(items.getItemName(item))) item++;
        assertTrue("transect export listed", item < items.getCount());
        Thread.sleep(1300); // taps closer than 1200 ms apart are ignored
        grid.performItemClick(items.getView(item, null, grid), item, item);
        // The grid click only records the started intent; the test builds the transect screen from
        // it.
        Intent transect = shadowOf(main).getNextStartedActivity();
        TransectDataExportActivity a = Robolectric.buildActivity(TransectDataExportActivity.class, transect).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.btn_export).performClick();
        File hdm = new File(ProjectManager.getInstance().getAppExportDir(), "t.hdm");
        // Export opens a chooser for result; answering with -1 (RESULT_OK) and the path in
        // RootPath is what triggers the write.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, -1,
                new Intent().putExtra("RootPath", hdm.getPath()));
        // The screen closes itself once the file is written.
        assertTrue(a.isFinishing());
        // relative mode: each offset and height from the one before, the first from the line (mileage 100)
        String text = new String(Files.readAllBytes(hdm.toPath()), "UTF-8");
        // Only the leading mileage 100.000 and one later line are checked, not the whole file.
        assertTrue(text, text.startsWith("100.000") && text.contains("2 2.500 0.000 2.500 1.000"));
        // A companion .dmx with the same base name is written next to the .hdm; it opens with the
        // mileage and 51.000, T1's dh.
        File dmx = new File(hdm.getPath().replace(".hdm", ".dmx"));
        assertTrue(new String(Files.readAllBytes(dmx.toPath()), "UTF-8").startsWith("100.000 51.000"));

        // type HD: the section's distance, the points on the negative side, then those on the positive side
        a = Robolectric.buildActivity(TransectDataExportActivity.class, transect).setup().get();
        ((Spinner) a.findViewById(R.id.spn_file_type)).setSelection(3);
        // Idle so the type chosen at position 3 applies before export.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.btn_export).performClick();
        File hd = new File(ProjectManager.getInstance().getAppExportDir(), "hd.hdm");
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, -1,
                new Intent().putExtra("RootPath", hd.getPath()));
        // Compared byte for byte, including the space after each value and the CRLF line ends.
        assertEquals("100.000\r\n5.000 2.000 \r\n2.500 0.000 2.500 1.000 \r\n", new String(Files.readAllBytes(hd.toPath()), "UTF-8"));
    }

    @Test
    public void customFormatIsDefinedAndUsed() throws Exception {
        openProject("JDC");
        SurveyPoint p = new SurveyPoint();
        p.setName("C1");
        p.setCode("kerb");
        p.setX(100.5);
        p.setY(200.25);
        p.setHeight(3.125);
        p.setRemark("G1"); // the GPS record the custom formats read the receiver columns from
        ProjectDatabase.getInstance().insertPoint(p);
        // A valid RTK-fixed GPS record keyed G1 matches the point's remark and supplies the
        // Solution column that ends the exported line as FIXED.
        com.bratania.survey.record.HostPosData gps = new com.bratania.survey.record.HostPosData();
        gps.recordId = "G1";
        gps.point.setValid(true);
        gps.point.setSolutionStatus(com.pellatec.parse.GnssSolutionStatus.ST_RTK_FIX);
        ProjectDatabase.getInstance().insertGpsCoordinate(gps);

        mcProjectFileExportActivity a = Robolectric.buildActivity(mcProjectFileExportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), mcProjectFileExportActivity.class)).setup().get();
        // Starts the editor for result; its intent is kept so the result can be handed back to the
        // export screen.
        a.findViewById(R.id.btn_format_define_new).performClick();
        Intent editor = shadowOf(a).getNextStartedActivityForResult().intent;
        UserCustomFileFormatActivity u = Robolectric.buildActivity(UserCustomFileFormatActivity.class, editor).setup().get();
        show(u.getWindow().getDecorView());
        ((TextView) u.findViewById(R.id.geo_spinner_splitor).findViewById(R.id.layout_editable_spinner_edit)).setText(";");
        ((TextView) u.findViewById(R.id.geo_spinner_extension).findViewById(R.id.layout_editable_spinner_edit)).setText("txt");
        // Three fields are added before Solution; the line later starting C1;kerb; shows what they
        // give.
        for (int i = 0; i < 3; i++) u.findViewById(R.id.button_Add).performClick();
        ListView fields = u.findViewById(R.id.listView_DataList); // and Solution
        // The Solution row is found by its shown text, trailing space included, rather than by a
        // fixed index.
        shadowOf(fields).performItemClick(java.util.Arrays.asList(DeviceJobBase.shownText(fields).split("\n"))
                .indexOf(ExportField.FORMAT_FIELD_SOLUTION_STATE + " "));
        u.findViewById(R.id.button_Add).performClick();
        ((TextView) u.findViewById(R.id.editText_Name)).setText("mine");
        u.findViewById(R.id.button_OK).performClick();
        // Read before returning, because the exported file's first line must equal this
        // description.
        String description = ((TextView) u.findViewById(R.id.textView_Format_Descr_Display)).getText().toString();
        // The export screen gets the editor's result code and intent as if the editor had
        // finished.
        shadowOf(a).receiveResult(editor, shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
        ListView formats = a.findViewById(R.id.format_define_list);
        assertEquals("mine(.txt) \n", DeviceJobBase.shownText(formats)); // listed by its name
        // Selects the new format, which the edit button below needs.
        shadowOf(formats).performItemClick(0);
        // edited: the editor, laid out, keeps its separator and extension
        a.findViewById(R.id.btn_format_define_edit).performClick();
        editor = shadowOf(a).getNextStartedActivityForResult().intent;
        u = Robolectric.buildActivity(UserCustomFileFormatActivity.class, editor).setup().get();
        show(u.getWindow().getDecorView());
        // Confirmed without changes; had the editor lost separator or extension, the file checked
        // at the end would not be own.txt split by ';'.
        u.findViewById(R.id.button_OK).performClick();
        shadowOf(a).receiveResult(editor, shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());

        // exported into a folder of our own, picked with the folder picker
        File folder = new File(ProjectManager.getInstance().getAppExportDir(), "mine");
        // mkdirs returns false when the folder already exists, so a leftover folder would fail the
        // test here.
        assertTrue(folder.mkdirs());
        a.findViewById(R.id.linearout_fileexportpath).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        FolderSelectActivity picker = Robolectric.buildActivity(FolderSelectActivity.class, pick).setup().get();
        show(picker.getWindow().getDecorView());
        ListView folders = picker.getListView();
        int row = ((java.util.List) java.util.Arrays.asList(DeviceJobBase.shownText(folders).split("\n"))).indexOf("mine ");
        // getChildAt(row) matches list position row only while the list shows from its first row.
        folders.performItemClick(seen(folders.getChildAt(row)), row, row);
        show(picker.getWindow().getDecorView());
        seen(picker.findViewById(R.id.buttonConfirm)).performClick();
        // The picker's result carries the chosen folder to the export screen, so no path is typed
        // below.
        shadowOf(a).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ((Spinner) a.findViewById(R.id.spinner_filetype)).setSelection(0);
        // Idle so position 0, where the custom format is offered, applies before naming and
        // export.
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) a.findViewById(R.id.editText_project_exportname)).setText("own");
        a.findViewById(R.id.button_export).performClick();
        // Same ten-second poll as exportAs.
        long end = System.currentTimeMillis() + 10000;
        while (!a.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_export_file_succeeded), ShadowToast.getTextOfLatestToast());
        File f = new File(folder, "own.txt");
        String text = new String(Files.readAllBytes(f.toPath()), "UTF-8");
        // The description line comes first, then C1;kerb; with ';' separators, and the line ends
        // with the Solution value FIXED.
        assertTrue(text, text.startsWith(description + "\r\nC1;kerb;") && text.endsWith(";FIXED\r\n"));
    }

    /** Export screen with a gated format chosen (edition 4), its parameter screen confirmed; returns the exported text. */
    static String exportGated(FormatType format, Class<? extends android.app.Activity> paramsScreen,
                              String name, String ext, String value, int... editIds) throws Exception {
        // Unlike exportAs, formatType is set with no spinner selection and no path is typed, so
        // the file is looked up in the app export directory.
        mcProjectFileExportActivity a = Robolectric.buildActivity(mcProjectFileExportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), mcProjectFileExportActivity.class)).setup().get();
        a.formatType = format;
        ((TextView) a.findViewById(R.id.editText_project_exportname)).setText(name);
        a.findViewById(R.id.button_export).performClick();
        // For these formats export starts the parameter screen for result instead of writing
        // straight away.
        Intent params = shadowOf(a).getNextStartedActivityForResult().intent;
        android.app.Activity ps = Robolectric.buildActivity(paramsScreen, params).setup().get();
        // Each listed field gets the same value; with no ids nothing is typed.
        for (int id : editIds) ((TextView) ps.findViewById(id)).setText(value);
        ps.findViewById(R.id.button_ok).performClick();
        shadowOf(a).receiveResult(params, shadowOf(ps).getResultCode(), shadowOf(ps).getResultIntent());
        long end = System.currentTimeMillis() + 10000;
        // Waits only while the parameter screen returned -1 (OK); when it refused, nothing is
        // exported and the file is checked at once.
        while (shadowOf(ps).getResultCode() == -1 && !a.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        File f = new File(ProjectManager.getInstance().getAppExportDir(), name + ext);
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : null;
    }

    @Test
    public void gatedFormatsWithTheirParameterScreens() throws Exception {
        openProject("JDR");
        SurveyPoint p = new SurveyPoint();
        p.setName("W1");
        p.setPointType(1);
        p.setRawX(45.001);
        p.setRawY(9.0);
        p.setAngle(100);
        p.setX(100.5);
        p.setY(200.25);
        p.setHeight(3.125);
        p.setRemark("G1");
        ProjectDatabase.getInstance().insertPoint(p);
        // Accuracy, PDOP, velocity, baseline, base station and both times are filled so each
        // format's columns can be traced to one source.
        com.bratania.survey.record.HostPosData gps = new com.bratania.survey.record.HostPosData();
        gps.recordId = "G1";
        gps.point.setValid(true);
        gps.point.setHrms(0.012);
        gps.point.setVrms(0.025);
        gps.point.setPdop(1.2);
        gps.point.getMetrics().primary = 3.5f; // velocity, stored after the time columns
        gps.point.getMetrics().baseline = 111.25f;
        gps.point.getRefStation().setId(7);
        gps.point.getRefStation().setLatitude(45.0);
        gps.point.getRefStation().setLongitude(9.0);
        gps.point.getRefStation().setAltitude(100);
        gps.point.setTime(com.bratania.base.NumberParser.parseDateTime("2017-03-15 13:19:33")); // recorded then, local time
        gps.point.setGpsTime(com.bratania.base.NumberParser.parseDateTime("2017-03-15 12:19:33")); // and UTC
        ProjectDatabase.getInstance().insertGpsCoordinate(gps);

        // RW5 and Pregeo are offered from edition 4 on; their parameter screens start as the export screen starts them
        String text = exportGated(com.bratania.importExport.ExportFormats.rw5Format,
                com.bratania.importExport.RW5.ActivityRW5ExportParams.class, "job", ".rw5", "JOB7", R.id.editText_JobName);
        // The job name typed on the parameter screen heads the RW5 file.
        assertTrue(text, text.startsWith("JB,NMJOB7,"));
        // the point's GPS record gives its base and rover lines
        assertTrue(text, text.contains("\nGPS,PNW1,") && text.contains("--GS,PNW1,N 100.5000,E 200.2500,EL3.1250"));
        // "JOB7" is not a number, so this run must write nothing.
        text = exportGated(com.bratania.importExport.ExportFormats.pregeoDatFormat,
                com.bratania.importExport.Pregeo.ActivityPregeoExportParams.class, "geo", ".DAT", "JOB7", R.id.editText_Protocol);
        // a protocol number must be 1..999999: the parameter screen refuses the export
        assertEquals(null, text);
        assertEquals(RuntimeEnvironment.getApplication().getString(com.bratania.cube.R.string.pregeo_params_err_invalid_protocol),
                ShadowToast.getTextOfLatestToast());
        text = exportGated(com.bratania.importExport.ExportFormats.pregeoDatFormat,
                com.bratania.importExport.Pregeo.ActivityPregeoExportParams.class, "geo", ".DAT", "7", R.id.editText_Protocol);
        // the header with protocol 7, the base of the GPS record, then the point as a vector from it (PDOP rounded up)
        assertTrue(text, text.startsWith("0|") && text.contains("|7|") && text.contains("\r\n1|7|") && text.contains("\r\n2|W1|")
                && text.contains("|PDOP=2|"));

        // DOL files read the point's GPS record: RMS, HRMS and VRMS, not the velocity stored after the time columns
        text = exportAs(0, com.bratania.importExport.ExportFormats.dolCsvFormat, "dol", ".csv");
        // Four decimals here; RMS prints 0.0000 because none was set, then HRMS 0.012 and VRMS
        // 0.025.
        assertTrue(text, text.startsWith("PointID,Name,") && text.contains("\r\n1,W1,") && text.contains(",0.0000,0.0120,0.0250,"));
        // the report opens in a viewer through the FileProvider, which knows this test's storage, not the first test's
        File storage = android.os.Environment.getExternalStorageDirectory();
        // Written to external storage rather than the app export directory.
        text = exportAs(0, com.bratania.importExport.ExportFormats.dolHtmlFormat, storage.getPath(), "dol", ".html");
        assertTrue(text, text.contains("<td>W1</td>") && text.contains("<td>0.0120</td>"));
        // survey-point CSV: HRMS, the recording's date and time, and the baseline to the base; GPX: the UTC time
        text = exportAs(8, null, "pts", ".csv");
        // Three decimals here where DOL used four; 13:19:33 is the local recording time and
        // 111.250 the baseline.
        assertTrue(text, text.contains(",0.012,0.025,") && text.contains(",2017-03-15,13:19:33,") && text.contains(",111.250,"));
        text = exportAs(9, null, "trk", ".gpx");
        // GPX takes gpsTime, hence hour 12 instead of the 13 in the CSV.
        assertTrue(text, text.contains("<time>2017-03-15T12:19:33Z</time>"));

        // full DXF needs the project's CAD document, which is built only from edition 4 on: the export fails
        assertEquals(null, exportGated(com.bratania.importExport.ExportFormats.dxfFormat,
                com.bratania.importExport.DXF.ActivityDXFExportParams.class, "cad", ".dxf", ""));
        // The failure shows only as the failed-export toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_export_file_failed), ShadowToast.getTextOfLatestToast());

        // the DXF parameter screen hands back the flags its caller set along with the unit
        com.bratania.importExport.DXF.DxfExportParams set = new com.bratania.importExport.DXF.DxfExportParams();
        set.dontExportHiddenEntities = true;
        set.force2D = true;
        // Started directly with the extension and the JSON parameters, as its caller passes them.
        android.app.Activity ps = Robolectric.buildActivity(com.bratania.importExport.DXF.ActivityDXFExportParams.class,
                new Intent().putExtra("file_extension", ".dxf").putExtra("dxf_params_json", new com.google.gson.Gson().toJson(set)))
                .setup().get();
        ps.findViewById(R.id.button_ok).performClick();
        com.bratania.importExport.DXF.DxfExportParams back = new com.google.gson.Gson().fromJson(
                shadowOf(ps).getResultIntent().getStringExtra("dxf_params_json"), com.bratania.importExport.DXF.DxfExportParams.class);
        // Both flags come back set through the same JSON extra.
        assertTrue(back.dontExportHiddenEntities && back.force2D);
    }
}
