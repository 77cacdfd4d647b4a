/*
 * Mirrors each debug, info, warn and error message to logcat and, once openLog has opened it, to
 * Log.txt in external storage, returning the logcat call's result. Until openLog succeeds, or if
 * it fails, writeLog drops the file copy silently; closeLog flushes the buffered bytes and closes
 * the stream.
 */
package com.bratania.device.data;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class AppLog {
	static BufferedOutputStream logStream;
	
	public static int logDebug(String tag, String msg)
	{
		writeLog(tag, msg);
		return Log.d(tag, msg);
	}
	
	public static int logError(String tag, String msg)
	{
		writeLog(tag, msg);
		return Log.e(tag, msg);
	}
	
	public static int logInfo(String tag, String msg)
	{
		writeLog(tag, msg);
		return Log.i(tag, msg);
	}
	
	public static int logWarn(String tag, String msg)
	{
		writeLog(tag, msg);
		return Log.w(tag, msg);
	}
	
	private static void writeLog(String tag, String msg)
	{
		if(logStream == null)
		{
			return;
		}
		// Each record is the tag, three spaces, the message and a newline, so tag "GPS" with
		// message "ok" gives "GPS   ok\n".
		StringBuilder builder = new StringBuilder(tag).append("   " + msg + "\n");
		try {
			logStream.write(builder.substring(0).getBytes());
		} catch (IOException e) {
			Log.e("ACSUtilityService", "write failed");
		    e.printStackTrace();
		}
	}
	
	public static void closeLog()
	{
		try {
			if(logStream != null)
			{
				logStream.flush();
				logStream.close();
			}
		} catch (IOException e) {
			Log.e("ACSUtilityService", "flush failed or close failed");
		    e.printStackTrace();
		}
	}
	
	public static void openLog()
	{
		File file = new File(Environment.getExternalStorageDirectory(), "Log.txt");
		try
		{
			// The stream is opened without append, so each openLog truncates any earlier Log.txt.
			logStream = new BufferedOutputStream(new FileOutputStream(file));
		} catch (FileNotFoundException e)
		{
			Log.e("ACSUtilityService", "FileNotFoundException");
		    e.printStackTrace();
		}
	}
}
