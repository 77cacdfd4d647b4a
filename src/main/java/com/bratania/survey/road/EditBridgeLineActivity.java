/*
 * Edits one bridge line entry, either a new one or the one at a given store position. Mileage and
 * angle are either typed in or worked out from a start and end point picked in
 * EditLinePointActivity. Once both points are set, updateFields asks the stakeout manager for the
 * mileage and angle, locks those fields and records calcState. saveLine then looks up the road
 * node at that mileage for azimuth and position, writes the entry into RoadPointStore and returns
 * result code 20 to the list screen.
 */
package com.bratania.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.survey.activity_road.RoadStakeoutManager;
import com.bratania.survey.stakeout.EditLinePointActivity;

import java.util.Locale;

public class EditBridgeLineActivity extends GeoBaseActivity implements View.OnClickListener {
    /**
     * Set from the EditMode extra. When true, saveLine overwrites the entry at position instead of
     * appending.
     */
    private boolean editMode = false;
    private int position = -1;
    /**
     * startSet and endSet become true once a point is loaded from the stored entry or returned by
     * the point editor.
     */
    private boolean startSet = false;
    private boolean endSet = false;
    private String startLineName = "";
    private String endLineName = "";
    private xyhCoord startPoint = new xyhCoord();
    private xyhCoord endPoint = new xyhCoord();
    /**
     * 1 when the last calculation from the two points succeeded, and 0 when it failed or a point
     * is missing.
     */
    private int calcState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_bridge_line);

        Intent intent = getIntent();
        editMode = intent.getBooleanExtra("EditMode", false);
        position = intent.getIntExtra("Position", -1);

        if (editMode) {
            setTextById(R.id.header_title, getString(R.string.title_edit_bridge_line));
            BridgeLineEntry item = RoadPointStore.getInstance().get(position);
            // Only entries saved with calcState 1 carry points. Their coordinates are copied value
            // by value into this screen's own point objects.
            if (item.calcState == 1) {
                startLineName = item.startLineName;
                startPoint.setDx(item.startPoint.getDx());
                startPoint.setDy(item.startPoint.getDy());
                startPoint.setDh(item.startPoint.getDh());
                endLineName = item.endLineName;
                endPoint.setDx(item.endPoint.getDx());
                endPoint.setDy(item.endPoint.getDy());
                endPoint.setDh(item.endPoint.getDh());
                startSet = true;
                endSet = true;
                // updateFields recalculates mileage and angle from the copied points, and the
                // stored mileage and angle are then written over the fields by the lines that
                // follow.
                updateFields();
            }
            setTextById(R.id.editText_Mieagle, StringFormatter.formatLocale(Locale.CHINESE, "%.3f", item.mileage));
            setTextById(R.id.editText_Angle, AngleConverter.formatAngle(item.angle, 0, 4));
            setTextById(R.id.editText_Describe, item.describe);
            setTextById(R.id.editText_Length, StringFormatter.formatLocale(Locale.CHINESE, "%.3f", item.length));
        } else {
            setTextById(R.id.editText_Mieagle, "0");
            setTextById(R.id.editText_Angle, "90");
            setTextById(R.id.editText_Length, "1000");
        }

        setClickListenerById(R.id.button_getMileage, this);
        setClickListenerById(R.id.button_SettingA, this);
        setClickListenerById(R.id.button_SettingB, this);
        setClickListenerById(R.id.button_OK, this);
        setClickListenerById(R.id.button_Cancel, this);
        setClickListenerById(R.id.btn_back, this);
    }

    private void updateFields() {
        if (startSet && endSet) {
            // One-element arrays serve as out-parameters filled by CalculateMileageAndAngle, whose
            // return value reports success.
            double[] mileage = new double[1];
            double[] angle = new double[1];
            boolean isOk = RoadStakeoutManager.getStakeoutInstance().CalculateMileageAndAngle(
                    startPoint.getDx(), startPoint.getDy(), endPoint.getDx(), endPoint.getDy(),
                    mileage, angle);
            if (isOk) {
                calcState = 1;
                setTextById(R.id.editText_Mieagle, StringFormatter.formatLocale(Locale.CHINESE, "%.3f", mileage[0]));
                setTextById(R.id.editText_Angle, AngleConverter.formatAngle(angle[0], 0, 4));
            } else {
                calcState = 0;
                showToastResource(R.string.toast_bridge_line_calculate_failed);
            }
            // With both points set, the mileage, angle and get-mileage controls are locked whether
            // or not the calculation succeeded. saveLine then refuses to save until calcState is
            // 1.
            setEnabledById(R.id.editText_Mieagle, false);
            setEnabledById(R.id.editText_Angle, false);
            setEnabledById(R.id.button_getMileage, false);
        } else {
            setEnabledById(R.id.editText_Mieagle, true);
            setEnabledById(R.id.editText_Angle, true);
            setEnabledById(R.id.button_getMileage, true);
            calcState = 0;
        }

        // Button captions append the point's first two coordinates to three decimals, for example
        // " (1234.500,678.250)" after the base label.
        if (startSet) {
            setTextById(R.id.button_SettingA, StringFormatter.formatLocale(Locale.CHINESE,
                    getString(R.string.string_edit_bridge_line_setting_a) + " (%.3f,%.3f)",
                    startPoint.getDx(), startPoint.getDy()));
        } else {
            setTextById(R.id.button_SettingA, getString(R.string.string_edit_bridge_line_setting_a));
        }

        if (endSet) {
            setTextById(R.id.button_SettingB, StringFormatter.formatLocale(Locale.CHINESE,
                    getString(R.string.string_edit_bridge_line_setting_b) + " (%.3f,%.3f)",
                    endPoint.getDx(), endPoint.getDy()));
        } else {
            setTextById(R.id.button_SettingB, getString(R.string.string_edit_bridge_line_setting_b));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }

        // Result code 10 carries a point back. Request 1 fills the start point and request 2 the
        // end point, reading point_N, point_E and point_Z, with 0.0 for any that are absent.
        if (resultCode == 10)     {
            if (requestCode == 1) {
                startLineName = data.getStringExtra("linename");
                startPoint.setDx(data.getDoubleExtra("point_N", 0.0));
                startPoint.setDy(data.getDoubleExtra("point_E", 0.0));
                startPoint.setDh(data.getDoubleExtra("point_Z", 0.0));
                startSet = true;
                updateFields();
            } else if (requestCode == 2) {
                endLineName = data.getStringExtra("linename");
                endPoint.setDx(data.getDoubleExtra("point_N", 0.0));
                endPoint.setDy(data.getDoubleExtra("point_E", 0.0));
                endPoint.setDh(data.getDoubleExtra("point_Z", 0.0));
                endSet = true;
                updateFields();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.button_OK == v.getId()) {
            saveLine();
        } else if (R.id.button_getMileage == v.getId()) {
            // Copies the current stakeout result's mileage into the field, and does nothing when
            // there is no result.
            tagStakeResult r = RoadStakeoutManager.getStakeoutInstance().getStakeResult();
            if (r != null) {
                setTextById(R.id.editText_Mieagle, StringFormatter.formatLocale(Locale.CHINESE, "%.3f", r.getMileage()));
            }
        } else if (R.id.button_SettingA == v.getId()) {
            Intent intent = new Intent();
            intent.setClass(this, EditLinePointActivity.class);
            intent.putExtra("HeadTitle", getString(R.string.title_set_start_point));
            // ExistFlag is sent, and when a point is already set, its line name and coordinates go
            // with the request too.
            intent.putExtra("ExistFlag", startSet);
            if (startSet) {
                intent.putExtra("LineName", startLineName);
                intent.putExtra("point_N", startPoint.getDx());
                intent.putExtra("point_E", startPoint.getDy());
                intent.putExtra("point_Z", startPoint.getDh());
            }
            startActivityForResult(intent, 1);
        } else if (R.id.button_SettingB == v.getId()) {
            Intent intent = new Intent();
            intent.setClass(this, EditLinePointActivity.class);
            intent.putExtra("HeadTitle", getString(R.string.title_set_ending_point));
            intent.putExtra("ExistFlag", endSet);
            if (endSet) {
                intent.putExtra("LineName", endLineName);
                intent.putExtra("point_N", endPoint.getDx());
                intent.putExtra("point_E", endPoint.getDy());
                intent.putExtra("point_Z", endPoint.getDh());
            }
            startActivityForResult(intent, 2);
        } else if (R.id.button_Cancel == v.getId()) {
            finish();
        } else if (R.id.btn_back == v.getId()) {
            finish();
        }
    }

    private void saveLine() {
        // Blocks saving when both points are set but the calculation did not succeed. With fewer
        // points, the typed mileage and angle are used.
        if (startSet && endSet && calcState != 1) {
            showToastResource(R.string.toast_bridge_line_calculate_failed);
            return;
        }

        BridgeLineEntry item = new BridgeLineEntry();
        item.calcState = calcState;
        item.mileage = NumberParser.parseNumber(getTextById(R.id.editText_Mieagle));
        // Parsed with 0 as the second argument, matching the 0 passed to formatAngle when the
        // field is filled.
        item.angle = AngleConverter.parseAngle(getTextById(R.id.editText_Angle), 0);
        if (calcState == 1) {
            item.startLineName = startLineName;
            item.endLineName = endLineName;
            // The entry takes this screen's point objects themselves, not copies.
            item.startPoint = startPoint;
            item.endPoint = endPoint;
        }
        tagStakeNode node = new tagStakeNode();
        // The road node at the mileage supplies the azimuth and the N/E/H position. A mileage
        // outside the road stops the save with a toast, and nothing is stored.
        if (!RoadStakeoutManager.getStakeoutInstance().GetNodeformMileage(item.mileage, 0, 90, node)) {
            showToastResource(R.string.toast_mileage_out_of_range);
            return;
        }
        item.azimuth = node.getAzimuth();
        item.nodePoint.setDx(node.getNorth());
        item.nodePoint.setDy(node.getEast());
        item.nodePoint.setDh(node.getHeight());
        item.describe = getTextById(R.id.editText_Describe);
        item.length = NumberParser.parseNumber(getTextById(R.id.editText_Length));

        // editMode decides between replacing the entry at position and appending a new one.
        if (editMode) {
            RoadPointStore.getInstance().set(position, item);
        } else {
            RoadPointStore.getInstance().add(item);
        }

        // Result code 20 makes BridgeLineLibraryManageActivity redraw its list.
        setResult(20, new Intent());
        finish();
    }
}
