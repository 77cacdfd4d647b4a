/*
 * Holds the current work mode and routes survey actions to the stakeout engine or screen that
 * belongs to that mode. Callers set the mode with setWorkMode. They then feed measured values
 * through feedSurveyData and drive the Previous, Next, peg, library, settings and add-peg
 * commands. Each of these switches on the mode and either calls a singleton engine or starts an
 * activity. exitWorkMode steps out of nested modes, and showToast reports refused add-peg
 * requests.
 */
package com.bratania.survey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.pellatec.roadlib.eRoadStakeMode;
import com.bratania.base.LicenseManager;
import com.bratania.cube.R;
import com.bratania.project.data.PointLibraryActivity;
import com.bratania.project.data.ProjectDataViewActivity;
import com.bratania.setting.SettingRecordConfigActivity;
import com.bratania.setting.SettingStakeoutLineActivity;
import com.bratania.setting.SettingStakeoutPointActivity;
import com.bratania.setting.SettingStakeoutRoadActivity;
import com.bratania.survey.activity_road.RoadLibraryActivity;
import com.bratania.survey.activity_road.RoadStakeoutManager;
import com.bratania.survey.curve.CurveAddPegActivity;
import com.bratania.survey.curve.CurveStakeoutListActivity;
import com.bratania.survey.curve.StakeoutRoadController;
import com.bratania.survey.electric.ElectricLineStakeout;
import com.bratania.survey.electric.ElectricStakeoutManager;
import com.bratania.survey.electric.TowerStakeoutLibraryActivity;
import com.bratania.survey.road.BridgeLineLibraryManageActivity;
import com.bratania.survey.road.StakeoutRoadAddPegActivity;
import com.bratania.survey.road.StakeoutRoadWayAddPegActivity;
import com.bratania.survey.stakeout.ExistingLineStakeout;
import com.bratania.survey.stakeout.GeologyLineStakeout;
import com.bratania.survey.stakeout.LineStakeoutController;
import com.bratania.survey.stakeout.PointStakeoutManager;
import com.bratania.survey.stakeout.StakeNodeStakeout;
import com.bratania.survey.stakeout.StakeoutLineAddPegActivity;
import com.bratania.survey.stakeout.StakeoutLineLibraryActivity;
import com.bratania.survey.stakeout.StakeoutPointManager;
import com.bratania.survey.triangle.ElevationControlActivity;
import com.bratania.survey.triangle.TriangleStakeCalculator;

public class WorkModeManager {

	/**
	 * Shared instance, created lazily by getInstance on its first call. The constructor is public,
	 * so separate instances can also be made.
	 */
	private static WorkModeManager instance;
	
	/**
	 * Starts as WORK_MODE_NULL. Every switch below reads it at call time, so changing it redirects
	 * all later calls.
	 */
	private WorkMode workMode;
	/**
	 * Toast context, set by setContext or filled in by showToast from the main activity.
	 */
	private Context context;
	
	public WorkModeManager() {
		workMode = WorkMode.WORK_MODE_NULL;
	}
	
	public static WorkModeManager getInstance() {
		if(instance == null) {
			instance = new WorkModeManager();
		}
		return instance;
	}
	
	/**
	 * Only records the mode: no engine is reset or started here, so engine state from the previous
	 * mode stays as it was.
	 */
	public void setWorkMode(WorkMode newMode) {
		workMode = newMode;
	}
	
	/**
	 * Context used to show toasts; falls back to the main activity when unset.
	 */
	public void setContext(Context ctx) {
		context = ctx;
	}
	
	public WorkMode getWorkMode() {
		return workMode;
	}
	
	/**
	 * Passes the n, e, z values to the current mode's engine. Both electric survey modes share the
	 * line engine, and peg point mode uses a different point manager from plain point stakeout.
	 * WORK_MODE_NULL, WORK_MODE_SURVEY and any other unlisted mode drop the data.
	 */
	public void feedSurveyData(double n, double e, double z) {
		switch (workMode) {
		case WORK_MODE_STAKEOUT_POINT:
			StakeoutPointManager.getInstance().calculate(n, e, z);
			break;
		case WORK_MODE_STAKEOUT_PEG_POINT:
			PointStakeoutManager.getInstance().calculate(n, e, z);
			break;
		case WORK_MODE_STAKEOUT_LINE:
			LineStakeoutController.getInstance().stakeAt(n, e, z);
			break;
		case WORK_MODE_STAKEOUT_GEOLOGYLINE:
			StakeNodeStakeout.getInstance().calculate(n, e, z);
			break;
		case WORK_MODE_ELECTRIC_SURVEY:
		case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE:
			ElectricLineStakeout.getInstance().calculateStake(n, e, z);
			break;
		case WORK_MODE_ELECTRIC_TOWER:
			ElectricStakeoutManager.getInstance().calculateStake(n, e, z);
			break;
		case WORK_MODE_STAKEOUT_EXISTINGLINE:
			ExistingLineStakeout.getInstance().calculateStake(n, e, z);
			break;
		case WORK_MODE_STAKEOUT_ROAD:
			RoadStakeoutManager.getStakeoutInstance().stake(n, e, z);
			break;
		case WORK_MODE_TRIANGLE:
			TriangleStakeCalculator.getInstance().calculateStake(n, e, z);
			break;
		case WORK_MODE_STAKEOUT_CURVE:
			StakeoutRoadController.getInstance().stakeOut(n, e, z);
			break;
		default:
			break;
		}
	}

