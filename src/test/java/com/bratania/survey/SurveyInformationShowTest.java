/*
 * Checks that an item added to the point-survey result bar on its settings screen is saved to the
 * status-bar configuration and comes back when that configuration is loaded again. The test notes
 * how many items the survey mode shows and the first code it lacks, then moves one row from the
 * waiting list to the selected list and confirms. It then empties the in-memory list and reloads
 * the configuration, so the final assertions can only pass if the added item was stored.
 */
package com.bratania.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.R;
import com.bratania.cube.config.StatusBarConfig;
import com.bratania.project.CoordinateSystemType;
import com.bratania.project.ProjectManager;
import com.bratania.survey.codes.CodeList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Result-bar content of point survey: an item added on the functions screen, saved and read back. */
@RunWith(RobolectricTestRunner.class)
public class SurveyInformationShowTest {

    @Test
    public void addedItemIsSavedForTheWorkMode() {
        // The main screen is set up first so the application's managers exist before a project is
        // created and the status-bar configuration is read.
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        ProjectManager.getInstance().createProject("JeBar", CoordinateSystemType.SYSTEM_TYPE_LOCAL.getValue(),
                "op", "S321", "", "2026-12-16 09:00:00");
        // This handler object is emptied later in the test, so the list read back after loadConfig
        // must come from storage and not from this instance.
        CodeList survey = StatusBarConfig.getInstance().getModeHandler(WorkMode.WORK_MODE_SURVEY);
        int shown = survey.getVisibleItems().size();
        // The first code that getMissingCodes reports for the current list; the test needs at
        // least one missing code, otherwise get(0) throws.
        int next = survey.getMissingCodes(survey.getVisibleItems()).get(0);

        // WorkModeManager.openSettings in point survey
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurveyInformationShowActivity.class);
        SurveyInformationShowActivity screen = Robolectric.buildActivity(SurveyInformationShowActivity.class, intent).setup().get();
        ListView wait = (ListView) screen.findViewById(R.id.listView_Wait_Selection);
        // Clicking row 0 of the waiting list selects it; the Add button then moves it across, so
        // the selected list grows by one, for example from 5 rows to 6.
        wait.performItemClick(null, 0, 0);
        screen.findViewById(R.id.Survey_information_Show_Add).performClick();
        assertEquals(shown + 1, ((ListView) screen.findViewById(R.id.listView_selected)).getAdapter().getCount());
        // OK writes the selection for the survey work mode; without this click the reload below
        // would find the old list.
        screen.findViewById(R.id.btn_Ok).performClick();

        // Clearing the in-memory list rules out a false pass, since any items found afterwards can
        // only have been read back by loadConfig.
        survey.setItems(new ArrayList<Integer>());
        assertTrue(StatusBarConfig.getInstance().loadConfig()); // as the project opens
        ArrayList<Integer> items = StatusBarConfig.getInstance().getModeHandler(WorkMode.WORK_MODE_SURVEY).getVisibleItems();
        assertEquals(shown + 1, items.size());
        // The new code sits at index shown, after the items that were already there, which shows
        // that Add appends rather than inserts.
        assertEquals(next, (int) items.get(shown));
    }
}
