/*
 * Lists the project's points, newest first, and lets the user search, filter, add, edit, import,
 * inspect and delete them, then confirm one point for the caller chosen by the PointLibraryFlag
 * extra. Loading runs on background threads through PointLoadTask or PointReloadTask, with a
 * loading dialog shown for searches. pointNodes holds what the list shows and pointCount its size,
 * while allPointNodes is a separate list used for stakeout. Add, edit and delete update both lists
 * in place and call refreshList instead of reloading. List positions are reversed against
 * pointNodes: position p reads index pointCount - p - 1.
 */
package com.bratania.project.data;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.tagStakeNode;
import com.bratania.base.AngleConverter;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.cube.R;
import com.bratania.project.CoordinateSystemManager;
import com.bratania.project.dataimport.mcProjectDataImportActivity;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.WorkMode;
import com.bratania.survey.record.ExportOptions;
import com.bratania.survey.stakeout.StakeoutPointManager;

import java.util.ArrayList;
import java.util.Locale;

public class PointLibraryActivity extends CommonListActivity implements View.OnClickListener
{
    /**
     * Refers only to the dialog from the latest showLoading(true), which is the one
     * showLoading(false) dismisses.
     */
    private Dialog loadingDialog;

    public AlertDialog filterDialog = null;
    
    //活动识别码
    private final int addRequestCode = 1;
    /**
     * Request codes matched in onActivityResult: addRequestCode (1) for adding and this one for
     * editing; import uses the literal 4.
     */
    private final int editRequestCode = 2;
    
    /**
     * Points the list shows, oldest first; display order is reversed, so the last element is list
     * position 0.
     */
    ArrayList<SurveyPoint> pointNodes = null; //点位节点
    /**
     * Row count the list reads through getCount; it must be reset to pointNodes.size() after every
     * change to pointNodes, as deleteItem and onActivityResult do.
     */
    int pointCount = 0;	//点数
    
    /**
     * Chooses what OK does in applySelection: 0 or -1 builds the stakeout list, 1 returns grid and
     * raw coordinates, 2 returns BLH looked up from the database; -1 is also the value when the
     * extra is missing.
     */
    private int libraryFlag = -1;
    
    /**
     * Last keyword given to searchPoints; empty after onCreate and after an import.
     */
    String searchKeyword = ""; //查找关键字
    
    /**
     * Additions, edits and deletions are mirrored here. Stakeout selection walks this list instead of
     * pointNodes.
     */
    ArrayList<SurveyPoint> allPointNodes = new ArrayList<SurveyPoint>();

    Handler handler = new PointLibraryHandler(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Set before super.onCreate so both layout ids are already assigned when the base class's
        // onCreate runs.
        itemLayoutRes = R.layout.data_view_item;
        layoutRes = R.layout.view_data;
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        libraryFlag = intent.getIntExtra("PointLibraryFlag", -1);
        
        initHeader();     
        // Initial load with an empty keyword.
        searchPoints("");
    }

    void searchPoints(String keyword)
    {

        // Stored before the thread starts, so the value is in place by the time the load task
        // runs.
        searchKeyword = keyword;

        // 重新加载数据
        new Thread(new PointLoadTask(this)).start();

        // The dialog is shown after the thread has started; hiding it is left to
        // showLoading(false).
        showLoading(true);

    }

    final void initViews()
    {
        // Reloads on a background thread without changing searchKeyword and without showing the
        // loading dialog.
        new Thread(new PointReloadTask(this)).start();
    }

    void showLoading(boolean show)
    {
        if (show)
        {
            // A fresh dialog is created on each call, and the field then refers only to that
            // latest one.
            loadingDialog = new Dialog(this, R.style.new_circle_progress);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setContentView(R.layout.layout_loadingdata);
            loadingDialog.show();
        }
        else if (loadingDialog != null)
        {
            loadingDialog.dismiss();
        }
    }

    private void initHeader()
    {
        setTextById(R.id.TextView_headtitle ,getString(R.string.tool_data_input_cor_lib));
        LinearLayout btnLayout = (LinearLayout) findViewById(R.id.l_bt);
        btnLayout.setVisibility(LinearLayout.VISIBLE);
        initButtons();
    }

