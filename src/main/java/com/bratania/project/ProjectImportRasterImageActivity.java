/*
 * Lets the user pick a PNG, JPG or TIF file through FileSelectActivity, starting in the app's
 * input directory, then shows the returned path in a text view. On OK the path is looked up with
 * QueryFinder.findByName against the project database's cube manager. The text view is the only
 * link between the two steps: onActivityResult writes it and importRasterFile reads it. A null
 * lookup result shows a failure toast, and the screen closes either way once a path is present.
 */
package com.bratania.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.cube.R;
import com.bratania.cube.entity.QueryFinder;
import com.bratania.project.data.ProjectDatabase;

import java.util.ArrayList;

//Import raster image file: PNG, JPG, TIF
public class ProjectImportRasterImageActivity extends GeoBaseActivity implements View.OnClickListener 
{
	private String filePath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_import_raster_file);		
		initViews();
	}

	private void initViews()
	{
		Button btnOpen = (Button)findViewById(R.id.btn_Open);
		btnOpen.setOnClickListener(this);
		
		Button btnOK = (Button)findViewById(R.id.button_OK);
		btnOK.setOnClickListener(this);
		
		Button btnCancel = (Button)findViewById(R.id.btn_back);
		btnCancel.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) 
	{
		int viewId = view.getId();
		switch (viewId)
		{
			case R.id.btn_back:
			{
				finish();
				break;
			}
			case R.id.btn_Open:
			{
				selectRasterFile();
				break;
			}
			case R.id.button_OK:
			{
				importRasterFile();
				break;
			}
			default:
				break;
		}
	}
	
	private void selectRasterFile()		//选择栅格图像文件
	{
		Intent intent = new Intent(this, FileSelectActivity.class);
		ArrayList<String> fileType = new ArrayList<String>();
		fileType.add("*.png");
		fileType.add("*.jpg");
		fileType.add("*.tif");
		intent.putExtra("RootPath", ProjectManager.getInstance().getAppInputDir());
		intent.putStringArrayListExtra("FileFormatList", fileType);
		// Request code 1 is the only one onActivityResult handles. The picker returns the chosen
		// path in the "RootPath" extra.
		startActivityForResult(intent, 1);
	}
	
	private void importRasterFile()
	{
		filePath = getTextById(R.id.textView_FilePath);
		// An empty path keeps the screen open so the user can still pick a file.
		if (filePath.isEmpty())
		{
			showToastResource(R.string.toast_select_image_file);
			return;
		}
		if (QueryFinder.findByName(ProjectDatabase.getInstance().getCubeManager(), filePath) == null)
		{
			showToastResource(R.string.toast_import_raster_failed);
		}
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode,data);
		// Returning from the picker with no data leaves the path already shown unchanged.
		if(data==null) 
		{
			return;
		}
		String rootPath;
		if(requestCode == 1)
		{
			rootPath = data.getStringExtra("RootPath");
			if(rootPath == null)
			{
				return;
			}
			setTextById(R.id.textView_FilePath, rootPath);
		}
	}	
	
}
