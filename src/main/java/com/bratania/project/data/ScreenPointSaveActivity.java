/*
 * Saves a point picked on screen as a new grid-coordinate point. The form is filled from the
 * point_E, point_N, point_name and point_code intent extras, with height 0.000 and both spinners
 * locked. On save the name is checked, and northing, easting and height are read back out of
 * display units. Latitude, longitude and altitude are derived through
 * CoordinateSystemManager.xyhToBlh, and the point is inserted with attribute 6, survey method 0
 * and the current time before the screen closes.
 */
package com.bratania.project.data;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.pellatec.coordconvert.BLHCoord;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.project.CoordinateSystemManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 保存屏幕点位为带投影环境的新点
 */
public class ScreenPointSaveActivity extends GeoBaseActivity implements
        View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_point);
        this.bindButtons();
        this.fillScreenPoint();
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
        Spinner coorSpinner = (Spinner) this.findViewById(R.id.sp_coor);

        // 特征点
        Spinner attrSpinner = (Spinner) findViewById(R.id.sp_attr);

        // 获取坐标类型字符串数组
        String[] coors = this.getResources().getStringArray(R.array.coor_type);
        // 获取特征点字符串数组
        String[] attrs = {this.getString(R.string.string_screen_point)};

        // 分别为Spinner设置适配器
        coorSpinner.setAdapter(new ScreenPointSpinnerAdapter(ScreenPointSaveActivity.this,
                ScreenPointSaveActivity.this, R.layout.list_item, coors));
        attrSpinner.setAdapter(new ScreenPointSpinnerAdapter(ScreenPointSaveActivity.this,
                ScreenPointSaveActivity.this, R.layout.list_item, attrs));

        coorSpinner.setSelection(0);
        attrSpinner.setSelection(0);

        // Both spinners are locked; savePoint writes point type 0 and attribute 6 directly and
        // never reads them.
        coorSpinner.setEnabled(false);
        attrSpinner.setEnabled(false);
        coorSpinner.setFocusable(false);
        attrSpinner.setFocusable(false);
    }

    /**
     * 填充屏幕点位信息
     */
    private void fillScreenPoint() {
        // 读取点要素
        Intent intent = this.getIntent();
        // Missing coordinate extras default to 0.
        double point_E = intent.getDoubleExtra("point_E", 0);
        double point_N = intent.getDoubleExtra("point_N", 0);
        this.setTextById(R.id.et_name, intent.getStringExtra("point_name"));
        // Northing fills et_x and easting fills et_y, in display units; savePoint divides by
        // toDisplayUnit(1.0) to reverse this.
        this.setTextById(R.id.et_x, StringFormatter.formatLocale(
                Locale.CHINESE, "%.3f", NumberParser.toDisplayUnit(point_N)));
        this.setTextById(R.id.et_y, StringFormatter.formatLocale(
                Locale.CHINESE, "%.3f", NumberParser.toDisplayUnit(point_E)));
        // The height always starts at 0.000 and is only different if the user edits it.
        this.setTextById(R.id.et_h, "0.000");
        this.setTextById(R.id.et_code, intent.getStringExtra("point_code"));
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
     * 保存点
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

        // 新键点对象
        SurveyPoint point = new SurveyPoint();

        // 以网格坐标分类保存
        point.setPointType(0);
        // 把保存类型定义为”屏幕“类型
        point.setAttribute(6);
        // 编号
        point.setName(this.getTextById(R.id.et_name));
        // 编码
        point.setCode(this.getTextById(R.id.et_code));

        // 读取高程
        String strHeight = this.getTextById(R.id.et_h);
        double ell_h = 0.00;
        if (!strHeight.equals("")) {
            // An empty height field leaves 0; otherwise a value shown as 12.000 is stored as 12 /
            // f when toDisplayUnit scales by a factor f.
            ell_h = NumberParser.parseDouble(strHeight) / NumberParser.toDisplayUnit(1.0);
        }

        // 获取投影坐标，并设置到SurveyPoint对象中
        double N = NumberParser.parseDouble(this.getTextById(R.id.et_x)) / NumberParser.toDisplayUnit(1.0);
        double E = NumberParser.parseDouble(this.getTextById(R.id.et_y)) / NumberParser.toDisplayUnit(1.0);
        // X holds northing and Y holds easting, the same slots ProjectDataViewActivity prints as
        // its first two coordinate columns.
        point.setX(N);
        point.setY(E);
        point.setHeight(ell_h);

        // 根据“当前投影环境”计算经纬度
        BLHCoord raw = CoordinateSystemManager.getInstance().xyhToBlh(point.getX(), point.getY(), point.getHeight());
        // Latitude, longitude and altitude go into raw X, raw Y and angle, the same slots
        // SaveBasePointActivity fills with its parsed values.
        point.setRawX(raw.getDLatitude());
        point.setRawY(raw.getDLongitude());
        point.setAngle(raw.getDAltitude());

        // 测量方法
        point.setSurveyMethod(0);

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
