/*
 * Lists the projects found in a chosen folder as a grid and opens, creates or deletes them.
 * refreshProjectList fills the grid from ProjectManager for a path, which pathView then shows.
 * Dialog listeners in this package read pathView and projectName and call back into the
 * package-private methods. Opening sets ProjectManager's root path, may ask for a
 * coordinate-system password, then runs ProjectRefreshRunnable on a new thread behind a progress
 * dialog. A message with what 1 sent to handler ends loading and finishes the screen. The
 * coordinate system label is built at start and again after a new type is picked.
 */
package com.bratania.project;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.TemplateSelectDialog;
import com.bratania.base.TemplateSelectListener;
import com.bratania.base.custom.FolderSelectActivity;
import com.bratania.base.custom.MenuGridAdapter;
import com.bratania.cube.MenuItem;
import com.bratania.cube.R;

import java.util.ArrayList;

public class ProjectManageActivity extends GeoBaseActivity implements View.OnClickListener , TemplateSelectListener
{
	/**
	 * Replaced by each successful refreshProjectList; it stays null until the first list is built.
	 */
	MenuGridAdapter adapter=null;
	GridView gridView=null;
	/**
	 * Shows the folder being browsed; its text is the base path for opening, creating and deleting
	 * projects.
	 */
	TextView pathView=null;
	/**
	 * True while the panel for a selected project is open; the back button closes this panel
	 * before leaving the screen.
	 */
	private boolean projectLayoutVisible=false;
	/**
	 * Name of the selected project, joined with pathView's folder when opening or deleting.
	 */
	String projectName="";
	/**
	 * Non-null only between setLoading(true) and setLoading(false).
	 */
	private Dialog progressDialog;
	Handler handler= new MainHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.project_manage_new1);
				
		initViews();
	}
	/**
	 * The panel starts hidden, the coordinate system label is chosen from the current type, and
	 * the grid is filled from ProjectManager's current root path.
	 */
	private void initViews(){
		TextView pNameView=(TextView)findViewById(R.id.project_name);
		pathView=(TextView)findViewById(R.id.route1);
		setProjectLayoutVisible(false);
		String coordSysString="";
		switch(ProjectManager.getInstance().getCoordinateSystemType())
		{
		// A local system shows its name in parentheses after the type label, as in Local (name).
		case SYSTEM_TYPE_LOCAL:
			coordSysString = StringFormatter.format("%s (%s)", 
					getString(R.string.coordinate_sysytem_type_local), 
					CoordinateSystemManager.getInstance().getStrName()); 
			break;
		case SYSTEM_TYPE_RTCM:
			coordSysString = getString(R.string.coordinate_sysytem_type_rtcm1021_1027);
			break;
		// The network case falls through into default, which only breaks.
		case SYSTEM_TYPE_NETWORD_ZHD:
			coordSysString = getString(R.string.coordinate_sysytem_type_network);
		default:
			break;			
		}
		setTextById(R.id.coor_system, coordSysString);
		
		pNameView.setText(ProjectManager.getInstance().getName());
		TextView SDSpaceView=(TextView)findViewById(R.id.SD_space);//取得存储空间显示TEXTVIEW控件对象
		SDSpaceView.setText(NumberParser.formatSpace());//设置存储空间
		gridView = (GridView)findViewById(R.id.grid);
		

	
		//找到路径的LAYOUT，添加AddListener
		LinearLayout linearout_path=(LinearLayout)findViewById(R.id.linearout_path);
		linearout_path.setOnClickListener(this);
		
		setVisibilityById(R.id.imageView_CoordSystem, View.INVISIBLE);
		Button btnDel=(Button)findViewById(R.id.btn_Del);
		btnDel.setOnClickListener(this);
		ImageButton btnBack=(ImageButton)findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		
		Button btnLoad=(Button)findViewById(R.id.btn_lt);
		btnLoad.setOnClickListener(this);
		Button btnNew=(Button)findViewById(R.id.btn_rt);
		btnNew.setOnClickListener(this);
		
		this.refreshProjectList(ProjectManager.getInstance().getRootPath());
		
	}
	
	/**
	 * Hiding the panel also clears the grid selection. btn_rt, the new-project button, is hidden
	 * while the panel shows and visible otherwise.
	 */
	void setProjectLayoutVisible(boolean visible){
		this.projectLayoutVisible=visible;
		if (this.adapter!=null)
			if (!visible)
				adapter.setSelectedPosition(-1);
		LinearLayout ll=(LinearLayout)findViewById(R.id.Layout_project);
		ll.setVisibility(visible?View.VISIBLE:View.GONE);

		Button btnLoad=(Button)findViewById(R.id.btn_rt);
		btnLoad.setVisibility(visible?View.INVISIBLE:View.VISIBLE);
	}
	/**
	 * Builds one grid item per project name, all with the same icon, in list order, and
	 * re-attaches both item listeners on every call.
	 */
	void refreshProjectList(String path){
		pathView.setText(path);
		ArrayList<String> list=ProjectManager.getInstance().listProjectNames(path);


		ArrayList<MenuItem> projectList=new ArrayList<MenuItem>();
		  for (int i=0;i<list.size();i++)
		   {
			   MenuItem item=new MenuItem() ;
			   item.text=list.get(i);
			   item.iconId=R.drawable.x_project_new;
			   projectList.add(item);
		   }
        // If the adapter cannot be built, the grid keeps its previous adapter and listeners,
        // though pathView already shows the new path.
        try
		{
		 adapter=new MenuGridAdapter(ProjectManageActivity.this,projectList);		   
		}
		catch (Exception e)
		{
			e.printStackTrace();
		    return;
		}
		adapter.notifyDataSetChanged();
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(new ProjectItemClickListener(
				this));
		
		gridView.setOnItemLongClickListener(new ProjectItemLongClickListener(
				this));

		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 10: request code of the folder selection
		if(10==requestCode){
			// The result code is not consulted: any returned extras with ResultPath switch the
			// browsed folder and close the panel.
			if(data!=null){
				Bundle bundle=data.getExtras();
				if(bundle!=null){
					String path=bundle.getString("ResultPath");
					pathView.setText(""+path);
					setProjectLayoutVisible(false);
					this.refreshProjectList(path);
				}
			}
			
			
		}
	}

	public void onClick(View view){

		// Back first closes an open project panel and leaves the screen only when no panel is
		// open.
		if(view.getId()==R.id.btn_back){
			if(projectLayoutVisible){
				setProjectLayoutVisible(false);
			}else{
				finish();
			}			
		}else if(view.getId()==R.id.btn_rt){
			
			// Creation starts in the shown folder, and this screen finishes so that returning does
			// not land here.
			Intent intent=new Intent();
			intent.putExtra("RootPath", pathView.getText().toString());
	        intent.setClass(ProjectManageActivity.this,
	        		ProjectCreateActivity.class);
	        startActivity(intent);	    
	        
	    	finish();
		}else if (view.getId()==R.id.btn_Del){
			confirmDeleteProject();
		}else if(view.getId()==R.id.linearout_path){
			Intent intent=new Intent();
	        intent.putExtra("Path", pathView.getText().toString());
	        intent.setClass(ProjectManageActivity.this,
	        		FolderSelectActivity.class);
	        startActivityForResult(intent, 10);
			
		}else if(view.getId()==R.id.linearout_CoordSystem){
			// The order of this list must match the index mapping in onItemSelected: 0 local, 1
			// RTCM, 2 network. The network entry exists only in the default language.
			ArrayList<String> coords=new ArrayList<String>();
			coords.add(getString(R.string.coordinate_sysytem_type_local));
			coords.add(getString(R.string.coordinate_sysytem_type_rtcm1021_1027));
			if (LicenseManager.isDefaultLanguage())
				coords.add(getString(R.string.coordinate_sysytem_type_network));
			
			// Request code 1 is what onItemSelected checks for.
			TemplateSelectDialog t = TemplateSelectDialog.newInstance(LicenseManager.getLocalizedString(R.string.coordinate_sysytem_type), coords, 1);
			t.setListener(this);
			t.show(getFragmentManager(), "Dialog");
		}
		else if(view.getId()==R.id.btn_lt){
			// Reopening the project that is already open (same folder and name, ignoring case)
			// first clears the selection and closes the panel, then goes on to open as usual.
			String newPath=pathView.getText().toString();
			if (newPath.compareToIgnoreCase(ProjectManager.getInstance().getRootPath())==0 &&
				projectName.compareToIgnoreCase(ProjectManager.getInstance().getName())==0)
			{
				adapter.setSelectedPosition(-1);
				setProjectLayoutVisible(false);
			}
		    // The root path changes before openProject is called. If opening fails, the previous
		    // root path is put back before the return below.
		    String oldPath=ProjectManager.getInstance().getRootPath();
		    ProjectManager.getInstance().setRootPath(newPath);
		    //装载成功则进入主界面
    		if(!ProjectManager.getInstance().openProject(projectName))
    		{
    			ProjectManager.getInstance().setRootPath(oldPath);
    			return ;
    		}
    		else
    		{
    			     // Encrypted coordinate parameters require the password dialog, whose buttons
    			     // start the background open; otherwise the open starts at once.
    			     if(ProjectManager.getInstance().isCoordinateSystemParEncrypt())
    			    	 showPasswordDialog();
    			     else
    			    	 openProjectInBackground();
    		}
		}
	}
	
	/**
	 * The worker thread starts before the progress dialog is shown; the dialog stays up until
	 * setLoading(false) runs.
	 */
	final void openProjectInBackground()
	{
		new Thread(new ProjectRefreshRunnable(this)).start();
		setLoading(true);
	}
	
	/**
	 * OK checks the password through ConfirmPasswordListener; Cancel still opens the project in
	 * the background without that check.
	 */
	private void showPasswordDialog()
	{
		View editView = getLayoutInflater().inflate(R.layout.layout_dialog_password_input, null);
		
		final EditText passwordInput = (EditText)editView.findViewById(R.id.edit_coordinate_password);
		new AlertDialog.Builder(
				this)				
				.setTitle(R.string.string_input_password)
				.setView(editView)
				.setPositiveButton(getString(R.string.button_ok),	new ConfirmPasswordListener(this, passwordInput))
				.setNegativeButton(getString(R.string.button_cancel),	new RetryOpenClickListener(this)).show();
	}
	
	/**
	 * The text is the limit-date label, a colon, then msgStr. The dialog is built on the activity
	 * from LicenseManager.getMainActivity rather than on this one, which setLoading(false)
	 * finishes.
	 */
	void showParLimitDialog(String msgStr)
	{
		Activity activity = LicenseManager.getMainActivity();
		String promptStr = StringFormatter.format("%s:%s", getString(R.string.string_coordsystem_par_limit_date), msgStr);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(R.drawable.menu_icon_3_pressed);
		builder.setTitle(R.string.dialog_prompt);
		builder.setMessage(promptStr);
		
		builder.setPositiveButton(R.string.button_ok,
				new DismissClickListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * true shows a progress dialog that touches outside cannot close. false dismisses that dialog
	 * if present and always finishes this activity, even without an earlier true.
	 */
	void setLoading(boolean loading)
	{
		if(loading){
			progressDialog=new Dialog(this,R.style.new_circle_progress);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setContentView(R.layout.layout_loadingdata);
			progressDialog.show();
		}else{
			if(progressDialog!=null){
				progressDialog.dismiss();
				progressDialog=null;
			}
			finish();
		}
	}	
	/**
	 * The project currently open, matched by folder and name ignoring case, cannot be deleted: the
	 * selection and panel are cleared and a toast explains why.
	 */
	private void confirmDeleteProject(){

		if (pathView.getText().toString().compareToIgnoreCase(ProjectManager.getInstance().getRootPath())==0 &&
				projectName.compareToIgnoreCase(ProjectManager.getInstance().getName())==0)
		{
			adapter.setSelectedPosition(-1);
			setProjectLayoutVisible(false);			
			showToastResource(R.string.toast_unable_to_delete_current_project);
			return;
		}
			
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.menu_icon_3_pressed);
		builder.setTitle(R.string.dialog_prompt);
		String msgStr;
		// Reads as the prompt text, the project name, a full-width question mark, then the detail
		// text in parentheses.
		msgStr = getString(R.string.dialog_message_is_delete_project) + 
				projectName + "？(" + getString(R.string.dialog_message_delete_project_info) + ")";
			
		builder.setMessage(msgStr);
		
		builder.setPositiveButton(R.string.button_ok,
				new DeleteConfirmListener(this));
		builder.setNegativeButton(R.string.button_cancel,
				new DeleteCancelListener(this));
		AlertDialog dlg = builder.create();
		dlg.show();
	}	
	/**
	 * Handles the coordinate type list from request code 1; any index other than 1 or 2 falls back
	 * to local.
	 */
	@Override
	public void onItemSelected(int requestCode, int index,
			ArrayList items) {
		if(1==requestCode)
		{
			CoordinateSystemType st = CoordinateSystemType.SYSTEM_TYPE_LOCAL;
			if(index==1)
				st=CoordinateSystemType.SYSTEM_TYPE_RTCM;
			else if(index==2)
				st=CoordinateSystemType.SYSTEM_TYPE_NETWORD_ZHD;
			// The type is read back from ProjectManager so the label shows what was stored, using
			// the same label choices as initViews.
			ProjectManager.getInstance().setCoordinateSystemType(st);
			String coordSysString="";
			switch(ProjectManager.getInstance().getCoordinateSystemType())
			{
			case SYSTEM_TYPE_LOCAL:
				coordSysString = StringFormatter.format("%s (%s)", 
						getString(R.string.coordinate_sysytem_type_local), 
						CoordinateSystemManager.getInstance().getStrName()); 
				break;
			case SYSTEM_TYPE_RTCM:
				coordSysString = getString(R.string.coordinate_sysytem_type_rtcm1021_1027);
				break;
			case SYSTEM_TYPE_NETWORD_ZHD:
				coordSysString = getString(R.string.coordinate_sysytem_type_network);
			default:
				break;			
			}
			setTextById(R.id.coor_system, coordSysString);					
		}
		
	}	
}
