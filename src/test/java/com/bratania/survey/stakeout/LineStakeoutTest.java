/*
 * Drives the line stakeout screens end to end under Robolectric. Lines are typed through the
 * library's editors or imported from files, then a line is selected, its settings are confirmed,
 * and the resulting survey intent starts the main survey screen. Each test then feeds one position
 * into the work-mode manager and reads the stake result from the matching singleton engine. It
 * compares mileage, offset and height differences with values worked out by hand from the typed
 * geometry. Activity results are handed back with receiveResult, because Robolectric does not
 * deliver them between separately built activities.
 */
package com.bratania.survey.stakeout;

import static com.bratania.survey.stakeout.PointStakeoutTest.openProject;
import static com.bratania.survey.stakeout.PointStakeoutTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bratania.cube.R;
import com.bratania.project.ProjectManager;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.WorkMode;
import com.bratania.survey.WorkModeManager;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.roadlib.tagStakeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Survey > Line stakeout: a line typed into the line library, staked from a set position. */
@RunWith(RobolectricTestRunner.class)
public class LineStakeoutTest {
    /** Adds a line (start point, azimuth, length) through the library's editors. */
    public static void addLine(StakeoutLineLibraryActivity library, String name, String azimuth, String length) {
        // In the ordinary library the add button opens the line editor directly, but the geology
        // library first asks for a line type. Peeking leaves the started intent queued for the
        // read below.
        library.findViewById(R.id.button1).performClick();
        if (shadowOf(library).peekNextStartedActivityForResult() == null)
            library.onItemSelected(1, 0, null); // geology: line type "straight line"
        Intent edit = shadowOf(library).getNextStartedActivityForResult().intent;
        EditLineItemActivity editor = Robolectric.buildActivity(EditLineItemActivity.class, edit).setup().get();
        editor.findViewById(R.id.button1).performClick();
        Intent start = shadowOf(editor).getNextStartedActivityForResult().intent;
        EditLinePointActivity point = Robolectric.buildActivity(EditLinePointActivity.class, start).setup().get();
        // The start point A is at north 1000, east 500, height 20, and every expected mileage and
        // offset in these tests is measured from it.
        type(point, R.id.editText1, "A");
        type(point, R.id.editText2, "1000");
        type(point, R.id.editText3, "500");
        type(point, R.id.editText4, "20");
        point.findViewById(R.id.button4).performClick();
        // The result is matched to its request by the intent, and 10 is the result code passed
        // back with the typed start point.
        shadowOf(editor).receiveResult(start, 10, shadowOf(point).getResultIntent());
        type(editor, R.id.editText1, name);
        // The start point's mileage is 100, so a position 30 m along the line reads 130.
        type(editor, R.id.editText2, "100");
        type(editor, R.id.editText3, azimuth);
        type(editor, R.id.editText4, length);
        editor.findViewById(R.id.button4).performClick();
        shadowOf(library).receiveResult(edit, 10, shadowOf(editor).getResultIntent());
    }

    /** Selects line 0, confirms the settings screen and returns the survey intent. */
    static Intent stake(StakeoutLineLibraryActivity library, Class<? extends Activity> settings) {
        library.setSelectedPosition(0);
        library.findViewById(R.id.button5).performClick();
        Intent set = shadowOf(library).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(settings, set).setup().get();
        screen.findViewById(R.id.btn_ok).performClick();
        // Result code 30 returns the confirmed settings, after which the library starts the survey
        // screen with a plain start, read below without a request code.
        shadowOf(library).receiveResult(set, 30, shadowOf(screen).getResultIntent());
        return shadowOf(library).getNextStartedActivity();
    }

    @Test
    public void mileageAndOffsetOfAPosition() {
        openProject("lines");
        // Flag 0 opens the ordinary line library, and the geology test passes 1.
        Intent menu = new Intent(RuntimeEnvironment.getApplication(), StakeoutLineLibraryActivity.class).putExtra("LineLibraryFlag", 0);
        StakeoutLineLibraryActivity library = Robolectric.buildActivity(StakeoutLineLibraryActivity.class, menu).setup().get();
        addLine(library, "L1", "90", "50");
        Intent survey = stake(library, LineStakeoutSettingActivity.class);
        assertEquals(WorkMode.WORK_MODE_STAKEOUT_LINE.getValue(), survey.getIntExtra("SurveyWordModeId", -1));
        Robolectric.buildActivity(MainSurveyActivity.class, survey).setup();
        // line runs east from (1000, 500) at mileage 100: 30 m along and 4 m to its right (south)
        WorkModeManager.getInstance().feedSurveyData(996, 530, 19);
        tagStakeResult r = LineStakeoutController.getInstance().getStakeResult();
        // Mileage is 100 + (530 - 500) = 130, only the size of the offset is checked, and the
        // height difference is 20 - 19 = 1.
        assertEquals(130, r.getMileage(), 1e-9);
        assertEquals(4, Math.abs(r.getOffset()), 1e-9);
        assertEquals(1, r.getDetalH(), 1e-9);
    }