    private void initButtons()
    {
        Button btnSure = (Button) findViewById(R.id.btn_l);
        Button btnAdd = (Button) findViewById(R.id.btn_tl);
        Button btnImport = (Button) findViewById(R.id.btn_cl);
        Button btnEdit = (Button) findViewById(R.id.btn_tcl);
        Button btnOption = (Button)findViewById(R.id.btn_cr);
        Button btnDetail = (Button)findViewById(R.id.btn_tcr);
        Button btnClose = (Button) findViewById(R.id.btn_r);
        Button btnClose1 = (Button) findViewById(R.id.btn_r1);
        Button btnDelete = (Button) findViewById(R.id.btn_tr);

        Drawable btnIcon;

        // Each button gets its icon as a top drawable, bounded by the drawable's minimum size, and
        // its label from resources; btn_r1 gets neither here but is still wired below.
        btnIcon = getResources().getDrawable(R.drawable.x_ok_black);
        btnIcon.setBounds(0, 0, btnIcon.getMinimumWidth(), btnIcon.getMinimumHeight());
        btnSure.setCompoundDrawablesWithIntrinsicBounds(null, btnIcon, null, null);
        btnSure.setText(R.string.button_ok);

        btnIcon = getResources().getDrawable(R.drawable.x_add_selected);
        btnIcon.setBounds(0, 0, btnIcon.getMinimumWidth(), btnIcon.getMinimumHeight());
        btnAdd.setCompoundDrawablesWithIntrinsicBounds(null, btnIcon, null, null);
        btnAdd.setText(R.string.button_add);

        btnIcon = getResources().getDrawable(R.drawable.x_import_selected);
        btnIcon.setBounds(0, 0, btnIcon.getMinimumWidth(), btnIcon.getMinimumHeight());
        btnImport.setCompoundDrawablesWithIntrinsicBounds(null, btnIcon, null, null);
        btnImport.setText(R.string.button_import);
        
        btnIcon = getResources().getDrawable(R.drawable.x_edit_selected);
        btnIcon.setBounds(0, 0, btnIcon.getMinimumWidth(), btnIcon.getMinimumHeight());
        btnEdit.setCompoundDrawablesWithIntrinsicBounds(null, btnIcon, null, null);
        btnEdit.setText(R.string.project_file_export_format_define_edit);

        btnIcon = getResources().getDrawable(R.drawable.x_options_selected);
        btnIcon.setBounds(0, 0, btnIcon.getMinimumWidth(), btnIcon.getMinimumHeight());
        btnOption.setCompoundDrawablesWithIntrinsicBounds(null, btnIcon, null, null);
        btnOption.setText(R.string.button_option);

        btnIcon = getResources().getDrawable(R.drawable.x_detail_selected);
        btnIcon.setBounds(0, 0, btnIcon.getMinimumWidth(), btnIcon.getMinimumHeight());
        btnDetail.setCompoundDrawablesWithIntrinsicBounds(null, btnIcon, null, null);
        btnDetail.setText(R.string.gps_state_detail);
        
        btnIcon = getResources().getDrawable(R.drawable.close_back);
        btnIcon.setBounds(0, 0, btnIcon.getMinimumWidth(), btnIcon.getMinimumHeight());
        btnClose.setCompoundDrawablesWithIntrinsicBounds(null, btnIcon, null, null);
        btnClose.setText(R.string.button_close);
        
        btnIcon = getResources().getDrawable(R.drawable.x_delete);
        btnIcon.setBounds(0, 0, btnIcon.getMinimumWidth(), btnIcon.getMinimumHeight());
        btnDelete.setCompoundDrawablesWithIntrinsicBounds(null, btnIcon, null, null);
        btnDelete.setText(R.string.button_delete);
        
        ImageButton btnSearch = (ImageButton)findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(this);
        
        btnSure.setOnClickListener(this);
        btnImport.setOnClickListener(this);
        btnOption.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        btnClose1.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        btnDetail.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
    }

