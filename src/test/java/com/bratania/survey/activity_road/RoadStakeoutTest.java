/*
 * Tests the road library, the road design screens and road stakeout end to end under Robolectric,
 * using openProject and type from PointStakeoutTest and helpers from the job bases. Each test
 * opens its own project and moves from screen to screen by clicking, taking the started intent
 * from the activity's shadow, building the next activity from it and returning results with
 * receiveResult and fixed request codes. Dialogs are answered through ShadowAlertDialog, and the
 * main looper is idled so posted work runs. The road is read back through RoadStakeBase, and stake
 * results through RoadStakeoutManager or PointStakeoutManager after WorkModeManager.feedSurveyData
 * supplies a north, east and height. Several static helpers act on the newest dialog or started
 * activity, so calls must come in screen order.
 */
package com.bratania.survey.activity_road;

import static com.bratania.survey.stakeout.PointStakeoutTest.openProject;
import static com.bratania.survey.stakeout.PointStakeoutTest.type;
import static com.bratania.device.DeviceJobBase.shownText;
import static com.bratania.device.DeviceJobBase.seen;
import static com.bratania.survey.SurveyJobBase.seenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratania.base.widget.GeoEditDropdownSpinner;
import com.bratania.cube.R;
import com.bratania.project.ProjectManager;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.WorkMode;
import com.bratania.survey.WorkModeManager;
import com.bratania.survey.road.BridgeLineLibraryManageActivity;
import com.bratania.survey.road.EditBridgeLineActivity;
import com.bratania.survey.road.EditCrossPointActivity;
import com.bratania.survey.road.EditElementActivity;
import com.bratania.survey.road.EditElementStartPointActivity;
import com.bratania.survey.road.RoadDesignCrossPointActivity;
import com.bratania.survey.road.RoadDesignElementActivity;
import com.bratania.survey.road.RoadNodeListActivity;
import com.bratania.survey.road.RoadPointStore;
import com.bratania.survey.road.RoadStakeoutSettingActivity;
import com.bratania.survey.road.StakeoutRoadAddPegActivity;
import com.bratania.survey.road.StakeoutRoadWayAddPegActivity;
import com.bratania.survey.stakeout.PointStakeoutManager;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Survey > Road stakeout: a road designed by intersection points in the road library, staked in road-way mode, with a peg added. */
@RunWith(RobolectricTestRunner.class)
public class RoadStakeoutTest {
    @Test
    public void designedRoadGivesChainageAndOffset() {
        openProject("roads");
        Intent menu = new Intent(RuntimeEnvironment.getApplication(), RoadLibraryActivity.class).putExtra("RoadLibraryFlag", 0);
        RoadLibraryActivity library = Robolectric.buildActivity(RoadLibraryActivity.class, menu).setup().get();
        library.findViewById(R.id.button1).performClick();
        // The library starts the design screen for a result, so the intent is taken from
        // getNextStartedActivityForResult and replayed with Robolectric.
        Intent designIntent = shadowOf(library).getNextStartedActivityForResult().intent;
        RoadDesignActivity design = Robolectric.buildActivity(RoadDesignActivity.class, designIntent).setup().get();
        type(design, R.id.editText_Name, "R1");
        design.findViewById(R.id.Layout_Flat_Curve).performClick();
        AlertDialog typeDialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 0 of the design-type dialog picks intersection points; item 1 picks line elements
        // in the later tests.
        shadowOf(typeDialog).clickOnItem(0); // intersection points
        typeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by OK, so the start of the intersection-point screen is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent jdIntent = shadowOf(design).getNextStartedActivityForResult().intent;
        RoadDesignCrossPointActivity jd = Robolectric.buildActivity(RoadDesignCrossPointActivity.class, jdIntent).setup().get();
        // Each row is name, north, east and the value typed into editText5; only JD1 has 100
        // there. The route runs JD0 (0, 0) to JD1 (1000, 0) to JD2 (1000, 1000) to JD3 (2000,
        // 1000).
        String[][] points = { { "JD0", "0", "0", "0" }, { "JD1", "1000", "0", "100" }, { "JD2", "1000", "1000", "0" }, { "JD3", "2000", "1000", "0" } };
        for (String[] p : points) {
            jd.findViewById(R.id.button1).performClick();
            Intent add = shadowOf(jd).getNextStartedActivityForResult().intent;
            EditCrossPointActivity edit = Robolectric.buildActivity(EditCrossPointActivity.class, add).setup().get();
            assertFalse(edit.findViewById(R.id.editText6).isShown()); // full-parameter fields wait for their toggle
            type(edit, R.id.editText1, p[0]);
            type(edit, R.id.editText2, p[1]);
            type(edit, R.id.editText3, p[2]);
            type(edit, R.id.editText5, p[3]);
            // editText11 is set to 0 for every point.
            type(edit, R.id.editText11, "0");
            edit.findViewById(R.id.button2).performClick();
            // Request code 11 with an empty intent is how the list screen learns that a point was
            // added.
            shadowOf(jd).receiveResult(add, 11, new Intent());
        }
        // The row must be visible on the laid-out screen, not just present in the adapter.
        seenText(jd, "JD2"); // listed under its header on the drawn screen
        seen(jd.findViewById(R.id.button6)).performClick();
        tagStakeNode end = new tagStakeNode(); // JD2, radius 0, turns the road north without a curve: it ends at JD3
        // The node at the end mileage with offset 0 is filled into end; with the route above it
        // has to be JD3, N 2000 E 1000.
        RoadStakeBase.getInstance().GetNodeformMileage(RoadStakeBase.getInstance().getEndMileage(), 0, 90, end);
        assertEquals(2000, end.getNorth(), 1e-6);
        assertEquals(1000, end.getEast(), 1e-6);
        // Codes 10 and then 20 return the results to the design screen and then the library; after
        // that Data/R1.rec exists.
        shadowOf(design).receiveResult(jdIntent, 10, new Intent());
        design.findViewById(R.id.btn_OK).performClick();
        shadowOf(library).receiveResult(designIntent, 20, new Intent());
        assertTrue(new File(ProjectManager.getInstance().getProjectDir(), "Data/R1.rec").exists());

        // Row 0, the only road, is selected before the stake-type choice, which acts on the
        // selected row.
        library.setSelectedPosition(0);
        library.onItemSelected(2, 0, null); // stake type dialog: road way
        Intent survey = shadowOf(library).getNextStartedActivity();
        assertEquals(WorkMode.WORK_MODE_STAKEOUT_ROAD.getValue(), survey.getIntExtra("SurveyWordModeId", -1));
        MainSurveyActivity screen = Robolectric.buildActivity(MainSurveyActivity.class, survey).setup().get();
        // feedSurveyData(north, east, height): N 300 E 5 lies beside the first leg, which runs
        // north along E 0 from chainage 0, so the chainage is 300 and the offset 5 to the right.
        WorkModeManager.getInstance().feedSurveyData(300, 5, 0);
        tagStakeResult r = RoadStakeoutManager.getStakeoutInstance().getStakeResult();
        assertEquals(300, r.getMileage(), 1e-6);
        assertEquals(5, r.getOffset(), 1e-6);

        // Add peg: chainage 500, 2 m right, staked as a peg point, then back to road stakeout
        screen.findViewById(R.id.imageButton_Peg).performClick();
        // The peg screen is started for a result; its result intent later carries the peg to the
        // survey screen.
        Intent pegIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        StakeoutRoadWayAddPegActivity peg = Robolectric.buildActivity(StakeoutRoadWayAddPegActivity.class, pegIntent).setup().get();
        ((TextView) peg.findViewById(R.id.editText_LiCheng)).setText("500");
        ((TextView) peg.findViewById(R.id.editText_PianJu)).setText("2");
        peg.findViewById(R.id.button_OK).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Code 12 with the peg screen's result intent switches the survey screen to peg-point
        // stakeout.
        shadowOf(screen).receiveResult(pegIntent, 12, shadowOf(peg).getResultIntent());
        assertEquals(WorkMode.WORK_MODE_STAKEOUT_PEG_POINT, WorkModeManager.getInstance().getWorkMode());
        // The peg at chainage 500, offset 2 right, lies at N 500 E 2; from N 497 E 6 the deltas
        // are target minus position: 500 − 497 = 3 and 2 − 6 = −4.
        WorkModeManager.getInstance().feedSurveyData(497, 6, 0);
        r = PointStakeoutManager.getInstance().getResult();
        assertEquals(3, r.getDetalN(), 1e-6);
        assertEquals(-4, r.getDetalE(), 1e-6);
        // Leaving peg-point mode returns to the road stakeout it came from.
        WorkModeManager.getInstance().exitWorkMode();
        assertEquals(WorkMode.WORK_MODE_STAKEOUT_ROAD, WorkModeManager.getInstance().getWorkMode());
    }

