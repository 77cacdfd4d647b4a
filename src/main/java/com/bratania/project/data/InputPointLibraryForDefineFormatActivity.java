/*
 * Lets the user describe the column layout of a delimited text file, either by stacking field
 * tokens one at a time or by picking one of four fixed orders, and then imports every line of a
 * chosen .csv, .dat or .txt file as a point into the project database. The add and delete buttons
 * edit formatTokens, which refreshFormatDescription renders into formatDescrView, while
 * applyFormatPreset swaps that editor for a fixed layout. On OK, startFileSelect copies the screen
 * state into importConfig and launches the file picker. onActivityResult then hands the chosen
 * path to importPointsFromFile, which parses only against importConfig.
 */
package com.bratania.project.data;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.cube.R;
import com.bratania.project.CoordinateSystemManager;
import com.bratania.project.ProjectManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 导入数据(自定义格式) 业务Activity
 */
public class InputPointLibraryForDefineFormatActivity extends GeoBaseActivity implements View.OnClickListener {

	View pageRoot;
	private Spinner fileFormatSpinner;
	private Spinner importTypeSpinner;
	private Spinner angleFormatSpinner;
	// 分隔符(用户输入)
	private EditText splitorEdit;
	private TextView formatDescrView;
	private LinearLayout defineLayout;

	/**
	 * Field tokens in the order the user added them; each entry is whatever currentFormat held
	 * when the add button was pressed.
	 */
	ArrayList formatTokens = new ArrayList();// 格式描述中的各个单元
	/**
	 * Token most recently added, compared case-insensitively so the same token cannot be added
	 * twice in a row.
	 */
	String lastAddedFormat = "";
	String currentFormat = "";

	/**
	 * Copied into importConfig.nameColumn when the picker is launched; it stays -1 unless
	 * something assigns it.
	 */
	int nameColumn = -1;
	/**
	 * startFileSelect turns 0 into point type 2 and any other value, including the initial -1,
	 * into point type 5.
	 */
	int importType = -1;
	/**
	 * Index into the five angle formats listed in setupSpinners; it travels in
	 * importConfig.codeColumn and is passed to AngleConverter.parseAngle for the latitude and
	 * longitude columns.
	 */
	int angleFormat = -1;

	// 导入文件的配置
	protected TextExportConfig importConfig = new TextExportConfig();

	/**
	 * One listener instance is shared by all eight field labels and is given this activity to act
	 * on.
	 */
	View.OnClickListener defineClickListener = new FormatFieldClickListener(this);

	/** 创建 **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.pointlibrary_import_defined);
		// Views must be looked up first, because setupSpinners attaches adapters and listeners to
		// them straight away.
		initViews();
		setupSpinners();
	}

	/** 初始化控件 **/
	private void initViews() {
		Button btn = (Button) findViewById(R.id.btn_ok);
		if (btn != null)
			btn.setOnClickListener(this);
		btn = (Button) findViewById(R.id.btn_back);
		if (btn != null)
			btn.setOnClickListener(this);
		btn = (Button) findViewById(R.id.btn_add);
		if (btn != null)
			btn.setOnClickListener(this);
		btn = (Button) findViewById(R.id.btn_delete);
		if (btn != null)
			btn.setOnClickListener(this);

		// Unlike the buttons above, the label views are used without null checks, so the layout
		// must contain all eight of them.
		TextView tv = (TextView) findViewById(R.id.textView_define_name);
		tv.setOnClickListener(defineClickListener);
		tv = (TextView) findViewById(R.id.textView_define_code);
		tv.setOnClickListener(defineClickListener);

		tv = (TextView) findViewById(R.id.textView_define_latitude);
		tv.setOnClickListener(defineClickListener);
		tv = (TextView) findViewById(R.id.textView_define_longitude);
		tv.setOnClickListener(defineClickListener);
		tv = (TextView) findViewById(R.id.textView_define_altitude);
		tv.setOnClickListener(defineClickListener);

		tv = (TextView) findViewById(R.id.textView_define_north);
		tv.setOnClickListener(defineClickListener);
		tv = (TextView) findViewById(R.id.textView_define_east);
		tv.setOnClickListener(defineClickListener);
		tv = (TextView) findViewById(R.id.textView_define_height);
		tv.setOnClickListener(defineClickListener);

		splitorEdit = (EditText) findViewById(R.id.edit_splitor);
		angleFormatSpinner = (Spinner) findViewById(R.id.spn_angle_format);
		importTypeSpinner = (Spinner) findViewById(R.id.spn_import_type);
		fileFormatSpinner = (Spinner) findViewById(R.id.spn_file_format);
		formatDescrView = (TextView) findViewById(R.id.tv_format_descr_show);

		defineLayout = (LinearLayout) findViewById(R.id.layout_import_define);
	}

