/*
 * Drives the main navigation screen under Robolectric with no project open and checks what each
 * step shows or starts. One test runs in order: startup, the project grid, the tools tab and a tap
 * in it, the project tab and a tap in it, then the back key. Since they share one activity, each
 * step sees the tab the step before left selected. The helper labels reads the grid's menu names,
 * and tap spaces clicks so the screen accepts them.
 */
package com.bratania.cube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.GridView;

import com.bratania.base.custom.MenuGridAdapter;
import com.bratania.project.ProjectCreateActivity;
import com.bratania.project.ProjectManageActivity;
import com.bratania.project.ProjectManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The main menu started directly, behind the licence, as the code allows. */
@RunWith(RobolectricTestRunner.class)
public class MainNavigationActivityTest {

    /**
     * Collects each item's name in adapter order, so a tab's menu can be compared with string
     * resources; the cast fails if the grid uses another adapter type.
     */
    static List<String> labels(GridView grid) {
        MenuGridAdapter adapter = (MenuGridAdapter) grid.getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++)
            names.add(adapter.getItemName(i));
        return names;
    }

    /**
     * Builds the item view fresh from the adapter and passes the position as both position and id;
     * each call costs 1.3 s of real time.
     */
    static void tap(GridView grid, int position) throws InterruptedException {
        Thread.sleep(1300); // taps closer than 1200 ms apart are ignored
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void startedDirectlyShowsTheLabelledMenusAndDispatches() throws Exception {
        ProjectManager.getInstance().resetProject(); // no project open, as after an exit
        MainNavigationActivity main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        // without a last project the program asks for a new one
        assertEquals(ProjectCreateActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        GridView grid = (GridView) main.findViewById(R.id.grid);
        assertEquals(main.getString(R.string.main_menu_project_manage), labels(grid).get(0));

        main.findViewById(R.id.tools).performClick();
        // Read again after the click because the grid now lists the tools menu.
        List<String> tools = labels(grid);
        assertTrue(tools.contains(main.getString(R.string.main_menu_tools_coord_conversion)));
        assertFalse(tools.contains(main.getString(R.string.main_menu_tools_cad_entitylist)));
        // With no project open, the first tools entry shows the reload toast instead of starting a
        // screen.
        tap(grid, 0);
        assertEquals(main.getString(R.string.toast_reload_project), ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.project).performClick();
        tap(grid, 0);
        assertEquals(ProjectManageActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Sending the back key directly to the activity brings up the exit confirmation rather
        // than closing it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(main.getString(R.string.dialog_title_exit_program),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
