/*
 * Routes survey voice prompts and stakeout sounds, filtered by the app's voice settings.
 * getInstance lazily creates the single instance with the application context, a StakeoutSound
 * player and a shared Handler. The static post methods call isAvailable, then either announce at
 * once or post an announcement task to that Handler. Delayed posts are dropped silently until
 * getInstance has run at least once.
 */
package com.bratania.survey;

import android.content.Context;
import android.os.Handler;

import com.bratania.base.LicenseManager;
import com.bratania.cube.config.AppContext;
import com.bratania.speech.SpeechAnnouncer;
import com.bratania.survey.stakeout.StakeoutSound;

public class SurveyMessageManager {
	private Context context = null;
	private static SurveyMessageManager instance;
	private static Handler handler;
	private StakeoutSound stakeoutManager  = null;
	
	private SurveyMessageManager(Context context) {
		this.context = context;
	}
	
	public static SurveyMessageManager getInstance() {
		if (instance == null) {
			Context cxt = LicenseManager.getAppContext();
			instance = new SurveyMessageManager(cxt);
			instance.stakeoutManager = new StakeoutSound(cxt);
			// Handler() binds to the calling thread's Looper, so the first getInstance call must
			// come from a thread that has one. Delayed tasks then run on that thread.
			handler=new Handler();
		}
		return instance;
	}
	
	public void dispatchStakeout(int msgId) {
		// Plays the sound with no voice-setting check, unlike the IfEnabled variants.
		stakeoutManager.playSound(msgId);
	}
	
	public void dispatchStakeoutIfEnabled(int msgId) {
		if (isAvailable(ScFeature.scStakeout))
			stakeoutManager.playSound(msgId);
	}
	
	public void dispatchCadCommitIfEnabled(int msgId) {
		if (isAvailable(ScFeature.scCommitCADEntity))
			stakeoutManager.playSound(msgId);
	}
	
	public static void postMessage(ScFeature type, int resId) {
		if (isAvailable(type))
			SpeechAnnouncer.announceResource(type, resId);
	}
	
	/**
	 * Auth and update messages are always allowed. GNSS and stakeout messages follow the survey
	 * voice flag, and CAD commit messages follow the CAD voice flag. Any other feature is allowed.
	 */
	private static boolean isAvailable(ScFeature type) {
		switch(type) {
		case scSoftwareAuth:
		case scSoftwareUpdate:
			return true;
		case scGNSSFix:
		case scGNSSOther:
		case scStakeout:
			return AppContext.getInstance().getSurveyVoiceFlag() != 0 ? true : false;
		case scCommitCADEntity:
			return AppContext.getInstance().getCadVoiceFlag() != 0 ? true : false;
		default:
			return true;
		}
	}
	
	public static void postTextMessage(ScFeature type, String msg) {
		if(isAvailable(type))
			SpeechAnnouncer.announce(type, msg);
	}
	
	public static void postDelayedMessage(ScFeature type, int durationMillis, int resId) {
		// The setting is checked when the message is posted, not when it is spoken.
		if(isAvailable(type) && handler!=null){
			IntMessageTask task=new IntMessageTask(type,resId);
			handler.postDelayed(task, durationMillis);
		}
	}
	
	public static void postDelayedTextMessage(ScFeature type, int durationMillis, String msg) {
		if(isAvailable(type) && handler!=null){
			StringMessageTask task=new StringMessageTask(type,msg);
			handler.postDelayed(task, durationMillis);
		}
	}
}
