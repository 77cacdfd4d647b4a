/*
 * Folder picker built on ListActivity. onCreate resolves the internal root, an SD path from
 * SECONDARY_STORAGE and a fixed USB path, then navigateTo lists shortcut rows plus the readable
 * subfolders of the Path extra. Tapping a row moves into it when it is a directory. The confirm
 * button returns the current folder in the ResultPath extra with result code 2.
 */
package com.bratania.base.custom;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bratania.base.FileUtils;
import com.bratania.base.LicenseManager;
import com.bratania.cube.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderSelectActivity extends ListActivity implements View.OnClickListener{
	
	private TextView pathView;
	
	/**
	 * Parallel to dirPaths: a row's label and its path share an index, which onListItemClick
	 * relies on.
	 */
	private List dirNames=null;
	private List<String> dirPaths=null;
	
	private String rootPath="/";			//Android根目录
	private String sdCardPath="";			//Android SD卡路径
	private String usbPath="";			//Android USB路径
	private String currentPath="";
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.filepath_select);
		
		bindViews();
		
		//载入指定文件夹
		String filePath=getIntent().getStringExtra("Path");
		
		//获取Android根目录
		rootPath=Environment.getExternalStorageDirectory().getPath();
		//获取SD卡路径
		sdCardPath=System.getenv().get("SECONDARY_STORAGE");
		//排除root目录
		if (!(FileUtils.pathExists(sdCardPath) && !sdCardPath.contentEquals(rootPath))) {
			// Unlike FileSelectActivity, there is no storage-list fallback here: an SD path that
			// fails pathExists or equals the root turns off the SD shortcut.
			sdCardPath="";
		}
		// USB文件夹
		usbPath="/storage/usbotg";
		if (!(FileUtils.pathExists(usbPath) && !usbPath.contentEquals(rootPath))) {
			usbPath="";
		}

		// The Path extra is required, since navigateTo calls indexOf on it.
		navigateTo(filePath);
	}
	
	//绑定布局控件
	private void bindViews()
	{
		Button buttonConfirm = (Button) findViewById(R.id.buttonConfirm);
		buttonConfirm.setOnClickListener(FolderSelectActivity.this);
		
		Button buttonCancle=(Button) findViewById(R.id.buttonCancle);
		buttonCancle.setOnClickListener(FolderSelectActivity.this);

		pathView= (TextView) findViewById(R.id.mPath);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
		
	//根据路径浏览文件夹下的文件和文件夹
	private void navigateTo(String path){
		currentPath=path;				//记录当前路径
		String pathString = path;
		
		//替换显示路径
		if (path.indexOf(rootPath)==0) {
			pathString=path.replaceFirst(rootPath, getString(R.string.string_root_File));
		}
		if (!sdCardPath.contentEquals("") && pathString.indexOf(sdCardPath)==0) {
			pathString=pathString.replaceFirst(sdCardPath, getString(R.string.string_root_sd_file));
		}
		if (!usbPath.contentEquals("") && pathString.indexOf(usbPath)==0) {
			pathString=pathString.replaceFirst(usbPath, getString(R.string.string_root_usb_file));
		}
		pathView.setText(pathString);
				
		//取得当前文件夹下所有文件
		File mFile=new File(path);
		// For a missing path or a plain file the lists are not rebuilt, and the adapter below is
		// made from whatever they held before.
		if (mFile.exists() && !mFile.isFile()) {
			dirNames=new ArrayList<String>();
			dirPaths=new ArrayList<String>();
			File[] fs = mFile.listFiles();
			if (fs!=null) {
				// There is no shortcut to the plain root here. The root-plus-suffix, SD and USB
				// rows are left out when they are the current folder, and the parent row is left
				// out at the root, SD and USB folders.
				String upRootPath=joinWithSeparator(rootPath);
				if (!path.equals(upRootPath)) {
					dirNames.add("goroot");
					dirPaths.add(upRootPath);
				}
				if (!sdCardPath.contentEquals("") && !path.equals(sdCardPath)) {
					dirNames.add("gorootSD");
					dirPaths.add(sdCardPath);
				}
				if (!usbPath.contentEquals("") && !path.equals(usbPath)) {
					dirNames.add("gorootUSB");
					dirPaths.add(usbPath);
				}
				if (!path.equals(rootPath) && !path.equals(sdCardPath) && !path.equals(usbPath)) {
					dirNames.add("goparent");
					dirPaths.add(mFile.getParent());
				}
				// Files are skipped, and folders keep the listFiles order, which is unspecified.
				for (int i = 0; i < fs.length; i++) {
					File f = fs[i];
					if (f.canRead() && f.isDirectory()) {
						dirNames.add(f.getName());
						dirPaths.add(f.getPath());
					}
				}
			}
		}
				
		FileListAdapter file=new FileListAdapter(this,dirNames,dirPaths);
		this.setListAdapter(file);
		
	}
	
	private String joinWithSeparator(String rootPath) {
		String retPath= rootPath + LicenseManager.appId.getPathSuffix();
		return retPath;
	}

	//点击列表项，跳转至下一个目录
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Shortcut rows hold paths too, so they navigate like folders; a path that is no longer a
		// directory is ignored.
		String filePath=dirPaths.get(position);
		File mFile=new File(filePath);
		if (mFile.isDirectory()) {
			navigateTo(this.dirPaths.get(position));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonConfirm:
			confirmSelection();
			break;
		case R.id.buttonCancle:
			finish();
			break;

		default:
			break;
		}
	}
	
	private void confirmSelection() {
		Intent mIntent = new Intent();
		Bundle mBundle = new Bundle();
		mBundle.putString("ResultPath", currentPath);
		mIntent.putExtras(mBundle);
		// Cancel finishes without setting a result, so code 2 with ResultPath marks a confirmed
		// choice.
		setResult(2, mIntent);
		finish();
	}
}
