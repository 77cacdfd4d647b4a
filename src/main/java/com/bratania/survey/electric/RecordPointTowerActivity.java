/*
 * Records a tower point: it stores a name and a remark as an ElectricTowerInfo, and as point and
 * station names, on the shared PointRecordBase, then closes. OK follows the same steps as the
 * electric-line screen: a station change in continue-start mode, otherwise one guarded save.
 */
package com.bratania.survey.electric;

import android.os.Bundle;
import android.view.View;

import com.bratania.cube.R;
import com.bratania.survey.StoreRecordMode;
import com.bratania.survey.record.PointRecordBase;
import com.bratania.survey.record.RecordPointActivity;

public class RecordPointTowerActivity extends RecordPointActivity {
    /**
     * Set when a save starts and never reset, so repeated OK taps store only once.
     */
    boolean saving = false; // 正在保存数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        layoutResId = R.layout.activity_recordpoint_electric_tower;        // 设置布局
        super.onCreate(savedInstanceState);    // 创建父类的视图

        // 设置标题
        setTextById(R.id.header_text_view, getString(R.string.string_tower_point));
        
        initInputViews();
    }

    private void initInputViews() {
        
    }

    @Override
    public void onClick(View view) {
        if (R.id.button_OK == view.getId()) {
            //保存数据
            confirmRecord();
        } else if (R.id.button_Cancel == view.getId()) {
            finish();
        }
    }

    private void confirmRecord() {
        if (StoreRecordMode.STORERECORD_MODE_CONTINUE_START == PointRecordBase.getInstance().getStoreMode()) {
            PointRecordBase.getInstance().onStationChanged();
        } else {
            if (saving) {
                return;
            }

            // No current point: close without saving.
            if (!PointRecordBase.getInstance().hasCurrentPoint()) {
                this.finish();
                return;
            }

            saving = true;
            this.applyAntennaHeight();

            ElectricTowerInfo electricTowerInfo = new ElectricTowerInfo();
            electricTowerInfo.name = getTextById(R.id.editText_name);
            electricTowerInfo.remark = getTextById(R.id.editText_Remark);

            PointRecordBase.getInstance().setPointName(getTextById(R.id.editText_name));
            PointRecordBase.getInstance().setStationName(getTextById(R.id.editText_Remark));
            PointRecordBase.getInstance().setElectricTowerInfo(electricTowerInfo);
            // Called after the setters so the finished record includes the tower info.
            PointRecordBase.getInstance().onRecordEnd();

            finish();
        }
    }
}
