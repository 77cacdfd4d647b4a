/*
 * Lets the user manage the control-point library held by the CoordConvertManager singleton,
 * compute transform parameters from it, and apply the result to the project coordinate system.
 * reloadControlPoints copies the library into controlPoints and calls refreshList, and the
 * getCount, loadItems and loadChildren overrides supply the list rows from that copy. Buttons
 * start sub-screens with request codes: 1 add, 2 edit, 3 open file, 4 save as, 5 result page.
 * onActivityResult reloads the list or imports/exports files according to those codes. After a
 * calculation, hasCalculated makes the back key ask whether to keep the result; a request-100
 * result saves it under a name and finishes.
 */
package com.bratania.setting.correct;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import com.bratania.base.AngleConverter;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.cube.CoordConvertManager;
import com.bratania.cube.ControlLibraryData;
import com.bratania.cube.R;
import com.bratania.cube.config.ConvertConfig;
import com.bratania.project.CoordinateSystemManager;
import com.bratania.project.ProjectManager;

import java.util.ArrayList;
import java.util.Locale;

public class TransformParameterActivity extends CommonListActivity implements View.OnClickListener {
	// Description: 显示的已知点
	ArrayList<ControlLibraryData> controlPoints = new ArrayList();

	// Description: 进行过计算标志
	boolean hasCalculated = false;

	/**
	 * 功能描述: activity的onCreate函数
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both layout ids must be assigned before super.onCreate, because the parent's onCreate
		// runs with whatever values they hold at that moment.
		itemLayoutRes = R.layout.par_transform_item;
		layoutRes = R.layout.par_transform;
		super.onCreate(savedInstanceState);
		// The list is filled from the library before the buttons are wired, so the first screen
		// already shows the stored points.
		reloadControlPoints();
		initViews();
	}
	
	/**
     * 功能描述: 为所有的按钮添加监听器和设置参数
     */
    private void initViews() {
    	findViewById(R.id.btn_l).setOnClickListener(this);  
    	findViewById(R.id.btn_cl).setOnClickListener(this);
    	findViewById(R.id.btn_cr).setOnClickListener(this);
    	findViewById(R.id.btn_r).setOnClickListener(this);
    	findViewById(R.id.btn_tl).setOnClickListener(this); 
    	findViewById(R.id.btn_tcl).setOnClickListener(this);
    	findViewById(R.id.btn_tcr).setOnClickListener(this);
    	findViewById(R.id.btn_tr).setOnClickListener(this);
    	findViewById(R.id.button_close_back).setOnClickListener(this);
	}

	/**
	 * Description: 接收工程坐标系参数并传递给计算模块
	 */
	private void applyProjectCoordinateSystem() {
		// The current project coordinate system is copied into the calculator so the calculation
		// starts from the project's settings rather than from whatever the calculator held before.
		CoordinateSystem_Parameter currentProjectSystem = CoordinateSystemManager
				.getInstance().toParameter();
		CoordConvertManager.getInstance().SetCoordinateSystem(
				currentProjectSystem);
	}

	/**
	 * Description: 将当前计算结果命名后应用到工程坐标系并保存
	 * 
	 * @param nameVal
	 *            用户输入的名称
	 */
	private void saveNamedParameter(String nameVal) {
		CoordinateSystem_Parameter localSystem = CoordConvertManager.getInstance().GetCalculateCoordinateSystem();
		// A null name becomes an empty string and any other name is trimmed, e.g. " Site A " is
		// stored as "Site A".
		localSystem.setStrName(null == nameVal ? "" : nameVal.trim());
		// The calculated system is applied before the save, so the saved coordinate system
		// contains the newly computed parameters.
		CoordinateSystemManager.getInstance().applyParameter(localSystem);
		// The parameter file is marked as a localization before saving the coordinate system.
		CoordinateSystemManager.getInstance().getParameterFile().setLocalization(true);
		CoordinateSystemManager.getInstance().saveCoordinateSystem();
	}

	/**
     * Description: 打开文件选择界面并使用界面中显示的文件
     */
    private void chooseParameterFile() {
        /* 
         * Description: 打开文件选择界面
         */
        Intent intent = new Intent(this, FileSelectActivity.class);
        // Description: 允许用户选择以下两类文件
        ArrayList<String> fileFormats = new ArrayList<String>();
        fileFormats.add("*.COT");
        fileFormats.add("*.loc");
        intent.putExtra("RootPath", ProjectManager.getInstance().getAppCoordinateDir());
        intent.putStringArrayListExtra("FileFormatList", fileFormats);
        // Request code 3 routes the chosen path to the import branch of onActivityResult.
        startActivityForResult(intent, 3);
    }

