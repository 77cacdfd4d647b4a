/*
 * Hub screen for editing the current coordinate system: it shows one row per parameter group with
 * a checked or default icon, opens a child editor for each row, and saves, recalls or shares the
 * whole system. The mode comes from the project type: in RTCM mode the rows and icons follow the
 * shared RTCM converter's validity checks, otherwise the icons follow each parameter's use flag in
 * CoordinateSystemManager. Child editors, the file picker, the template list and the QR scanner
 * all report back through onActivityResult, which applies the result to the manager and then calls
 * refreshIcons and updateWarningBanner. Edits stay in the manager until OK saves them or back
 * reloads the file.
 */
package com.bratania.setting.coordsystem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellatec.coordconvert.CRtcm31Convert;
import com.google.zxing.common.BitMatrix;
import com.bratania.base.GeoEventBaseActivity;
import com.bratania.base.LicenseManager;
import com.bratania.base.StringFormatter;
import com.bratania.base.TemplateSelectDialog;
import com.bratania.base.TemplateSelectListener;
import com.bratania.base.custom.EditText_new;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.cube.CubeCoordinateSystem;
import com.bratania.cube.CubeCoordinateSystemParameter;
import com.bratania.cube.R;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.device.event.IndexEvent;
import com.bratania.device.event.StatusEvent;
import com.bratania.project.CoordinateSystemManager;
import com.bratania.project.CoordinateSystemType;
import com.bratania.project.ProjectManager;

import java.util.ArrayList;
import java.util.Collections;

public class EditCoordinateSystemActivity extends GeoEventBaseActivity implements View.OnClickListener, TemplateSelectListener {
	
	/**
	 * Shared images for every row icon. Each icon gets a new BitmapDrawable wrapping one of these
	 * two, and onDestroy recycles them, so they must not be drawn after that.
	 */
	Bitmap checkedBitmap = null;
	Bitmap defaultBitmap = null;

