/*
 * Saves a base station position as a new point, with the form filled from the Base_B, Base_L and
 * Base_H intent extras, the coordinate type fixed to latitude and longitude, and both spinners
 * locked. On save the name is checked and latitude, longitude and height are parsed back from the
 * fields. They are projected through CoordinateSystemManager.blhToXyh and stamped with the
 * receiver's solution type and the current time. The point is then inserted into ProjectDatabase
 * and the screen closes.
 */
package com.bratania.project.data;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.pellatec.coordconvert.xyhCoord;
import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.device.data.ReceiverState;
import com.bratania.project.CoordinateSystemManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SaveBasePointActivity extends GeoBaseActivity implements
        View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_point);
        this.bindButtons();
        this.fillBaseCoords();
    }

    private void fillBaseCoords() {
        // 读取点要素
        Intent intent = this.getIntent();
        // Missing extras default to 0, so the form then opens at latitude 0, longitude 0 and
        // height 0.
        double b = intent.getDoubleExtra("Base_B", 0);
        double l = intent.getDoubleExtra("Base_L", 0);
        double h = intent.getDoubleExtra("Base_H", 0);
        // The name starts as "Base_", so the empty-name check in savePoint passes unless the user
        // clears it.
        this.setTextById(R.id.et_name, "Base_");
        // Latitude goes to et_x and longitude to et_y, matching the captions set in setupSpinners;
        // savePoint parses them back with parseAngle and the same 0 argument.
        this.setTextById(R.id.et_x, AngleConverter.formatAngle(b, 0, 6));
        this.setTextById(R.id.et_y, AngleConverter.formatAngle(l, 0, 6));
        // The height is shown in display units; savePoint divides by toDisplayUnit(1.0) to reverse
        // this.
        this.setTextById(R.id.et_h, StringFormatter.formatLocale(
                Locale.CHINESE, "%.3f", NumberParser.toDisplayUnit(h)));
    }

    private void bindButtons() {
        Button btn_l = (Button) findViewById(R.id.btn_l);
        btn_l.setOnClickListener(this);

        Button btn_r = (Button) findViewById(R.id.btn_r);
        btn_r.setOnClickListener(this);

        this.setupSpinners();
    }

    /**
     * 设置坐标类型和特征编码
     */
    private void setupSpinners() {
        Spinner coorSpinner = (Spinner) findViewById(R.id.sp_coor);

        // 特征点
        Spinner attrSpinner = (Spinner) findViewById(R.id.sp_attr);

        // 获取坐标类型字符串数组
        String[] coors = this.getResources().getStringArray(R.array.coor_type);
        // 获取特征点字符串数组
        String[] attrs = this.getResources().getStringArray(R.array.attr_type);
        // 分别为Spinner设置适配器
        coorSpinner.setAdapter(new BasePointSpinnerAdapter(SaveBasePointActivity.this,
                SaveBasePointActivity.this, R.layout.list_item, coors));
        attrSpinner.setAdapter(new BasePointSpinnerAdapter(SaveBasePointActivity.this,
                SaveBasePointActivity.this, R.layout.list_item, attrs));

        // Position 1 is paired with the latitude, longitude and altitude captions set just below,
        // the same captions AddPointSpinnerListener gives position 1.
        coorSpinner.setSelection(1);
        attrSpinner.setSelection(0);

        this.setTextById(R.id.tv_x, this.getString(R.string.textview_latitude));
        this.setTextById(R.id.tv_y, this.getString(R.string.textview_longitude));
        this.setTextById(R.id.tv_h, this.getString(R.string.textview_altitude));

        // Both spinners are locked, and savePoint writes point type 1 and attribute 0 directly
        // instead of reading them.
        coorSpinner.setEnabled(false);
        attrSpinner.setEnabled(false);
        coorSpinner.setFocusable(false);
        attrSpinner.setFocusable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_l:
                // 保存
                this.savePoint();
                break;

            case R.id.btn_r:
                // 取消保存
                this.finish();
                break;

            default:
                break;
        }
    }

    /**
     * 保存输入点
     */
    private void savePoint() {
        // 检查名称
        String name = this.getTextById(R.id.et_name);
        // Only an empty name is rejected; the name is read again from et_name when the point is
        // filled.
        if (name.isEmpty()) {
            this.showToastResource(R.string.toast_point_name_null);
            return;
        }

        SurveyPoint point = new SurveyPoint();

        // 点类型
        point.setPointType(1);
        // 特征编码
        point.setAttribute(0);
        // 编号
        point.setName(this.getTextById(R.id.et_name));
        // 编码
        point.setCode(this.getTextById(R.id.et_code));

        // 读取椭球高
        String strHeight = this.getTextById(R.id.et_h);
        double ell_h = 0.00;
        if (!strHeight.equals("")) {
            // If toDisplayUnit scales by a factor f, a field showing 12.000 is stored as 12 / f,
            // the inverse of the scaling used when the form was filled; an empty field leaves 0.
            ell_h = NumberParser.parseDouble(strHeight) / NumberParser.toDisplayUnit(1.0);
        }
        // 获取经纬度
        String lat = this.getTextById(R.id.et_x);
        String lon = this.getTextById(R.id.et_y);
        double b = AngleConverter.parseAngle(lat, 0);
        double l = AngleConverter.parseAngle(lon, 0);

        point.setRawX(b);
        point.setRawY(l);
        // The ellipsoidal height is kept in the angle field; blhToXyh reads it back below, and
        // ProjectDataViewActivity shows it in its altitude column.
        point.setAngle(ell_h);

        // 计算投影坐标值
        xyhCoord dataSource = CoordinateSystemManager.getInstance()
                .blhToXyh(point.getRawX(), point.getRawY(), point.getAngle());
        // 存储值
        point.setX(dataSource.getDx());
        point.setY(dataSource.getDy());
        point.setHeight(dataSource.getDh());

        // 记录接收机当前状态
        point.setSurveyMethod(ReceiverState.getInstance().stateInfo.solutionType);

        // 记录时间
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Group and feature each get the save time as yyyy-MM-dd HH:mm:ss in the device's default
        // locale and time zone.
        point.setGroup(df.format(Calendar.getInstance().getTime()));
        point.setFeature(df.format(Calendar.getInstance().getTime()));

        // 存储
        ProjectDatabase.getInstance().insertPoint(point);

        // 关闭当前界面
        this.finish();
    }
}
