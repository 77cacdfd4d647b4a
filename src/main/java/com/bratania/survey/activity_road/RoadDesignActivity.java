/*
 * Edits the road held by the RoadStakeBase singleton, either as a new library entry or as the
 * existing entry given by the "Position" extra. Each design-part row opens its own editor with
 * request code 1, and when one returns result 10 with data, refreshPictures reads the singleton
 * again and sets each row's tick image. The flat-curve row needs a design type and offers a
 * chooser dialog when the road has none. Saving writes the road XML to the entry's file path,
 * resets the singleton, rewrites the road library and returns result 20. The two tick bitmaps are
 * loaded in initViews and recycled in onDestroy.
 */
package com.bratania.survey.activity_road;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pellatec.roadlib.eRoadDesignType;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.LicenseManager;
import com.bratania.cube.R;
import com.bratania.survey.road.RoadDesignCrossPointActivity;
import com.bratania.survey.road.RoadDesignElementActivity;
import com.bratania.survey.road.RoadDesignMapActivity;

import java.lang.reflect.Field;

/**
 * Edits the road held in the RoadStakeBase singleton. Each design part opens its own screen, and a
 * tick image marks each part that has data.
 */
public class RoadDesignActivity extends GeoBaseActivity implements View.OnClickListener {

    /**
     * -1 means a new road. Any other value is an index into RoadLibraryManager's items, used when
     * saving.
     */
    private int position = -1;
    /**
     * Passed to the design-type dialog as the checked item, and -1 leaves no option checked.
     */
    int roadTypeChoice = -1; // 道路设计类型选择

    /**
     * The bitmaps are shared by all rows: refreshPictures wraps them in a new BitmapDrawable on
     * each call, and onDestroy recycles them.
     */
    Bitmap checkedBitmap = null;                // 照片选中的图片
    Bitmap uncheckedBitmap = null;                // 照片未选中的图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_road_librariey_new_road);

        // 获取双击的position值
        Intent intent = getIntent();
        position = intent.getIntExtra("Position", -1);

        // The name field is filled before initViews. refreshPictures must run after initViews,
        // because it needs the bitmaps loaded there.
        setTextById(R.id.editText_Name, RoadStakeBase.getInstance().getRoadName());

        initViews();