	/** 配置 Spinner **/
	private void setupSpinners() {
		// 配置 splitorEdit
		splitorEdit.addTextChangedListener(new SplitorWatcher(this));
		// 配置 angleFormatSpinner
		List af = new ArrayList();
		// The order of these five entries fixes the index values that angleFormat and parseAngle
		// use.
		af.add(getResources().getString(R.string.radio_angle_format_dd_mmssss));
		af.add(getResources().getString(R.string.radio_angle_format_dd_mm_ssss));
		af.add(getResources().getString(R.string.radio_angle_format_dd_mm_ssss_));
		af.add(getResources().getString(R.string.radio_angle_format_dd_dddddd));
		af.add(getResources().getString(R.string.radio_angle_format_ssssssss));

		ArrayAdapter arrayAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_dropdown_item, af);

		angleFormatSpinner.setAdapter(arrayAdapter);
		angleFormatSpinner
				.setOnItemSelectedListener(new FormatItemSelectedListener(this));
		angleFormatSpinner.setSelection(0);

		// 配置 importTypeSpinner
		List info = new ArrayList();
		// Position 0 is the control point entry and position 1 the stakeout point entry.
		info.add(getResources().getString(R.string.string_control_point));
		info.add(getResources().getString(R.string.string_stakeout_point));

		arrayAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_dropdown_item, info);

		importTypeSpinner.setAdapter(arrayAdapter);
		importTypeSpinner
				.setOnItemSelectedListener(new FormatSecondItemSelectedListener(this));
		importTypeSpinner.setSelection(0);

		// 配置 fileFormatSpinner
		String[] file = getResources().getStringArray(R.array.Import_filetype);
		FormatSpinnerAdapter fileArray = new FormatSpinnerAdapter(this, this,
				android.R.layout.simple_spinner_dropdown_item, file);
		fileFormatSpinner.setAdapter(fileArray);
		fileFormatSpinner
				.setOnItemSelectedListener(new FormatTypeSelectedListener(this));
		fileFormatSpinner.setSelection(0);

		// Set after the watcher is attached, so the default comma goes through the same
		// text-change path as a user edit.
		splitorEdit.setText(",");
	}

	/** 处理点击事件 **/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 添加格式
		case R.id.btn_add:
			this.addCurrentFormat();
			break;
		// 删除格式
		case R.id.btn_delete:
			this.removeLastFormat();
			break;
		case R.id.btn_ok:
			startFileSelect();
			break;
		case R.id.btn_back:
			this.finish();
			break;
		}
	}

	/** 选择文件导入 **/
	private void startFileSelect() {
		// Snapshot of the current screen state; importPointsFromFile reads only this copy and
		// never the views themselves.
		importConfig.nameColumn = nameColumn;
		if (splitorEdit.getText() != null && !splitorEdit.getText().toString().isEmpty())
			importConfig.separator = splitorEdit.getText().toString();
		else 
			importConfig.separator = "";
		// The angle format index is carried in the codeColumn slot and read back from there when
		// angles are parsed.
		importConfig.codeColumn = angleFormat;
		// The displayed description, such as [Name],[N],[E], is the layout that
		// importPointsFromFile later splits back into field labels.
		importConfig.prefix = formatDescrView.getText().toString();
		// Control points get point type 2 and every other selection gets 5.
		if (importType == 0) {// 已知点
			importConfig.valueColumn = 2;
		} else {// 放样点
			importConfig.valueColumn = 5;
		}

		// 文件过滤，只显示 .csv/.dat/.txt 文件
		Intent activity = new Intent(this, FileSelectActivity.class);
		ArrayList<String> filter = new ArrayList<String>();
		filter.add("*.csv");
		filter.add("*.dat");
		filter.add("*.txt");
		activity.putExtra("RootPath", ProjectManager.getInstance().getAppInputDir());
		activity.putStringArrayListExtra("FileFormatList", filter);
		// Request code 3 is the value onActivityResult checks before importing.
		startActivityForResult(activity, 3);
	}

	// 添加一个格式单元
	private void addCurrentFormat() {
		// 避免重复添加
		if (lastAddedFormat.equalsIgnoreCase(currentFormat))
			return;

		// 添加
		formatTokens.add(currentFormat);
		// Only consecutive duplicates are blocked: adding A, then B, then A again works, because
		// lastAddedFormat is B at that point.
		this.refreshFormatDescription();

		// 记录最后添加
		lastAddedFormat = currentFormat;
	}

	// 删除最后一个格式单元
	private void removeLastFormat() {
		if (formatTokens.size() > 0) {
			formatTokens.remove(formatTokens.size() - 1);
			// Cleared so the token just removed, or the new last token, can be added again right
			// away.
			lastAddedFormat = "";
			refreshFormatDescription();
		}
	}

	// 根据分割格式 和 定义的格式单元，更新 格式描述
	final void refreshFormatDescription() {
		// Guards against being called before initViews has assigned formatDescrView.
		if (formatTokens == null)
			return;
		if (formatDescrView == null)
			return;

		StringBuilder sb = new StringBuilder();
		// Tokens Name, N and E with separator ";" render as [Name];[N];[E]. The separator is read
		// from the live edit box, so the text only changes when this method runs again.
		for (int i = 0; i < formatTokens.size(); i++) {
			if (i == 0)
				sb.append(StringFormatter.formatLocale(Locale.CHINESE, "[%s]",
						formatTokens.get(i)));
			else {
				// With an empty separator the tokens are simply joined, as [Name][N].
				if (splitorEdit.getText() != null && !splitorEdit.getText().toString().isEmpty())
					sb.append(StringFormatter.formatLocale(Locale.CHINESE, "%s[%s]",
							splitorEdit.getText(), formatTokens.get(i)));
				else
					sb.append(StringFormatter.formatLocale(Locale.CHINESE, "%s[%s]", "",
							formatTokens.get(i)));
			}
		}
		formatDescrView.setText(sb);
	}

	// 通过预置的文件格式自动更新 格式描述等
	final void applyFormatPreset(int preset) {
		// Preset 0 brings back the custom token editor and rebuilds the text from formatTokens.
		// Presets 1 to 4 hide the editor, disable add and delete, and write a fixed five-field
		// order. formatTokens is never touched here, so returning to 0 restores the custom layout;
		// any other value changes nothing.
		StringBuilder sb = new StringBuilder();
		if (preset == 0) {
			defineLayout.setVisibility(View.VISIBLE);
			setEnabledById(R.id.btn_add, true);
			setEnabledById(R.id.btn_delete, true);
			formatDescrView.setText("");
			refreshFormatDescription();
		} else if (preset == 1) {
			// Fixed order: name, north, east, height, code.
			defineLayout.setVisibility(View.GONE);
			setEnabledById(R.id.btn_add, false);
			setEnabledById(R.id.btn_delete, false);
			if (splitorEdit.getText() != null && !splitorEdit.getText().toString().isEmpty()) {
				sb.append(StringFormatter.formatLocale(Locale.CHINESE, "[%s]",
						getString(R.string.project_file_export_define_name)));
				sb.append(StringFormatter.formatLocale(Locale.CHINESE, "%s[%s]",
						splitorEdit.getText(),
						getString(R.string.project_file_export_define_north)));
				sb.append(StringFormatter.formatLocale(Locale.CHINESE, "%s[%s]",
						splitorEdit.getText(),
						getString(R.string.project_file_export_define_east)));
				sb.append(StringFormatter.formatLocale(Locale.CHINESE, "%s[%s]",
						splitorEdit.getText(),
						getString(R.string.project_file_export_define_height)));
				sb.append(StringFormatter.formatLocale(Locale.CHINESE, "%s[%s]",
						splitorEdit.getText(),
						getString(R.string.project_file_export_define_code)));
			} else {
				sb.append(StringFormatter.formatLocale(Locale.CHINESE, "[%s]",
						getString(R.string.project_file_export_define_name)));
				sb.append(StringFormatter.formatLocale(Locale.CHINESE, "%s[%s]", "",
						getString(R.string.project_file_export_define_north)));
				sb.append(StringFormatter.formatLocale(Locale.CHINESE, "%s[%s]", "",
						getString(R.string.project_file_export_define_east)));
				sb.append(StringFormatter.formatLocale(Locale.CHINESE, "%s[%s]", "",
						getString(R.string.project_file_export_define_height)));
				sb.append(StringFormatter.formatLocale(Locale.CHINESE, "%s[%s]", "",
						getString(R.string.project_file_export_define_code)));
			}
			formatDescrView.setText(sb);
		} else if (preset == 2) {
			// Same as preset 1, but with east before north.
			defineLayout.setVisibility(View.GONE);
			setEnabledById(R.id.btn_add, false);
			setEnabledById(R.id.btn_delete, false);
			if (splitorEdit.getText() != null && !splitorEdit.getText().toString().isEmpty()) {
				sb.append(StringFormatter.formatLocale(Locale.CHINESE, "[%s]",
						getString(R.string.project_file_export_define_name)));
				sb.append(StringFormatter.formatLocale(Locale.CHINESE, "%s[%s]",
						splitorEdit.getText(),
						getString(R.string.project_file_export_define_east)));
				sb.append(StringFormatter.formatLocale(Locale.CHINESE, "%s[%s]",
						splitorEdit.getText(),
						getString(R.string.project_file_export_define_north)));
				sb.append(StringFormatter.formatLocale(Locale.CHINESE, "%s[%s]",
						splitorEdit.getText(),
						getString(R.string.project_file_export_define_height)));
				sb.append(StringFormatter.formatLocale(Locale.CHINESE, "%s[%s]",
						splitorEdit.getText(),
						getString(R.string.project_file_export_define_code)));
			} else {
				sb.append(StringFormatter.formatLocale(Locale.CHINESE, "[%s]",
						getString(R.string.project_file_export_define_name)));
				sb.append(StringFormatter.formatLocale(Locale.CHINESE, "%s[%s]", "",
						getString(R.string.project_file_export_define_east)));
				sb.append(StringFormatter.formatLocale(Locale.CHINESE, "%s[%s]", "",
						getString(R.string.project_file_export_define_north)));
				sb.append(StringFormatter.formatLocale(Locale.CHINESE, "%s[%s]", "",
						getString(R.string.project_file_export_define_height)));
				sb.append(StringFormatter.formatLocale(Locale.CHINESE, "%s[%s]", "",
						getString(R.string.project_file_export_define_code)));
			}
			formatDescrView.setText(sb);

		} else if (preset == 3) {
			// Geographic order: name, latitude, longitude, altitude, code.
			defineLayout.setVisibility(View.GONE);
			setEnabledById(R.id.btn_add, false);
			setEnabledById(R.id.btn_delete, false);
			if (splitorEdit.getText()!= null && !splitorEdit.getText().toString().isEmpty()) {
				sb.append(StringFormatter.formatLocale(Locale.CHINESE, "[%s]",
						getString(R.string.project_file_export_define_name)));
				sb.append(StringFormatter.formatLocale(Locale.CHINESE, "%s[%s]",
						splitorEdit.getText(),
						getString(R.string.project_file_export_define_latitude)));
				sb.append(StringFormatter.formatLocale(Locale.CHINESE, "%s[%s]",
						splitorEdit.getText(),
						getString(R.string.project_file_export_define_longitude)));
				sb.append(StringFormatter.formatLocale(Locale.CHINESE, "%s[%s]",
						splitorEdit.getText(),
						getString(R.string.project_file_export_define_altitude)));
				sb.append(StringFormatter.formatLocale(Locale.CHINESE, "%s[%s]",
						splitorEdit.getText(),
						getString(R.string.project_file_export_define_code)));
			} else {
				sb.append(StringFormatter.formatLocale(Locale.CHINESE, "[%s]",
						getString(R.string.project_file_export_define_name)));
				sb.append(StringFormatter.formatLocale(Locale.CHINESE, "%s[%s]", "",
						getString(R.string.project_file_export_define_latitude)));
				sb.append(StringFormatter.formatLocale(Locale.CHINESE, "%s[%s]", "",
						getString(R.string.project_file_export_define_longitude)));
				sb.append(StringFormatter.formatLocale(Locale.CHINESE, "%s[%s]", "",
						getString(R.string.project_file_export_define_altitude)));
				sb.append(StringFormatter.formatLocale(Locale.CHINESE, "%s[%s]", "",
						getString(R.string.project_file_export_define_code)));
			}
			formatDescrView.setText(sb);
		} else if (preset == 4) {
			// Same as preset 3, but with longitude before latitude.
			defineLayout.setVisibility(View.GONE);
			setEnabledById(R.id.btn_add, false);
			setEnabledById(R.id.btn_delete, false);
			if (splitorEdit.getText() != null && !splitorEdit.getText().toString().isEmpty()) {
				sb.append(StringFormatter.formatLocale(Locale.CHINESE, "[%s]",
						getString(R.string.project_file_export_define_name)));
				sb.append(StringFormatter.formatLocale(Locale.CHINESE, "%s[%s]",
						splitorEdit.getText(),
						getString(R.string.project_file_export_define_longitude)));
				sb.append(StringFormatter.formatLocale(Locale.CHINESE, "%s[%s]",
						splitorEdit.getText(),
						getString(R.string.project_file_export_define_latitude)));
				sb.append(StringFormatter.formatLocale(Locale.CHINESE, "%s[%s]",
						splitorEdit.getText(),
						getString(R.string.project_file_export_define_altitude)));
				sb.append(StringFormatter.formatLocale(Locale.CHINESE, "%s[%s]",
						splitorEdit.getText(),
						getString(R.string.project_file_export_define_code)));
			} else {
				sb.append(StringFormatter.formatLocale(Locale.CHINESE, "[%s]",
						getString(R.string.project_file_export_define_name)));
				sb.append(StringFormatter.formatLocale(Locale.CHINESE, "%s[%s]", "",
						getString(R.string.project_file_export_define_longitude)));
				sb.append(StringFormatter.formatLocale(Locale.CHINESE, "%s[%s]", "",
						getString(R.string.project_file_export_define_latitude)));
				sb.append(StringFormatter.formatLocale(Locale.CHINESE, "%s[%s]", "",
						getString(R.string.project_file_export_define_altitude)));
				sb.append(StringFormatter.formatLocale(Locale.CHINESE, "%s[%s]", "",
						getString(R.string.project_file_export_define_code)));
			}
			formatDescrView.setText(sb);
		}
	}

	/** 处理其它界面返回的结果 **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without result data there is no path to import.
		if (data == null)
			return;
		// 文件选择
		if (resultCode == 2) {
			// Only result code 2 for request 3 is treated as a picked file, whose path is read
			// from the RootPath extra.
			if (requestCode == 3) {
				String path = data.getStringExtra("RootPath");
				if (path != null) {
					// If the import fails the screen stays open, so the user can change the format
					// and pick a file again.
					if (importPointsFromFile(path)) {
						// 结束导入界面
						Intent activity = new Intent();
						this.setResult(0, activity);
						this.finish();
					}
				}
			}
		}
	}

	/** 从 文本文件中 导入点到 点库 **/
	public boolean importPointsFromFile(String filePath) {
		filePath.trim();
		if (filePath.isEmpty())
			return false;

		File file = new File(filePath);
		// An empty or missing path returns false without showing a message.
		if (!file.exists())
			return false;

		ProjectDatabase mdb = ProjectDatabase.getInstance();

		FileInputStream in;
		try {
			// 读取文件为一个字符串
			in = new FileInputStream(filePath);
			// The whole file is buffered in memory and decoded as UTF-8 in one go before it is
			// split into lines.
			byte[] read = new byte[1024];
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			while (true) {
				int count = in.read(read);
				if (count == -1) {
					break;
				}
				bout.write(read, 0, count); // 写入到输出流
			}
			in.close();
			bout.close();
			String text = new String(bout.toByteArray(), "UTF-8");

			// 解析头部，分隔符检查
			String lines[] = text.split("\r?\n");
			// Only the first line is checked for the separator. That line is also imported as a
			// point below, because no header line is skipped.
			if (lines[0].indexOf(importConfig.separator) == -1) {
				showToastResource(R.string.project_file_export_format_define_analysis_ded_error);
				return false;
			}

			// 分析每一个字段
			String labels[] = importConfig.prefix.split(Pattern.quote("]" + importConfig.separator));
			// The description is cut at each "]" followed by the separator, so [Name],[N],[E] with
			// "," yields "[Name", "[N" and "[E]". Each piece is mapped by checking whether a
			// bracketed resource label contains it. A piece that matches nothing keeps the array
			// default of 0 and is read as the name.
			int[] pos = new int[labels.length];
			// Codes are 0 name, 1 longitude, 2 latitude, 3 altitude, 4 x, 5 y, 6 height and 7
			// code. The tests run in a fixed order and the first match wins, which matters when a
			// short piece is contained in more than one label.
			for (int i = 0; i < labels.length; i++) {
				if (getString(R.string.string_bracket_point_name).contains(labels[i]))
					pos[i] = 0;
				else if (getString(R.string.string_bracket_longitude).contains(labels[i]))
					pos[i] = 1;
				else if (getString(R.string.string_bracket_latitude).contains(labels[i]))
					pos[i] = 2;
				else if (getString(R.string.string_bracket_altitude).contains(labels[i]))
					pos[i] = 3;
				else if (getString(R.string.string_bracket_point_x).contains(labels[i]))
					pos[i] = 4;
				else if (getString(R.string.string_bracket_point_y).contains(labels[i]))
					pos[i] = 5;
				else if (getString(R.string.string_bracket_point_h).contains(labels[i]))
					pos[i] = 6;
				else if (getString(R.string.string_bracket_encode).contains(labels[i]))
					pos[i] = 7;
			}

			// 文件中的点
			mdb.getDatabase().beginTransaction();
			// All inserts share one transaction: any return or exception before
			// setTransactionSuccessful makes endTransaction roll back every point already inserted
			// from this file.
			try {
				for (int i = 0; i < lines.length; i++) {
					SurveyPoint p = new SurveyPoint();
					// String.split drops trailing empty strings, so "P1,1,2,3," gives four
					// columns, and blank lines at the end of the file never appear in lines.
					String col[] = lines[i].split(Pattern.quote(importConfig.separator));
					// 字段个数不正确
					if (col.length != pos.length && !(pos[(pos.length - 1)] == 7 // 可以无Code，其它属性都是要齐全才能解析点
							&& col.length == pos.length - 1)) {
						// The column count must match the layout exactly, or be one short when the
						// layout ends with the code field; a five-field layout ending in code
						// therefore accepts four or five columns. A blank line in the middle
						// splits into one column and aborts the whole import.
						showToastResource(R.string.project_file_export_format_define_analysis_ded_error);
						return false;
					}
					// The loop runs over the columns actually present, so a row without its
					// trailing code leaves the point's code unset.
					for (int j = 0; j < col.length; j++) {
						switch (pos[j]) {
						case 0:
							p.setName(col[j]);
							break;
						case 1:
							// Longitude is stored in rawY and latitude in rawX, both parsed with
							// the chosen angle format; altitude is kept in the angle field.
							p.setRawY(AngleConverter.parseAngle(col[j], importConfig.codeColumn));
							break;
						case 2:
							p.setRawX(AngleConverter.parseAngle(col[j], importConfig.codeColumn));
							break;
						case 3:
							p.setAngle(NumberParser.parseDouble(col[j]));// altitude
							break;
						case 4:
							p.setX(NumberParser.parseDouble(col[j]));
							break;
						case 5:
							p.setY(NumberParser.parseDouble(col[j]));
							break;
						case 6:
							p.setHeight(NumberParser.parseDouble(col[j]));// height
							break;
						case 7:
							p.setCode(col[j]);// code
							break;
						}
					}

					// 计算 地理 对应的 空间坐标
					p.setPointType(importConfig.valueColumn);
					// Plane coordinates below 0.0001 in both x and y count as absent and are
					// computed from latitude, longitude and altitude through the project
					// coordinate system. This check runs first, so a row holding only geographic
					// values gets x, y and height before the reverse test below.
					if (Math.abs(p.getX()) < 0.0001 && Math.abs(p.getY()) < 0.0001) {
						CoordinateSystemManager cs = CoordinateSystemManager.getInstance();
						xyhCoord xyh = cs.blhToXyh(p.getRawX(), p.getRawY(), p.getAngle());
						p.setX(xyh.getDx());
						p.setY(xyh.getDy());
						p.setHeight(xyh.getDh());
					}
					// 计算 空间 对应的 地理坐标
					if (Math.abs(p.getRawX()) < 0.0001 && Math.abs(p.getRawY()) < 0.0001) {
						// Likewise, near-zero latitude and longitude are derived from x, y and
						// height; a row with neither pair set passes through both conversions.
						CoordinateSystemManager cs = CoordinateSystemManager.getInstance();
						BLHCoord blh = cs.xyhToBlh(p.getX(), p.getY(), p.getHeight());
						p.setRawX(blh.getDLatitude());
						p.setRawY(blh.getDLongitude());
						p.setAngle(blh.getDAltitude());
					}
					// Each point is inserted as soon as it is built, and the transaction undoes
					// earlier rows if a later one fails.
					mdb.insertPoint(p);
				}
				mdb.getDatabase().setTransactionSuccessful();
			} catch (Exception ex) {
				// A parse or database error in any row returns false with no toast; the finally
				// block still rolls back.
				return false;
			} finally {
				// Runs on every exit from the block, including the early returns, and that is what
				// discards partial imports.
				mdb.getDatabase().endTransaction();
			}
			return true;
		} catch (Exception e) {
			// Read or decode failures end up here, and nothing is written to the database.
			e.printStackTrace();
			return false;
		}
	}
}