    @Test
    public void geologyLineNodes() {
        openProject("geo");
        Intent menu = new Intent(RuntimeEnvironment.getApplication(), StakeoutLineLibraryActivity.class).putExtra("LineLibraryFlag", 1);
        StakeoutLineLibraryActivity library = Robolectric.buildActivity(StakeoutLineLibraryActivity.class, menu).setup().get();
        addLine(library, "G1", "0", "40");
        Intent survey = stake(library, GeologyStakeoutSettingActivity.class);
        assertEquals(WorkMode.WORK_MODE_STAKEOUT_GEOLOGYLINE.getValue(), survey.getIntExtra("SurveyWordModeId", -1));
        Robolectric.buildActivity(MainSurveyActivity.class, survey).setup();
        // line runs north from (1000, 500) at mileage 100; 12 m along, 3 m to the right
        WorkModeManager.getInstance().feedSurveyData(1012, 503, 20);
        tagStakeResult r = StakeNodeStakeout.getInstance().getResult();
        // 12 m north of the start gives mileage 112, and 3 m east is a positive offset. The line
        // is 40 m long, so 28 m remain and the end distance is the hypotenuse of 28 and 3.
        assertEquals(112, r.getMileage(), 1e-9);
        assertEquals(3, r.getOffset(), 1e-9);
        assertEquals(Math.hypot(28, 3), r.getEndDistance(), 1e-9);
    }