	/**
	 * True when the project's coordinate system type is SYSTEM_TYPE_RTCM. It is set in initViews
	 * and read by updateVisibility, refreshIcons, onClick and the IndexEvent handler to decide
	 * which rows show and which source the icons follow.
	 */
	boolean					isRtcmSystem	= false;
	/**
	 * Fetched here, before initViews, because the RTCM branch of refreshIcons calls its isValid
	 * checks.
	 */
	private CRtcm31Convert 	rtcmConverter 	= null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.coor_sys_new1);
		
		// Set here and cleared in onDestroy, so the flag stays on while this screen is alive.
		DeviceDataManager.getInstance().setIgnoreLocalCheck(true);
		
		((TextView)findViewById(R.id.textview_Title)).setText(R.string.title_coordinate_system_parameter);   
		
		rtcmConverter = CoordinateSystemManager.getInstance().getRtcmConverter();
		
		initViews();
		// Runs again after initViews because the refresh inside updateVisibility happens before
		// the two bitmaps are loaded; this pass draws the icons with the loaded images.
		refreshIcons();
	}
	
	/**
	 * Wires every row and button to onClick, decides the RTCM mode, sets row visibility, loads the
	 * icon bitmaps and then shows the warning banner. If either bitmap fails to load, the method
	 * returns early and the banner is left as it was.
	 */
	public void initViews() {
		
		findViewById(R.id.tuoqiu_parm).setOnClickListener(this);
		findViewById(R.id.touying_parm).setOnClickListener(this);
		findViewById(R.id.qi_parm).setOnClickListener(this);
		findViewById(R.id.si_parm).setOnClickListener(this);
		findViewById(R.id.nihe_parm).setOnClickListener(this);
		findViewById(R.id.shuzhi_parm).setOnClickListener(this);
		findViewById(R.id.Geoidal_parm).setOnClickListener(this);
		findViewById(R.id.pinyi_parm).setOnClickListener(this);
		findViewById(R.id.ITRF_parm).setOnClickListener(this);
		
		CoordinateSystemType type = ProjectManager.getInstance().getCoordinateSystemType();
		isRtcmSystem = (type == CoordinateSystemType.SYSTEM_TYPE_RTCM);
		updateVisibility();
		
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.button_Save).setOnClickListener(this);
		findViewById(R.id.button_Recall).setOnClickListener(this);

		findViewById(R.id.btn_OK).setOnClickListener(this);
		
		try {
			checkedBitmap = LicenseManager.loadBitmap(this, R.drawable.coor_setting_checked);	
			defaultBitmap = LicenseManager.loadBitmap(this, R.drawable.coor_setting);	
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		updateWarningBanner();
	}
	
	/**
	 * First shows or hides rows by mode, then forces the five parameter rows visible again. As a
	 * result, in both modes only the RTCM reference row, the name row, the button row and the ITRF
	 * row depend on isRtcmSystem. It ends by redrawing the icons.
	 */
	private void updateVisibility() {
		
		setVisibilityById(R.id.linearLayout_UsingRTCMRefSys, isRtcmSystem ? View.VISIBLE : View.GONE);
		setVisibilityById(R.id.linearLayout_SystemName, isRtcmSystem ? View.GONE : View.VISIBLE);
		setVisibilityById(R.id.linearLayout_FourParam, isRtcmSystem ? View.GONE : View.VISIBLE);
		setVisibilityById(R.id.linearLayout_NiheParam, isRtcmSystem ? View.GONE : View.VISIBLE);
		setVisibilityById(R.id.linearLayout_VerticalParam, isRtcmSystem ? View.GONE : View.VISIBLE);
		setVisibilityById(R.id.linearLayout_CorrectParam, isRtcmSystem ? View.GONE : View.VISIBLE);
		setVisibilityById(R.id.linearLayout_GeoidalParam, isRtcmSystem ? View.GONE : View.VISIBLE);
		setVisibilityById(R.id.linearLayout_Button, isRtcmSystem ? View.GONE : View.VISIBLE);
		
		// ITRF
		setVisibilityById(R.id.linearLayout_ITRF, !isRtcmSystem ? View.VISIBLE : View.GONE);
		
		// parameter is always available
		setVisibilityById(R.id.linearLayout_FourParam, View.VISIBLE);
		setVisibilityById(R.id.linearLayout_NiheParam, View.VISIBLE);
		setVisibilityById(R.id.linearLayout_VerticalParam, View.VISIBLE);
		setVisibilityById(R.id.linearLayout_CorrectParam, View.VISIBLE);
		setVisibilityById(R.id.linearLayout_GeoidalParam, View.VISIBLE);
		
		refreshIcons();
	}
	
	/**
	 * Localization wins over hard-coded: when both flags are set, the banner shows the
	 * localization warning. When neither is set, the text is cleared and the row is hidden.
	 */
	private void updateWarningBanner() {
		
		boolean isLocalization = CoordinateSystemManager.getInstance().getParameterFile().isLocalization();
		boolean isHardCoded = CoordinateSystemManager.getInstance().getParameterFile().isHardCoded();
		
		if (isLocalization) {		
			setVisibilityById(R.id.linearLayout_TopWarning, View.VISIBLE);
			setTextById(R.id.tvTopWarning, getResources().getString(R.string.warn_refsysislocalization));	
			
		} else if (isHardCoded) {	
			setVisibilityById(R.id.linearLayout_TopWarning, View.VISIBLE);
			setTextById(R.id.tvTopWarning, getResources().getString(R.string.warn_refsysishardcoded));	
			
		} else {	
			setTextById(R.id.tvTopWarning, "");
			setVisibilityById(R.id.linearLayout_TopWarning, View.GONE);		
		}		
	}
	
	
	/**
	 * Looks up every icon, then marks ellipsoid and projection as checked. In RTCM mode all eight
	 * row icons are then reset from the converter's isValid checks. In the other mode the name
	 * field is filled, and six groups plus ITRF follow their use flag, while ellipsoid and
	 * projection stay checked.
	 */
	public void refreshIcons() {
		
		// Ellipsoid
		ImageView ellipsoidImage = (ImageView) findViewById(R.id.tuoqiu_parm_picture);
		// Projection
		ImageView projectionImage = (ImageView) findViewById(R.id.touying_parm_picture);
		// 7 parameter
		ImageView sevenParameterImage = (ImageView) findViewById(R.id.qi_parm_picture);
		// 4 parameter
		ImageView fourParameterImage = (ImageView) findViewById(R.id.si_parm_picture);		
		// height fitting parameter
		ImageView heightFittingParameterImage = (ImageView) findViewById(R.id.nihe_parm_picture);
		// vertical
		ImageView verticalParameterImage = (ImageView) findViewById(R.id.shuzhi_parm_picture);
		// correction
		ImageView correctParameterImage = (ImageView) findViewById(R.id.pinyi_parm_picture);
		// Geoid
		ImageView GeoidParameterImage = (ImageView) findViewById(R.id.Geoidal_parm_picture);
		//ITRF
		ImageView ITRFImage = (ImageView) findViewById(R.id.ITRF_parm_picture);
		
		// Ellipsoid and projection have no use flag in the non-RTCM branch, so they always show as
		// checked there; the RTCM branch overwrites both.
		ellipsoidImage.setImageDrawable(new BitmapDrawable(checkedBitmap));
		projectionImage.setImageDrawable(new BitmapDrawable(checkedBitmap));		
		
		if (isRtcmSystem) {		
			
			// ellipsoid
			if (rtcmConverter.isValidEllipsoid()) {
				ellipsoidImage.setImageDrawable(new BitmapDrawable(checkedBitmap));
			} else {
				ellipsoidImage.setImageDrawable(new BitmapDrawable(defaultBitmap));
			}
						
			// seven parameter
			if (rtcmConverter.isValidSevenPar()) {
				sevenParameterImage.setImageDrawable(new BitmapDrawable(checkedBitmap));
			} else {
				sevenParameterImage.setImageDrawable(new BitmapDrawable(defaultBitmap));
			}
						
			// projection parameter
			if (rtcmConverter.isValidProjectPar()) {
				projectionImage.setImageDrawable(new BitmapDrawable(checkedBitmap));
			} else {
				projectionImage.setImageDrawable(new BitmapDrawable(defaultBitmap));
			}
			
			// four parameter
			if (rtcmConverter.isValidFourPar()) {
				fourParameterImage.setImageDrawable(new BitmapDrawable(checkedBitmap));
			} else {
				fourParameterImage.setImageDrawable(new BitmapDrawable(defaultBitmap));
			}
			
			// height fitting parameter
			if (rtcmConverter.isValidHeightFittingPar()) {
				heightFittingParameterImage.setImageDrawable(new BitmapDrawable(checkedBitmap));
			} else {
				heightFittingParameterImage.setImageDrawable(new BitmapDrawable(defaultBitmap));
			}
			
			// vertical parameter
			if (rtcmConverter.isValidVerticalBalancingPar()) {
				verticalParameterImage.setImageDrawable(new BitmapDrawable(checkedBitmap));
			} else {
				verticalParameterImage.setImageDrawable(new BitmapDrawable(defaultBitmap));
			}
			
			// geoid
			if (rtcmConverter.isValidGeoidPar()) {
				GeoidParameterImage.setImageDrawable(new BitmapDrawable(checkedBitmap));
			} else {
				GeoidParameterImage.setImageDrawable(new BitmapDrawable(defaultBitmap));
			}
			
			// correct
			if (rtcmConverter.isValidCorrectPar()) {
				correctParameterImage.setImageDrawable(new BitmapDrawable(checkedBitmap));
			} else {
				correctParameterImage.setImageDrawable(new BitmapDrawable(defaultBitmap));
			}	
			
		} else {	
			// system name
			setTextById(R.id.edittext_SystemParaName, CoordinateSystemManager.getInstance().getStrName());
			
			if (CoordinateSystemManager.getInstance().getSevenPar().getBUse()) {
				sevenParameterImage.setImageDrawable(new BitmapDrawable(checkedBitmap));
			} else {
				sevenParameterImage.setImageDrawable(new BitmapDrawable(defaultBitmap));
			}
		
			if (CoordinateSystemManager.getInstance().getFourPar().getBUse()) {
				fourParameterImage.setImageDrawable(new BitmapDrawable(checkedBitmap));
			} else {
				fourParameterImage.setImageDrawable(new BitmapDrawable(defaultBitmap));
			}
			
			if (CoordinateSystemManager.getInstance().getHeightFittingPar().getBUse()) {
				heightFittingParameterImage.setImageDrawable(new BitmapDrawable(checkedBitmap));
			} else {
				heightFittingParameterImage.setImageDrawable(new BitmapDrawable(defaultBitmap));
			}
			
			if (CoordinateSystemManager.getInstance().getVerPar().getBUse()) {
				verticalParameterImage.setImageDrawable(new BitmapDrawable(checkedBitmap));
			} else {
				verticalParameterImage.setImageDrawable(new BitmapDrawable(defaultBitmap));
			}
			
			if (CoordinateSystemManager.getInstance().getGeoidPar().getBUse()) {
				GeoidParameterImage.setImageDrawable(new BitmapDrawable(checkedBitmap));
			} else {
				GeoidParameterImage.setImageDrawable(new BitmapDrawable(defaultBitmap));
			}
			
			if (CoordinateSystemManager.getInstance().getCorrectPar().getBUse()) {
				correctParameterImage.setImageDrawable(new BitmapDrawable(checkedBitmap));
			} else {
				correctParameterImage.setImageDrawable(new BitmapDrawable(defaultBitmap));
			}
			
			if (CoordinateSystemManager.getInstance().getCorrectPar().getBUse()) {
				correctParameterImage.setImageDrawable(new BitmapDrawable(checkedBitmap));
			} else {
				correctParameterImage.setImageDrawable(new BitmapDrawable(defaultBitmap));
			}
			
			// The ITRF icon is only set here, because its row is hidden in RTCM mode.
			if(CoordinateSystemManager.getInstance().getITRFPar().getBUse()){
				ITRFImage.setImageDrawable(new BitmapDrawable(checkedBitmap));
			}else{
				ITRFImage.setImageDrawable(new BitmapDrawable(defaultBitmap));
			}
		}
	}
	
	@Override
	public void onResume() {        
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		
		// Undoes the flag set in onCreate before the bitmaps are released.
		DeviceDataManager.getInstance().setIgnoreLocalCheck(false);
		
        // Each bitmap is recycled at most once, and the null reset keeps a second pass from
        // touching a recycled image.
        if(checkedBitmap != null && checkedBitmap.isRecycled() == false) {
        	checkedBitmap.recycle();
        	checkedBitmap = null;
        }
        
        if(defaultBitmap != null && defaultBitmap.isRecycled() == false) {
        	defaultBitmap.recycle();
        	defaultBitmap = null;
        }
        
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A child that closes without setResult, such as the cancel button in EllipsoidActivity,
		// delivers a null intent, and that result is ignored here.
		if(intent == null) {
			return ;
		}
		
		// A non-null result with contents carries a string that replaces the whole coordinate
		// system through deserialize. The icons and banner are then rebuilt from it.
		com.google.zxing.integration.android.IntentResult result = com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		// parseActivityResult gives null for requests the scanner did not start, so a non-null
		// result means a QR scan. An empty scan or a failed deserialize leaves the system and the
		// icons unchanged.
		if (result != null) {	
			String data = result.getContents();
			if (data != null && CoordinateSystemManager.getInstance().deserialize(data)) {
				
				refreshIcons();
				updateWarningBanner();
				
				showToast(getString(R.string.toast_apply_succeed));
			}
			
		} else {
			// Result code 10 is what EllipsoidActivity sends after confirming; only the icons are
			// redrawn.
			if (resultCode == 10){
				refreshIcons();
				
			} else if (resultCode == 2){
				// Request code 3 is shared by the file picker, the template list and the
				// seven-parameter editor. Here, result code 2 with a RootPath extra is read as a
				// chosen file.
				if (requestCode == 3){
					boolean applied = false;
					String fileName = intent.getStringExtra("RootPath");
					if(null != fileName) {
						// The test uses contains rather than the end of the name. The SP test
						// accepts either case, while the EP test is upper case only. For example,
						// "net.sp" is read as a Cube file, but "net.ep" matches neither branch, so
						// nothing is applied and no toast appears.
						if((fileName.contains(".SP"))||(fileName.contains(".sp"))){
							// Cube Coordinate System
							CubeCoordinateSystem system = new CubeCoordinateSystem();
							// Only a successful Read_SP applies the parameters and writes them at
							// once with saveCoordinateSystem. A failed read leaves applied false,
							// so no toast is shown.
							boolean read = system.Read_SP(fileName);
							if(read) {
								CoordinateSystemManager.getInstance().applyParameter(system.GetCoordinateSystemPar());					
								CoordinateSystemManager.getInstance().saveCoordinateSystem();
								
								refreshIcons();
								updateWarningBanner();	
								
								applied = true;
							}
							
						} else if(fileName.contains(".EP")) {
							// encrypt parameter
							showPasswordDialog(fileName);
						}
					}
					if (applied){
						showToast(getString(R.string.toast_apply_succeed));
					}
				}				
			} else if (requestCode == 3 && resultCode == 1) {
				ProjectionEntry entry = (ProjectionEntry)intent.getSerializableExtra("item");
				if (null != entry) {
					CubeCoordinateSystemParameter parameter = entry.toCoordSystemModel();
					
					CoordinateSystemManager.getInstance().applyParameter(parameter);
					CoordinateSystemManager.getInstance().getParameterFile().setLocalization(false);
					
					refreshIcons();
					updateWarningBanner();
				}
			}
		}
	}

	/**
	 * Builds a Cube reader bound to the file path and hands it, with the password field, to the OK
	 * listener. This method itself never calls a read on the file.
	 */
	private void showPasswordDialog(String filePath) {
		final CubeCoordinateSystem system = new CubeCoordinateSystem();
		system.SetFileName(filePath);
		
		LayoutInflater inflater = getLayoutInflater();  
		View textEntryView = inflater.inflate(R.layout.layout_dialog_password_input, null);  
		final EditText_new inputEditText = (EditText_new)textEntryView.findViewById(R.id.edit_coordinate_password);
		new AlertDialog.Builder(this)
		.setTitle(R.string.string_input_password)
		.setView(textEntryView)
		.setPositiveButton(getString(R.string.button_ok), new EditCoordSystemPasswordListener(this, inputEditText, system))
		.setNegativeButton(getString(R.string.button_cancel), new EditCoordSystemEmptyClickListener(this))
		.show();
	}
	
	/**
	 * Shows the parameter expiry date as "label:date". The dialog is built on the activity from
	 * LicenseManager.getMainActivity, not on this screen, and OK goes to
	 * EditCoordSystemDismissListener.
	 */
	void showExpiryDialog(String szDate) {
		Activity activity = LicenseManager.getMainActivity();
		String message = StringFormatter.format("%s:%s", 
				getString(R.string.string_coordsystem_par_limit_date), szDate);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(R.drawable.menu_icon_3_pressed);
		builder.setTitle(R.string.dialog_prompt);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.button_ok, new EditCoordSystemDismissListener(this));
		builder.create().show();
	}
	
	
	@Override
	public void onClick(View v) {
		
		// Every parameter row opens its editor only when checkEditable reports the system as
		// unlocked. Each row uses its own request code from 1 to 9, with correction on 7 and geoid
		// on 8. All rows except ITRF pass the RTCM mode as UseRtem1021_1027.
		switch (v.getId()) {
			case R.id.tuoqiu_parm:
			{
				if (!checkEditable(false)) {
					Intent intent = new Intent();
					intent.putExtra("UseRtem1021_1027", isRtcmSystem);
					intent.setClass(EditCoordinateSystemActivity.this, EllipsoidActivity.class);					
					startActivityForResult(intent, 1);
				}
			}
			break;
			
			case R.id.touying_parm:
			{
				if (!checkEditable(false)) {
					Intent intent = new Intent();
					intent.putExtra("UseRtem1021_1027", isRtcmSystem);
					intent.setClass(EditCoordinateSystemActivity.this, ProjectParameterActivity.class);
					startActivityForResult(intent, 2);
				}
			}
			break;
			
			case R.id.qi_parm:
			{
				if (!checkEditable(false)) {
					Intent intent = new Intent();
					intent.putExtra("UseRtem1021_1027", isRtcmSystem);
					intent.setClass(EditCoordinateSystemActivity.this, SevenParameterActivity.class);
					startActivityForResult(intent, 3);	
				}
			}
			break;
			
			case R.id.si_parm:
			{
				if (!checkEditable(false)) {
					Intent intent = new Intent();
					intent.putExtra("UseRtem1021_1027", isRtcmSystem);
					intent.setClass(EditCoordinateSystemActivity.this, FourParameterActivity.class);
					startActivityForResult(intent, 4);
				}
			}
			break;
			
			case R.id.nihe_parm:
			{
				if (!checkEditable(false)) {
					Intent intent = new Intent();
					intent.putExtra("UseRtem1021_1027", isRtcmSystem);
					intent.setClass(EditCoordinateSystemActivity.this, HeightFittingParameterActivity.class);
					startActivityForResult(intent, 5);
				}
			}
			break;
			
			case R.id.shuzhi_parm:
			{
				if (!checkEditable(false)) {
					Intent intent = new Intent();
					intent.putExtra("UseRtem1021_1027", isRtcmSystem);
					intent.setClass(EditCoordinateSystemActivity.this, VerticalParameterActivity.class);
					startActivityForResult(intent, 6);
				}
			}
			break;
			
			case R.id.Geoidal_parm:
			{
				if (!checkEditable(false)) {
					Intent intent = new Intent();
					intent.putExtra("UseRtem1021_1027", isRtcmSystem);
					intent.setClass(EditCoordinateSystemActivity.this, GeoidFileActivity.class);
					startActivityForResult(intent, 8);
				}
			}
			break;
			
			case R.id.pinyi_parm:
			{
				if (!checkEditable(false)) {
					Intent intent = new Intent();
					intent.putExtra("UseRtem1021_1027", isRtcmSystem);
					intent.setClass(EditCoordinateSystemActivity.this, CorrectParameterActivity.class);
					startActivityForResult(intent, 7);
				}
			}
			break;
			
			case R.id.ITRF_parm:
			{
				if (!checkEditable(false) ) {
					Intent intent = new Intent();
					intent.setClass(EditCoordinateSystemActivity.this, ITRFParameterActivity.class);
					startActivityForResult(intent, 9);
				}
			}
			break;
			
			case R.id.button_Save:
			{
				showSaveDialog();	
			}
			break;
			
			case R.id.button_Recall:
			{
				showRecallDialog();
			}
			break;
			
			
			case R.id.btn_OK:
			{
				// In RTCM mode there is no name to check and nothing is saved here. Otherwise, an
				// empty name breaks out of the switch before finish, which keeps the screen open.
				if (!isRtcmSystem) {
					if (getTextById(R.id.edittext_SystemParaName).isEmpty()) {
						showToastResource(R.string.toast_no_coordinate_system_name);
						break;
					}
					CoordinateSystemManager.getInstance().setStrName(getTextById(R.id.edittext_SystemParaName));
					CoordinateSystemManager.getInstance().saveCoordinateSystem();
				}
				
				finish();
			}
			break;

			case R.id.btn_back:
			{			
				// Reloads the manager from its file before closing. OK, by contrast, saves first.
				CoordinateSystemManager.getInstance().reloadFile();		
				finish();
			}
			break;
			
			default:
				break;
		}
	}
	
	/**
	 * Returns true when the parameter file is localized or hard-coded, which means editing is
	 * blocked. With isChecked false, a locked state also shows the not-editable toast; every
	 * caller here passes false.
	 */
	private boolean checkEditable(boolean isChecked){
		
		boolean isLocalization = CoordinateSystemManager.getInstance().getParameterFile().isLocalization();
		boolean isHardCoded = CoordinateSystemManager.getInstance().getParameterFile().isHardCoded();
		
		boolean isLocked = (isLocalization | isHardCoded);
		
		if (isLocked && !isChecked){
			// show message
			int resId = R.string.warn_refsysisnoteditable;
			if (!isLocalization && !isHardCoded){
				resId = -1;
			}
			if (resId != -1){
				showToast(getString(resId));
			}
		}
		return isLocked;
	}
	
	/**
	 * The dialog id 1 and the item order here must match the branches in onItemSelected: index 0
	 * is local disk, index 1 is the code image.
	 */
	private void showSaveDialog() {
		// 保存到本地磁盘, 二维码
		String[] objects = {
				getString(R.string.label_local_disk), 
				getString(R.string.label_qr_code), 
		};
		
		ArrayList<String> items = new ArrayList<String>();
		Collections.addAll(items, objects);
		
		TemplateSelectDialog dialog = TemplateSelectDialog.newInstance(
				LicenseManager.getLocalizedString(R.string.button_save), items, 1);
		dialog.setListener(this);
		dialog.show(getFragmentManager(), "Dialog");
	}
	
	/**
	 * Dialog id 2 sends choices to the recall branch of onItemSelected: index 0 is the file
	 * picker, 1 the QR scan and 2 the template list.
	 */
	private void showRecallDialog() {
		// 本地磁盘, 二维码, 加载模版
		String[] objects = {
				getString(R.string.label_local_disk), 
				getString(R.string.label_qr_code), 
				getString(R.string.label_template),
		};
		
		ArrayList<String> items = new ArrayList<String>();
		Collections.addAll(items, objects);
		
		TemplateSelectDialog dialog = TemplateSelectDialog.newInstance(
				LicenseManager.getLocalizedString(R.string.button_recall_refsys), items, 2);
		dialog.setListener(this);
		dialog.show(getFragmentManager(), "Dialog");
	}

	/**
	 * Dispatches first on the dialog id (1 for save, 2 for recall) and then on the item index.
	 */
	@Override
	public void onItemSelected(int id, int index, ArrayList selectItems) {
		
		if (id == 1) {
			if (index == 0) {		
				// 本地磁盘
				Intent intent = new Intent(this, EncryptParameterSaveActivity.class);
				startActivity(intent);
				
			} else if (index == 1){
				// 二维码
				com.google.zxing.MultiFormatWriter writer = new  com.google.zxing.MultiFormatWriter();
				// The whole system is serialized into one string and encoded as a 1000 by 1000
				// pixel QR image, which onActivityResult turns back into a system with
				// deserialize. An encoding failure is only printed, so no dialog appears.
				String data = CoordinateSystemManager.getInstance().serialize();
				try{
					BitMatrix bm = writer.encode(data, com.google.zxing.BarcodeFormat.QR_CODE, 1000, 1000);
					com.journeyapps.barcodescanner.BarcodeEncoder barcodeEncoder = new com.journeyapps.barcodescanner.BarcodeEncoder();
					Bitmap bitmap = barcodeEncoder.createBitmap(bm);
					
					ImageView imageView = new ImageView(this);
					imageView.setImageBitmap(bitmap);

					new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_scan_qr_code_title)
					.setView(imageView)
					.show();
					
				} catch (com.google.zxing.WriterException e){
					e.printStackTrace();
				}
			} else if (index == 2){				
				
				String systemName = getTextById(R.id.edittext_SystemParaName);			
				CoordinateSystemManager.getInstance().setStrName(systemName);	
				
			}
			
		} else if (id == 2) {
			if (index == 0) {
				
				// 本地磁盘
				Intent intent = new Intent(this, FileSelectActivity.class);
				// Opens the picker at the project root and passes the SP and EP patterns as
				// FileFormatList. Its answer comes back on request code 3 and is handled by the
				// result code 2 branch.
				ArrayList<String> extList = new ArrayList<String>();
				extList.add("*.SP");
				extList.add("*.EP");
				intent.putExtra("RootPath", ProjectManager.getInstance().getRootPath());
				intent.putStringArrayListExtra("FileFormatList", extList);
				
				startActivityForResult(intent, 3);
				
			} else if (index == 1){
				// 二维码 
				com.google.zxing.integration.android.IntentIntegrator integrator = new com.google.zxing.integration.android.IntentIntegrator(this);
				// The scan comes back through onActivityResult, where parseActivityResult
				// recognizes it.
				integrator.setOrientationLocked(false);
				integrator.setCaptureActivity(ScanActivity.class);
				integrator.setPrompt(getString(R.string.dialog_scan_qr_code_title));
				integrator.setCameraId(0);
				integrator.setBeepEnabled(false);
				integrator.initiateScan();
				
			} else if (index == 2){
				
				// 加载模板
				startActivityForResult(new Intent(this, CoordModelActivity.class), 3);
			}	
		}
	}
	
	/**
	 * Code 0 reports an upload and code 1 a download. Only a download redraws the icons, and it
	 * does so before the toast, whether or not it succeeded.
	 */
	public void onEventMainThread(StatusEvent e) {
		if (e == null) {
			return;
		}
		switch (e.getCode()) {
		case 0: {
			if (e.getSuccess()) { // 成功
				showToastResourceWithGravity(R.string.toast_could_upload_success, Gravity.CENTER);
			} else {
				showToastResourceWithGravity(R.string.toast_could_upload_failed, Gravity.CENTER);
			}
		}
			break;
		case 1: {
			refreshIcons();
			if (e.getSuccess()) { // 成功
				showToastResourceWithGravity(R.string.toast_could_download_success, Gravity.CENTER);
			} else {
				showToastResourceWithGravity(R.string.toast_could_download_failed, Gravity.CENTER);
			}
		}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Index changes matter only in RTCM mode, where updateVisibility lays out the rows again and
	 * redraws the icons from the converter.
	 */
	public void onEventMainThread(IndexEvent e) {
		if (e == null) {
			return;
		}
		if (isRtcmSystem) {
			updateVisibility();
		}
	}
}
