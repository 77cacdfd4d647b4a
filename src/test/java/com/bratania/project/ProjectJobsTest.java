/*
 * Drives the Project menu's screens in Robolectric the way a user would: it creates, opens,
 * deletes and restores projects; edits project info; manages data files; imports CSV, RTK backup
 * and raster files; and manages code libraries. Helpers start each activity through its full
 * lifecycle, type into fields, pick drop-down entries, write input files and press dialog buttons
 * after draining the main looper. Most tests begin with createProject, which opens the main screen
 * so that it starts the create screen, and then fill that form. State is shared through the
 * ProjectManager, ProjectDatabase, CodeLibraryManager and AppContext singletons, so each check
 * reads the current project from them.
 */
package com.bratania.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.R;
import com.bratania.project.data.ProjectDatabase;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Project menu's project and data-file jobs, through their screens as the menu starts them. */
@RunWith(RobolectricTestRunner.class)
public class ProjectJobsTest {
    /**
     * Builds the activity with setup(), so it runs through create, start and resume; a null intent
     * is replaced by an explicit intent for the class, as the menu would send it.
     */
    static <T extends Activity> T start(Class<T> c, Intent i) {
        if (i == null) i = new Intent(RuntimeEnvironment.getApplication(), c);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * The first idle lets the dialog opened by an earlier click appear, and the second runs the
     * work the button posts; which is a DialogInterface button id such as BUTTON_POSITIVE.
     */
    static AlertDialog clickDialog(int which) {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        d.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    /** Opens the main screen and creates a project through the create screen (RTCM system, so it closes at once). */
    static ProjectCreateActivity createProject(String name) {
        MainNavigationActivity main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        // The unit is reset because AppContext is shared between tests and another test may have
        // switched it to feet.
        com.bratania.cube.config.AppContext.getInstance().setUnit(0); // metres, whatever an earlier test chose
        ProjectCreateActivity c = start(ProjectCreateActivity.class, shadowOf(main).getNextStartedActivity()); // as it opens it, when no project opens
        // et1 takes the project name, et2 the operator (later found in the .GSW file) and et3 the
        // instrument field.
        type(c, R.id.et1, name);
        type(c, R.id.et2, "Anna");
        type(c, R.id.et3, "S321");
        ((GeoDropDownSpinner) c.findViewById(R.id.spinner_CoordSystemType))
                .selectByValue(CoordinateSystemType.SYSTEM_TYPE_RTCM.getValue());
        c.findViewById(R.id.btn_Ok).performClick();
        return c;
    }

    @Test
    public void createOpenAndDeleteAProject() throws Exception {
        ProjectCreateActivity c = createProject("JD1");
        // A finishing create screen means the project was made; the directory is named after the
        // project under the root path.
        assertTrue(c.isFinishing());
        ProjectManager pm = ProjectManager.getInstance();
        File dir = new File(pm.getRootPath(), "JD1");
        // The .GSW project file holds the operator, the data file Data/JD1.PD is named after the
        // project, and a control-point file is created in Config.
        assertTrue(new File(dir, "JD1.GSW").isFile());
        assertTrue(new String(Files.readAllBytes(new File(dir, "JD1.GSW").toPath()), "UTF-8").contains("Anna"));
        assertTrue(new File(dir, "Data/JD1.PD").isFile());
        assertTrue(new File(dir, "Config/ConvertPoint.CP").isFile());
        assertTrue(ProjectDatabase.getInstance().tableExists("Point"));
        // a second project of the same name is refused and the form stays
        c = start(ProjectCreateActivity.class, null);
        type(c, R.id.et1, "JD1");
        c.findViewById(R.id.btn_Ok).performClick();
        assertFalse(c.isFinishing());
        // The RTCM system is chosen again on this fresh form before creating JD2, which then
        // becomes the current project.
        type(c, R.id.et1, "JD2");
        ((GeoDropDownSpinner) c.findViewById(R.id.spinner_CoordSystemType))
                .selectByValue(CoordinateSystemType.SYSTEM_TYPE_RTCM.getValue());
        c.findViewById(R.id.btn_Ok).performClick();
        assertEquals("JD2", pm.getName());

        // the manage screen lists both; long-press JD1 and open it, then delete JD2
        ProjectManageActivity m = start(ProjectManageActivity.class, null);
        GridView grid = m.findViewById(R.id.grid);
        // The grid position is taken from listProjectNames, so the test relies on the grid showing
        // names in that order.
        int jd1 = pm.listProjectNames(pm.getRootPath()).indexOf("JD1");
        // A long press selects the project, and btn_lt opens it.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, jd1, jd1);
        m.findViewById(R.id.btn_lt).performClick();
        assertEquals("JD1", pm.getName());
        // A new manage screen is started because opening a project may have finished the previous
        // one.
        m = start(ProjectManageActivity.class, null);
        grid = m.findViewById(R.id.grid);
        int jd2 = pm.listProjectNames(pm.getRootPath()).indexOf("JD2");
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, jd2, jd2);
        // Delete asks for confirmation; after the positive button, JD2's directory is removed and
        // JD1's is kept.
        m.findViewById(R.id.btn_Del).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(pm.getRootPath(), "JD2").exists());
        assertTrue(dir.exists());

        // the next start reopens the last project instead of asking for a new one
        pm.resetProject();
        MainNavigationActivity main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        assertEquals("JD1", pm.getName());
        Intent next = shadowOf(main).getNextStartedActivity();
        // Any started screen other than the create screen, or none at all, is accepted.
        assertTrue(next == null || !ProjectCreateActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void aOneLineLastProjectFileKeepsTheProjectRoot() throws Exception {
        ProjectManager pm = ProjectManager.getInstance();
        String root = pm.getRootPath();
        // forProject.dat is written with only a project name and a CRLF ending; no project of that
        // name exists yet.
        Files.write(new File(pm.getAppConfigDir(), "forProject.dat").toPath(), "JR1\r\n".getBytes("UTF-8"));
        // the main screen reads the file, finds no project and opens the create screen
        assertTrue(createProject("JR1").isFinishing());
        // Creating JR1 must leave the root path as it was, and JR1 is made inside that root.
        assertEquals(root, pm.getRootPath());
        assertTrue(new File(root, "JR1/JR1.GSW").isFile());
    }

    @Test
    public void aNewProjectStartsWithNoControlPoints() throws Exception {
        // JK1 is created first and then gets a control point through the transform parameter
        // screen.
        createProject("JK1");
        // Adjust > convert: K1 added, and Back keeps the list in the project
        com.bratania.setting.correct.TransformParameterActivity t = start(com.bratania.setting.correct.TransformParameterActivity.class, null);
        // btn_tl starts the point editor for a result, and that same intent is used to launch it.
        t.findViewById(R.id.btn_tl).performClick();
        Intent add = shadowOf(t).getNextStartedActivityForResult().intent;
        Activity e = start(com.bratania.setting.correct.EditParameterPointActivity.class, add);
        // The known and source names are both K1, and each coordinate field gets 45.
        for (int id : new int[] {R.id.edit_known_name, R.id.edit_source_name}) type(e, id, "K1");
        for (int id : new int[] {R.id.edit_known_x, R.id.edit_known_y, R.id.edit_known_h, R.id.edit_source_b, R.id.edit_source_l, R.id.edit_source_h}) type(e, id, "45");
        e.findViewById(R.id.btn_l).performClick();
        // The editor's result code is handed back to the parameter screen with no data.
        shadowOf(t).receiveResult(add, shadowOf(e).getResultCode(), null);
        t.findViewById(R.id.btn_r).performClick();
        // Creating JK2 must start with an empty list and an empty ConvertPoint.CP, not a copy of
        // JK1's point.
        createProject("JK2");
        ProjectManager pm = ProjectManager.getInstance();
        t = start(com.bratania.setting.correct.TransformParameterActivity.class, null);
        assertEquals("", com.bratania.device.DeviceJobBase.shownText(t.findViewById(R.id.listViewData)));
        assertEquals(0, new File(pm.getConfigDir(), "ConvertPoint.CP").length());
        // JK1, opened again from the manage screen, still lists its point
        ProjectManageActivity m = start(ProjectManageActivity.class, null);
        GridView grid = m.findViewById(R.id.grid);
        int jk1 = pm.listProjectNames(pm.getRootPath()).indexOf("JK1");
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, jk1, jk1);
        m.findViewById(R.id.btn_lt).performClick();
        t = start(com.bratania.setting.correct.TransformParameterActivity.class, null);
        // The list text for JK1 begins with the row index 0 and the name K1.
        assertTrue(com.bratania.device.DeviceJobBase.shownText(t.findViewById(R.id.listViewData)).startsWith("0 K1 "));
    }

    @Test
    public void projectInfoAndDataFiles() throws Exception {
        createProject("JD3");
        // The info screen fills et1 with the current project's name.
        ProjectInfoActivity info = start(ProjectInfoActivity.class, null);
        assertEquals("JD3", ((EditText) info.findViewById(R.id.et1)).getText().toString());
        type(info, R.id.et2, "Bruno");
        // Ok writes the changed operator back into the project's .GSW file.
        info.findViewById(R.id.btn_Ok).performClick();
        ProjectManager pm = ProjectManager.getInstance();
        assertTrue(new String(Files.readAllBytes(new File(pm.getProjectDir(), "JD3.GSW").toPath()), "UTF-8").contains("Bruno"));

        ProjectDataFileManageActivity files = start(ProjectDataFileManageActivity.class, null);
        // btn_New shows a dialog whose editText1 takes the new data file name; the .PD extension
        // is added.
        files.findViewById(R.id.btn_New).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.editText1)).setText("second");
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(new File(pm.getDataDir(), "second.PD").isFile());
        // After creation, the screen's label shows the current data file name from ProjectManager.
        assertEquals(pm.getDataFileName(), ((TextView) files.findViewById(R.id.TextView_DataFile)).getText().toString());
        // open the first file again from the list, then delete the second one
        files = start(ProjectDataFileManageActivity.class, null);
        ListView list = files.findViewById(R.id.listView_selected);
        // Row 0 of the list must be JD3.PD here, since opening it makes JD3.PD current.
        shadowOf(list).performItemClick(0);
        files.findViewById(R.id.btn_Open).performClick();
        assertEquals("JD3.PD", pm.getDataFileName());
        files = start(ProjectDataFileManageActivity.class, null);
        // In this third screen the test expects row 0 to be second.PD, which Delete then removes
        // once confirmed.
        shadowOf((ListView) files.findViewById(R.id.listView_selected)).performItemClick(0);
        files.findViewById(R.id.btn_Delete).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(pm.getDataDir(), "second.PD").exists());
    }

    /**
     * The custom drop-down wraps a Spinner with the inner id spinner_drop_down, and the idle lets
     * its selection listener run.
     */
    static void pick(Activity a, int dropDownId, int position) {
        ((android.widget.Spinner) a.findViewById(dropDownId).findViewById(R.id.spinner_drop_down)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Input files go into the app input folder, whose parent directories may not exist yet.
     */
    static File write(String name, String text) throws Exception {
        File f = new File(ProjectManager.getInstance().getAppInputDir(), name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    @Test
    public void csvPointsAreImportedIntoTheDataFile() throws Exception {
        createProject("JD4");
        // Two semicolon-separated rows of name, first coordinate, second coordinate, height and
        // code; the second row's code is empty.
        File csv = write("pts.csv", "P1;2000.5;300.25;12.5;kerb\nP2;2001;301;13;\n");
        com.bratania.project.dataimport.mcProjectDataImportActivity imp =
                start(com.bratania.project.dataimport.mcProjectDataImportActivity.class, null);
        pick(imp, R.id.spinner_FileFormat, 1); // N, E
        pick(imp, R.id.spinner_FieldSep, 1);   // ;
        imp.findViewById(R.id.btn_Open).performClick();
        // the file picker lists the input folder through the screen's file mask
        Intent pickerIntent = shadowOf(imp).getNextStartedActivityForResult().intent;
        com.bratania.base.custom.FileSelectActivity picker = start(com.bratania.base.custom.FileSelectActivity.class, pickerIntent);
        ListView files = picker.findViewById(R.id.listview);
        int row = 0;
        while (row < files.getAdapter().getCount() && !"pts.csv".equals(files.getAdapter().getItem(row))) row++;
        assertTrue("pts.csv is listed", row < files.getAdapter().getCount());
        // populateItems builds the row views so that performItemClick can click one.
        shadowOf(files).populateItems();
        shadowOf(files).performItemClick(row);
        picker.findViewById(R.id.btn_lt).performClick();
        // The picker's result code and intent go back to the import screen, which then previews
        // the file.
        shadowOf(imp).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(((TextView) imp.findViewById(R.id.editTextPreview)).getText().toString().startsWith("P1;2000.5"));
        imp.findViewById(R.id.btn_ok).performClick();
        assertTrue(imp.isFinishing());
        com.bratania.project.data.SurveyPoint p1 = ProjectDatabase.getInstance().getPoint(
                (int) ProjectDatabase.getInstance().getPointIdByName("P1"));
        // With the format chosen at position 1, the first number lands in X and the second in Y.
        assertEquals(2000.5, p1.getX(), 1e-9);
        assertEquals(300.25, p1.getY(), 1e-9);
        assertEquals(12.5, p1.getHeight(), 1e-9);
        assertTrue(ProjectDatabase.getInstance().hasPointNamed("P2"));
    }

    @Test
    public void rtkBackupIsImportedIntoANewDataFile() throws Exception {
        createProject("JD5");
        // a backup holds the statements the recording wrote, one record possibly over two lines
        com.bratania.survey.record.PointRecord r = new com.bratania.survey.record.PointRecord();
        // The record carries name R1 and an X of 4000.5 set through xyh.setDx.
        r.name = "R1";
        r.xyh.setDx(4000.5);
        // insertPointRecord returns the statement text used to record the point, which the backup
        // file reuses.
        String sql = ProjectDatabase.getInstance().insertPointRecord(r);
        // The statement is split just before values, so one record covers two lines of the backup
        // file.
        int cut = sql.indexOf("values");
        File rtk = write("b.RTK", sql.substring(0, cut) + "\n" + sql.substring(cut) + "\n");
        ProjectImportRtkFileActivity a = start(ProjectImportRtkFileActivity.class, null);
        a.findViewById(R.id.btn_Open_RTKFile).performClick();
        // The picker's answer is faked with RESULT_OK and a RootPath extra pointing at the backup.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("RootPath", rtk.getPath()));
        // The typed name rtk1 becomes the data file rtk1.PD, and it becomes current after the
        // import.
        type(a, R.id.editText_DatafileName, "rtk1");
        a.findViewById(R.id.button_OK).performClick();
        assertTrue(a.isFinishing());
        assertEquals("rtk1.PD", ProjectManager.getInstance().getDataFileName());
        assertEquals(4000.5, ProjectDatabase.getInstance().getPoint(
                (int) ProjectDatabase.getInstance().getPointIdByName("R1")).getX(), 1e-9);
    }

    @Test
    public void rasterImageScreenRunsBehindTheEditionGate() throws Exception {
        createProject("JD7");
        // The file holds only the three bytes of the text png, not an image.
        File png = write("map.png", "png");
        // edition 4 menu item, started as the menu would start it
        ProjectImportRasterImageActivity a = start(ProjectImportRasterImageActivity.class, null);
        a.findViewById(R.id.btn_Open).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("RootPath", png.getPath()));
        // The chosen path is shown in textView_FilePath.
        assertEquals(png.getPath(), ((TextView) a.findViewById(R.id.textView_FilePath)).getText().toString());
        a.findViewById(R.id.button_OK).performClick();
        // the image goes into the project's CAD document, which is built only from edition 4 on
        assertEquals(a.getString(R.string.toast_import_raster_failed), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void removingAnotherCodeLibraryKeepsTheUsedOne() throws Exception {
        createProject("JD8");
        CodeLibraryManager m = CodeLibraryManager.getInstance();
        for (String name : new String[] {"libA", "libB"}) {
            ProjectEntry e = new ProjectEntry();
            e.name = name;
            // Both entries point at .txt paths in the app config folder; the test does not create
            // these files.
            e.path = new File(ProjectManager.getInstance().getAppConfigDir(), name + ".txt").getPath();
            m.addLibrary(e);
        }
        // libB is marked as used before libA is removed, and the used library must still be libB
        // afterwards.
        m.setUsedLibraryName("libB");
        m.removeLibrary("libA");
        assertEquals("libB", m.getUsedLibrary().name);
    }

    @Test
    public void featureCodeLibraryIsCreatedAndFilled() throws Exception {
        createProject("JD6");
        // edition 4 menu item, started as the menu would start it
        ProjectCodeActivity codes = start(ProjectCodeActivity.class, null);
        // btn_Create opens a name dialog, and the looper is drained before editText1 is looked up.
        codes.findViewById(R.id.btn_Create).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.editText1)).setText("roads");
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Confirming the name makes the codes screen start the manage screen, which the test opens
        // with that intent.
        ProjectCodeManageActivity manage = start(ProjectCodeManageActivity.class, shadowOf(codes).getNextStartedActivity());
        // The add dialog takes the code in editText1 and its description in editText2.
        manage.findViewById(R.id.btn_Add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.editText1)).setText("KB");
        ((EditText) d.findViewById(R.id.editText2)).setText("kerb");
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // btn_ok saves the library as roads.txt in the app config folder, and the file must hold
        // both KB and kerb.
        manage.findViewById(R.id.btn_ok).performClick();
        File lib = new File(ProjectManager.getInstance().getAppConfigDir(), "roads.txt");
        String text = new String(Files.readAllBytes(lib.toPath()), "UTF-8");
        assertTrue(text, text.contains("KB") && text.contains("kerb"));
    }
}
