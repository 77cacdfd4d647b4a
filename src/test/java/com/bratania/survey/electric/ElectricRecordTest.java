/*
 * Checks that, with the demo receiver connected through DeviceJobBase, each electric survey
 * sub-mode opens its own record screen. The name typed there must land both in the shared point
 * records and in that mode's electric table. Each test puts MainSurveyActivity into a sub-mode and
 * presses record. It then waits for the asynchronous screen start and for a current point, and
 * confirms the screen.
 */
package com.bratania.survey.electric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratania.cube.R;
import com.bratania.device.DeviceJobBase;
import com.bratania.project.data.ProjectDatabase;
import com.bratania.setting.SettingStakeoutLineActivity;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.WorkMode;
import com.bratania.survey.record.PointRecordBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Electric line survey and tower stakeout: the record screen the settings pick opens, and the demo receiver's fix is stored under the name typed there. */
public class ElectricRecordTest extends DeviceJobBase {
    /** The name in the last row of the project's electric table. */
    static String stored(String table) {
        // Ordering by descending ID puts the newest row first, and an empty table leaves
        // moveToFirst false, which yields null.
        Cursor c = ProjectDatabase.getInstance().getDatabase().rawQuery("select Name from " + table + " order by ID desc", null);
        String name = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return name;
    }

    @Test
    public void linePointRecordedOnItsScreen() throws Exception {
        // connectDemo supplies the receiver fixes that the current-point wait below depends on.
        connectDemo();
        MainSurveyActivity survey = Robolectric.buildActivity(MainSurveyActivity.class, new Intent(main, MainSurveyActivity.class)
                .putExtra("SurveyWordModeId", WorkMode.WORK_MODE_ELECTRIC_SURVEY.getValue())).setup().get();
        survey.findViewById(R.id.ShowMeasurebutton_Right_imageBtn1).performClick();
        SettingStakeoutLineActivity settings = Robolectric.buildActivity(SettingStakeoutLineActivity.class,
                shadowOf(survey).getNextStartedActivity()).setup().get();
        ((Spinner) settings.findViewById(R.id.spinner_SurveyType)).setSelection(1); // line points
        // Confirms the spinner choice on the settings screen so the record step uses the
        // line-point sub-mode.
        settings.findViewById(R.id.button1).performClick();

        survey.findViewById(R.id.ShowMeasurebutton_RightRecord).performClick();
        // The record screen is started asynchronously, so the test polls for the started intent
        // instead of reading it at once.
        waitFor(() -> shadowOf(survey).peekNextStartedActivity() != null);
        Intent record = shadowOf(survey).getNextStartedActivity();
        assertEquals(RecordPointSWActivity.class.getName(), record.getComponent().getClassName());
        // The record screen is built only once a current point exists, because that point is what
        // OK stores.
        waitFor(() -> PointRecordBase.getInstance().hasCurrentPoint());
        RecordPointSWActivity screen = Robolectric.buildActivity(RecordPointSWActivity.class, record).setup().get();
        ((TextView) screen.findViewById(R.id.editText_name)).setText("W7");
        screen.findViewById(R.id.button_OK).performClick();
        // Both stores are checked: the shared point records, queried with 99, and the line-point
        // table Electric_Data_SW.
        assertEquals("W7", ProjectDatabase.getInstance().getLastPointRecord(99).name);
        assertEquals("W7", stored("Electric_Data_SW"));
    }

    @Test
    public void towerPointRecordedOnItsScreen() throws Exception {
        connectDemo();
        MainSurveyActivity survey = Robolectric.buildActivity(MainSurveyActivity.class, new Intent(main, MainSurveyActivity.class)
                .putExtra("SurveyWordModeId", WorkMode.WORK_MODE_ELECTRIC_TOWER.getValue())).setup().get();
        survey.findViewById(R.id.title_btn).performClick();
        // The mode menu is a popup window, so it is reached through the application's latest popup
        // rather than through the activity's views.
        ListView modes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.title_list);
        modes.performItemClick(null, 1, 1); // tower point
        survey.findViewById(R.id.ShowMeasurebutton_RightRecord).performClick();
        waitFor(() -> shadowOf(survey).peekNextStartedActivity() != null);
        Intent record = shadowOf(survey).getNextStartedActivity();
        assertEquals(RecordPointTowerActivity.class.getName(), record.getComponent().getClassName());
        waitFor(() -> PointRecordBase.getInstance().hasCurrentPoint());
        RecordPointTowerActivity screen = Robolectric.buildActivity(RecordPointTowerActivity.class, record).setup().get();
        ((TextView) screen.findViewById(R.id.editText_name)).setText("T1");
        screen.findViewById(R.id.button_OK).performClick();
        assertEquals("T1", ProjectDatabase.getInstance().getLastPointRecord(99).name);
        // Tower points are stored in Electric_Data_TG, apart from the line-point table.
        assertEquals("T1", stored("Electric_Data_TG"));
    }
}
