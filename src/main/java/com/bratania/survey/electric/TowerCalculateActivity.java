/*
 * Computes tower stakeout points around a surveyed point and lists them. The caller passes the
 * point, the tower length, width and angle, and a four/eight-point mode as intent extras, which
 * are shown in edit fields. Calculate builds a TowerStakeoutLayout from them and, on success,
 * refreshes the list, whose rows CommonListActivity fills through getCount, loadItems and
 * loadChildren. OK saves the layout, length and width into TowerLineLibrary and returns result 1;
 * it does nothing until a calculation has succeeded.
 */
package com.bratania.survey.electric;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.R;
import com.bratania.cube.export.SurveyPoint;

import java.util.ArrayList;
import java.util.Locale;

public class TowerCalculateActivity extends CommonListActivity implements View.OnClickListener {
    /**
     * Holds the last successful layout. It is null before Calculate or after a failed one, which
     * makes the list empty and OK a no-op.
     */
    private TowerStakeoutLayout calculator = null;
    /**
     * Centre point from the intent extras, passed to every calculation.
     */
    private SurveyPoint point = new SurveyPoint();
    /**
     * Taken from the intent only; no field on this screen edits it.
     */
    private double towerAngle = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        itemLayoutRes = R.layout.tower_list_head;
        layoutRes = R.layout.activity_tower_calculate;
        super.onCreate(savedInstanceState);

        initViews();
    }

    private void initViews() {
        // Back, Calculate and OK are null-checked but help is not, so the layout must contain
        // button_help.
        Button button = (Button)findViewById(R.id.button_back); if (null != button) { button.setOnClickListener(this); }
        button = (Button)findViewById(R.id.btn_Calculate); if (null != button) { button.setOnClickListener(this); }
        button = (Button)findViewById(R.id.button_OK); if (null != button) { button.setOnClickListener(this); }
        findViewById(R.id.button_help).setOnClickListener(this);

        // Missing extras give null for the name, code and mileage, and 0 for the numbers.
        point.name = TowerCalculateActivity.this.getIntent().getStringExtra("PointName");
        point.code = TowerCalculateActivity.this.getIntent().getStringExtra("PointCode");
        point.mileage = TowerCalculateActivity.this.getIntent().getStringExtra("PointMileage");
        point.coord.setDx(TowerCalculateActivity.this.getIntent().getDoubleExtra("PointCoordN", 0));
        point.coord.setDy(TowerCalculateActivity.this.getIntent().getDoubleExtra("PointCoordE", 0));
        point.coord.setDh(TowerCalculateActivity.this.getIntent().getDoubleExtra("PointCoordH", 0));
        double length = TowerCalculateActivity.this.getIntent().getDoubleExtra("TowerLength", 0);
        double width = TowerCalculateActivity.this.getIntent().getDoubleExtra("TowerWidth", 0);
        towerAngle = TowerCalculateActivity.this.getIntent().getDoubleExtra("TowerAngle", 0);

        // 0 when the extra is missing, which selects four-point mode.
        int eightMode = TowerCalculateActivity.this.getIntent().getIntExtra("EightMode", 0);
        setupEightModeSpinner(eightMode);

        setTextById(R.id.editText_name, point.name);
        setTextById(R.id.editText_Code, point.code);
        // Coordinates and sizes are shown with three decimals of their NumberParser display value,
        // formatted for Locale.CHINESE.
        setTextById(R.id.editText_North, StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(point.coord.getDx())));
        setTextById(R.id.editText_East, StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(point.coord.getDy())));
        setTextById(R.id.editText_Height, StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(point.coord.getDh())));
        setTextById(R.id.editText_Lenght, StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(length)));
        setTextById(R.id.editText_Width, StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(width)));
    }

    private void setupEightModeSpinner(int selectMode) {
        GeoDropDownSpinner eightModeSpinner = (GeoDropDownSpinner)findViewById(R.id.Spinner_EightMode);
        // 0: four-point mode, 1: eight-point mode
        eightModeSpinner.addItem(getString(R.string.activity_tower_caculate_mode_four), 0);
        eightModeSpinner.addItem(getString(R.string.activity_tower_caculate_mode_eight), 1);
        eightModeSpinner.selectByValue(selectMode);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.button_back:
                finish();
                break;

            case R.id.btn_Calculate:
                runCalculation();
                break;

            case R.id.button_OK:
                saveResult();
                break;

            case R.id.button_help:
                startActivity(new Intent(this, TowerCalculateHelpActivity.class));
                break;
        }
    }

    private void saveResult() {
        if (null == calculator) {
            return;
        }

        // Length and width are read from the fields at save time, not taken from the values the
        // last calculation used.
        TowerLineLibrary.getInstance().setLength(NumberParser.fromDisplayText(getTextById(R.id.editText_Lenght)));
        TowerLineLibrary.getInstance().setWidth(NumberParser.fromDisplayText(getTextById(R.id.editText_Width)));
        TowerLineLibrary.getInstance().saveLine(calculator);
        TowerLineLibrary.getInstance().saveLines();

        // Result code 1 tells the caller a line was saved; back finishes without setting a result.
        setResult(1);
        finish();
    }

    private void runCalculation() {
        // Spinner value 1 means eight-point mode and becomes the true flag below.
        int eightMode = ((GeoDropDownSpinner) findViewById(R.id.Spinner_EightMode)).getSelectedValue();
        // A new layout replaces any previous one before generate runs.
        calculator = new TowerStakeoutLayout();
        int result;
        result = calculator.generate(point,
                NumberParser.fromDisplayText(getTextById(R.id.editText_North)), NumberParser.parseText(getTextById(R.id.editText_Lenght)),
                NumberParser.parseText(getTextById(R.id.editText_Width)), towerAngle, (eightMode == 1) ? true : false, false);
        // generate returns 0 on success; any other value drops the layout.
        if (0 == result) {
            refreshList();
        } else {
            calculator = null;
        }
    }


    @Override
    protected void refreshData() {
    }

    @Override
    protected void deleteItem(int position) {

    }

    @Override
    protected ArrayList loadItems(View itemView) {
        // The order of these row views must match the order of values from loadChildren: name,
        // north, east, height, mileage.
        ArrayList items = new ArrayList();
        items.add(itemView.findViewById(R.id.textView_Name));
        items.add(itemView.findViewById(R.id.textView_North));
        items.add(itemView.findViewById(R.id.textView_East));
        items.add(itemView.findViewById(R.id.textView_Height));
        items.add(itemView.findViewById(R.id.textView_Mileage));

        return items;
    }

    @Override
    protected int getCount() {
        if (null == calculator) {
            return 0;
        }

        return calculator.getPointCount();
    }

    @Override
    protected ArrayList loadChildren(int position) {
        ArrayList children = new ArrayList();
        // Out-of-range positions give an empty row instead of failing.
        if (null == calculator || position < 0 || position >= calculator.getPointCount()) {
            return children;
        }

        // This local shadows the point field; it holds the generated point for this row.
        SurveyPoint point = calculator.getPoint(position);
        children.add(point.name);
        children.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(point.coord.getDx())));
        children.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(point.coord.getDy())));
        children.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(point.coord.getDh())));
        children.add(point.mileage);

        return children;
    }

}
