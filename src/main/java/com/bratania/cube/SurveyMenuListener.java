/*
 * Menu selection handler that opens one of the controller activity's screens, chosen by the second
 * index of the selected item.
 */
package com.bratania.cube;

import android.content.Intent;

import com.bratania.base.OnItemSelectListener;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.WorkMode;
import com.bratania.survey.electric.TowerStakeoutLibraryActivity;

import java.util.ArrayList;

class SurveyMenuListener implements OnItemSelectListener {

    final MainMenuController owner;

    SurveyMenuListener(MainMenuController mainMenuController) {

        owner = mainMenuController;
    }

    @Override
    public void onItemSelected(int id0, int id1, ArrayList data) {

        // Only id1 decides the action: id0 and data are ignored. 0 opens the survey screen in
        // electric work mode, 1 opens the tower library, and any other value does nothing.
        switch (id1) {
            case 0: {
                // 线路测量
                Intent intent = new Intent(owner.activity, MainSurveyActivity.class);
                // The extra key is spelled "SurveyWordModeId"; the receiving activity must read
                // the same key, and it gets the work mode's integer value rather than the enum.
                intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_ELECTRIC_SURVEY.getValue());
                owner.activity.startActivity(intent);
            }
            break;
            case 1: {
                // 铁塔库
                Intent intent = new Intent(owner.activity, TowerStakeoutLibraryActivity.class);
                owner.activity.startActivity(intent);
            }
            break;
            default:
                break;
        }
    }
}