    /**
     * Builds but doesn't show the seven-checkbox filter dialog; onClick creates and shows it.
     */
    private AlertDialog.Builder buildFilterDialog(final int limit)
    {
        //获取相应的视图
        LayoutInflater factory = LayoutInflater.from(getApplicationContext());
        View view = factory.inflate(R.layout.point_filter, null);
        
        CheckBox cbSurveyPoint = (CheckBox) view.findViewById(R.id.checkBox1);
        CheckBox cbStakeoutPoint = (CheckBox) view.findViewById(R.id.checkBox2);
        CheckBox cbVirtualPoint = (CheckBox) view.findViewById(R.id.checkBox3);
        CheckBox cbImportedPoint = (CheckBox) view.findViewById(R.id.checkBox4);
        CheckBox cbGpsTrackPoint = (CheckBox) view.findViewById(R.id.checkBox5);
        CheckBox cbInstallPoint = (CheckBox) view.findViewById(R.id.checkBox6);
        CheckBox cbSetupPoint = (CheckBox) view.findViewById(R.id.checkBox7);

        ExportOptions options = ExportOptions.getInstance();
        
        // The checkboxes are seeded in layout order from the ExportOptions singleton, so the
        // dialog opens with the current filter.
        cbSurveyPoint.setChecked(options.auxiliaryPoint);
        cbStakeoutPoint.setChecked(options.surveyPoint);
        cbVirtualPoint.setChecked(options.controlPoint);
        cbImportedPoint.setChecked(options.inputPoint);
        cbGpsTrackPoint.setChecked(options.calculatePoint);
        cbInstallPoint.setChecked(options.stakeoutPoint);
        cbSetupPoint.setChecked(options.screenPoint);
        
        //创建AlertDialog对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_title_filter_operation).setView(view);

        // OK hands the limit and all seven checkboxes to FilterConfirmListener; Cancel just closes
        // the dialog.
        builder.setPositiveButton(R.string.button_ok, new FilterConfirmListener(this, limit, cbSurveyPoint, cbStakeoutPoint,
                cbVirtualPoint, cbImportedPoint, cbGpsTrackPoint, cbInstallPoint, cbSetupPoint))
                .setNegativeButton(R.string.button_cancel, null);
        return builder;
    }

    @Override
    protected ArrayList loadItems(View convertView)
    {
        // Nine views, in the same order as the nine strings loadChildren returns for a row.
        ArrayList items = new ArrayList();
        items.add((TextView)convertView.findViewById(R.id.seq_no));
        items.add((TextView) convertView.findViewById(R.id.point_name_temp));
        items.add((TextView) convertView.findViewById(R.id.coor_x));
        items.add((TextView) convertView.findViewById(R.id.coor_y));
        items.add((TextView) convertView.findViewById(R.id.coor_h));
        items.add((TextView) convertView.findViewById(R.id.lat));
        items.add((TextView) convertView.findViewById(R.id.lon));
        items.add((TextView) convertView.findViewById(R.id.alt));
        items.add((TextView) convertView.findViewById(R.id.code));
        return items;
    }

    @Override
    protected int getCount()
    {
        return pointCount;
    }