	/**
	 * Starts the library screen for the current mode. Line-type modes share one library screen and
	 * are told apart by LineLibraryFlag: 0 for line, 1 for geology line, 2 for existing line and 3
	 * for electric survey. Unlisted modes, including peg point and electric survey line stakeout,
	 * fall back to the project data view.
	 */
	public void openLibrary(Context ctx) {
		switch (workMode) {
		case WORK_MODE_STAKEOUT_POINT:
			ctx.startActivity(new Intent(ctx, PointLibraryActivity.class));
			break;
		case WORK_MODE_STAKEOUT_LINE: {
			Intent intent = new Intent(ctx, StakeoutLineLibraryActivity.class);
			intent.putExtra("LineLibraryFlag", 0);
			intent.putExtra("LineBooleanFlag", true);
			ctx.startActivity(intent);
			break;
		}
		case WORK_MODE_STAKEOUT_GEOLOGYLINE: {
			Intent intent = new Intent(ctx, StakeoutLineLibraryActivity.class);
			intent.putExtra("LineLibraryFlag", 1);
			intent.putExtra("LineBooleanFlag", true);
			ctx.startActivity(intent);
			break;
		}
		case WORK_MODE_ELECTRIC_SURVEY: {
			Intent intent = new Intent(ctx, StakeoutLineLibraryActivity.class);
			intent.putExtra("LineLibraryFlag", 3);
			intent.putExtra("LineBooleanFlag", true);
			ctx.startActivity(intent);
			break;
		}
		case WORK_MODE_ELECTRIC_TOWER: {
			Intent intent = new Intent(ctx, TowerStakeoutLibraryActivity.class);
			intent.putExtra("TowerBooleanFlag", true);
			ctx.startActivity(intent);
			break;
		}
		case WORK_MODE_STAKEOUT_EXISTINGLINE: {
			Intent intent = new Intent(ctx, StakeoutLineLibraryActivity.class);
			intent.putExtra("LineLibraryFlag", 2);
			intent.putExtra("LineBooleanFlag", true);
			ctx.startActivity(intent);
			break;
		}
		case WORK_MODE_STAKEOUT_ROAD:
			ctx.startActivity(new Intent(ctx, RoadLibraryActivity.class));
			break;
		case WORK_MODE_TRIANGLE: {
			Intent intent = new Intent(ctx, ElevationControlActivity.class);
			intent.putExtra("ElevationControlFlag", true);
			ctx.startActivity(intent);
			break;
		}
		case WORK_MODE_STAKEOUT_CURVE: {
			Intent intent = new Intent(ctx, CurveStakeoutListActivity.class);
			intent.putExtra("CurveStakeoutFlag", true);
			ctx.startActivity(intent);
			break;
		}
		default:
			ctx.startActivity(new Intent(ctx, ProjectDataViewActivity.class));
			break;
		}
	}

	/**
	 * Starts the settings or information screen for the current mode. Unlisted modes, such as
	 * WORK_MODE_NULL, get the record configuration screen.
	 */
	public void openSettings(Context ctx) {
		switch (workMode) {
		case WORK_MODE_STAKEOUT_POINT:
		case WORK_MODE_STAKEOUT_PEG_POINT:
			ctx.startActivity(new Intent(ctx, SettingStakeoutPointActivity.class));
			break;
		case WORK_MODE_STAKEOUT_LINE:
		case WORK_MODE_ELECTRIC_SURVEY:
			ctx.startActivity(new Intent(ctx, SettingStakeoutLineActivity.class));
			break;
		case WORK_MODE_STAKEOUT_GEOLOGYLINE:
		case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE:
		case WORK_MODE_ELECTRIC_TOWER:
		case WORK_MODE_STAKEOUT_EXISTINGLINE:
			ctx.startActivity(new Intent(ctx, SurveyInformationShowActivity.class));
			break;
		case WORK_MODE_STAKEOUT_ROAD:
			// The target depends on the road stake mode at the moment of the call. Construction
			// stakeout shows the information screen, and every other stake mode opens the road
			// stakeout settings.
			ctx.startActivity(RoadStakeoutManager.getStakeoutInstance().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION ? new Intent(ctx, SurveyInformationShowActivity.class) : 
				new Intent(ctx, SettingStakeoutRoadActivity.class));
			break;
		case WORK_MODE_TRIANGLE:
			ctx.startActivity(new Intent(ctx, SurveyInformationShowActivity.class));
			break;
		case WORK_MODE_STAKEOUT_CURVE: {
			Intent intent = new Intent(ctx, SurveyInformationShowActivity.class);
			// Curve is the only case that tells the information screen which mode opened it.
			intent.putExtra("SurveyWorkMode", WorkMode.WORK_MODE_STAKEOUT_CURVE.getValue());
			ctx.startActivity(intent);
			break;
		}
		case WORK_MODE_SURVEY: {
			ctx.startActivity(new Intent(ctx, SurveyInformationShowActivity.class));
			break;
		}
		default:
			ctx.startActivity(new Intent(ctx, SettingRecordConfigActivity.class));
			break;
		}
	}

