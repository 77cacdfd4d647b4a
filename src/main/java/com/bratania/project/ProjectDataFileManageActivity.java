/*
 * Lists the current project's other field data files, lets the user toggle a single selection, and
 * opens, creates or deletes a file. The names are loaded once from
 * ProjectManager.listOtherDataFiles into dataFileNames, and the adapter's selected position is
 * used as an index into that array, so the list and the array must keep the same order. Opening
 * passes the chosen name to ProjectManager.renameDataFile and closes the screen. Creating and
 * deleting go through confirmation dialogs whose listeners receive this activity.
 */
package com.bratania.project;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.R;
import com.bratania.survey.HighlightTextAdapter;

import java.util.ArrayList;

public class ProjectDataFileManageActivity extends GeoBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private ListView listView;
	HighlightTextAdapter adapter;
	/**
	 * Input box of the most recently shown new-file dialog, kept as a package-visible field so it
	 * outlives showNewDataFileDialog.
	 */
	EditText_new nameEditText;
	/**
	 * Stays null when the manager returns null; the open and delete paths then do nothing beyond
	 * the selection check.
	 */
	String[] dataFileNames = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_datafile_manage);		
		initViews();
	}
	
	private void initViews()
	{
		Button btnBack = (Button)findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		
		Button btnOpen = (Button)findViewById(R.id.btn_Open);
		btnOpen.setOnClickListener(this);
		
		Button btnNew = (Button)findViewById(R.id.btn_New);
		btnNew.setOnClickListener(this);
		
		Button btnDelete = (Button)findViewById(R.id.btn_Delete);
		btnDelete.setOnClickListener(this);

		//搜索当前工程下的外业资料文件
		dataFileNames = ProjectManager.getInstance().listOtherDataFiles();
		
		listView = (ListView)findViewById(R.id.listView_selected);
		adapter = new HighlightTextAdapter(this, buildDataFileList(), R.layout.listview1item, R.id.l_text);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		setTextById(R.id.TextView_DataFile, ProjectManager.getInstance().getDataFileName());
	}
	

	// 外业资料文件名称列表
	final ArrayList buildDataFileList() 
	{
		// Copies the names in order, or returns an empty list for a null array, so row positions
		// equal indices into dataFileNames.
		ArrayList listItems = new ArrayList();
		if (dataFileNames != null)
		{
			for(int i=0;i<dataFileNames.length;i++)
			{
				String filename = dataFileNames[i];
				listItems.add(filename);
			}
		}
		return listItems;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) 
	{
		// Tapping the selected row clears the selection to -1, and tapping any other row selects
		// it. -1 is the "nothing selected" value that open and delete check first.
		if (adapter.getSelectedPosition() == position)
		{
			adapter.setSelectedPosition(-1);	
		}
		else
		{
			adapter.setSelectedPosition(position);
		}		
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
		case R.id.btn_New:
		{
			showNewDataFileDialog();
			break;
		}
		case R.id.btn_Delete:
		{
			showDeleteDataFileDialog();
			break;
		}
		case R.id.btn_Open:
		{
			openSelectedDataFile();
			break;
		}
		default:
			break;
		}
	}
	
	//选择一个已存在的外业资料文件，进行打开
	private void openSelectedDataFile()
	{
		if (adapter.getSelectedPosition() == -1)
		{
			showToastResource(R.string.toast_select_datafile_name);
			return;
		}
		if (dataFileNames == null)
		{
			return;
		}
		// The selected row position is used directly as the array index.
		String newFileName = dataFileNames[adapter.getSelectedPosition()];
		ProjectManager.getInstance().renameDataFile(newFileName);
		//关闭当前activity，回到上一个activity
		finish();
	} 
	
	//新建外业资料文件对话框
	private void showNewDataFileDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		LayoutInflater factory = LayoutInflater.from(this);
		final View newAJObjectView = factory.inflate(R.layout.workmode_set_name, null);
		
		// The suggested name cuts the current name at its first dot and appends "-1". For example,
		// "survey.PD" becomes "survey-1", and "a.b.PD" becomes "a-1".
		String fileName = ProjectManager.getInstance().getDataFileName();
		if (fileName.contains("."))
		{
			int dotIndex = fileName.indexOf(".");
			fileName = fileName.substring(0, dotIndex);
		}
		nameEditText = (EditText_new)newAJObjectView.findViewById(R.id.editText1);
		nameEditText.setText(fileName + "-1");
		
		builder.setIcon(R.drawable.menu_icon_3_pressed);
		builder.setTitle(R.string.dialog_title_input_datafile_name);
		builder.setView(newAJObjectView);
		builder.setPositiveButton(R.string.button_ok, new CreateDataFileListener(this));
		builder.setNegativeButton(R.string.button_cancel, new DismissListener(this));
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	//删除外业资料文件
	private void showDeleteDataFileDialog()
	{
		if (adapter.getSelectedPosition() == -1)
		{
			showToastResource(R.string.toast_select_datafile_name);
			return;
		}
		if (dataFileNames == null)
		{
			return;
		}
		String name = dataFileNames[adapter.getSelectedPosition()];
		// Builds the prompt text, a space, the file name and a question mark, for example
		// "<prompt> survey.PD?".
		String str = getString(R.string.string_prompt_delete_data_file) + " " + name + "?";
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setIcon(R.drawable.menu_icon_3_pressed)
		.setTitle(getString(R.string.dialog_prompt)) // 提示
		.setMessage(str)
		.setNegativeButton(R.string.button_cancel,new EmptyDataFileListener(this))
		.setPositiveButton(R.string.button_ok,new DeleteDataFileListener(this))
		.show();
	}
}
