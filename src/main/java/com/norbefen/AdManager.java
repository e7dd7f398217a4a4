/*
 * Bridges Unity calls to GDT ads. It initializes the SDK, creates one Banner and one Inters lazily
 * on the UI thread, forwards show, close and ready requests to them, and launches SplashActivity
 * for in-game splash ads. Banner, Inters and SplashActivity report events back through the static
 * UnitySendMessage as pipe-separated strings such as "Banner|onNoAD|code". init should run first,
 * since the ad classes poll the SDK's initialized state before they load anything.
 */
package com.norbefen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qq.e.comm.managers.GDTADManager;
import com.unity3d.player.UnityPlayer;

//广点通广告管理类
public class AdManager {

	/**
	 * Name of the Unity GameObject and of its method that receive every ad event message.
	 */
	private static String className = "AdManager";
	private static String functionName = "AdReciver";

	/**
	 * Captured once when this object is constructed; all UI posts and ad views use this activity.
	 */
	Activity mActivity = UnityPlayer.currentActivity;

	private Banner banner = null;
	private Inters insert = null;
	private String mAppKey = null;
	private String mSplashKey = null;

	// 在UI线程运行代码
	private void runInUI(Runnable pRunnable) {
		mActivity.runOnUiThread(pRunnable);
	}

	// Unity发消息
	public static void UnitySendMessage(String pMessage) {
		UnityPlayer.UnitySendMessage(className, functionName, pMessage);
	}

	// 初始化广点通
	public void init(final String APPID) {
		MyLogger.log(AdManager.class, "init");
		GDTADManager.getInstance().initWith(mActivity, APPID);
	}

	// 初始化BANNER
	public void initBanner(final String APPID, final String BannerID, final int pos, final int match) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only the first call builds the banner; later calls with other IDs or positions
				// are ignored.
				if (banner == null) {
					banner = new Banner();
					banner.init(mActivity, APPID, BannerID, pos, match);
				}
			}
		});
	}

	// BANNER是否可用
	public boolean isBannerReady() {
		// Read directly on the caller's thread, without posting to the UI thread.
		return banner != null ? banner.isReady() : false;
	}

	public void setBannerUp(final boolean isUp) {
		runInUI(new Runnable() {
			@Override
			public void run() {
				if (banner != null) {
					banner.setUp(isUp);
				}
			}
		});
	}

	// 展示BANNER
	public void showBanner() {
		runInUI(new Runnable() {
			@Override
			public void run() {
				if (banner != null) {
					banner.show();
				}
			}
		});
	}

	// 关闭BANNER
	public void closeBanner() {
		runInUI(new Runnable() {
			@Override
			public void run() {
				if (banner != null) {
					banner.close();
				}
			}
		});
	}

	// 初始化插屏
	public void initInsert(final String APPID, final String InsertID) {
		runInUI(new Runnable() {
			@Override
			public void run() {
				if (insert == null) {
					insert = new Inters();
					insert.init(mActivity, APPID, InsertID);
				}
			}
		});
	}

	// 插屏是否可用
	public boolean isInsertReady() {
		boolean hasLoaded = false;
		if (insert != null) {
			// The load is posted, so the value returned below is the flag as it stands now; a call
			// made while not ready returns false and only starts loading.
			runInUI(new Runnable() {
				@Override
				public void run() {
					if (!insert.isReady()) insert.load();
				}
			});
			hasLoaded = insert.isReady();
		}
		return hasLoaded;
	}

	// 展示插屏
	public void showInsert() {
		runInUI(new Runnable() {
			@Override
			public void run() {
				if (insert != null) {
					insert.show();
				}
			}
		});
	}

	//存储开屏界面的id
	public void initSplash(final String APPID, final String SplashID) {
		// Only stored here; showSplash reads them, so calling showSplash before this passes null
		// IDs to the splash screen.
		mAppKey = APPID;
		mSplashKey = SplashID;
	}
	//显示开屏广告
	public void showSplash() {
		runInUI(new Runnable() {
			@Override
			public void run() {
				
				Intent intent = new Intent(mActivity,SplashActivity.class);
				Bundle bundle = new Bundle();
				// INGAME makes SplashActivity take its IDs from these extras and just finish
				// afterward instead of opening another activity.
				bundle.putBoolean("INGAME", true);
				bundle.putString("GDTAPPID", mAppKey);
				bundle.putString("GDTSPLASHKEY", mSplashKey);
				intent.putExtras(bundle);
				mActivity.startActivity(intent);
			}
		});
	}

}