    @Override
    protected ArrayList loadChildren(int index)
    {
        // Reversed lookup: with 5 points, position 0 reads pointNodes[4], the newest, and position
        // 4 reads pointNodes[0].
        SurveyPoint item = pointNodes.get(getCount() - index - 1);

        // The first column shows the point's database id, not its list position.
        String number = "" + item.getId();
        String name = item.getName();
        // Grid values are passed through NumberParser.displayValue and formatted with three
        // decimals under Locale.CHINESE.
        String x = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.displayValue(item.getX()));
        String y = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.displayValue(item.getY()));
        String h = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.displayValue(item.getHeight()));
        // Raw x and raw y fill the lat and lon columns through AngleConverter, and the value from
        // getAngle fills the alt column.
        String b = AngleConverter.formatAngle(item.getRawX(), 0 , 6);
        String l = AngleConverter.formatAngle(item.getRawY(), 0 , 6);
        String h2 = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.displayValue(item.getAngle()));
        String code = item.getCode();

        ArrayList children = new ArrayList();
        children.add(number);
        children.add(name);
        children.add(x);
        children.add(y);
        children.add(h);
        children.add(b);
        children.add(l);
        children.add(h2);
        children.add(code);

        return children;
    }

    @Override
    protected void deleteItem(int position)
    {

        // Positions at or beyond the count are ignored, and so is a null list.
        if (pointNodes != null && getCount() > position)
        {
           SurveyPoint target = pointNodes.get(getCount() - position - 1);
           
           // The point is deleted from storage through PointManager, by id and name, before the
           // in-memory lists change.
           PointManager.getInstance().deletePoint(target.getId(), target.getName());

           // Removed by object, then pointCount is resynced from the list size.
           pointNodes.remove(target);
           this.pointCount = pointNodes.size();
           // allPointNodes is walked backward so a removal doesn't shift entries still to be
           // checked; every entry with the deleted id is removed.
           for (int i = allPointNodes.size() - 1; i >= 0; i--)
               if (allPointNodes.get(i).getId() == target.getId())
                   allPointNodes.remove(i);

            // Only the in-memory list is redrawn; nothing is reloaded from the database.
            refreshList();
        }
    }

    /**
     * Used here to delete every point counted under the current export options. With a count of 0,
     * nothing is asked and nothing is deleted.
     */
    @Override
    protected void refreshData()
    {
        //删除所有点并更新页面
        
        ExportOptions options = ExportOptions.getInstance();
        boolean[] deleteAllPredefinedPoints = { false };
        
        int count = PointManager.getInstance().countPoints(options);

        if (count > 0)
        {
        	// The count fills the placeholder in the confirmation message.
        	String promptMessage = StringFormatter.formatLocale(Locale.CHINESE,getString(R.string.dialog_message_delete_allwithcount) , count);
 
        	AlertDialog.Builder buider = new AlertDialog.Builder(this);
        	buider.setIcon(R.drawable.menu_icon_3_pressed); 
        	buider.setTitle(R.string.dialog_prompt);
        	buider.setMessage(promptMessage);
        	// OK goes to ClearPointsConfirmListener with the same options used for the count;
        	// Cancel goes to DismissListener.
        	buider.setPositiveButton(R.string.button_ok, new ClearPointsConfirmListener(this, options));
        	buider.setNegativeButton(R.string.button_cancel, new DismissListener(this));
        	buider.create().show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == addRequestCode)
        {
            // Only a null intent stops handling here; resultCode isn't checked.
            if (data == null)
            {
                return;
            }
            
            SurveyPoint newPoint = (SurveyPoint)data.getSerializableExtra("PointNode");

            // Appended at the end of pointNodes, the new point appears at list position 0.
            pointNodes.add(newPoint);
            pointCount = pointNodes.size();
            
            allPointNodes.add(newPoint);
            refreshList();
        }
        else if (requestCode == editRequestCode)
        {
            if (data == null)
            {
                return;
            }

            // The replacement goes to the index of the currently selected position, so the
            // selection must still be the one openEditPoint used; for example, with 10 points and
            // position 2, index 7 is replaced.
            SurveyPoint updatedPoint = (SurveyPoint) data.getSerializableExtra("PointNode");

            // 替换节点
            pointNodes.set(getCount() - getSelectedPosition() - 1, updatedPoint);
            // In allPointNodes the match is by id, and every matching entry is replaced.
            for (int i = 0; i < allPointNodes.size(); i++)
                if (allPointNodes.get(i).getId() == updatedPoint.getId())
                    allPointNodes.set(i, updatedPoint);
            refreshList();
        }
        else if (requestCode == 4)
        {
        	// Code 4 comes back from the import screen started by btn_cl; the list reloads with an
        	// empty keyword, whatever was searched before.
        	searchPoints("");
        }
    }

    private void openPointDetail()
    {
        int position = getSelectedPosition();
        // A negative position means nothing is selected.
        if (position < 0)
        {
        	Toast.makeText(this, R.string.toast_select_point_first, Toast.LENGTH_SHORT).show();
        }
        else
        {
            SurveyPoint target = pointNodes.get(getCount() - position - 1);
            Intent intent = new Intent();
            intent.setClass(this, PointDetailActivity.class);
            intent.putExtra("From", "PointLibraryActivity");
            intent.putExtra("PointID", target.getId());
            intent.putExtra("PointName", target.getName());
            startActivity(intent);
        }
    }

    private void openAddPoint()
    {
        String lastPtName = "";
        if (pointNodes.size() > 0)
        {
            // The last element is the newest point, shown at the top, and its name is the base for
            // the suggested name; an empty list or a null entry leaves the base empty.
            SurveyPoint node = pointNodes.get(pointNodes.size() - 1);
            if (node != null)
            {
                lastPtName = node.getName();
            }
        }

        String ptName = NumberParser.incrementName(lastPtName, 1, false);
        Intent intent = new Intent();
        intent.setClass(this, AddPointActivity.class);
        // EditMode false opens AddPointActivity for a new point with the suggested name; the
        // result comes back under addRequestCode.
        intent.putExtra("EditMode", false);
        intent.putExtra("PtName", ptName);
        startActivityForResult(intent, addRequestCode);
    }

    private void openEditPoint()
    {
        int position = getSelectedPosition();// Item Index
        if (position == -1)
        {
            Toast.makeText(this, R.string.toast_select_point_first, Toast.LENGTH_SHORT).show();
        }
        else
        {
            SurveyPoint target = pointNodes.get(getCount() - position - 1);
            Intent intent = new Intent();
            intent.setClass(this, AddPointActivity.class);
            // In edit mode the point is identified by id and name rather than passed whole.
            intent.putExtra("EditMode", true);
            intent.putExtra("PointID", target.getId());
            intent.putExtra("PointName", target.getName());
            startActivityForResult(intent, editRequestCode);
        }
    }

    private void finishSelection()
    {
        // Closing through btn_r clears any stakeout list and still reports RESULT_OK.
        StakeoutPointManager.getInstance().reset();
        setResult(RESULT_OK);
        finish();

    }

    private void applySelection()
    {
        if (getSelectedPosition() == -1)
        {
            showToastResource(R.string.toast_not_selected);
            return;
        }

        if ((libraryFlag == 0) || (libraryFlag == -1))// 选择放样点
        {
            StakeoutPointManager stakeoutManager = StakeoutPointManager.getInstance();
            // Cleared first so the rebuilt list holds exactly one node for each entry of
            // allPointNodes, in the same order.
            stakeoutManager.reset();
            
            for ( int index = 0; index < allPointNodes.size(); index ++ )
            {
                tagStakeNode item = new tagStakeNode();
                
                SurveyPoint surveyPoint = allPointNodes.get(index);

                // The node index is the point's id; name and code are copied across unchanged.
                item.setIndex(surveyPoint.getId());
                item.setName(surveyPoint.getName());
                item.setCode(surveyPoint.getCode());

                // Points with pointType 1 and an attribute other than 1 are projected from their
                // raw values and angle through the current coordinate system; all others use their
                // stored x, y and height.
                if (surveyPoint.getAttribute() != 1
                		&& surveyPoint.getPointType() == 1)
                {
                    xyhCoord xyh = CoordinateSystemManager.getInstance().blhToXyh(
                    		surveyPoint.getRawX(), surveyPoint.getRawY(), surveyPoint.getAngle());
                    item.setNorth(xyh.getDx());
                    item.setEast(xyh.getDy());
                    item.setHeight(xyh.getDh());
                }
                else
                {
                    item.setNorth(surveyPoint.getX());
                    item.setEast(surveyPoint.getY());
                    item.setHeight(surveyPoint.getHeight());
                }
                
                stakeoutManager.AddStakeNodeItem(item);
            }

            int currentIndex = 0;
            
            // The selected point comes from the displayed list through the reversed index, and is
            // then looked up in allPointNodes to find its stakeout index.
            SurveyPoint selectedPoint = pointNodes.get(pointNodes.size() - 1 - getSelectedPosition());

            // 未找到时 currentIndex 等于列表长度
            for ( ; currentIndex < allPointNodes.size(); currentIndex ++ )
            {
                SurveyPoint point = allPointNodes.get(currentIndex);
                String pointName = point.getName();
                String pointDescription = point.getDescription();
                String pointRemark = point.getRemark();

                // A missing description or remark compares as the text NULL, ignoring case.
                if (pointDescription == null)
                {
                    pointDescription = "NULL";
                }

                if (pointRemark == null)
                {
                    pointRemark = "NULL";
                }

                // The selected point's own null description or remark is replaced with NULL on the
                // object itself, so the change stays on that point after this method returns.
                if (selectedPoint.getDescription() == null)
                {
                    selectedPoint.setDescription("NULL");
                }

                if (selectedPoint.getRemark() == null)
                {
                    selectedPoint.setRemark("NULL");
                }
                // A match needs the same id and equal name, description and remark, ignoring case;
                // for example, with three points and the selected one at index 1 of allPointNodes,
                // the loop stops at 1.
                if (pointName.equalsIgnoreCase(selectedPoint.getName())
                        && pointDescription.equalsIgnoreCase(selectedPoint.getDescription())
                        && pointRemark.equalsIgnoreCase(selectedPoint.getRemark())
                        && point.getId() == selectedPoint.getId())
                {
                    break;
                }
            }
            
            stakeoutManager.setCurrentIndex (currentIndex);
            
            // Flag 0 opens the survey screen in stakeout-point mode; flag -1 only returns
            // RESULT_OK to the caller.
            if (libraryFlag != -1)
            {
                Intent intent = new Intent(this, MainSurveyActivity.class);
                intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_POINT.getValue());
                this.startActivity(intent);
            }
            else
            {
                this.setResult(RESULT_OK);
            }

        }
        else if (libraryFlag == 1)
        {
            // -1 was already rejected above; this check also returns early, without finishing, for
            // any other negative position.
            if (getSelectedPosition() < 0)
            {
                return;
            }

            SurveyPoint surveyPoint = pointNodes.get(getCount() - getSelectedPosition() - 1);

            Intent intent = new Intent();
            intent.putExtra("point_name", surveyPoint.getName());
            intent.putExtra("point_N", surveyPoint.getX());
            intent.putExtra("point_E", surveyPoint.getY());
            intent.putExtra("point_Z", surveyPoint.getHeight());
            intent.putExtra("point_B", surveyPoint.getRawX());
            intent.putExtra("point_L", surveyPoint.getRawY());
            intent.putExtra("point_H", surveyPoint.getAngle());
            intent.putExtra("point_PointNode", surveyPoint);
            // The id is widened to long for the extra.
            intent.putExtra("point_id", (long)surveyPoint.getId());
            
            // Result code 10 is used for both coordinate-returning flags.
            setResult(10, intent);
        }
        else if (libraryFlag == 2)
        {
            if (getSelectedPosition() < 0)
            {
                return;
            }

            SurveyPoint surveyPoint = pointNodes.get(getCount() - getSelectedPosition() - 1);

            BLHCoord blh = new BLHCoord();

            // BLH is looked up by the point's GPS record id, kept as its remark. If the lookup fails,
            // the method returns without a result and without finishing.
            if (!ProjectDatabase.getInstance().getPointBlh(surveyPoint.getRemark(), blh))
            {
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("point_name", surveyPoint.getName());
            intent.putExtra("point_B", blh.getDLatitude());
            intent.putExtra("point_L", blh.getDLongitude());
            intent.putExtra("point_H", blh.getDAltitude());
            intent.putExtra("point_PointNode", surveyPoint);
            setResult(10, intent);
        }
        // Reached for flags 0, -1, 1 and 2 when nothing returned early, and for any other flag
        // value with no result set.
        finish();
    }

    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.btn_l: // Sure

            applySelection();

            break;
        case R.id.btn_cl: // Import
            
            Intent intent = new Intent(this, mcProjectDataImportActivity.class);
            startActivityForResult(intent, 4);
            break;

        case R.id.btn_r: // Close
            // btn_r clears the stakeout list and returns RESULT_OK; btn_r1 below closes without
            // either.
            finishSelection();
            break;
        case R.id.btn_r1: //Close
            finish();
            break;
        case R.id.btn_tl: // Add
            openAddPoint();
            break;
        case R.id.btn_tcl: // Edit
            openEditPoint();
            break;
        case R.id.btn_cr:
            
            // The filter dialog is built with limit 1 and kept in filterDialog.
            filterDialog = buildFilterDialog(1).create();
            filterDialog.show();
            break;
        case R.id.btn_tcr: // Detail

            openPointDetail();
            break;
        case R.id.btn_tr: // Delete

            confirmDelete();
            
            break;
        case R.id.btn_search://查找
        	
        	// The search box text becomes the new keyword as it is; an empty box gives the same
        	// load as onCreate.
        	String keyword = this.getTextById(R.id.editText_select);
        	searchPoints(keyword);
        	
        	break;
        }
    }

    
}