        refreshPictures();
    }

    // 初始化界面
    public void initViews() {
        // The whole row of each design part is the click target, not just its image.
        LinearLayout brokenChainLayout = (LinearLayout) findViewById(R.id.Layout_BrokenChain);

        brokenChainLayout.setOnClickListener(this);

        LinearLayout flatCurveLayout = (LinearLayout) findViewById(R.id.Layout_Flat_Curve);

        flatCurveLayout.setOnClickListener(this);

        LinearLayout verticalCurveLayout = (LinearLayout) findViewById(R.id.Layout_Vertical_Curve);

        verticalCurveLayout.setOnClickListener(this);

        LinearLayout crossSectionLayout = (LinearLayout) findViewById(R.id.Layout_Cross_Section);
        crossSectionLayout.setOnClickListener(this);

        LinearLayout changeSectionLayout = (LinearLayout) findViewById(R.id.Layout_Change_Section);
        changeSectionLayout.setOnClickListener(this);
        // The change-section row is hidden from view even though its listener is set.
        changeSectionLayout.setVisibility(View.GONE);


        LinearLayout slopeDataLayout = (LinearLayout) findViewById(R.id.Layout_Slope_Data);

        slopeDataLayout.setOnClickListener(this);

        LinearLayout ultrahighLayout = (LinearLayout) findViewById(R.id.Layout_Ultrahigh);

        ultrahighLayout.setOnClickListener(this);

        LinearLayout ultraWideLayout = (LinearLayout) findViewById(R.id.Layout_UltraWide);

        ultraWideLayout.setOnClickListener(this);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_OK).setOnClickListener(this);
        findViewById(R.id.btn_MapView).setOnClickListener(this);
        findViewById(R.id.btn_calculate).setOnClickListener(this);

        // 加载照片
        try {
            // If loading throws, the exception is printed and both fields keep their earlier null.
            checkedBitmap = LicenseManager.loadBitmap(this, R.drawable.coor_setting_checked);
            uncheckedBitmap = LicenseManager.loadBitmap(this, R.drawable.coor_setting);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // 释放照片资源
        if (checkedBitmap != null && !checkedBitmap.isRecycled()) {
            // Each bitmap is recycled only if it is non-null and not yet recycled, then set to
            // null, all before super.onDestroy.
            checkedBitmap.recycle();
            checkedBitmap = null;
        }
        if (uncheckedBitmap != null && !uncheckedBitmap.isRecycled()) {
            uncheckedBitmap.recycle();
            uncheckedBitmap = null;
        }

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Layout_BrokenChain: // 断链
                openBrokenChainActivity();
                break;
            case R.id.Layout_Cross_Section: // 横断面
                openCrossSectionActivity();
                break;
            case R.id.Layout_Flat_Curve: // 平曲线
                openFlatCurveActivity();
                break;
            case R.id.Layout_Slope_Data:    // 边坡数据
                openSlopeDataActivity();
                break;
            case R.id.Layout_UltraWide:    // 加宽
                openUltraWideActivity();
                break;
            case R.id.Layout_Ultrahigh: // 超高
                openUltrahighActivity();
                break;
            case R.id.Layout_Vertical_Curve: // 纵断面
                openVerticalCurveActivity();
                break;

            case R.id.btn_back: // 退出按钮
                confirmExit();
                break;
            case R.id.btn_OK: // 确定按钮
                saveRoad();
                break;
            case R.id.btn_MapView: // 地图按钮
                openMapView();
                break;

            case R.id.btn_calculate: // 道路计算按钮
                // The calculation screen is opened without a result and works on the same
                // singleton road.
                startActivity(new Intent(this, RoadCheckCalculateActivity.class));
                break;

            default:
                break;
        }
    }

    /**
     * 打开超高界面
     */
    private void openUltrahighActivity() {
        // Superelevation needs at least one cross-section on either side, and otherwise a toast
        // appears.
        if (RoadStakeBase.getInstance().getRightSectionCount() > 0 || RoadStakeBase.getInstance().getLeftSectionCount() > 0) {
            Intent intent = new Intent();
            intent.setClass(this, DesignUltrahighActivity.class);
            startActivityForResult(intent, 1);
        } else {
            showToastResourceWithGravity(R.string.string_ultra_notice, Gravity.CENTER);
        }
    }

    /**
     * 打开加宽界面
     */
    private void openUltraWideActivity() {
        // Widening has the same rule: with no left or right cross-section, only the toast is
        // shown.
        if (RoadStakeBase.getInstance().getRightSectionCount() > 0 || RoadStakeBase.getInstance().getLeftSectionCount() > 0) {
            Intent intent = new Intent();
            intent.setClass(this, DesignUltraWideActivity.class);
            startActivityForResult(intent, 1);
        } else {
            showToastResourceWithGravity(R.string.string_ultra_notice, Gravity.CENTER);
        }
    }

    /**
     * 打开边坡数据界面
     */
    private void openSlopeDataActivity() {
        // Slope data, cross-sections, vertical curve and broken chain open with no precondition,
        // all with request code 1.
        Intent intent = new Intent();
        intent.setClass(this, DesignSlopeDataActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * 打开横断面界面
     */
    private void openCrossSectionActivity() {
        Intent intent = new Intent();
        intent.setClass(this, DesignCrossSectionActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * 打开纵断面界面
     */
    private void openVerticalCurveActivity() {
        Intent intent = new Intent();
        intent.setClass(this, DesignVerticalCurveActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * 平曲线:交点设计法，直线要素设计法
     */
    private void openFlatCurveActivity() {
        // The design type picks the flat-curve editor: intersection or element. Any other value,
        // including null, opens the chooser dialog.
        if (eRoadDesignType.ROAD_DESIGN_TYPE_INTERSECT == RoadStakeBase.getInstance().getDesignType()) {
            Intent intent = new Intent();
            intent.setClass(this, RoadDesignCrossPointActivity.class);
            startActivityForResult(intent, 1);
        } else if (eRoadDesignType.ROAD_DESIGN_TYPE_ELEMENT == RoadStakeBase.getInstance().getDesignType()) {
            Intent intent = new Intent();
            intent.setClass(this, RoadDesignElementActivity.class);
            startActivityForResult(intent, 1);
        }
        // 道路类型对话框
        else {
            // The option order is intersection, then element. Because the dialog cannot be
            // cancelled, it closes only through its buttons, and each listener is given this
            // activity.
            final String roadTypes[] = {getString(R.string.title_intersection_method), getString(R.string.title_line_element_method)};
            new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title_road_type))
                    .setIcon(R.drawable.menu_icon_3_pressed)
                    .setCancelable(false)
                    .setSingleChoiceItems(roadTypes, roadTypeChoice,
                            new RoadDesignTypeListener(this))
                    .setPositiveButton(R.string.button_ok,
                            new RoadDesignNextListener(this))
                    .setNegativeButton(R.string.button_cancel,
                            new RoadDesignCloseListener(this)).create()
                    .show();
        }
    }

    /**
     * 设置对话框打开关闭状态
     */
    protected void setDialogShowing(boolean showing, DialogInterface dialog) {
        // The private field mShowing is looked up on the direct superclass of the dialog's runtime
        // class and set through reflection. Any lookup or access failure is printed and ignored.
        try {
            Field field = dialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            // 设置mShowing变量，控制对话框是否可被关闭
            field.set(dialog, showing);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开断链界面
     */
    private void openBrokenChainActivity() {
        Intent intent = new Intent();
        intent.setClass(this, DesignBrokenChainActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * 退出
     */
    private void confirmExit() {
        // OK goes to RoadDesignRefreshListener and Cancel to RoadDesignExitListener. The dialog is
        // shown at once.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.menu_icon_3_pressed)
                .setTitle(R.string.dialog_prompt)
                .setMessage(R.string.dialog_message_save_road)
                .setPositiveButton(R.string.button_ok,
                        new RoadDesignRefreshListener(this))
                .setNegativeButton(R.string.button_cancel,
                        new RoadDesignExitListener(this)).show();
    }

    /**
     * 显示路线
     */
    private void openMapView() {
        // 还未设置道路类型
        if (RoadStakeBase.getInstance().getDesignType() == null) {
            // The map needs a design type, so it stays closed until a flat curve has been set.
            showToastResourceWithGravity(R.string.toast_road_input_flat_curve, Gravity.CENTER);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, RoadDesignMapActivity.class);
            startActivity(intent);
        }
    }

    /* 保存道路 */
    final void saveRoad() {
        EditText editText_Name = (EditText) findViewById(R.id.editText_Name);
        // The trimmed name is written back to the field. A name that is empty after trimming is
        // refused and the field gets focus.
        String name = editText_Name.getText().toString().trim();
        editText_Name.setText(name);

        if (name.isEmpty()) { // 文件名为空
            showToastResourceWithGravity(R.string.toast_input_name, Gravity.CENTER);
            editText_Name.requestFocus();
            return;
        }

        // 还未设置道路类型
        if (RoadStakeBase.getInstance().getDesignType() == null) {
            // A road with no design type cannot be saved.
            showToastResourceWithGravity(R.string.toast_road_input_flat_curve, Gravity.CENTER);
            return;
        }

        RoadLibraryItem item;
        // A new entry gets its path from the name, so "R1" gives "@/Data/R1.rec". An existing
        // entry only gets the new name and keeps its old filePath.
        if (position < 0) {
            item = new RoadLibraryItem();
            item.name = name;
            item.filePath = "@/Data/" + item.name + ".rec";

            RoadLibraryManager.getInstance().addItem(item);
        } else {
            item = RoadLibraryManager.getInstance().getItem(position);
            item.name = name;
        }

        // The name is set and the XML saved before reset, because the save reads the singleton's
        // data. The library is rewritten after that so it keeps the new or renamed entry.
        RoadStakeBase.getInstance().setRoadName(name);
        RoadStakeBase.getInstance().saveRoadXml(item.filePath);
        // 销毁当前道路
        RoadStakeBase.getInstance().reset();

        // 重写道路库
        RoadLibraryManager.getInstance().rewriteLibrary();

        // 返回至道路库界面
        Intent intent = new Intent();
        setResult(20, intent);
        finish();
    }

    /**
     * 子Activity返回回调函数，更新保存状态
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Null data is ignored, and only result code 10 refreshes the ticks.
        if (data == null)
            return;
        if (resultCode == 10) {
            refreshPictures();
        }
    }

    /**
     * 刷新设计元素的完成显示;
     **/
    void refreshPictures() {
        // Tick rules: broken chain count above 0, a non-null design type, vertical section count
        // above 0, a cross-section on either side, slope count above 0, and the two helpers below.
        ImageView ivBrokenChain = (ImageView) findViewById(R.id.BrokenChain_picture);

        ImageView ivFlatCurve = (ImageView) findViewById(R.id.Flat_Curve_picture);
        ImageView ivVerticalCurve = (ImageView) findViewById(R.id.Vertical_Curve_picture);
        ImageView ivCrossSection = (ImageView) findViewById(R.id.Cross_Section_picture);
        ImageView ivSlopeData = (ImageView) findViewById(R.id.Slope_Data_picture);
        ImageView ivUltrahigh = (ImageView) findViewById(R.id.Ultrahigh_picture);
        ImageView ivUltraWide = (ImageView) findViewById(R.id.UltraWide_picture);

        // 断链
        if (RoadStakeBase.getInstance().GetBrokenChainCount() > 0) {
            ivBrokenChain.setImageDrawable(new BitmapDrawable(checkedBitmap));
        } else {
            ivBrokenChain.setImageDrawable(new BitmapDrawable(uncheckedBitmap));
        }

        // 平曲线
        if (RoadStakeBase.getInstance().getDesignType() != null) {
            ivFlatCurve.setImageDrawable(new BitmapDrawable(checkedBitmap));
        } else {
            ivFlatCurve.setImageDrawable(new BitmapDrawable(uncheckedBitmap));
        }

        // 纵断面
        if (RoadStakeBase.getInstance().GetVtcSectionCount() > 0) {
            ivVerticalCurve.setImageDrawable(new BitmapDrawable(checkedBitmap));
        } else {
            ivVerticalCurve.setImageDrawable(new BitmapDrawable(uncheckedBitmap));
        }

        // 横断面
        if (RoadStakeBase.getInstance().getRightSectionCount() > 0 || RoadStakeBase.getInstance().getLeftSectionCount() > 0) {
            ivCrossSection.setImageDrawable(new BitmapDrawable(checkedBitmap));
        } else {
            ivCrossSection.setImageDrawable(new BitmapDrawable(uncheckedBitmap));
        }

        // 边坡
        if (RoadStakeBase.getInstance().getSlopeCount() > 0) {
            ivSlopeData.setImageDrawable(new BitmapDrawable(checkedBitmap));
        } else {
            ivSlopeData.setImageDrawable(new BitmapDrawable(uncheckedBitmap));
        }

        // 超高
        if (hasUltrahighSection()) {
            ivUltrahigh.setImageDrawable(new BitmapDrawable(checkedBitmap));
        } else {
            ivUltrahigh.setImageDrawable(new BitmapDrawable(uncheckedBitmap));
        }

        // 加宽
        if (hasUltraWideSection()) {
            ivUltraWide.setImageDrawable(new BitmapDrawable(checkedBitmap));
        } else {
            ivUltraWide.setImageDrawable(new BitmapDrawable(uncheckedBitmap));
        }
    }

    /**
     * 是否存在超高的横断面
     */
    private boolean hasUltrahighSection() {
        // True as soon as any right-side and then any left-side cross-section has a non-empty
        // slopeCurve, and false with no sections.
        if (RoadStakeBase.getInstance().getRightSectionCount() > 0 || RoadStakeBase.getInstance().getLeftSectionCount() > 0) {
            for (int i = 0; i < RoadStakeBase.getInstance().getRightSectionCount(); i++) {
                if (RoadStakeBase.getInstance().getRightSection(i).slopeCurve.size() > 0)
                    return true;
            }
            for (int i = 0; i < RoadStakeBase.getInstance().getLeftSectionCount(); i++) {
                if (RoadStakeBase.getInstance().getLeftSection(i).slopeCurve.size() > 0)
                    return true;
            }

        }
        return false;
    }

    /**
     * 是否存在加宽的横断面
     */
    private boolean hasUltraWideSection() {
        // The same scan as for superelevation, but on each section's widthCurve.
        if (RoadStakeBase.getInstance().getRightSectionCount() > 0 || RoadStakeBase.getInstance().getLeftSectionCount() > 0) {
            for (int i = 0; i < RoadStakeBase.getInstance().getRightSectionCount(); i++) {
                if (RoadStakeBase.getInstance().getRightSection(i).widthCurve.size() > 0)
                    return true;
            }
            for (int i = 0; i < RoadStakeBase.getInstance().getLeftSectionCount(); i++) {
                if (RoadStakeBase.getInstance().getLeftSection(i).widthCurve.size() > 0)
                    return true;
            }
        }
        return false;
    }
}
