/*
 * Screen for picking a point on a line and staking out the tower laid out around it. A list of
 * line points fed by TowerLineAdapter sets selectedTower through TowerLineLibrary.findLine, and
 * the inherited list then shows that tower's points with their coordinates and mileage. Buttons
 * open the line library or the tower calculator, or clear the tower. The two stakeout buttons turn
 * the tower into center-to-point segments in ElectricStakeoutManager, select the chosen row and
 * leave. Results from the library and the calculator come back through onActivityResult to reload
 * the adapter or look the tower up again.
 */
package com.bratania.survey.electric;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pellatec.roadlib.tagPolylineItem;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.cube.R;
import com.bratania.cube.export.SurveyPoint;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.WorkMode;
import com.bratania.survey.stakeout.StakeoutLineLibraryActivity;

import java.util.ArrayList;
import java.util.Locale;

public class TowerStakeoutLibraryActivity extends CommonListActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView lineListView;
    RelativeLayout lineHeaderLayout;
    private TowerLineAdapter lineAdapter;
    /**
     * Tower found for the adapter's current point; null shows an empty point list and makes
     * stakeout build no segments.
     */
    private TowerStakeoutLayout selectedTower = null;
    /**
     * Read from the launch intent; when true, stakeout closes this screen without starting the
     * main survey screen.
     */
    private boolean fromTowerFlag = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout fields are set ahead of super.onCreate, so they already hold these values while
        // the base onCreate runs.
        itemLayoutRes = R.layout.tower_list_head;
        layoutRes = R.layout.activity_tower_library_main;
        super.onCreate(savedInstanceState);
        fromTowerFlag = getIntent().getBooleanExtra("TowerBooleanFlag", false);
        initViews();
    }

    private void initViews() {
        Button btn = (Button) findViewById(R.id.button_back);
        // Each button is wired only if the layout has it, so a layout lacking some of these
        // buttons still loads.
        if (null != btn) {
            btn.setOnClickListener(this);
        }

        btn = (Button) findViewById(R.id.btn_Edit);
        if (null != btn) {
            btn.setOnClickListener(this);
        }

        btn = (Button) findViewById(R.id.btn_Calculate);
        if (null != btn) {
            btn.setOnClickListener(this);
        }

        btn = (Button) findViewById(R.id.btn_Clear);
        if (null != btn) {
            btn.setOnClickListener(this);
        }

        btn = (Button) findViewById(R.id.btn_PointStakeout);
        if (null != btn) {
            btn.setOnClickListener(this);
        }

        btn = (Button) findViewById(R.id.btn_LineStakeout);
        if (null != btn) {
            btn.setOnClickListener(this);
        }

        btn = (Button) findViewById(R.id.btn_Close);
        if (null != btn) {
            btn.setOnClickListener(this);
        }

        lineHeaderLayout = (RelativeLayout)findViewById(R.id.listHeaderTitle_Electric);
        lineHeaderLayout.setFocusable(true);
        lineHeaderLayout.setClickable(true);
        // Header and list each get their own ScrollTouchSync built on this activity.
        lineHeaderLayout.setOnTouchListener(new ScrollTouchSync(this));

        lineListView = (ListView)findViewById(R.id.listViewData_Electric);

        lineListView.setOnTouchListener(new ScrollTouchSync(this));
        lineListView.setOnItemClickListener(this);

        lineAdapter = new TowerLineAdapter(this, this, R.layout.curve_stakeout_list_head);
        lineListView.setAdapter(lineAdapter);

        refreshLines();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 0) { //返回更新列表
            lineAdapter.reload();
        } else if (requestCode == 1 && resultCode == 1) {
            SurveyPoint curPoint = lineAdapter.getCurrent();
            selectedTower = TowerLineLibrary.getInstance().findLine(curPoint);
            refreshList();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_back:
            case R.id.btn_Close:
                finish();
                break;
            case R.id.btn_Edit:
                openLineLibrary();
                break;
            case R.id.btn_Calculate:
                openCalculator();
                break;
            case R.id.btn_Clear:
                clearSelection();
                break;
            case R.id.btn_PointStakeout:
                stakeOutPoint();
                break;
            case R.id.btn_LineStakeout:
                stakeOutLine();
                break;
            default:
                break;
        }
    }

    private void openLineLibrary() {
        Intent intent = new Intent(this, StakeoutLineLibraryActivity.class);
        intent.putExtra("LineLibraryFlag", 3);
        startActivityForResult(intent, 0);
    }

    private void openCalculator() {
        SurveyPoint selPoint = lineAdapter.getCurrent();
        if (null == selPoint) {
            showToastResource(R.string.string_electric_not_select);
            return;
        }

        //弹出塔位计算页面
        Intent intent = new Intent(this, TowerCalculateActivity.class);
        intent.putExtra("PointName", selPoint.name);
        intent.putExtra("PointCoordN", selPoint.coord.getDx());
        intent.putExtra("PointCoordE", selPoint.coord.getDy());
        intent.putExtra("PointCoordH", selPoint.coord.getDh());
        intent.putExtra("PointCode", selPoint.code);
        intent.putExtra("PointMileage", selPoint.mileage);
        if (null != selectedTower){
            // A found tower supplies its radius as length, chord as width and extended flag as
            // EightMode 1 or 0; otherwise the library-wide length and width are sent and EightMode
            // is left out.
            intent.putExtra("TowerLength", selectedTower.getRadius());
            intent.putExtra("TowerWidth", selectedTower.getChord());
            intent.putExtra("EightMode", selectedTower.isExtended() ? 1 : 0);
        } else {
            intent.putExtra("TowerLength", TowerLineLibrary.getInstance().getLength());
            intent.putExtra("TowerWidth", TowerLineLibrary.getInstance().getWidth());
        }

        SurveyPoint previousPoint = lineAdapter.getPrevious();
        double az1 = 0;
        if (null != previousPoint) {
            // Azimuths run from the selected point toward each neighbor; a missing neighbor leaves
            // its azimuth at 0.
            az1 = NumberParser.calculateAzimuth(selPoint.coord.getDx(), selPoint.coord.getDy(), previousPoint.coord.getDx(), previousPoint.coord.getDy());
        }

        SurveyPoint nextPoint = lineAdapter.getNext();
        double az2 = 0;
        if (null != nextPoint) {
            az2 = NumberParser.calculateAzimuth(selPoint.coord.getDx(), selPoint.coord.getDy(), nextPoint.coord.getDx(), nextPoint.coord.getDy());
        }

        double az = az1;
        // First point: faces opposite the next point. Last point: az stays az1, toward the
        // previous point, and is not wrapped.
        if (null == previousPoint) {
            az = az2 + 180;
        } else if (null != nextPoint) {
            // Between two neighbors, the middle of the two azimuths less a quarter turn, wrapped
            // into 0 to 360: az1 350 and az2 10 give 350 − 170 − 90 = 90.
            az = az1 + (az2 - az1) / 2 - 90;
            while (az < 0) {
                az += 360;
            }
            while (az > 360) {
                az -= 360;
            }
        }

        intent.putExtra("TowerAngle", az);

        startActivityForResult(intent, 1);
    }

    private void clearSelection() {
        SurveyPoint selPoint = lineAdapter.getCurrent();
        if (null == selPoint) {
            showToastResource(R.string.string_electric_not_select);
            return;
        }

        // Removes the tower tied to the selected point from the library, then empties the shown
        // point list.
        TowerLineLibrary.getInstance().removeLine(selPoint);
        selectedTower = null;
        refreshList();
    }

    private void buildPolylineItems() {
        // Cleared first, so with no tower the manager ends up with no segments.
        ElectricStakeoutManager.getInstance().ClearFile();

        if (null != selectedTower) {
            SurveyPoint centerPoint = selectedTower.getCenter();
            ElectricStakeoutManager.getInstance().setPoint(centerPoint);

            // One segment per tower point, from the center named O to that point with mileage 0,
            // so segment i matches list row i.
            for (int i = 0; i < selectedTower.getPointCount(); ++i) {
                SurveyPoint curPoint = selectedTower.getPoint(i);
                tagPolylineItem item = new tagPolylineItem();
                item.setMileage(0);
                item.setName(StringFormatter.format("O-%s", curPoint.name));
                item.setStartName("O");
                item.setStartNorth(centerPoint.coord.getDx());
                item.setStartEast(centerPoint.coord.getDy());
                item.setStartHeight(centerPoint.coord.getDh());
                item.setEndName(curPoint.name);
                item.setEndNorth(curPoint.coord.getDx());
                item.setEndEast(curPoint.coord.getDy());
                item.setEndHeight(curPoint.coord.getDh());

                ElectricStakeoutManager.getInstance().AddPolylineItem(item);
            }
        }
    }

    private void stakeOutLine() {
        int nPos = this.getSelectedPosition();
        if (nPos < 0) {
            showToastResource(R.string.string_tower_not_select);
            return;
        }

        // Line stakeout turns map mode on before building; point stakeout below turns it off after
        // building.
        ElectricStakeoutManager.getInstance().setMapMode(true);

        buildPolylineItems();
        // The selected row indexes the segments just built, since both come from the tower's
        // points in the same order.
        ElectricStakeoutManager.getInstance().setCurrentIndex(getSelectedPosition());
        if (!fromTowerFlag) {
            Intent intent = new Intent(this, MainSurveyActivity.class);
            intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_ELECTRIC_TOWER.getValue());
            startActivity(intent);
        }
        finish();
    }

    private void stakeOutPoint() {
        int nPos = this.getSelectedPosition();
        if (nPos < 0) {
            showToastResource(R.string.string_tower_not_select);
            return;
        }

        buildPolylineItems();

        ElectricStakeoutManager.getInstance().setMapMode(false);
        ElectricStakeoutManager.getInstance().setCurrentIndex(getSelectedPosition());
        if (!fromTowerFlag) {
            Intent intent = new Intent(this, MainSurveyActivity.class);
            intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_ELECTRIC_TOWER.getValue());
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected ArrayList loadItems(View itemView) {
        // The order of these five views must match the five values loadChildren returns: name,
        // north, east, height and mileage.
        ArrayList textViewArray = new ArrayList();
        textViewArray.add(itemView.findViewById(R.id.textView_Name));
        textViewArray.add(itemView.findViewById(R.id.textView_North));
        textViewArray.add(itemView.findViewById(R.id.textView_East));
        textViewArray.add(itemView.findViewById(R.id.textView_Height));
        textViewArray.add(itemView.findViewById(R.id.textView_Mileage));

        return textViewArray;
    }

    @Override
    protected int getCount() {
        if (null == selectedTower) return 0;
        return selectedTower.getPointCount();
    }

    @Override
    protected ArrayList loadChildren(int position) {
        ArrayList textValueArray = new ArrayList();
        if (null == selectedTower) return textValueArray;

        // A position outside the tower's points gives an empty row.
        if (position >= 0 && position < selectedTower.getPointCount()) {
            SurveyPoint childPoint = selectedTower.getPoint(position);
            textValueArray.add(childPoint.name);
            // Coordinates are converted to display values and shown with 3 decimals.
            textValueArray.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(childPoint.coord.getDx())));
            textValueArray.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(childPoint.coord.getDy())));
            textValueArray.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(childPoint.coord.getDh())));
            textValueArray.add(childPoint.mileage);
        }

        return textValueArray;
    }

    @Override
    protected void refreshData() {
    }

    public void refreshLines() {
        lineAdapter.notifyDataSetChanged();
    }

    @Override
    protected void deleteItem(int selectedIndex) {
    }


    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Tapping the selected row again deselects it and clears the tower; any other row becomes
        // selected and its tower is looked up.
        if (lineAdapter.getSelected() == position) {
            lineAdapter.setSelected(-1);
            selectedTower = null;
            refreshList();
        } else {
            lineAdapter.setSelected(position);
            SurveyPoint curPoint = lineAdapter.getCurrent();
            selectedTower = TowerLineLibrary.getInstance().findLine(curPoint);
            refreshList();
        }
    }
}
