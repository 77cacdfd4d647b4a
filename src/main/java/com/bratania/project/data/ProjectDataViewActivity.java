/*
 * Lists the current project's points in a fifteen-column table built on CommonListActivity,
 * starting PointLoadByCodeTask on a new thread with a loading dialog shown. loadItems picks the
 * fifteen column views of a row and loadChildren fills them in the same order from the point at
 * the reversed index, so the last point in items is row 0. Buttons open the selected point's
 * detail or edit screen, delete it, close the screen, or reload with the search text; a return
 * from the edit screen (request code 1) reloads with the last keyword.
 */
package com.bratania.project.data;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bratania.base.AngleConverter;
import com.bratania.base.MileageType;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.cube.R;
import com.bratania.cube.config.AppContext;

import java.util.ArrayList;
import java.util.Locale;

public class ProjectDataViewActivity extends CommonListActivity implements
        View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both layout ids are assigned before super.onCreate, so they are already set when the
        // base class's onCreate runs.
        super.itemLayoutRes = R.layout.project_dataview_item;
        super.layoutRes = R.layout.project_viewdata;
        super.onCreate(savedInstanceState);
        initViews();
        // 加载数据
        loadData("");
    }

    private void initViews() {
        Button btn_l = (Button) findViewById(R.id.btn_l);
        btn_l.setOnClickListener(this);

        Button btn_cl = (Button) findViewById(R.id.btn_cl);
        btn_cl.setOnClickListener(this);

        Button btn_cr = (Button) findViewById(R.id.btn_cr);
        btn_cr.setOnClickListener(this);

        Button btn_r = (Button) findViewById(R.id.btn_r);
        btn_r.setOnClickListener(this);

        Button btn_r1 = (Button) findViewById(R.id.btn_r1);
        btn_r1.setOnClickListener(this);

        ImageButton btn_search = (ImageButton) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);
    }

    /**
     * It starts as null and this class never assigns it; refreshData, deleteItem, loadChildren and
     * the view and edit buttons all dereference it.
     */
    ArrayList<SurveyPoint> items = null;// 所有数据
    /**
     * Keyword of the most recent loadData call, kept so that a return from the edit screen reloads
     * with the same filter.
     */
    String searchKeyword = "";// 搜索关键字

    Handler handler = new DataViewHandler(this);

    /**
     * 获取行布局中的各列控件
     *
     * @return 每列的控件
     */
    @Override
    protected ArrayList loadItems(View item) {
        // The views are added in a fixed order, and loadChildren returns its values in the
        // matching order, so adding, removing or moving a column needs the same change in both
        // methods.
        ArrayList colums = new ArrayList();

        TextView TextView1 = (TextView) item.findViewById(R.id.seq_no);
        colums.add(TextView1);

        TextView1 = (TextView) item.findViewById(R.id.point_name_temp);
        colums.add(TextView1);

        TextView1 = (TextView) item.findViewById(R.id.coor_x);
        colums.add(TextView1);

        TextView1 = (TextView) item.findViewById(R.id.coor_y);
        colums.add(TextView1);

        TextView1 = (TextView) item.findViewById(R.id.coor_h);
        colums.add(TextView1);

        TextView1 = (TextView) item.findViewById(R.id.lat);
        colums.add(TextView1);

        TextView1 = (TextView) item.findViewById(R.id.lon);
        colums.add(TextView1);

        TextView1 = (TextView) item.findViewById(R.id.alt);
        colums.add(TextView1);

        TextView1 = (TextView) item.findViewById(R.id.mileage);
        colums.add(TextView1);

        TextView1 = (TextView) item.findViewById(R.id.distance);
        colums.add(TextView1);

        TextView1 = (TextView) item.findViewById(R.id.code);
        colums.add(TextView1);

        TextView1 = (TextView) item.findViewById(R.id.TotalxyhDis);
        colums.add(TextView1);

        TextView1 = (TextView) item.findViewById(R.id.LastxyhDis);
        colums.add(TextView1);

        TextView1 = (TextView) item.findViewById(R.id.TotalSpaceDis);
        colums.add(TextView1);

        TextView1 = (TextView) item.findViewById(R.id.LastSpaceDis);
        colums.add(TextView1);

        return colums;
    }

    /**
     * 获取总条数
     */
    @Override
    protected int getCount() {
        // The row count is itemCount, not items.size(); refreshData and deleteItem keep the two
        // equal, and the reversed index in loadChildren only stays in range while they match.
        return itemCount;
    }

    int itemCount = 0;// 总条数

    /**
     * Read once when the activity object is constructed, so a mileage type changed in AppContext
     * while this screen is open does not reach the horizontal distance column.
     */
    MileageType fmt = AppContext.getInstance().getMileageType();

    /**
     * 自定义获取每列值
     *
     * @return 每列值
     */
    @Override
    protected ArrayList loadChildren(int i) {
        // 获取当前点
        SurveyPoint item = items.get(this.getCount() - i - 1);
        // 添加数据
        ArrayList columValues = new ArrayList();
        // Row i reads items.get(getCount() - i - 1): with 5 points, row 0 shows items.get(4) and
        // row 4 shows items.get(0); editPoint, viewPointDetail and deleteItem use the same
        // mapping.
        columValues.add("" + item.getId());
        columValues.add(item.getName());
        // Metric values pass through NumberParser.toDisplayUnit and are then printed with three
        // decimals under Locale.CHINESE.
        columValues.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f",
                NumberParser.toDisplayUnit(item.getX())));
        columValues.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f",
                NumberParser.toDisplayUnit(item.getY())));
        columValues.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f",
                NumberParser.toDisplayUnit(item.getHeight())));

        columValues.add(AngleConverter.formatAngle(item.getRawX(), 0, 6));
        columValues.add(AngleConverter.formatAngle(item.getRawY(), 0, 6));
        columValues.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f",
                NumberParser.toDisplayUnit(item.getAngle())));

        // Runs for every row as it is built, before the horizontal and vertical distances are read
        // from the same point.
        ProjectDatabase.getInstance().loadStakeoutPoint(item.getRemark(), item);

        // Horizontal distance goes through the mileage format fmt instead of the fixed
        // three-decimal pattern.
        columValues.add(fmt.format(NumberParser
                .toDisplayUnit(item.getHorizontalDistance())));
        columValues.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f",
                NumberParser.toDisplayUnit(item.getVerticalDistance())));
        columValues.add(item.getCode());
        columValues.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayUnit(item.getAccuracyX())));
        columValues.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayUnit(item.getAccuracyY())));
        columValues.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayUnit(item.getAccuracyH())));
        columValues.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayUnit(item.getSlopeDistance())));

        return columValues;
    }

    /**
     * 加载数据
     */
    protected void loadData(String searchKeyword) {
        // The keyword is stored before the thread starts, because the task is built from the
        // activity alone.
        this.searchKeyword = searchKeyword;
        PointLoadByCodeTask task = new PointLoadByCodeTask(this);
        new Thread(task).start();
        showLoading(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, used by editPoint, reloads, and resultCode is not checked, so the
        // list reloads whether the edit was saved or abandoned.
        if (requestCode == 1) {
            loadData(searchKeyword);
        }
    }

    private Dialog loadingDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 查看点详情
            case R.id.btn_l:
                this.viewPointDetail();
                break;

            // 编辑点
            case R.id.btn_cl:
                this.editPoint();
                break;

            case R.id.btn_cr:
                this.confirmDelete();
                break;

            case R.id.btn_r:
            case R.id.btn_r1:
                this.finish();
                break;

            case R.id.btn_search:
                // The search text is passed as is; an empty box gives the same empty keyword that
                // onCreate loads with.
                String filter = this.getTextById(R.id.editText_select);
                loadData(filter);
                break;
        }
    }

    private void editPoint() {
        Intent intent = new Intent();
        int index = this.getSelectedPosition();
        // getSelectedPosition returns -1 when no row is selected; otherwise the row goes through
        // the same reversed mapping as loadChildren.
        if (index == -1) {
            this.showToastResource(R.string.toast_select_item_edit);
        } else {
            // 获取选择点
            SurveyPoint item = items.get(this.getCount() - index - 1);

            // 启动点编辑界面
            intent.setClass(ProjectDataViewActivity.this,
                    PointEditActivity.class);
            intent.putExtra("PointName", item.getName());
            intent.putExtra("PointID", item.getId());
            this.startActivityForResult(intent, 1);
        }
    }

    /**
     * 查看点信息
     */
    private void viewPointDetail() {
        // 启动点详情界面
        Intent intent = new Intent();
        int index = this.getSelectedPosition();
        if (index == -1) {
            this.showToastResource(R.string.toast_select_a_point);
        } else {
            // 获取选择点
            SurveyPoint item = items.get(this.getCount() - index - 1);

            intent.setClass(ProjectDataViewActivity.this,
                    PointDetailActivity.class);
            intent.putExtra("From", "ViewDataActivity");
            intent.putExtra("PointName", item.getName());
            intent.putExtra("PointID", item.getId());
            // Started without a result request, so coming back from the detail screen does not
            // reload the list.
            startActivity(intent);
        }
    }

    /**
     * 清空列表数据
     */
    @Override
    protected void refreshData() {
        items.clear();
        itemCount = 0;
        this.refreshList();
    }

    /**
     * 删除条目
     */
    @Override
    protected void deleteItem(int i) {
        // 获取当前点
        SurveyPoint item = items.get(this.getCount() - i - 1);

        // 删除当前点
        PointManager.getInstance().deletePoint(item.getId(), item.getName());

        // 删除
        items.remove(item);
        // 更新最终显示条目
        itemCount = items.size();
        // 更新列表数据
        this.refreshList();
    }

    /**
     * true builds a new dialog that outside touches cannot dismiss and stores it in loadingDialog;
     * false dismisses the stored dialog and clears the field, so a second false does nothing.
     */
    void showLoading(boolean isShow) {
        // 显示或隐藏等待提示框
        if (isShow) {
            loadingDialog = new Dialog(
                    ProjectDataViewActivity.this, R.style.new_circle_progress);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setContentView(R.layout.layout_loadingdata);
            loadingDialog.show();
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }
}