	/**
	 * Description: 打开文件选择界面，让用户选择命名的 COT 文件
	 */
	private void chooseNamedCotFile() {
		// 打开文件选择界面
		Intent intent = new Intent(this, FileSelectActivity.class);
		// 允许的扩展名
		ArrayList<String> fileFormats = new ArrayList<String>();
		fileFormats.add("*.COT");
		// InputNameEnable lets the user type a new file name, which save-as needs. Request code 4
		// routes the path to the export branch.
		intent.putExtra("InputNameEnable", true);
		intent.putExtra("RootPath", ProjectManager.getInstance()
				.getAppExportDir());
		intent.putStringArrayListExtra("FileFormatList", fileFormats);
		startActivityForResult(intent, 4);
	}

	/**
	 * 功能描述: 从控制点库加载已知点并更新列表控件
	 */
	private void reloadControlPoints() {
		// 从控制点库读取所有点
		controlPoints.clear();
		// Each index gets a fresh ControlLibraryData filled by GetAt, so every list entry is a
		// separate object. List positions equal library indices, which deleteItem and the edit
		// screen's Position rely on.
		for (int index = 0; index < CoordConvertManager.getInstance().ControlCoordinateLibrary_GetSize(); index++) {
			ControlLibraryData tempControlPoint = new ControlLibraryData();
			CoordConvertManager.getInstance().ControlCoordinateLibrary_GetAt(
					index, tempControlPoint);
			controlPoints.add(tempControlPoint);
		}
		// 刷新到列表控件
		refreshList();
	}

	/**
	 * 功能描述: 按钮事件的处理函数
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// btn_r and the title-bar close button share one branch. It resets the default file before
		// onBackPressed, so the reset happens even if the user then cancels the apply dialog.
		switch (v.getId()) {
		case R.id.btn_l:
			// 计算
			calculateParameter();
			break;
		case R.id.btn_cl:
			// 打开
			chooseParameterFile();
			break;
		case R.id.btn_cr:
			// 另存为
			chooseNamedCotFile();
			break;
		case R.id.btn_r:
		case R.id.button_close_back:
			// 返回
			CoordConvertManager.getInstance().resetDefaultFile();
			onBackPressed();
			break;
		case R.id.btn_tl:
			// 新增
			addControlPoint();
			break;
		case R.id.btn_tcl:
			// 编辑
			editSelectedPoint();
			break;
		case R.id.btn_tcr:
			// 删除
			confirmDelete();
			break;
		case R.id.btn_tr:
			// 设置
			openTransformSettings();
			break;
		}
	}

	/**
	 * 功能描述: 打开点转换参数设置界面
	 */
	private void openTransformSettings() {
		Intent intent = new Intent();
		// Started without a result code, so returning from settings does not reload the list.
		intent.setClass(TransformParameterActivity.this,TransformParameterSettingActivity.class);
		startActivity(intent);
	}

	/**
	 * Description: 获取当前选中项并打开编辑界面
	 */
	private void editSelectedPoint() {
		int position = getSelectedPosition();
		// -1 means no row is selected, so only a toast is shown.
		if (position == -1) {
			showToastResource(R.string.toast_select_point_first);
		} else {
			Intent intent = new Intent();
			intent.setClass(TransformParameterActivity.this, EditParameterPointActivity.class);
			intent.putExtra("EditMode", true);
			intent.putExtra("Position", position);
			// Request code 2 makes a returning result code 10 reload the list.
			startActivityForResult(intent, 2);
		}
	}

	private void addControlPoint() {
		Intent intent = new Intent();
		intent.setClass(TransformParameterActivity.this, EditParameterPointActivity.class);
		intent.putExtra("EditMode", false);
		intent.putExtra("Position", "-1");
		startActivityForResult(intent, 1);
	}

	/**
	 * Description: 校验控制点已达标后启动实际平差计算
	 */
	private void calculateParameter() {
		// 计算前同步最新的工程坐标系参数
		applyProjectCoordinateSystem();
		// 确认存在控制点
		int pointCount = CoordConvertManager.getInstance().ControlCoordinateLibrary_GetSize();
		// With zero control points nothing is calculated and only a toast appears.
		if (pointCount < 1) {
			showToastResource(R.string.toast_control_point_empty);
			return;
		}
		// In convert mode 0 with seven parameters already in use, the user must confirm in a
		// dialog first. Otherwise the calculation runs directly without seven parameters.
		if (ConvertConfig.getInstance().getNConvertMode() == 0
				&& CoordinateSystemManager.getInstance().getSevenPar().getBUse()) {
			showSevenParamWarning();
		} else {
			if(runCalculation(false)){
				hasCalculated = true;
			}
		}
	}

