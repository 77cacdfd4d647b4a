/*
 * Imports an RTK backup file into a field data file of the current project. The user picks a *.RTK
 * file through FileSelectActivity and types a data file name. OK checks both, compares the name
 * plus ".PD" against the existing data files, and either adds a new data file and parses the
 * backup at once, or shows an overwrite dialog whose listeners receive this activity. Parsing
 * reads the backup line by line and passes each record ending in ';' to the project database's
 * execute method.
 */
package com.bratania.project;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.cube.R;
import com.bratania.project.data.ProjectDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

//Import backup file: *.RTK
public class ProjectImportRtkFileActivity extends GeoBaseActivity implements View.OnClickListener 
{
	/**
	 * Set by importRtkFile before the overwrite dialog appears, so while it is open they hold the
	 * chosen backup path and the full data file name.
	 */
	String rtkFilePath;	
	String dataFileName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_import_rtk_file);		
		initViews();
	}

	private void initViews()
	{
		Button btnOpen = (Button)findViewById(R.id.btn_Open_RTKFile);
		btnOpen.setOnClickListener(this);
		
		Button btnOK = (Button)findViewById(R.id.button_OK);
		btnOK.setOnClickListener(this);
		
		Button btnCancel = (Button)findViewById(R.id.btn_back);
		btnCancel.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) 
	{
		int id_value = v.getId();
		switch (id_value)
		{
		case R.id.btn_back:
		{
			this.finish();
			break;
		}
		case R.id.btn_Open_RTKFile:
		{
			selectRtkFile();
			break;
		}
		case R.id.button_OK:
		{
			importRtkFile();
			break;
		}
		}
	}
	
	private void selectRtkFile()		//选择RTK备份文件
	{
		Intent intent = new Intent(this, FileSelectActivity.class);
		ArrayList<String> fileType = new ArrayList<String>();
		fileType.add("*.RTK");
		intent.putExtra("RootPath", ProjectManager.getInstance().getAppInputDir());
		intent.putStringArrayListExtra("FileFormatList", fileType);
		startActivityForResult(intent, 1);
	}
	
	private void importRtkFile()
	{
		String result = getTextById(R.id.editText_DatafileName);
		if (result.isEmpty())
		{
			showToastResource(R.string.toast_input_datafile_name);
			return;
		}
		rtkFilePath = getTextById(R.id.textView_RTK_File_Path);		//导入的RTK文件路径
		if (rtkFilePath.isEmpty())
		{
			showToastResource(R.string.toast_select_backup_file);
			return;
		}
		// The extension is added only for the duplicate check. For example, "site1" becomes
		// "site1.PD", and equalsIgnoreCase also matches an existing "SITE1.pd".
		dataFileName = result + ".PD";
		String[] dataFileNames = ProjectManager.getInstance().listDataFiles();
		boolean isNew = true;
		if (dataFileNames != null)
		{
			for (int i=0; i<dataFileNames.length; i++)
			{
				if (dataFileNames[i].equalsIgnoreCase(dataFileName))
				{	//重名
					isNew = false;
				}
			}
		}
		
		if (isNew)
		{	//新建外业资料文件
			// The manager receives the bare name, without ".PD".
			ProjectManager.getInstance().addDataFile(result);
			parseRtkFile(rtkFilePath);
		}
		else
		{
			showOverwriteDialog();		//外业资料文件已存在
		}
	}
	
	private void showOverwriteDialog()
	{
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setIcon(R.drawable.menu_icon_3_pressed)
		.setTitle(R.string.dialog_prompt)					//提示
		.setMessage(R.string.dialog_message_datafile_exists)
		.setPositiveButton(R.string.button_ok, new ImportRtkFileClickListener(this))
		.setNegativeButton(R.string.button_cancel, new EmptyImportListener(this))
		.show();
	}
	
	
	/**
	 * Returns without closing the screen when the path is empty or the file does not exist. Once
	 * the file is opened, the screen closes after reading even if an I/O exception was caught.
	 */
	public void parseRtkFile(String rtkFilePath)
	{
		rtkFilePath.trim();
		if(rtkFilePath.isEmpty())
			return;
		else
		{
			File file = new File(rtkFilePath);
			if(file.exists())
			{
				try{
					FileInputStream inputStream = new FileInputStream(rtkFilePath);
					InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
					BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
					
					String line = "";
					String newline = "";
					Exception importError = null;
					// line holds at most the previous line that had no ';'. That line is joined to
					// the current one with no separator, so "A" followed by "B;" executes "AB;".
					while ((newline = bufferedReader.readLine()) != null)
					{
						//前一行与当前行拼接，含有";"即为一条记录
						String record = line + newline;
						// A record is executed as soon as the joined text contains ';' anywhere,
						// not only at its end.
						if(record.contains(";"))
						{
							try
							{
								ProjectDatabase.getInstance().getDatabase().execute(record);
							}
							catch(Exception e)
							{
								e.printStackTrace();
								// A failing record does not stop the import; only the last failure
								// is kept for the toast.
								importError = e;
								
							}
							line = "";
						}
						else
						{
							line = newline;
						}
					}

					inputStream.close();
					if (importError != null)
					{
						// String.valueOf turns a null exception message into the text "null"
						// instead of passing null to the toast.
						Toast.makeText(this, String.valueOf(importError.getMessage()), Toast.LENGTH_LONG).show();
					}
				}catch (FileNotFoundException e){
					e.printStackTrace();
				}catch (IOException e){
					e.printStackTrace();
				}
			}
			else
			{
				return;
			}
		}
		finish();
	}
	
	@Override 
	public void onActivityResult(int requestCode, int resultCode,final Intent data)
	{
		if(data==null) 
		{
			return;
		}
		String rootPath;
		// Request code 1 matches selectRtkFile. The picked path is shown in the text view that
		// importRtkFile reads.
		if(requestCode == 1)
		{
			rootPath = data.getStringExtra("RootPath");
			if(rootPath == null) 
			{
				return;
			}
			this.setTextById(R.id.textView_RTK_File_Path, rootPath);
		}
	}
}
