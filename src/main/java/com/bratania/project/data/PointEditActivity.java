/*
 * Shows one point's name and code for editing, given its name and id in the launching intent, and
 * writes changes back to the project database. onCreate loads the point's row and fills
 * surveyRecord with its coordinates. Only when that row exists does initViews fill the two text
 * boxes and attach the click handlers, so onClick can rely on both being set. The OK button saves
 * the trimmed name and code through ProjectDatabase and, when rows changed, copies them into
 * PointManager. The other controls open antenna-height editing, point details or photo-and-sketch
 * capture for the same point.
 */
package com.bratania.project.data;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.LicenseManager;
import com.bratania.cube.R;
import com.bratania.photoandsketch.PhotoSketchLauncher;
import com.bratania.photoandsketch.PhotoSketchRequest;
import com.bratania.survey.record.PointRecord;

import java.util.List;

public class PointEditActivity extends GeoBaseActivity implements View.OnClickListener
{
	////////Private Members////////
	private String pointName;
	/**
	 * pointName and this field hold the loaded values; OK compares the trimmed text boxes against
	 * them to detect an edit, and they're replaced only after a successful update.
	 */
	private String pointCode;
	private int pointId;
	/**
	 * Null when no row came back for the id and name, in which case the screen is left unfilled.
	 */
	private List<String> pointData;
    private EditText pointNameEdit;
	private EditText codeEdit;
	
	//当前获取的数据
	private PointRecord surveyRecord;

    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.point_edit);
        
        Intent intent = getIntent();
        pointName = intent.getStringExtra("PointName");
        // -1 when the extra is absent; the id and the name together identify the point in every
        // database call below.
        pointId = intent.getIntExtra("PointID", -1);
        
        //获取当前Survey测量数据
        surveyRecord = new PointRecord();
        
        // Besides returning the row, this call fills surveyRecord, whose xyh values are later
        // handed to photo-and-sketch capture.
        pointData = ProjectDatabase.getInstance().getPointRowWithCoords(pointId, pointName, surveyRecord);
        if (pointData != null)
        {
            // With no row, no text is set and no listener is attached, so none of the buttons
            // respond.
            initViews();
        }

    }
    
    protected void initViews()
    {
        pointNameEdit = (EditText) findViewById(R.id.point_name); //txtbox填入点名
        codeEdit = (EditText) findViewById(R.id.code); //txtbox填入编码
        
        // Column 2 of the returned row is read as the point code.
        pointCode = pointData.get(2);
        pointNameEdit.setText(pointName);
        codeEdit.setText(pointCode);
        
        //按钮
        Button btnOne = (Button) findViewById(R.id.btn_l);
        btnOne.setOnClickListener(this);
        
        Button btnCancel = (Button) findViewById(R.id.btn_r);
        btnCancel.setOnClickListener(this);
        
        
        LinearLayout btnAh = (LinearLayout) findViewById(R.id.l_ah);
        btnAh.setOnClickListener(this);
        
        LinearLayout btnMore = (LinearLayout) findViewById(R.id.l_detail);
        btnMore.setOnClickListener(this);

        LinearLayout btnPhotoAndSketch = (LinearLayout) findViewById(R.id.l_photoandsketch);
        // Photo-and-sketch is offered only when LicenseManager reports version 4 or higher;
        // otherwise the entry and its spacer are removed from the layout.
        if (LicenseManager.isVersionAtLeast(4))
        {
            btnPhotoAndSketch.setOnClickListener(this);
        }
        else
        {
            btnPhotoAndSketch.setVisibility(View.GONE);
            findViewById(R.id.spacer_photoandsketch).setVisibility(View.GONE);
        }
    }
    
    public void onClick(View v)
    {
        Intent intent = new Intent();
        Toast toast;
        
        if (v.getId() == R.id.btn_l)
        {
            //判断txtbox是否改变
            if (pointNameEdit.getText().toString().trim().equals(pointName) && codeEdit.getText().toString().trim().equals(pointCode))
            {
                // Both boxes, once trimmed, equal the loaded values (for example " P1 " against
                // "P1"), so nothing is written.
                showToastResource(R.string.toast_no_point_change);
            }
            else
            {
                //检测是否对数据库作过修改
                
                //更新数据表,监测是否有插入或更改如果没有就返回，if没有更新
                int res = ProjectDatabase.getInstance().updatePointRecord(pointId, pointName, pointNameEdit.getText().toString().trim(), codeEdit.getText().toString().trim());
                // The update is keyed by id and the old name, and its result is shown as a count
                // of changed rows; 0 means nothing was updated.
                if ( res == 0)
                {
                    showToastResource(R.string.toast_no_change);
                }
                else
                {
                	// The fields take the new values only after the database reports a change, and
                	// PointManager receives the same values so its in-memory copy matches.
                	pointName = pointNameEdit.getText().toString().trim();
                	pointCode = codeEdit.getText().toString().trim();
                	PointManager.getInstance().updatePoint(pointId, pointName, pointCode);
                	
                	toast = Toast.makeText(this, res + " " + getString(R.string.toast_data_changed), Toast.LENGTH_SHORT);
                	toast.show();
                }
            }
            // The screen closes in all three cases, including when nothing was saved.
            finish();
        }
        else if (v.getId() == R.id.l_ah) //修改天线高
        {
            intent.setClass(this, EditPointAntennalHeightActivity.class);
            intent.putExtra("PointID", pointId);
            intent.putExtra("PointName", pointName);
            startActivityForResult(intent, 1);
        }
        else if (v.getId() == R.id.l_detail) //测量详细信息
        {
            intent.setClass(this, PointDetailActivity.class);
            // From tells PointDetailActivity which screen launched it; this screen passes
            // ViewDataActivity.
            intent.putExtra("From", "ViewDataActivity");
            intent.putExtra("PointName", pointName);
            intent.putExtra("PointID", pointId);
            startActivity(intent);
        }
        else if (v.getId() == R.id.btn_r)
        {
            finish();
        }
        else if (v.getId() == R.id.l_photoandsketch)
        {
            // The point's name and code go in as photo path and photo name, and the xyh components
            // filled in onCreate go in as offsets and zoom.
            PhotoSketchRequest request = PhotoSketchRequest.create();
            request.activity = this;
            request.photoPath = pointName;
            request.photoName = pointCode;
            request.offsetY = surveyRecord.getXyh().getDx();
            request.offsetX = surveyRecord.getXyh().getDy();
            request.zoom = surveyRecord.getXyh().getDh();
            PhotoSketchLauncher.launchPhotoSketch(request);
        }
    }
}