	/**
	 * The stakeout Previous button and key: each mode steps back to its previous target (line
	 * stakeout to its previous node). Returns false when the mode has no action.
	 */
	public boolean saveRecord() {
		// The return value tells the caller whether the key did anything. Triangle, electric
		// survey line stakeout, survey and null modes reach the default and return false.
		boolean status = true;
		switch (workMode) {
		case WORK_MODE_STAKEOUT_POINT:
			StakeoutPointManager.getInstance().movePrevious();
			break;
		case WORK_MODE_STAKEOUT_PEG_POINT:
			PointStakeoutManager.getInstance().movePrevious();
			break;
		case WORK_MODE_STAKEOUT_LINE:
			LineStakeoutController.getInstance().previousNode();
			break;
		case WORK_MODE_STAKEOUT_GEOLOGYLINE:
			// Geology line maps Previous to advanceStake, the same call selectPreviousPeg makes,
			// while Next uses retreatStake.
			StakeNodeStakeout.getInstance().advanceStake();
			break;
		case WORK_MODE_ELECTRIC_SURVEY:
			ElectricLineStakeout.getInstance().previousLine();
			break;
		case WORK_MODE_ELECTRIC_TOWER:
			ElectricStakeoutManager.getInstance().moveToPrevious();
			break;
		case WORK_MODE_STAKEOUT_EXISTINGLINE:
			ExistingLineStakeout.getInstance().previous();
			break;
		case WORK_MODE_STAKEOUT_ROAD:
			RoadStakeoutManager.getStakeoutInstance().previousNode();
			break;
		case WORK_MODE_STAKEOUT_CURVE:
			StakeoutRoadController.getInstance().selectPreviousNode();
			break;
		default:
			status = false;
			break;
		}
		return status;
	}

	/**
	 * Counterpart of saveRecord, for Next: each mode steps to its next target (line stakeout to
	 * its next node). Returns false when the mode has no action.
	 */
	public boolean clearRecord() {
		// Covers the same modes as saveRecord, so for any mode the two keys either both act or
		// both return false.
		boolean status = true;
		switch (workMode) {
		case WORK_MODE_STAKEOUT_POINT:
			StakeoutPointManager.getInstance().moveNext();
			break;
		case WORK_MODE_STAKEOUT_PEG_POINT:
			PointStakeoutManager.getInstance().moveNext();
			break;
		case WORK_MODE_STAKEOUT_LINE:
			LineStakeoutController.getInstance().nextNode();
			break;
		case WORK_MODE_STAKEOUT_GEOLOGYLINE:
			StakeNodeStakeout.getInstance().retreatStake();
			break;
		case WORK_MODE_ELECTRIC_SURVEY:
			ElectricLineStakeout.getInstance().nextLine();
			break;
		case WORK_MODE_ELECTRIC_TOWER:
			ElectricStakeoutManager.getInstance().moveToNext();
			break;
		case WORK_MODE_STAKEOUT_EXISTINGLINE:
			ExistingLineStakeout.getInstance().next();
			break;
		case WORK_MODE_STAKEOUT_ROAD:
			RoadStakeoutManager.getStakeoutInstance().nextNode();
			break;
		case WORK_MODE_STAKEOUT_CURVE:
			StakeoutRoadController.getInstance().selectNextNode();
			break;
		default:
			status = false;
			break;
		}
		return status;
	}

	/**
	 * Steps to the previous peg, a separate command from saveRecord. Line stakeout calls
	 * movePrevious here rather than previousNode, while geology line makes the same advanceStake
	 * call in both. Every other mode returns false.
	 */
	public boolean selectPreviousPeg() {
		boolean status = true;
		switch (workMode) {
		case WORK_MODE_STAKEOUT_LINE:
			LineStakeoutController.getInstance().movePrevious();
			break;
		case WORK_MODE_STAKEOUT_GEOLOGYLINE:
			StakeNodeStakeout.getInstance().advanceStake();
			break;
		default:
			status = false;
			break;
		}
		return status;
	}
	
