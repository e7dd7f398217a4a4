/*
 * Static logging helpers that write to logcat under the tag "Unity_GDT_" plus the caller's class
 * name, and can optionally also show a Toast.
 */
package com.norbefen;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

// 日志打印
public class MyLogger {

	private static String TAG = "Unity_GDT_";

	public static boolean openLog = true;
	public static boolean openToast = false;

	static Activity mActivity;

	public static void showLog(boolean val) {
		openLog = val;
	}

	public static void showToast(boolean val) {
		// Toasts use the activity captured here, so showToast must run before any toast can
		// appear; a failure while showing one is swallowed.
		mActivity = UnityPlayer.currentActivity;
		openToast = val;
	}

	public static void log(Object obj, String msg) {
		if (openLog) Log.i(TAG + obj.getClass().getName(), msg);
		if (openToast) {
			try {
				Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
			}
		}
	}

	public static void logError(Object obj, String msg) {
		if (openLog) Log.e(TAG + obj.getClass().getName(), msg);
		if (openToast) {
			try {
				Toast.makeText(mActivity, "错误: " + msg, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
			}
		}
	}
}