    @Test
    public void existingLineFromTheSurveyScreen() {
        openProject("exist");
        Intent menu = new Intent(RuntimeEnvironment.getApplication(), MainSurveyActivity.class)
                .putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_EXISTINGLINE.getValue());
        MainSurveyActivity surveyScreen = Robolectric.buildActivity(MainSurveyActivity.class, menu).setup().get();
        // Here the library is opened from the survey screen itself, and a position is fed right
        // after a line is selected, with no settings screen in between.
        surveyScreen.findViewById(R.id.ShowMeasurebutton_Right_imageBtn2).performClick();
        Intent lib = shadowOf(surveyScreen).getNextStartedActivity();
        StakeoutLineLibraryActivity library = Robolectric.buildActivity(StakeoutLineLibraryActivity.class, lib).setup().get();
        addLine(library, "E1", "90", "50");
        library.setSelectedPosition(0);
        library.findViewById(R.id.button5).performClick();
        WorkModeManager.getInstance().feedSurveyData(996, 530, 19);
        // 20 m short of the line's end (1000, 550), 4 m right of it
        tagStakeResult r = ExistingLineStakeout.getInstance().getResult();
        // The target is named by the end's mileage, 100 + 50, to two decimals. Vertical is 530 -
        // 550 = -20 along the line, and horizontal is the 4 m to its right.
        assertEquals("150.00", r.getName());
        assertEquals(-20, r.getVertical(), 1e-9);
        assertEquals(4, r.getHorizontal(), 1e-9);
    }

    @Test
    public void libraryImportExportAndPeg() throws Exception {
        openProject("linelib");
        File dat = new File(ProjectManager.getInstance().getAppInputDir(), "pts.dat");
        // Three points given as name, north, east and height. A-B is hypot(30, 40) = 50 m long and
        // B-C is 60 m, so with a first mileage of 100, B-C starts at 150.
        Files.write(dat.toPath(), "A,0,0,10\r\nB,30,40,10\r\nC,30,100,12\r\n".getBytes());
        Intent menu = new Intent(RuntimeEnvironment.getApplication(), StakeoutLineLibraryActivity.class).putExtra("LineLibraryFlag", 0);
        StakeoutLineLibraryActivity library = Robolectric.buildActivity(StakeoutLineLibraryActivity.class, menu).setup().get();
        // Import > coordinate file, first mileage 100: the points become the lines A-B and B-C
        library.findViewById(R.id.button6).performClick();
        library.typeSpinner.setSelection(1);
        ((TextView) library.importView.findViewById(R.id.editText1)).setText("100");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Request code 3 is the import file picker.
        pick(library, 3, dat.getPath());
        tagPolylineItem line = new tagPolylineItem();
        // Index 1 is the second imported line, B-C.
        LineStakeoutController.getInstance().GetPolylineItem(1, line);
        assertEquals("B-C", line.getName());
        assertEquals(150, line.getMileage(), 1e-9);
        assertEquals(60, line.getLength(), 1e-9);
        // Export, then import the .SL file again: its lines are appended
        File sl = new File(ProjectManager.getInstance().getAppExportDir(), "out.SL");
        library.findViewById(R.id.button7).performClick();
        // Request code 4 is the export picker. Each line is written as name, start and end
        // coordinates, start mileage and the two point names, each field comma-terminated and each
        // line ending in CRLF.
        pick(library, 4, sl.getPath());
        assertEquals("A-B,0.0000,0.0000,10.0000,30.0000,40.0000,10.0000,100.0000,A,B,\r\n"
                + "B-C,30.0000,40.0000,10.0000,30.0000,100.0000,12.0000,150.0000,B,C,\r\n", new String(Files.readAllBytes(sl.toPath())));
        // an export into a folder that is not there writes nothing, and shows no success
        int toasts = ShadowToast.shownToastCount();
        library.findViewById(R.id.button7).performClick();
        pick(library, 4, new File(sl.getParentFile(), "missing/out.SL").getPath());
        // An unchanged toast count shows that no message at all appeared for the failed export.
        assertEquals(toasts, ShadowToast.shownToastCount());
        library.findViewById(R.id.button6).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pick(library, 3, sl.getPath());
        // Reading the exported file back appends its two lines to the two already there, 2 + 2 =
        // 4.
        assertEquals(4, LineStakeoutController.getInstance().GetPolylineCount());

        // Stake B-C with nodes; add a peg at mileage 170, 2 m right: (28, 60, 10.667)
        library.setSelectedPosition(1);
        library.findViewById(R.id.button5).performClick();
        Intent set = shadowOf(library).getNextStartedActivityForResult().intent;
        LineStakeoutSettingActivity settings = Robolectric.buildActivity(LineStakeoutSettingActivity.class, set).setup().get();
        ((ToggleButton) settings.findViewById(R.id.mTogBtnStakePoint)).setChecked(true);
        settings.findViewById(R.id.btn_ok).performClick();
        shadowOf(library).receiveResult(set, 30, shadowOf(settings).getResultIntent());
        MainSurveyActivity screen = Robolectric.buildActivity(MainSurveyActivity.class, shadowOf(library).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.imageButton_Peg).performClick();
        Intent pegIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        StakeoutLineAddPegActivity peg = Robolectric.buildActivity(StakeoutLineAddPegActivity.class, pegIntent).setup().get();
        ((TextView) peg.mileageView.findViewById(R.id.editText_LiCheng)).setText("170");
        ((TextView) peg.mileageView.findViewById(R.id.editText_PianJu)).setText("2");
        peg.findViewById(R.id.button_OK).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets work posted by the dialog's button run before the peg
        // screen's result is read.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(screen).receiveResult(pegIntent, 11, shadowOf(peg).getResultIntent());
        // B-C runs east from (30, 40), so mileage 170 is 20 m along at east 60, and 2 m right of
        // an eastward line is south, at north 28. Its height is 10 + 2 × 20 / 60. From (25, 64,
        // 10) the deltas are 28 - 25 = 3 and 60 - 64 = -4, and the position's own mileage is 150 +
        // (64 - 40) = 174.
        WorkModeManager.getInstance().feedSurveyData(25, 64, 10);
        tagStakeResult r = LineStakeoutController.getInstance().getStakeResult();
        // The peg target is named by its mileage to three decimals.
        assertEquals("170.000", r.getName());
        assertEquals(3, r.getDetalN(), 1e-9);
        assertEquals(-4, r.getDetalE(), 1e-9);
        assertEquals(2 / 3.0, r.getDetalH(), 1e-9);
        assertEquals(174, r.getMileage(), 1e-9);
    }

    /** The file picker the screen opened (request code) returns this path. */
    static void pick(Activity screen, int request, String path) {
        // Idling first lets a picker started from posted work reach the queue. The request code
        // says which picker it was, and result code 2 with a RootPath extra carries the chosen
        // file.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(request, picker.requestCode);
        shadowOf(screen).receiveResult(picker.intent, 2, new Intent().putExtra("RootPath", path));
    }
}