	/**
	 * Mirror of selectPreviousPeg, using moveNext and retreatStake.
	 */
	public boolean selectNextPeg() {
		boolean status = true;
		switch (workMode) {
		case WORK_MODE_STAKEOUT_LINE:
			LineStakeoutController.getInstance().moveNext();
			break;
		case WORK_MODE_STAKEOUT_GEOLOGYLINE:
			StakeNodeStakeout.getInstance().retreatStake();
			break;
		default:
			status = false;
			break;
		}
		return status;
	}

	/**
	 * Opens the add-peg screen for the current mode once there is something to add to. If there is
	 * not, it shows a toast and returns without starting anything. Request codes let the calling
	 * activity tell the results apart: 1 for line, 3 for geology line, 2 for road and 4 for curve.
	 * Other modes do nothing.
	 */
	public void openAddPeg(Activity activity) {
		switch (workMode) {
		case WORK_MODE_STAKEOUT_LINE:
			if(LineStakeoutController.getInstance().getCurrentLine() == null) {
				showToast(R.string.toast_can_not_add_stake_peg);
				return;
			}
			else {
				activity.startActivityForResult(new Intent(activity, StakeoutLineAddPegActivity.class), 1);
			}
			break;
		case WORK_MODE_STAKEOUT_GEOLOGYLINE:
			if(GeologyLineStakeout.getInstance().getCurrentItem() == null) {
				showToast(R.string.toast_can_not_add_stake_peg);
				return;
			} else {
				Intent intent = new Intent(activity, StakeoutLineAddPegActivity.class);
				// Geology line uses the same add-peg screen as line stakeout and differs only by
				// this extra and request code 3.
				intent.putExtra("GeologyLineStake", true);
				activity.startActivityForResult(intent, 3);
			}
			break;
		case WORK_MODE_STAKEOUT_EXISTINGLINE:
			// Existing line needs no screen: the connecting line is appended at once.
			ExistingLineStakeout.getInstance().appendConnectingLine();
			break;
		case WORK_MODE_STAKEOUT_ROAD:
			if(RoadStakeoutManager.getStakeoutInstance().GetElementCount() <= 0) {
				showToast(R.string.toast_can_not_add_stake_peg);
				return;
			} else {
				// Skew bridge opens its library with startActivity, so no result comes back. Way
				// and every other road stake mode use request code 2.
				if(eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE == RoadStakeoutManager.getStakeoutInstance().GetStakeMode()) {
					activity.startActivity(new Intent(activity, BridgeLineLibraryManageActivity.class));
				} else if(eRoadStakeMode.ROAD_STAKE_TYPE_WAY == RoadStakeoutManager.getStakeoutInstance().GetStakeMode()) {
					activity.startActivityForResult(new Intent(activity, StakeoutRoadWayAddPegActivity.class), 2);
				} else{
					activity.startActivityForResult(new Intent(activity, StakeoutRoadAddPegActivity.class), 2);
				}
			}
			break;
		case WORK_MODE_STAKEOUT_CURVE:
			if(StakeoutRoadController.getInstance().GetElementCount() <= 0) {
				showToast(R.string.toast_can_not_add_stake_peg);
				return;
			} else {
				activity.startActivityForResult(new Intent(activity, CurveAddPegActivity.class), 4);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Leaves the current mode. Peg point and electric survey line stakeout fall back to a parent
	 * mode and return true. Any other mode is cleared to WORK_MODE_NULL and returns false.
	 */
	public boolean exitWorkMode() {
		if(WorkMode.WORK_MODE_STAKEOUT_PEG_POINT == workMode) {
			// return to the mode the peg point stakeout was started from
			workMode = PointStakeoutManager.getInstance().getWorkMode();
			PointStakeoutManager.getInstance().resetAll();
			return true;
		}
		else if(WorkMode.WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE == workMode) {
			// The electric line is cleared before returning to plain electric survey.
			ElectricLineStakeout.getInstance().clearLine();
			workMode = WorkMode.WORK_MODE_ELECTRIC_SURVEY;
			return true;
		} else {
			workMode = WorkMode.WORK_MODE_NULL;
			return false;
		}
	}
	
	/**
	 * Falls back to the main activity when no context was set and keeps it in the field, so later
	 * toasts reuse it. The toast is short and centred on the screen.
	 */
	private void showToast(int resourceID) {
		if(context == null) {
			context = LicenseManager.getMainActivity();
		}
		Toast toast = Toast.makeText(context, resourceID, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
}
