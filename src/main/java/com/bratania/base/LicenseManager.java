/*
 * Static helpers shared across the app: a preferences version chosen in initialize, registration
 * records kept in a preferences file per version, and small UI, media, network and permission
 * utilities. initialize must run first, because it stores the context and sets prefsVersion. That
 * version names the file scubesp<version>.dat used by the registration and mock-location methods.
 * saveRegistration writes a random UUID seed, the absolute value of its hashCode as a check, and
 * numbered info_id/info_val pairs. getAuthState recomputes that check and, for version 4, passes
 * the stored serial, device code and auth code to ActivationChecker. mainActivity must be set
 * through setMainActivity before the UI and permission helpers can act.
 */
package com.bratania.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;

import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.R;
import com.bratania.speech.SpeechAnnouncer;
import com.bratania.software.register.ActivationChecker;
import com.bratania.software.register.LicenseStatus;
import com.bratania.survey.SurveyMessageManager;

import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class LicenseManager {
    public static String version = "1.0.0.0";
    public static AppId appId = AppId.APP_ID_UNKNOWN;
    public static boolean ready = true;
    public static boolean enabled = false;
    public static boolean registrationChecked = false;
    public static boolean legacyMode = false;
    /** Seven-parameter screens show and store the translation of mode 2 with the opposite sign. */
    public static boolean invertHelmertTranslation = false;
    /**
     * Holds -1 until initialize runs, and getPrefsVersion uses that value to trigger
     * initialization; once set it names the preferences file, e.g. scubesp3.dat.
     */
    private static int prefsVersion = -1;
    public static Activity activity = null;
    /**
     * Kept so that getPrefsVersion can rerun initialize later, and returned by getAppContext.
     */
    private static Context appContext = null;
    /**
     * Set by setMainActivity; getLocalizedString, scanMediaFile and checkLocationPermission depend
     * on it.
     */
    private static MainNavigationActivity mainActivity = null;

    /**
     * 初始化配置版本及相关服务
     */
    public static final void initialize(Context context) {
    	// Stored first, so that a later lazy call through getPrefsVersion has a context to pass
    	// back in.
    	appContext = context;
        String prefsName = "defaultConfig_v3";
        // 根据前缀判断使用的配置版本
        if (prefsName.startsWith("defaultConfig_v4")) {
            prefsVersion = 4;
        } else {
            prefsVersion = 3;
        }
        
        // Calls both getInstance methods during initialization, the speech one with this context.
        SurveyMessageManager.getInstance();
        SpeechAnnouncer.getInstance(context);
            
        // 新版配置下关闭兼容模式
        if (isVersionAtLeast(4)) {
            int sdkVersion = Build.VERSION.SDK_INT;
            legacyMode = false;
        }
    }

    public static final int getPrefsVersion() {
        // Lazy initialization for callers that run before initialize; it reuses appContext, which
        // is still null if initialize never ran.
        if (prefsVersion < 0) {
            initialize(appContext);
        }
        return prefsVersion;
    } 

    public static final boolean isVersionAtLeast(int targetVersion) {
        return getPrefsVersion() >= targetVersion;
    }

    public static final boolean isVersionBelow(int targetVersion) {
        return getPrefsVersion() < targetVersion;
    }

    /** The edition without the version 4 features (its prefs version is below 4). */
    public static final boolean isLimitedEdition() {
        return isVersionBelow(4);
    }
    
    // 2. 授权状态管理方法
    public static AuthRegistrationState getAuthState(Activity context, int[] daysRemaining) {
        // daysRemaining, when given, is an out-parameter in slot 0: it stays -1 unless a version 4
        // timed licence sets the days left, or an expired one sets 0.
        if (daysRemaining != null) {
            daysRemaining[0] = -1;
        }

        // Reads the prefsVersion field directly rather than through getPrefsVersion, so before
        // initialize the value is -1 and the default branch reports not registered.
        switch (prefsVersion) {
            case 3:
                SharedPreferences prefs3 = context.getSharedPreferences(
                    (StringFormatter.formatLocale(Locale.ENGLISH, "scubesp%d.dat", prefsVersion)), 
                    Context.MODE_PRIVATE);
                
                String seedStr = prefs3.getString("cubea_auth_v3_seed", "");
                if (seedStr == null || seedStr.isEmpty()) {
                    return AuthRegistrationState.acrNotRegistered;
                }
                
                UUID seed = null;
                try {
                    // Text that is not a UUID makes fromString throw; the exception is logged and
                    // the state counts as unregistered.
                    seed = UUID.fromString(seedStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    seed = null;
                }
                
                if (seed == null) {
                    return AuthRegistrationState.acrNotRegistered;
                }
                
                // The stored check must be positive and equal to the absolute hashCode of the
                // parsed seed, as saveRegistration wrote it; e.g. a hashCode of -12345 must be
                // stored as 12345.
                long check = prefs3.getLong("cubea_auth_v3_check", -1);
                if (check <= 0) {
                    return AuthRegistrationState.acrNotRegistered;
                }
                
                long correctCheck = seed.hashCode();
                correctCheck = correctCheck < 0 ? -correctCheck : correctCheck;
                if (check != correctCheck) {
                    return AuthRegistrationState.acrNotRegistered;
                }
                
                return AuthRegistrationState.acrRegistered;
                
            case 4:
                SharedPreferences prefs4 = context.getSharedPreferences(
                    (StringFormatter.formatLocale(Locale.ENGLISH, "scubesp%d.dat", prefsVersion)), 
                    Context.MODE_PRIVATE);
                
                seedStr = prefs4.getString("cubea_auth_v4_seed", "");
                if (seedStr == null || seedStr.isEmpty()) {
                    return AuthRegistrationState.acrNotRegistered;
                }
                
                seed = null;
                try {
                    seed = UUID.fromString(seedStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    seed = null;
                }
                
                if (seed == null) {
                    return AuthRegistrationState.acrNotRegistered;
                }
                
                check = prefs4.getLong("cubea_auth_v4_check", -1);
                if (check <= 0) {
                    return AuthRegistrationState.acrNotRegistered;
                }
                
                correctCheck = seed.hashCode();
                correctCheck = correctCheck < 0 ? -correctCheck : correctCheck;
                if (check != correctCheck) {
                    return AuthRegistrationState.acrNotRegistered;
                }
                
                // Version 4 also needs a non-empty auth code and the device and serial entries.
                String authCode = prefs4.getString("cubea_authcode_v4", "");
                if (authCode.isEmpty()) {
                    return AuthRegistrationState.acrNotRegistered;
                }
                
                // 提取授权信息
                String deviceCode = "";
                String keyCode = "";
                int i = 0;
                // Scans slots 0 to 98 for the entries whose id is PC or SERIAL; when an id
                // repeats, the later slot wins.
                while (i < 99) {
                    String infoId = prefs4.getString(
                        (StringFormatter.formatLocale(Locale.ENGLISH, "info_id_%d", i)), "");
                    
                    if (infoId.equals("PC")) {
                        deviceCode = prefs4.getString(
                            (StringFormatter.formatLocale(Locale.ENGLISH, "info_val_%d", i)), "");
                    } else if (infoId.equals("SERIAL")) {
                        keyCode = prefs4.getString(
                            (StringFormatter.formatLocale(Locale.ENGLISH, "info_val_%d", i)), "");
                    }
                    i++;
                }
                
                if (deviceCode.isEmpty() || keyCode.isEmpty()) {
                    return AuthRegistrationState.acrNotRegistered;
                }
                
                Date[] expireDate = new Date[1];
                // expireDate is an out-parameter filled by checkCode and read only for a timed
                // result.
                LicenseStatus status = ActivationChecker.checkCode(keyCode, deviceCode, authCode, expireDate);
                
                switch (status) {
                    case kcrValidTimed:
                        if (daysRemaining != null) {
                            // Whole days left, floored from the absolute difference, e.g. 12.7
                            // days gives 12.
                            daysRemaining[0] = (int)Math.floor(daysBetween(new Date(), expireDate[0], true));
                        }
                        return AuthRegistrationState.acrTimedRegistered;
                    case kcrValidRetail:
                        return AuthRegistrationState.acrRegistered;
                    case kcrExpired:
                        if (daysRemaining != null) {
                            daysRemaining[0] = 0;
                        }
                        return AuthRegistrationState.acrTimedExpired;
                    default:
                        // Any other status counts as not registered.
                        return AuthRegistrationState.acrNotRegistered;
                }
                
            default:
                return AuthRegistrationState.acrNotRegistered;
        }
    }
    
    /**
     * Any version other than 4 writes the v3 layout, while version 4 needs a non-empty authCode
     * and writes nothing without it. keys and values are stored as numbered info pairs only when
     * both are given with equal length; otherwise just the seed, the check and the auth code are
     * written.
     */
    public static void saveRegistration(Activity context, String[] keys, String[] values, String authCode) {
        SharedPreferences.Editor editor;
        int i;
        if (prefsVersion != 4) {
            editor = context.getSharedPreferences(
                StringFormatter.formatLocale(Locale.ENGLISH, "scubesp%d.dat", prefsVersion), 
                Context.MODE_PRIVATE).edit();
            
            // A new random seed is drawn on each save, so a repeated registration overwrites the
            // previous seed and check.
            UUID seed = UUID.randomUUID();
            String seedStr = seed.toString();
            int check = seed.hashCode();
            check = check < 0 ? -check : check;
            
            editor.putString("cubea_auth_v3_seed", seedStr);
            editor.putLong("cubea_auth_v3_check", check);
            
            if (keys != null && values != null && keys.length == values.length) {
                i = 0;
                while (i < keys.length) {
                    editor.putString(
                        StringFormatter.formatLocale(Locale.ENGLISH, "info_id_%d", i), 
                        keys[i]);
                    editor.putString(
                        StringFormatter.formatLocale(Locale.ENGLISH, "info_val_%d", i), 
                        values[i]);
                    i++;
                }
            }
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            editor.apply();
        } else {
            if (authCode.isEmpty()) {
                return;
            }
            
            editor = context.getSharedPreferences(
                StringFormatter.formatLocale(Locale.ENGLISH, "scubesp%d.dat", prefsVersion), 
                Context.MODE_PRIVATE).edit();
            
            UUID seed4 = UUID.randomUUID();
            String seedStr4 = seed4.toString();
            int check4 = seed4.hashCode();
            check4 = check4 < 0 ? -check4 : check4;
            
            editor.putString("cubea_auth_v4_seed", seedStr4);
            editor.putLong("cubea_auth_v4_check", check4);
            editor.putString("cubea_authcode_v4", authCode);
            
            if (keys != null && values != null && keys.length == values.length) {
                i = 0;
                int validIndex = 0;
                while (i < keys.length) {
                    editor.putString(
                        StringFormatter.formatLocale(Locale.ENGLISH, "info_id_%d", validIndex), 
                        keys[i]);
                    editor.putString(
                        StringFormatter.formatLocale(Locale.ENGLISH, "info_val_%d", validIndex), 
                        values[i]);
                    validIndex++;
                    i++;
                }
            }
            editor.apply();
        }
    }
    
    /**
     * Clears every key of the current version's file, not just the registration data, so the
     * mock-locations setting stored there is reset too; both branches do the same work.
     */
    public static void clearRegistration(Activity context) {
        SharedPreferences.Editor editor;
        if (prefsVersion != 4) {
            editor = context.getSharedPreferences(
                (StringFormatter.formatLocale(Locale.ENGLISH, "scubesp%d.dat", prefsVersion)), 
                Context.MODE_PRIVATE).edit();
            editor.clear();
            editor.apply();
        } else {
            editor = context.getSharedPreferences(
                (StringFormatter.formatLocale(Locale.ENGLISH, "scubesp%d.dat", prefsVersion)), 
                Context.MODE_PRIVATE).edit();
            editor.clear();
            editor.apply();
        }
    }
    
    /**
     * Returns null when the state is unregistered or expired. Version 3 gives the stored info
     * pairs, or null when there are none. Version 4 adds ac with the auth code and dl with the
     * days left, so its map is never empty.
     */
    public static Map getRegistrationInfo(Activity context) {
        int[] daysRemaining = new int[1];
        AuthRegistrationState state = getAuthState(context, daysRemaining);
        
        if (state == AuthRegistrationState.acrNotRegistered) {
            return null;
        }
        if (state == AuthRegistrationState.acrTimedExpired) {
            return null;
        }

        SharedPreferences prefs;
        Map result;
        switch (prefsVersion) {
            case 3:
                prefs = context.getSharedPreferences(
                    (StringFormatter.formatLocale(Locale.ENGLISH, "scubesp%d.dat", prefsVersion)), 
                    Context.MODE_PRIVATE);
                
                result = new HashMap();
                // Only slots 0 to 31 are read, and a pair is kept only when both the id and the
                // value exist and are non-empty; a repeated id keeps the later value.
                for (int i = 0; i < 32; i++) {
                    String key = StringFormatter.formatLocale(Locale.ENGLISH, "info_id_%d", i);
                    String value = StringFormatter.formatLocale(Locale.ENGLISH, "info_val_%d", i);
                    
                    if (prefs.contains(key) && prefs.contains(value)) {
                        String keyStr = prefs.getString(key, "");
                        String valStr = prefs.getString(value, "");
                        
                        if (!keyStr.isEmpty() && !valStr.isEmpty()) {
                            result.put(keyStr, valStr);
                        }
                    }
                }
                
                return result.isEmpty() ? null : result;
                
            case 4:
                prefs = context.getSharedPreferences(
                    (StringFormatter.formatLocale(Locale.ENGLISH, "scubesp%d.dat", prefsVersion)), 
                    Context.MODE_PRIVATE);
                
                result = new HashMap();
                for (int i = 0; i < 32; i++) {
                    String key = StringFormatter.formatLocale(Locale.ENGLISH, "info_id_%d", i);
                    String value = StringFormatter.formatLocale(Locale.ENGLISH, "info_val_%d", i);
                    
                    if (prefs.contains(key) && prefs.contains(value)) {
                        String keyStr = prefs.getString(key, "");
                        String valStr = prefs.getString(value, "");
                        
                        if (!keyStr.isEmpty() && !valStr.isEmpty()) {
                            result.put(keyStr, valStr);
                        }
                    }
                }
                
                result.put("ac", prefs.getString("cubea_authcode_v4", ""));
                // dl is empty for a retail licence, whose days stay -1, and when the days reach 0;
                // a timed licence with 12 days left gives 12.
                result.put("dl", daysRemaining[0] <= 0 ? "" : String.valueOf(daysRemaining[0]));
                
                return result.isEmpty() ? null : result;
                
            default:
                return null;
        }
    }
    
    // 3. UI相关方法
    public static void setMainActivity(MainNavigationActivity activity) {
        mainActivity = activity;
    }
    
    public static Activity getMainActivity() {
        return mainActivity;
    }
    
    public static String getLocalizedString(int resId) {
        // Returns empty text until setMainActivity has run, so isDefaultLanguage is false until
        // then.
        return mainActivity != null ? mainActivity.getString(resId) : "";
    }

    public static boolean isDefaultLanguage() {
        String langType = getLocalizedString(R.string.app_language_type);
        return langType.equals("0");
    }

    public static Bitmap loadBitmap(Context context, int drawableId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        try {
            // 获取输入流
            Resources resources = context.getResources();
            InputStream inputStream = resources.openRawResource(drawableId);
            // decodeStream returns null when the data cannot be decoded, and the method then
            // returns null.
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
        } catch (Exception ex) {
            // 清理失败的位图
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            // 强制垃圾回收
            System.gc();
        }
            
        return bitmap;
    }
    
    public static void scanMediaFile(String filePath, boolean addTrailingSlash) {
		// Does nothing until setMainActivity has been called.
		if (mainActivity == null)
			return;
		try {
	    	// Before KitKat a scan broadcast is sent. Later versions use MediaScannerConnection,
	    	// and only that path appends the trailing separator.
	    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
	    		Uri uri = Uri.fromFile(new File(filePath));
	    		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
	    		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	    		mainActivity.sendBroadcast(intent);
	    	} else {
	    		if (addTrailingSlash) {
					if (filePath.endsWith(File.separator) == false) {
						filePath += File.separator; 
					}
	    		}    			
				MediaScannerConnection.scanFile(mainActivity, new String[]{filePath}, null, null);
	    	}
		} catch (Exception e) {
        	// Failures are only logged.
        	e.printStackTrace();
		}
	}
    
    public static final boolean isValidEmail(CharSequence email) {   
    	// Null or empty text is rejected before the Android email pattern is applied.
    	if (TextUtils.isEmpty(email)) return false;   
		else  return Patterns. EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isNetworkConnected(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network counts; with no active network the result is false.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
    
    public static boolean isMockLocationsEnabled(Context context) {
        // Kept in the same per-version file as the registration data; false when never set.
        return context.getSharedPreferences((StringFormatter.formatLocale(Locale.ENGLISH, "scubesp%d.dat", prefsVersion)), 
            Context.MODE_PRIVATE).getBoolean("setMockLocations", false);
    }

    public static void setMockLocationsEnabled(Context context, boolean enabled) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
            (StringFormatter.formatLocale(Locale.ENGLISH, "scubesp%d.dat", prefsVersion)), 
            Context.MODE_PRIVATE).edit();
        editor.putBoolean("setMockLocations", enabled);
        // commit writes synchronously, unlike the apply used for the registration data.
        editor.commit();
    }
    
    public static Context getAppContext() {
		return appContext;
	}
    
    /**
     * 获取两个日期之间的天数（精确到毫秒差换算为天，可选绝对值）
     * @param date1 第一个日期
     * @param date2 第二个日期
     * @param isAbsDifference true=返回绝对天数差（忽略顺序），false=返回date2-date1的带符号天数差
     * @return 两个日期的天数差（double类型）
     */
    public static double daysBetween(Date date1, Date date2, boolean isAbsDifference) {
        // 1. 计算毫秒差（带符号）
        long millisecondDiff = date2.getTime() - date1.getTime();
        
        // 2. 按需取绝对值（忽略日期顺序）
        if (isAbsDifference) {
            // Example: date1 two days after date2 gives -172800000 ms, made positive here, so the
            // result is 2.0; without the flag it would be -2.0.
            millisecondDiff = Math.abs(millisecondDiff); // 取绝对值，天数差始终为正
        }
        
        // 3. 毫秒转天（1天 = 1000ms * 60s * 60min * 24h）
        return millisecondDiff / 1000.0 / 60.0 / 60.0 / 24.0; // 转double，保留精度
    }
    
    
	/**
	 * Below Android M the permission counts as granted without a check. From M on, mainActivity
	 * must be set. The user's answer to request code 1000 arrives later in mainActivity.
	 */
	public static LocationPermissionState checkLocationPermission(boolean requestPermission) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return LocationPermissionState.cprGranted;
		}

		// Only fine location is checked, so a grant of coarse location alone counts as not
		// granted.
		int permissionState = mainActivity.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);

		if (permissionState == PackageManager.PERMISSION_GRANTED) {
			return LocationPermissionState.cprGranted;
		}

		// Without a request, a missing grant is reported as denied and no dialog appears.
		if (requestPermission == false) {
			return LocationPermissionState.cprDenied;
		}

		// requestPermissions returns at once, so the caller only learns that an answer is pending.
		mainActivity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1000);
		return LocationPermissionState.cprWaitingUserPermission;                
	}
}