    /**
     * Presses the positive button of the newest dialog, then idles the looper so any screen or
     * dialog it triggers is recorded.
     */
    static void ok() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A dialog of the screen: its text boxes (by id) filled, then OK. */
    static void fill(int[] ids, String... values) {
        // Values are matched to ids by index; fewer values than ids throws, and the text boxes are
        // looked up in the newest dialog only.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        for (int i = 0; i < ids.length; i++)
            ((TextView) d.findViewById(ids[i])).setText(values[i]);
        ok();
    }

    /**
     * Idles first so the file picker's start is recorded, then returns request code 2 with the
     * path under RootPath.
     */
    static void pick(Activity screen, String path) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, 2, new Intent().putExtra("RootPath", path));
    }

    /**
     * Clicks the button, idles, and builds the screen from the parent's last for-result intent;
     * screen must be the class that button starts.
     */
    static <T extends Activity> T child(Activity parent, Class<T> screen, View button) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(screen, shadowOf(parent).getNextStartedActivityForResult().intent).setup().get();
    }

    /** Super-elevation or widening screen: the points (chainage, value) added to its first section, then saved. */
    static void curve(Activity screen, String... points) {
        // Points are read in pairs (chainage, value), so an odd count throws on the missing value.
        for (int i = 0; i < points.length; i += 2) {
            screen.findViewById(R.id.button1).performClick();
            fill(new int[] { R.id.editText1, R.id.editText2 }, points[i], points[i + 1]);
        }
        // button4 saves the curve's points.
        screen.findViewById(R.id.button4).performClick();
    }

    @Test
    public void designImportedSavedReloadedCheckedAndExported() throws Exception {
        openProject("design");
        File ip = new File(ProjectManager.getInstance().getAppInputDir(), "R2.IP");
        // Each comma line holds six fields per point; JD1 carries 100 in its fifth field. The
        // points match the first three of the first test's road.
        Files.write(ip.toPath(), "JD0,0,0,0,0,0\r\nJD1,1000,0,0,100,0\r\nJD2,1000,1000,0,0,0\r\n".getBytes());
        RoadLibraryActivity library = library();
        library.findViewById(R.id.button2).performClick(); // import
        // The path is returned as if chosen in the picker, and the library then opens the design
        // screen with the imported road.
        pick(library, ip.getPath());
        Intent designIntent = shadowOf(library).getNextStartedActivityForResult().intent;
        RoadDesignActivity design = Robolectric.buildActivity(RoadDesignActivity.class, designIntent).setup().get();
        // The road's name is taken from the file name R2.IP.
        assertEquals("R2", ((TextView) design.findViewById(R.id.editText_Name)).getText().toString());

        DesignBrokenChainActivity chains = child(design, DesignBrokenChainActivity.class, design.findViewById(R.id.Layout_BrokenChain));
        chains.findViewById(R.id.btn_Add).performClick();
        // One broken chain is added, with values 1500 and 1490.
        fill(new int[] { R.id.editText1, R.id.editText2 }, "1500", "1490");
        chains.findViewById(R.id.btn_OK).performClick();
        DesignVerticalCurveActivity profile = child(design, DesignVerticalCurveActivity.class, design.findViewById(R.id.Layout_Vertical_Curve));
        // Grade points as chainage, elevation and a third value that only the middle one has; the
        // line rises from 100 to 104 over 200 m (2 %), then falls back by 400.
        for (String[] pvi : new String[][] { { "0", "100", "" }, { "200", "104", "5000" }, { "400", "100", "" } }) {
            profile.findViewById(R.id.button_Add).performClick();
            fill(new int[] { R.id.editText1, R.id.editText2, R.id.editText3 }, pvi);
        }
        profile.findViewById(R.id.button_OK).performClick();
        DesignCrossSectionActivity sections = child(design, DesignCrossSectionActivity.class, design.findViewById(R.id.Layout_Cross_Section));
        sections.findViewById(R.id.button1).performClick();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((GeoEditDropdownSpinner) d.findViewById(R.id.activity_design_cross_section_geoeditspinner_name)).setText("lane");
        // The left lane is 3.5 m wide with a −2 slope; 729 shows that value stored as −0.02 on the
        // copied right section.
        fill(new int[] { R.id.editText2, R.id.editText3, R.id.editText4 }, "3.5", "-2", "0");
        // button3 copies the left section to the right, and button4 saves.
        sections.findViewById(R.id.button3).performClick(); // the same on the right
        sections.findViewById(R.id.button4).performClick();
        // left lane: super-elevation -2 % at 0 to 4 % at 200, widening 3.5 m to 5.5 m
        curve(child(design, DesignUltrahighActivity.class, design.findViewById(R.id.Layout_Ultrahigh)), "0", "-2", "200", "4");
        // Widening is given the same way: 3.5 m at chainage 0 and 5.5 m at 200, for the left lane.
        curve(child(design, DesignUltraWideActivity.class, design.findViewById(R.id.Layout_UltraWide)), "0", "3.5", "200", "5.5");
        design.findViewById(R.id.btn_OK).performClick();
        // Code 20 makes the library write its list file; the expected content is one
        // CRLF-terminated line pointing at @/Data/R2.rec.
        shadowOf(library).receiveResult(designIntent, 20, new Intent());
        assertEquals("R2,0.0000,0.0000,@/Data/R2.rec,\r\n",
                new String(Files.readAllBytes(new File(ProjectManager.getInstance().getDataDir(), "RoadLibrary.SR").toPath())));
        seenText(library, "R2");

        // Edit: the .rec file gives back every part
        library.setSelectedPosition(0);
        design = child(library, RoadDesignActivity.class, library.findViewById(R.id.button3));
        RoadStakeBase road = RoadStakeBase.getInstance();
        // After the road is reopened from its file, every part is read back: 3 intersection
        // points, 1 broken chain, 3 grade points and 1 left section.
        assertEquals(3, road.GetIntersectCount());
        assertEquals(1, road.GetBrokenChainCount());
        assertEquals(3, road.GetVtcSectionCount());
        assertEquals(1, road.getLeftSectionCount());
        assertEquals(-0.02, road.getRightSection(0).slope, 1e-12);

        // Road check: chainage 100 offset 0 gives N/E/H; and a point 3 m right of it gives chainage and offset back
        RoadCheckCalculateActivity check = Robolectric.buildActivity(RoadCheckCalculateActivity.class).setup().get();
        // The check screen reads the road already loaded in RoadStakeBase; it is built without an
        // intent.
        type(check, R.id.edit_mileage, "100");
        check.findViewById(R.id.btn_calculate).performClick();
        assertEquals("100.000", ((TextView) check.findViewById(R.id.edit_north)).getText().toString());
        // Chainage 100 on the first leg lies at N 100, and its height is 100 + 100 × 2 % = 102.
        assertEquals("102.000", ((TextView) check.findViewById(R.id.edit_height)).getText().toString());
        // 2 m left at chainage 100: the lane there is 4.5 m wide with a 1 % cross slope
        type(check, R.id.edit_offset, "-2");
        check.findViewById(R.id.btn_calculate).performClick();
        String shown = ((TextView) check.findViewById(R.id.textview_result)).getText().toString();
        // At chainage 100, super-elevation goes from −2 % to 4 % over 200 m, giving 1 %, and
        // widening from 3.5 m to 5.5 m, giving 4.5 m; 2 m left at 1 % adds 0.02, so the height is
        // 102.020.
        assertEquals("102.020", ((TextView) check.findViewById(R.id.edit_height)).getText().toString());
        assertTrue(shown, shown.contains("):4.500\r\n"));
        type(check, R.id.edit_offset, "0");
        check.findViewById(R.id.btn_calculate).performClick();
        ((RadioButton) check.findViewById(R.id.radio_1)).setChecked(true);
        // With radio_1 checked the screen works from coordinates: N 100 (kept from the last
        // calculation) and E 3 give chainage 100 and offset 3 back.
        type(check, R.id.edit_east, "3");
        check.findViewById(R.id.btn_calculate).performClick();
        shown = ((TextView) check.findViewById(R.id.textview_result)).getText().toString();
        assertTrue(shown, shown.contains(":100.000\r\n") && shown.contains(":3.000\r\n"));

        // Flat curve > export: the stake nodes every 100 m, offset 0, as name,N,E,H,chainage,offset,azimuth
        RoadDesignCrossPointActivity jd = child(design, RoadDesignCrossPointActivity.class, design.findViewById(R.id.Layout_Flat_Curve));
        seenText(jd, "JD1"); // the imported points listed on the drawn screen
        // button5 exports; the dialog asks for the interval (100) and the offset (0).
        seen(jd.findViewById(R.id.button5)).performClick();
        fill(new int[] { R.id.editText1, R.id.editText2 }, "100", "0");
        File dat = new File(ProjectManager.getInstance().getAppExportDir(), "R2.dat");
        Intent picker = shadowOf(jd).getNextStartedActivityForResult().intent;
        // The picker is answered with code 2 and the export path, which writes the file.
        shadowOf(jd).receiveResult(picker, 2, new Intent().putExtra("RootPath", dat.getPath()));
        String[] lines = new String(Files.readAllBytes(dat.toPath())).split("\r\n");
        assertTrue(lines[1], lines[1].matches("[^,]*,100\\.0000,0\\.0000,102\\.0000,100\\.0000,0\\.0000,0\\.0+"));
    }

    @Test
    public void slopeDesignKeepsWhatItsScreensChanged() {
        openProject("slopes");
        RoadLibraryActivity library = library();
        RoadDesignActivity design = child(library, RoadDesignActivity.class, library.findViewById(R.id.button1));
        // left cut at chainage 10: a slope 2 m high at 1:1.5, added on the edit screen, then back (saves)
        DesignSlopeDataActivity slopes = child(design, DesignSlopeDataActivity.class, design.findViewById(R.id.Layout_Slope_Data));
        // The edit screen for a new slope row is opened from the slope list with button1.
        EditSlopeDataActivity edit = child(slopes, EditSlopeDataActivity.class, slopes.findViewById(R.id.button1));
        edit.findViewById(R.id.button1).performClick();
        fill(new int[] { R.id.editText2, R.id.editText3 }, "2", "1.5");
        type(edit, R.id.editText_Mileage, "10");
        edit.findViewById(R.id.button4).performClick();
        // Code 10 tells the list that the edit screen finished; back on the list then saves the
        // slope to the road.
        shadowOf(slopes).receiveResult(edit.getIntent(), 10, new Intent());
        slopes.findViewById(R.id.btn_back).performClick();
        assertEquals(1, RoadStakeBase.getInstance().getSlopeCount());

        // opened for editing and left by the edit screen's back button: still one row; then deleted, then back
        slopes = child(design, DesignSlopeDataActivity.class, design.findViewById(R.id.Layout_Slope_Data));
        slopes.setSelectedPosition(0);
        edit = child(slopes, EditSlopeDataActivity.class, slopes.findViewById(R.id.button2));
        // Back on the edit screen discards it, yet the list still receives code 10 and must still
        // show a single row.
        edit.findViewById(R.id.btn_back).performClick();
        shadowOf(slopes).receiveResult(edit.getIntent(), 10, new Intent());
        assertEquals(1, ((ListView) slopes.findViewById(R.id.listViewData)).getAdapter().getCount());
        slopes.setSelectedPosition(0);
        slopes.findViewById(R.id.button3).performClick();
        // Delete asks for confirmation; after OK, back on the list saves an empty slope list.
        ok();
        slopes.findViewById(R.id.btn_back).performClick();
        assertEquals(0, RoadStakeBase.getInstance().getSlopeCount());
    }

    @Test
    public void roadWhoseFileIsGoneLeavesTheListAndNothingToStake() throws Exception {
        openProject("gone");
        // the project's library lists a road whose file has been removed
        Files.write(new File(ProjectManager.getInstance().getDataDir(), "RoadLibrary.SR").toPath(), "R9,0.0000,0.0000,@/Data/R9.rec,\r\n".getBytes());
        ProjectManager.getInstance().openProject("gone");
        RoadLibraryActivity library = library();
        library.setSelectedPosition(0);
        // Choosing road way finds no file and removes the road, so the list is empty afterwards.
        library.onItemSelected(2, 0, null); // road way: the file is missing, the road leaves the list
        library.findViewById(R.id.button5).performClick(); // stake again
        // With no road left to select, stake again only shows the select-a-road toast.
        assertEquals(library.getString(R.string.toast_road_select_please), ShadowToast.getTextOfLatestToast());
    }

    static RoadLibraryActivity library() {
        return Robolectric.buildActivity(RoadLibraryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RoadLibraryActivity.class).putExtra("RoadLibraryFlag", 0)).setup().get();
    }

    /** The stake type chosen in the library's dialog; its settings screen (if any) confirmed with these fields. */
    static MainSurveyActivity stakeType(int type, Class<? extends Activity> settings, int[] ids, String... values) {
        // Stake types used in these tests: 0 road way, 1 by point, 2 cross-section, 3
        // construction, 4 skew bridge; the road is always list row 0.
        RoadLibraryActivity library = library();
        library.setSelectedPosition(0);
        library.onItemSelected(2, type, null);
        // Without a settings screen, ids and values are never read, so null may be passed.
        if (settings != null) {
            Intent asked = shadowOf(library).getNextStartedActivityForResult().intent;
            Activity screen = Robolectric.buildActivity(settings, asked).setup().get();
            for (int i = 0; i < ids.length; i++)
                type(screen, ids[i], values[i]);
            // The settings screen's confirm button is btn_ok on RoadStakeoutSettingActivity and
            // button_OK on the others.
            screen.findViewById(settings == RoadStakeoutSettingActivity.class ? R.id.btn_ok : R.id.button_OK).performClick();
            shadowOf(library).receiveResult(asked, 30, shadowOf(screen).getResultIntent());
        }
        Intent survey = shadowOf(library).getNextStartedActivity();
        assertEquals(WorkMode.WORK_MODE_STAKEOUT_ROAD.getValue(), survey.getIntExtra("SurveyWordModeId", -1));
        return Robolectric.buildActivity(MainSurveyActivity.class, survey).setup().get();
    }

    /**
     * Feeds a position at height 0 and returns the road stake result computed from it.
     */
    static tagStakeResult at(double n, double e) {
        WorkModeManager.getInstance().feedSurveyData(n, e, 0);
        return RoadStakeoutManager.getStakeoutInstance().getStakeResult();
    }

    @Test
    public void pointCrossSectionConstructionAndSkewBridgeModes() throws Exception {
        openProject("modes");
        File ip = new File(ProjectManager.getInstance().getAppInputDir(), "R3.IP");
        Files.write(ip.toPath(), "JD0,0,0,0,0,0\r\nJD1,1000,0,0,100,0\r\nJD2,1000,1000,0,0,0\r\n".getBytes());
        RoadLibraryActivity lib = library();
        lib.findViewById(R.id.button2).performClick();
        pick(lib, ip.getPath());
        Robolectric.buildActivity(RoadDesignActivity.class, shadowOf(lib).getNextStartedActivityForResult().intent).setup().get()
                .findViewById(R.id.btn_OK).performClick();

        // by point: chainage 200, 2 m right, every 20 m; the next target is chainage 220
        MainSurveyActivity screen = stakeType(1, RoadStakeoutSettingActivity.class,
                new int[] { R.id.editText1, R.id.editText_JianGe, R.id.editTextOffset }, "200", "20", "2");
        // By point at chainage 200, 2 m right, the target is N 200 E 2; from N 197 E 6 the deltas
        // are 3 and −4.
        tagStakeResult r = at(197, 6);
        assertEquals(3, r.getDetalN(), 1e-6);
        assertEquals(-4, r.getDetalE(), 1e-6);
        screen.findViewById(R.id.ShowMeasurebutton_Right_imageBtn_Stakeoutdown).performClick();
        // Stake down moves on by the 20 m interval to chainage 220, N 220 E 2; the same 3 m and 4
        // m gaps give the same deltas.
        r = at(217, 6);
        assertEquals(3, r.getDetalN(), 1e-6);
        assertEquals(-4, r.getDetalE(), 1e-6);

        // cross-section at chainage 300, 30 m long: the foot of the position on it
        stakeType(2, RoadStakeoutSettingActivity.class,
                new int[] { R.id.editText1, R.id.editText_JianGe, R.id.editText_FaXian }, "300", "20", "30");
        // The cross-section at chainage 300 is the line N 300 across the road; the foot of N 297 E
        // 6 on it is N 300 E 6, giving deltas 3 and 0.
        r = at(297, 6);
        assertEquals(3, r.getDetalN(), 1e-6);
        assertEquals(0, r.getDetalE(), 1e-6);

        // construction: chainage and offset of the position, deltas to the centre line abreast
        stakeType(3, null, null);
        // Construction reports the position's own chainage and offset; the centre line abreast is
        // N 497 E 0, so the east delta is 0 − 6 = −6.
        r = at(497, 6);
        assertEquals(497, r.getMileage(), 1e-6);
        assertEquals(6, r.getOffset(), 1e-6);
        assertEquals(-6, r.getDetalE(), 1e-6);

        // skew bridge: a bridge line at chainage 600 added in its library and chosen
        RoadLibraryActivity chooser = library();
        chooser.setSelectedPosition(0);
        chooser.onItemSelected(2, 4, null);
        Intent bridgeIntent = shadowOf(chooser).getNextStartedActivityForResult().intent;
        BridgeLineLibraryManageActivity bridges = Robolectric.buildActivity(BridgeLineLibraryManageActivity.class, bridgeIntent).setup().get();
        bridges.findViewById(R.id.button_Add).performClick();
        Intent lineIntent = shadowOf(bridges).getNextStartedActivityForResult().intent;
        EditBridgeLineActivity line = Robolectric.buildActivity(EditBridgeLineActivity.class, lineIntent).setup().get();
        // The bridge line is at chainage 600 with angle 60.
        type(line, R.id.editText_Mieagle, "600");
        type(line, R.id.editText_Angle, "60");
        line.findViewById(R.id.button_OK).performClick();
        shadowOf(bridges).receiveResult(lineIntent, 20, new Intent());
        bridges.setSelectedPosition(0);
        bridges.findViewById(R.id.button_OK).performClick();
        // The bridge library's result intent, returned with code 30, carries the chosen bridge
        // line to the road library, which then starts the survey.
        shadowOf(chooser).receiveResult(bridgeIntent, 30, shadowOf(bridges).getResultIntent());
        Robolectric.buildActivity(MainSurveyActivity.class, shadowOf(chooser).getNextStartedActivity()).setup().get();
        assertEquals(eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE, RoadStakeoutManager.getStakeoutInstance().GetStakeMode());
        // From N 597 E 4 the deltas 3 and −4 point to N 600 E 0, the bridge line's chainage on the
        // centre line.
        r = at(597, 4);
        assertEquals(3, r.getDetalN(), 1e-6);
        assertEquals(-4, r.getDetalE(), 1e-6);
        // One entry is in RoadPointStore at this point.
        assertEquals(1, RoadPointStore.getInstance().size());
    }

    /** A road of three intersection points imported into the library as name.IP and saved as Data/name.rec. */
    static void importRoad(String name) throws Exception {
        // Writes the same three intersection points as the other imports, then saves the imported
        // design at once through btn_OK.
        File ip = new File(ProjectManager.getInstance().getAppInputDir(), name + ".IP");
        Files.write(ip.toPath(), "JD0,0,0,0,0,0\r\nJD1,1000,0,0,100,0\r\nJD2,1000,1000,0,0,0\r\n".getBytes());
        RoadLibraryActivity lib = library();
        lib.findViewById(R.id.button2).performClick();
        pick(lib, ip.getPath());
        Robolectric.buildActivity(RoadDesignActivity.class, shadowOf(lib).getNextStartedActivityForResult().intent).setup().get()
                .findViewById(R.id.btn_OK).performClick();
    }

    @Test
    public void pegTypedInPointModeShowsItsDeltasAtOnce() throws Exception {
        openProject("peg");
        importRoad("R4");
        MainSurveyActivity screen = stakeType(1, RoadStakeoutSettingActivity.class,
                new int[] { R.id.editText1, R.id.editText_JianGe, R.id.editTextOffset }, "200", "20", "2");
        // This only sets the last position, N 197 E 6; the peg below is staked from it.
        at(197, 6);
        // peg at chainage 300 on the centre line: staked from the last position, before the next one comes
        StakeoutRoadAddPegActivity peg = child(screen, StakeoutRoadAddPegActivity.class, screen.findViewById(R.id.imageButton_Peg));
        type(peg, R.id.editText_LiCheng, "300");
        type(peg, R.id.editText_PianJu, "0");
        peg.findViewById(R.id.button_OK).performClick();
        tagStakeResult r = RoadStakeoutManager.getStakeoutInstance().getStakeResult();
        assertNotNull(r);
        // The peg at chainage 300, offset 0, is N 300 E 0; from N 197 E 6 the deltas are 103 and
        // −6.
        assertEquals(103, r.getDetalN(), 1e-6);
        assertEquals(-6, r.getDetalE(), 1e-6);
    }

    @Test
    public void truncatedRoadFileIsNotStaked() throws Exception {
        openProject("cut");
        importRoad("R5");
        File rec = new File(ProjectManager.getInstance().getProjectDir(), "Data/R5.rec");
        String xml = new String(Files.readAllBytes(rec.toPath()));
        // The file is kept up to indexOf("</CROSSPT>") + 5, which ends inside the first such tag
        // as "</CRO".
        Files.write(rec.toPath(), xml.substring(0, xml.indexOf("</CROSSPT>") + 5).getBytes()); // cut off within JD0's end tag
        // Earlier starts are cleared, so the null check below sees only what the road-way choice
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        RoadLibraryActivity library = library();
        library.setSelectedPosition(0);
        library.onItemSelected(2, 0, null); // stake type dialog: road way
        assertNull(shadowOf(library).getNextStartedActivity());
        assertEquals(library.getString(R.string.toast_file_format_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletedLastElementLeavesNothingToEdit() {
        openProject("delete");
        RoadLibraryActivity library = library();
        RoadDesignActivity design = child(library, RoadDesignActivity.class, library.findViewById(R.id.button1));
        design.findViewById(R.id.Layout_Flat_Curve).performClick();
        // Item 1 of the design-type dialog picks line elements.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1); // line elements
        ok();
        RoadDesignElementActivity elements = Robolectric.buildActivity(RoadDesignElementActivity.class,
                shadowOf(design).getNextStartedActivityForResult().intent).setup().get();
        EditElementStartPointActivity start = child(elements, EditElementStartPointActivity.class, elements.findViewById(R.id.button1));
        type(start, R.id.editText2, "1000");
        type(start, R.id.editText3, "1000");
        start.findViewById(R.id.button2).performClick();
        EditElementActivity line = child(elements, EditElementActivity.class, elements.findViewById(R.id.button1));
        // radio0 makes this a straight element, and editText7 gives its length of 100.
        line.findViewById(R.id.radio0).performClick();
        type(line, R.id.editText7, "100");
        line.findViewById(R.id.button4).performClick();
        // the line's row selected and deleted: Edit then asks for a row instead of opening a missing element
        seenText(elements, elements.getString(R.string.string_straight_line));
        ListView rows = elements.findViewById(R.id.listView3);
        // The row's own view is passed, so the click selects it just as a user's tap would.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        elements.findViewById(R.id.button3).performClick();
        ok();
        // Earlier starts are cleared, so Edit is shown to start nothing once the only element has
        // been deleted.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        elements.findViewById(R.id.button2).performClick();
        assertNull(shadowOf(elements).getNextStartedActivity());
        assertEquals(elements.getString(R.string.toast_select_item_edit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void elementDesignAndItsNodeList() {
        openProject("elements");
        RoadLibraryActivity library = library();
        RoadDesignActivity design = child(library, RoadDesignActivity.class, library.findViewById(R.id.button1));
        design.findViewById(R.id.Layout_Flat_Curve).performClick();
        AlertDialog typeDialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(typeDialog).clickOnItem(1); // line elements
        ok();
        RoadDesignElementActivity elements = Robolectric.buildActivity(RoadDesignElementActivity.class,
                shadowOf(design).getNextStartedActivityForResult().intent).setup().get();
        // start point (1000, 1000) at chainage 100 heading north; 100 m line, 40 m clothoid to R 100, 50 m arc, both to the right
        EditElementStartPointActivity start = child(elements, EditElementStartPointActivity.class, elements.findViewById(R.id.button1));
        // Start point N 1000 E 1000, at chainage 100, heading 0.
        type(start, R.id.editText2, "1000");
        type(start, R.id.editText3, "1000");
        type(start, R.id.editText4, "100");
        type(start, R.id.editText5, "0");
        start.findViewById(R.id.button2).performClick();
        // The element kinds in order: radio0 straight, radio2 clothoid, radio1 arc; later elements
        // turn right through spinner row 1.
        int[][] kinds = { { R.id.radio0 }, { R.id.radio2 }, { R.id.radio1 } };
        // Lengths go in editText7; the clothoid's end radius goes in editText6 with its
        // from-a-straight box ticked, and the arc's radius in editText5.
        String[][] values = { { "100" }, { "40", "100" }, { "50", "100" } };
        for (int k = 0; k < 3; k++) {
            EditElementActivity element = child(elements, EditElementActivity.class, elements.findViewById(R.id.button1));
            element.findViewById(kinds[k][0]).performClick();
            type(element, R.id.editText7, values[k][0]);
            if (k == 1) {
                ((CheckBox) element.findViewById(R.id.checkBox1)).setChecked(true); // from a straight
                type(element, R.id.editText6, values[k][1]);
            } else if (k == 2) {
                type(element, R.id.editText5, values[k][1]);
            }
            if (k > 0)
                ((Spinner) element.findViewById(R.id.spinner1)).setSelection(1); // to the right
            element.findViewById(R.id.button4).performClick();
        }
        seenText(elements, elements.getString(R.string.string_straight_line)); // the elements listed on the drawn screen
        // button4 works out the nodes and starts the node list with a plain intent, read with
        // getNextStartedActivity.
        seen(elements.findViewById(R.id.button4)).performClick(); // calculate and list the nodes
        RoadNodeListActivity nodes = Robolectric.buildActivity(RoadNodeListActivity.class, shadowOf(elements).getNextStartedActivity()).setup().get();
        // The line ends at N 1100 at chainage 200. Along the clothoid, L = 40 and A² = R·L = 4000,
        // so x = 40 − 40⁵/(40·4000²) = 39.840 and y = 40³/(6·4000) − 40⁷/(336·4000³) ≈ 2.659. That
        // puts HY at N 1139.840 E 1002.659.
        String shown = shownText(nodes.findViewById(R.id.listView1));
        // the clothoid's end (HY, chainage 240), worked out by hand in RoadGeometryTest
        assertTrue(shown, shown.contains("1139.840 1002.659"));
    }
}
