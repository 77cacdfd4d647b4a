/*
 * Lets the user tick points from the candidate pool in PointBuffer's secondary items and hands the
 * ticked ones back to the caller. The visible list is rebuilt from that pool by a substring filter
 * on name, code or both, chosen by two checkboxes and a key field. On OK the ticked rows are
 * copied into PointBuffer's items and the activity finishes with result code 2, which the caller
 * reads back under its own request code.
 */
package com.bratania.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.bratania.base.StringFormatter;
import com.bratania.base.NumberParser;
import com.bratania.base.custom.CommonListMultipleChoiceActivity;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.R;
import com.bratania.cube.export.SurveyPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class ToolsAreaCalculateAddPointActivity extends CommonListMultipleChoiceActivity implements View.OnClickListener {
    /**
     * Holds the filtered rows currently shown; checked-item positions index into this list.
     */
    private ArrayList<SurveyPoint> candidatePoints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        layoutRes = R.layout.activity_tools_area_calcilate_add_point;
        itemLayoutRes = R.layout.data_surveyarea;
        super.onCreate(savedInstanceState);
        initViews();
        // The first filtered view is built right after creation; with an empty key, every
        // candidate is shown.
        refreshFilteredList();
    }

    private void initViews() {
        Button button = findViewById(R.id.btn_Close);
        if(button != null)
            button.setOnClickListener(this);
        button = findViewById(R.id.btn_CheckAll);
        if(button != null)
            button.setOnClickListener(this);
        button = findViewById(R.id.btn_Not_CheckAll);
        if(button != null)
            button.setOnClickListener(this);
        button = findViewById(R.id.btn_OK);
        if(button != null)
            button.setOnClickListener(this);
        EditText_new editText = findViewById(R.id.edit_key);
        // Unlike the buttons, the key field is used without a null check, and so are the two
        // checkboxes below.
        editText.addTextChangedListener(new PointFilterWatcher(this));
        // Ticking either checkbox rebuilds the filtered list through onClick.
        findViewById(R.id.checkbox_name).setOnClickListener(this);
        findViewById(R.id.checkbox_code).setOnClickListener(this);
    }

    final void refreshFilteredList() {
        // The selection is cleared first because checked positions refer to rows of the old list
        // and would point at different points after filtering.
        clearSelection();
        if(candidatePoints == null)
            candidatePoints = new ArrayList();
        else {
            candidatePoints.clear();
            refreshList();
        }
        String key = getTextById(R.id.edit_key);
        boolean matchName = isCheckBoxChecked(R.id.checkbox_name);
        boolean matchCode = isCheckBoxChecked(R.id.checkbox_code);
        // The key and both flags are read fresh on each call, so the rows match the current state
        // of the controls.
        ArrayList list = filterPoints(key, matchName, matchCode);
        candidatePoints.addAll(list);
        refreshList();
    }

    private boolean isCheckBoxChecked(int resId) {
        CheckBox checkBox = findViewById(resId);
        if(checkBox != null)
            return checkBox.isChecked();
        else
            return false;
    }

    // neither matchName nor matchCode keeps all points
    private ArrayList filterPoints(String key, boolean matchName, boolean matchCode) {
        ArrayList result = new ArrayList();
        ArrayList list = PointBuffer.getInstance().getSecondaryItems();
        // Matching uses case-sensitive String.contains, and an empty key matches every point. With
        // both boxes ticked, a point passes if either field matches, so key "A1" keeps name "PA10"
        // even when its code lacks it.
        if(matchName && matchCode) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                SurveyPoint p = (SurveyPoint) iterator.next();
                if(p.name.contains(key) || p.code.contains(key)) {
                    result.add(p);
                }
            }
        } else if(matchCode) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()){
                SurveyPoint p = (SurveyPoint) iterator.next();
                if(p.code.contains(key)) {
                    result.add(p);
                }
            }
        } else if(matchName) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()){
                SurveyPoint p = (SurveyPoint) iterator.next();
                if(p.name.contains(key)) {
                    result.add(p);
                }
            }
        } else {
            result.addAll(list);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Close:
                finish();
                break;
            case R.id.btn_CheckAll:
                selectAll();
                break;
            case R.id.btn_Not_CheckAll:
                clearSelection();
                break;
            case R.id.btn_close:
                PointBuffer.getInstance().clearSecondaryItems();
                refreshList();
                break;
            case R.id.btn_OK:
                confirmSelection();
                break;
            case R.id.checkbox_name:
            case R.id.checkbox_code:
                refreshFilteredList();
                break;
        }
    }

    private void confirmSelection() {
        // The buffer's items are cleared before the empty check, so the caller sees only this
        // confirmation's picks.
        PointBuffer.getInstance().clearItems();
        ArrayList list1 = getCheckedItems();
        if(list1.size() == 0) {
            showToastResourceWithGravity(R.string.toast_select_point_first, Gravity.CENTER);
        } else {
            for(int index = 0; index < list1.size(); ++index) {
                // Checked items are row positions, mapped back through candidatePoints to the
                // points themselves.
                int pos = (Integer)list1.get(index);
                SurveyPoint point = candidatePoints.get(pos);
                PointBuffer.getInstance().addItem(point);
            }
            Intent intent = new Intent();
            intent.putExtra("mbSuccess", true);
            // OK returns result code 2 with an intent; Close finishes with no intent, which the
            // caller treats as no result.
            setResult(2, intent);
            finish();
        }
    }

    @Override
    protected ArrayList loadItems(View view) {
        ArrayList list = new ArrayList();
        list.add(view.findViewById(R.id.seq_no));
        list.add(view.findViewById(R.id.point_name_temp));
        list.add(view.findViewById(R.id.coor_x));
        list.add(view.findViewById(R.id.coor_y));
        list.add(view.findViewById(R.id.coor_h));
        list.add(view.findViewById(R.id.code));
        return list;
    }

    @Override
    protected int getCount() {
        // candidatePoints is null until the first refresh, so the count is 0 before then.
        if(candidatePoints != null)
            return candidatePoints.size();
        else
            return 0;
    }

    @Override
    protected ArrayList loadChildren(int position) {
        ArrayList list = new ArrayList();
        if(candidatePoints == null)
            return list;
        SurveyPoint point = candidatePoints.get(position);
        // Columns match loadItems' six views by index, and the sequence number is the zero-based
        // row position.
        list.add(position + "");
        list.add(point.name);
        list.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(point.coord.getDx())));
        list.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(point.coord.getDy())));
        list.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(point.coord.getDh())));
        list.add(point.code);
        return list;
    }
}
