/*
 * File picker screen that either opens an existing file or names a new one for export, chosen by
 * the InputNameEnable extra. onCreate reads the format list and builds the type spinner. It then
 * resolves the internal storage root, an SD card path and a USB path, and calls navigateTo with
 * the RootPath extra. navigateTo fills the parallel fileNames and filePaths lists with shortcut
 * rows, readable folders and matching files, shown through FileListAdapter. onClick returns the
 * chosen path in the RootPath result extra.
 */
package com.bratania.base.custom;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratania.base.FileUtils;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.LicenseManager;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.tools.StorageTools;
import com.bratania.tools.StorageVolume;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FileSelectActivity extends GeoBaseActivity implements View.OnClickListener {
	
	Spinner fileTypeSpinner = null;

	String currentPath = "";
	
	private TextView routeView = null;			//当前路径

	EditText nameInput = null;						//文件名称输入

	/**
	 * Parallel lists: the label at index i in fileNames belongs to the path at index i in
	 * filePaths, so the two are always appended together.
	 */
	List<String> fileNames = null;
	List<String> filePaths = null;
	
	private String rootPath = "/";			//Android根目录
	private String sdCardPath = "";			//Android SD卡路径
	private String usbPath = "";			//Android USB路径
	private List storageList = null;	//当前系统存储列表
	private ListView fileListView=null;
	
	boolean nameInputEnabled = false;	//true=输出文件，false=输入文件

	private ArrayList<String> fileFormats;
	AdapterView.OnItemClickListener itemClickListener=new FileSelectItemClickListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhou_fileinput);

		bindViews();

		nameInputEnabled = getIntent().getBooleanExtra("InputNameEnable", false);
		fileFormats = getIntent().getStringArrayListExtra("FileFormatList");
		
		// In import mode the name box cannot be typed into, so its text must be set from code, and
		// onClick does nothing while it is empty.
		if (!nameInputEnabled) {
			nameInput.setEnabled(false);
		} else {
			setTextById(R.id.headerTextView, getString(R.string.project_file_export));
			setTextById(R.id.btn_lt, getString(R.string.button_export));
		}

		//文件类型过滤器按钮
		setupFileTypeSpinner();

		storageList = StorageTools.getStorageList();
		//获取Android根目录
		rootPath = Environment.getExternalStorageDirectory().getPath();
		//获取SD卡路径
		sdCardPath = System.getenv().get("SECONDARY_STORAGE");

		//排除root目录
		if (!(FileUtils.checkPath(sdCardPath,false) && !sdCardPath.contentEquals(rootPath))) {
			// Reached when the environment path fails checkPath or equals the internal root;
			// StorageTools is then searched, and the path stays empty when no volume is found.
			sdCardPath = "";
			StorageVolume sv = StorageTools.findStorage(storageList, 1, true);
			if(sv != null) {
				sdCardPath =  sv.path;
			}
		}
		// USB文件夹
		usbPath = "/storage/usbotg";
		// The USB path is fixed and kept only if it passes checkPath and differs from the root; an
		// empty value turns off both the USB shortcut and the USB label in the shown path.
		if (!(FileUtils.checkPath(usbPath,false) && !usbPath.contentEquals(rootPath))) {
			usbPath = "";
		}

		//载入指定文件夹
		String filePath = getIntent().getStringExtra("RootPath");
		// navigateTo uses rootPath, sdCardPath and usbPath, so it must run after they are
		// resolved, and it needs a RootPath extra because it calls indexOf on the path.
		navigateTo(filePath);
	}

	protected void bindViews() {

		routeView = (TextView) findViewById(R.id.route);
		fileListView = (ListView) findViewById(R.id.listview);
		
		nameInput = (EditText) findViewById(R.id.editText_name);

		Button btnLT = (Button) findViewById(R.id.btn_lt);
		btnLT.setOnClickListener(this);

		Button btnR = (Button) findViewById(R.id.btn_back);
		btnR.setOnClickListener(this);

	}

	private void setupFileTypeSpinner() {
		String[] fileTypes = null;
		// Without a FileFormatList extra the only format is the *.* wildcard, which in import mode
		// lists every file.
		if (fileFormats == null) {
			fileFormats = new ArrayList();
			fileFormats.add("*.*");
		}
		// Export mode has one spinner entry per format, so the spinner position indexes
		// fileFormats directly. Import mode has a single combined entry: *.txt and *.csv give
		// Files(*.txt,*.csv).
		if (nameInputEnabled) {
			fileTypes = new String[fileFormats.size()];
			for (int i = 0; i < fileFormats.size(); i++) {
				fileTypes[i] = StringFormatter.formatLocale(Locale.CHINESE, "Files(%s)", fileFormats.get(i));
			}
		} else {
			fileTypes = new String[1];
			String infoString = "Files(";
			for (int i=0;i<fileFormats.size();i++) {
				Object formatString=fileFormats.get(i);
				if (i!=fileFormats.size()-1) {
					infoString += StringFormatter.formatLocale(Locale.CHINESE, "%s,", formatString);
				}else{
					infoString += StringFormatter.formatLocale(Locale.CHINESE, "%s)", formatString);
				}
			}				
			fileTypes[0] = infoString;
		}

		fileTypeSpinner = (Spinner) findViewById(R.id.spinner_filetype);
		FileSelectArrayAdapter adapter =new FileSelectArrayAdapter(this, this,
				android.R.layout.simple_spinner_dropdown_item, fileTypes);
		fileTypeSpinner.setAdapter(adapter);

		fileTypeSpinner.setSelection(0);
		fileTypeSpinner.setOnItemSelectedListener(new FileSelectItemSelectedListener(this));
	}

	//根据路径取得文件列表
	void navigateTo(String path) {
		
		currentPath = path;								//保存当前路径
		String pathView = path;							//构造显示路径

		//替换显示路径
		if (path.indexOf(rootPath) == 0) {
			pathView = path.replaceFirst(rootPath, getString(R.string.string_root_File));
		}
		if (!sdCardPath.contentEquals("") && pathView.indexOf(sdCardPath) == 0) {
			pathView = pathView.replaceFirst(sdCardPath, getString(R.string.string_root_sd_file));
		}
		if (!usbPath.contentEquals("") && pathView.indexOf(usbPath) == 0) {
			pathView = pathView.replaceFirst(usbPath, getString(R.string.string_root_usb_file));
		}
		routeView.setText(pathView);
		
		//获取文件夹中的文件
		File mFile = new File(path);
		// For a missing path or a plain file, the label above is updated but the previous list and
		// adapter stay in place.
		if (mFile.exists() && !mFile.isFile()) {
			fileNames = new ArrayList<String>();
			filePaths = new ArrayList<String>();
			File[] fs = mFile.listFiles();
			if (fs != null) {
				// Shortcut rows come first, each left out when it points at the current folder:
				// the root, the root plus the app suffix, SD, USB, and the parent, which is also
				// left out at the root, SD and USB folders.
				String upRootPath = joinWithSeparator(rootPath);
				if (!path.equals(rootPath)) {
					fileNames.add("gorootis");
					filePaths.add(rootPath);
				}
				if (!path.equals(upRootPath)) {
					fileNames.add("goroot");
					filePaths.add(upRootPath);
				}
				if (!sdCardPath.contentEquals("") && !path.equals(sdCardPath)) {
					fileNames.add("gorootSD");
					filePaths.add(sdCardPath);
				}
				if (!usbPath.contentEquals("") && !path.equals(usbPath)) {
					fileNames.add("gorootUSB");
					filePaths.add(usbPath);
				}
				if (!path.equals(rootPath) && !path.equals(sdCardPath) && !path.equals(usbPath)) {
					fileNames.add("goparent");
					filePaths.add(mFile.getParent());
				}
				// Entries are sorted before filtering; unreadable entries are dropped, and
				// readable folders are listed whatever the format.
				Arrays.sort(fs, new FileNameComparator(this));
				for (int i = 0; i < fs.length; i++) {
					File f = fs[i];
					if (!f.canRead()) {
						continue;
					}
					if (f.isDirectory()) {
						fileNames.add(f.getName());
						filePaths.add(f.getPath());
					} else {
						if (!nameInputEnabled) {
							// Asterisks become spaces and are trimmed, so *.txt matches names
							// ending in .txt in any letter case; a literal *.* entry matches any
							// file.
							for (int j = 0; j < fileFormats.size(); j++) {
								String fileFormat=fileFormats.get(j);
								fileFormat=fileFormat.replace('*', ' ').trim();
								if ("*.*".equals(fileFormats.get(j)) || f.getName().toUpperCase().endsWith(fileFormat.toUpperCase())) {
									fileNames.add(f.getName());
									filePaths.add(f.getPath());
									break;
								}
							}
						}
						else {
							// Export mode lists only files of the format selected in the spinner.
							String fileformat= fileFormats.get(fileTypeSpinner.getSelectedItemPosition());
							fileformat=fileformat.replace('*', ' ').trim();
							if (f.getName().toUpperCase().endsWith(fileformat.toUpperCase())) {
								fileNames.add(f.getName());
								filePaths.add(f.getPath());
							}
						}
					}
				}
			}
			
			FileListAdapter fileListAdapter=new FileListAdapter(
					this, fileNames, filePaths);
			fileListView.setAdapter(fileListAdapter);
			fileListView.setOnItemClickListener(itemClickListener);
		}
	}

	private String joinWithSeparator(String rootPath) {
		String retPath = rootPath + LicenseManager.appId.getPathSuffix();
		return retPath;
	}

	@Override
	public void onClick(View v) {
		if (R.id.btn_back == v.getId()) {
			finish();
		} else if (R.id.btn_lt == v.getId()) {
			String fileName = nameInput.getText().toString();
			if(fileName.isEmpty()){
				return;
			}
			// In export mode the selected format without its asterisks is appended, so the name
			// report with *.csv becomes report.csv; in import mode the name is used as typed.
			String fileformats = fileFormats.get(fileTypeSpinner.getSelectedItemPosition());
			if (nameInputEnabled) {
				fileName += fileformats.replace("*", "");
			}
			
			// Export refuses an existing file and import refuses a missing one; both show a toast
			// and keep the screen open.
			String filePath = currentPath + "/" + fileName;
			File file = new File(filePath);
			if(nameInputEnabled)
			{
				if(file.exists()) //生成操作时，选择的已存在文件
				{
					showToastResource(R.string.toast_export_file_exist_error);
					return;
				}
			}else {
				if (!file.exists()) {
					showToastResource(R.string.toast_input_file_failed);
					return;
				}
			}

			Intent intent = new Intent();
			intent.putExtra("RootPath", filePath);
			// The two reads with different defaults match only when the ResultCodeOK extra exists.
			// So a caller that passes 5 gets 5, and a caller that passes nothing gets result code
			// 2.
			int resultCodeOK = getIntent().getIntExtra("ResultCodeOK", -1);
			if(resultCodeOK != getIntent().getIntExtra("ResultCodeOK", -2)){
				setResult(2, intent);
			}else {
				setResult(resultCodeOK, intent);
			}
			finish();
		}
	}
}