	/**
	 * Description: 七参数模式下的提示对话框
	 */
	private void showSevenParamWarning() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.menu_icon_3_pressed);
		builder.setTitle(R.string.dialog_prompt);
		builder.setMessage(R.string.dialog_message_seven_parameter_already_used);
		// The dialog's choices are handled by separate listener classes. runCalculation and
		// hasCalculated are package-private, so classes in this package can reach them.
		builder.setPositiveButton(R.string.button_ok,
				new ApplyTransformListener(this));
		builder.setNegativeButton(R.string.button_cancel,
				new DisableTransformListener(this));
		builder.create().show();
	}

	/**
	 * Description: 配置计算模块并调用平差逻辑
	 * @param useSeven 算法层是否启用七参数计算
	 */
	boolean runCalculation(boolean useSeven) {
		ConvertPointStore calc = CoordConvertManager.getInstance();
		// 设置平差参数
		calc.SetConvertCalculatePar(ConvertConfig.getInstance());
		// 执行平差参数计算
		int mode = ConvertConfig.getInstance().getNConvertMode();
        // Modes 1 and 2 compute seven parameters. When that succeeds, the computed system becomes
        // the calculator's active system and the H/V step is told to use it.
        if (mode == 1 || mode == 2) {
            if (calc.Calculate_SevernPar()) {
                calc.SetCoordinateSystem(calc.GetCalculateCoordinateSystem());
                useSeven = true;
            }
        }
        // 计算 H，V
        if (mode != 2) {
        	// Mode 2 stops after seven parameters. Modes 0 and 1 also compute horizontal and
        	// vertical parameters, e.g. mode 1 runs both steps.
        	calc.Calculate_HAndVPar(useSeven);
        }
        // 计算 Precision
        calc.Calculate_Precision();
        // 刷新控制点列表
		reloadControlPoints();
		// 打开结果
		openResultActivity();
		// The result is true on every path, so a call from calculateParameter always sets
		// hasCalculated.
		return true;
	}

	/**
	 * Description: 打开变换参数结果页
	 */
	private void openResultActivity() {
		Intent intent = new Intent();
		intent.setClass(TransformParameterActivity.this,
				TransformParameterResultActivity.class);
		// Request code 5 makes the list reload when the result page returns, since residuals may
		// have changed.
		startActivityForResult(intent, 5);
	}

	/**
	 * Description: 重写返回键，计算后询问用户是否应用及命名
	 */
	@Override
	public void onBackPressed() {
		// Without a prior calculation there is nothing to apply, so the activity just finishes.
		if (hasCalculated) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.menu_icon_3_pressed);
			builder.setTitle(R.string.dialog_prompt);
			builder.setMessage(R.string.dialog_message_apply_calculated_parameter);
			builder.setPositiveButton(R.string.button_ok,
					new RenameParameterListener(this));
			builder.setNegativeButton(R.string.button_cancel,
					new CancelTransformListener(this));
			builder.create().show();
		} else {
			finish();
		}
	}

	/**
	 * 功能描述: 实现父类方法用于清空所有坐标数据
	 */
	@Override
	protected void refreshData() {
		// 删除所有点
		CoordConvertManager.getInstance().ControlCoordinateLibrary_RemoveAll();
		reloadControlPoints();

	}

	/**
	 * 功能描述: 实现父类方法用于删除指定项数据
	 */
	@Override
	protected void deleteItem(int position) {
		// 删除指定点
		CoordConvertManager.getInstance().ControlCoordinateLibrary_RemoveAt(
				position);
		// Reloading after removal re-indexes the rows to match the library.
		reloadControlPoints();
	}

	/**
	 * 功能描述: 覆盖父类方法用于在activity返回数据时加载坐标数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 5) {// 结果页返回
			reloadControlPoints();
		} else if (requestCode == 1) {
			// Only result code 10 from the point editor triggers a reload. Any other code leaves
			// the list as it was.
			if (resultCode == 10)// 新增
				reloadControlPoints();
		} else if (requestCode == 2) { // 编辑点
			if (resultCode == 10) {
				reloadControlPoints();
			}
		}
		if (data != null) {
			// The file selector reports success with result code 2 and returns the chosen path in
			// the RootPath extra.
			if (resultCode == 2) {// 文件选择界面返回

				// 接收来自于 FileSelect 的文件名
				String fileName;
				switch (requestCode) {
				case 3: // 打开
					fileName = data.getStringExtra("RootPath");
					if (fileName != null) {
						// Matching is by substring and case-sensitive, and ".COT" is checked
						// first. "a.loc" goes to the XML import, while "a.cot" matches neither
						// branch and imports nothing.
						if (fileName.contains(".COT")) {
							CoordConvertManager.getInstance().importFromFile(fileName);
							reloadControlPoints();
						} else if (fileName.contains(".loc")) {
							CoordConvertManager.getInstance().importFromXmlFile(fileName);
							reloadControlPoints();
						}
					}
					break;
				case 4: // 另存为
					fileName = data.getStringExtra("RootPath");
					if (fileName != null) {
						CoordConvertManager.getInstance().exportToFile(fileName);
					}
					break;
				default:
					break;
				}
			} else {
				if ((resultCode == RESULT_OK || resultCode == RESULT_CANCELED)) {
					// RESULT_CANCELED passes the outer check but does nothing here. Only RESULT_OK
					// saves, and a null or blank VALUE is saved as "localization".
					if (requestCode == 100) {
						if (resultCode == RESULT_OK) {
							String value = data.getStringExtra("VALUE");
							if (null == value || value.trim().isEmpty()) {
								value = "localization";
							}
							saveNamedParameter(value);
							finish();
						}
					}
				}
			}
		}
	}

	/**
	 * Description: 把控件放进“加载控件”的集合,但是具体内容在loadChildren中加载
	 */
	@Override
	protected ArrayList loadItems(View itemLayout) {
		// Twelve views are collected in the same order as the twelve values loadChildren returns.
		// The hdop and vdop slots come ninth and tenth, where loadChildren places the plane and
		// height residuals.
		ArrayList items = new ArrayList();
		items.add(itemLayout.findViewById(R.id.seq_no));
		items.add(itemLayout.findViewById(R.id.point_name));
		items.add(itemLayout.findViewById(R.id.coor_x));
		items.add(itemLayout.findViewById(R.id.coor_y));
		items.add(itemLayout.findViewById(R.id.coor_h));
		items.add(itemLayout.findViewById(R.id.lat));
		items.add(itemLayout.findViewById(R.id.lon));
		items.add(itemLayout.findViewById(R.id.alt));
		items.add(itemLayout.findViewById(R.id.hdop));
		items.add(itemLayout.findViewById(R.id.vdop));
		items.add(itemLayout.findViewById(R.id.useh));
		items.add(itemLayout.findViewById(R.id.usev));
		return items;
	}

	/**
	 * Description: 直接显示控制点数量
	 */
	@Override
	protected int getCount() {
		return controlPoints.size();
	}

	/**
	 * 功能描述: 把数据放进集合中
	 */
	@Override
	protected ArrayList loadChildren(int currentposition) {
		ControlLibraryData controlPoint = controlPoints.get(currentposition);
		ArrayList arraylist = new ArrayList();
		// Row numbers are zero-based, so the first point shows "0".
		arraylist.add("" + currentposition);
		arraylist.add(controlPoint.getStrKnownName());
		arraylist.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.convertUnit(controlPoint.getDKnownx())));
		arraylist.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.convertUnit(controlPoint.getDKnowny())));
		arraylist.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.convertUnit(controlPoint.getDKnownh())));
		// Latitude and longitude are formatted as angles, while the x, y, h and altitude values
		// pass through convertUnit and are shown to three decimals.
		arraylist.add(AngleConverter.formatAngle(controlPoint.getDSourceB(), 0, 6));
		arraylist.add(AngleConverter.formatAngle(controlPoint.getDSourceL(), 0, 6));
		arraylist.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f",
				NumberParser.convertUnit(controlPoint.getDSourceH())));

		// A plane residual is flagged only when the point is used for the plane fit and the raw
		// residual's magnitude exceeds DLimitH. With a limit of 0.05, a residual of -0.07 gives
		// 0.07 > 0.05, so the over-limit text is prepended.
		if (controlPoint.getBUsePlane() && Math.abs(controlPoint.getDResidualPlane()) >
		  (ConvertConfig.getInstance().getDLimitH() )) {
		  arraylist.add("<" +
		  getString(R.string.string_over_limit_info) + ">"+
		  StringFormatter.formatLocale(Locale.CHINESE, "%.3f",
		  NumberParser.convertUnit(controlPoint.getDResidualPlane())));
		  }
		  else{ arraylist.add(StringFormatter.formatLocale(Locale.CHINESE,
		  "%.3f", NumberParser.convertUnit(controlPoint.getDResidualPlane()))); }
		  
		  // Same rule for the height residual, using the point's height flag and DLimitV.
		  if (controlPoint.getBUseHeight() &&
		  Math.abs(controlPoint.getDResidualHeight()) >
		  (ConvertConfig.getInstance().getDLimitV())) {
		  arraylist.add("<" +
		  getString(R.string.string_over_limit_info) + ">"+
		  StringFormatter.formatLocale(Locale.CHINESE, "%.3f",
		  NumberParser.convertUnit(controlPoint.getDResidualHeight()))); } else {
		  arraylist.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f",
		  NumberParser.convertUnit(controlPoint.getDResidualHeight()))); }
		 

		// The last two values show the plane and height usage flags as Y or N.
		arraylist.add(controlPoint.getBUsePlane() ? "Y" : "N");

		arraylist.add(controlPoint.getBUseHeight() ? "Y" : "N");
		return arraylist;
	}
}
