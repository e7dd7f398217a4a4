/*
 * Wraps one GDT interstitial ad. init polls every 3 seconds until the SDK is initialized, then
 * attaches the listener and loads. The listener reports events to Unity, keeps the ready flag, and
 * reloads on its own: 3 seconds after a failed load and 1 second after the ad closes.
 */
package com.norbefen;

import android.app.Activity;
import android.os.Handler;

import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

// 插屏广告管理类
public class Inters {

	String appid;
	InterstitialAD iad;
	String interKey;
	/**
	 * Set only by the listener: true on receive, false on failure or close.
	 */
	protected boolean mIsReady = false;
	Activity mActivity = null;

	private boolean mIsInit = false;

	AbstractInterstitialADListener interstitialADListener = new AbstractInterstitialADListener() {

		@Override
		public void onNoAD(AdError error) {
			AdManager.UnitySendMessage("Inters|onNoAD|" + error.getErrorCode());
			mIsReady = false;
			new Handler().postDelayed(new Runnable() {
				public void run() {
					getIAD().loadAD();
				}
			}, 3 * 1000);
		}

		@Override
		public void onADReceive() {
			AdManager.UnitySendMessage("Inters|onADReceive");
			mIsReady = true;
		}

		@Override
		public void onADOpened() {
			AdManager.UnitySendMessage("Inters|onADOpened");
		}

		@Override
		public void onADExposure() {
			AdManager.UnitySendMessage("Inters|onADExposure");
		}

		@Override
		public void onADClicked() {
			AdManager.UnitySendMessage("Inters|onADClick");
		}

		@Override
		public void onADLeftApplication() {
			AdManager.UnitySendMessage("Inters|onADLeftApplication");
		}

		@Override
		public void onADClosed() {
			AdManager.UnitySendMessage("Inters|onADClosed");
			// Cleared so that isReady stays false until the reload below is received.
			mIsReady = false;
			new Handler().postDelayed(new Runnable() {
				public void run() {
					getIAD().loadAD();
				}
			}, 1 * 1000);
		}
	};

	public void init(Activity activity, String APPID, String InsertPosID) {
		MyLogger.log(this, "init insert,APPID:" + APPID + ",InsertPosID: " + InsertPosID);
		appid = APPID;
		interKey = InsertPosID;
		mActivity = activity;
		CheckState();
	}

	void CheckState() {
		if (!mIsInit) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (!GDTADManager.getInstance().isInitialized()) {
						CheckState();
					} else {
						try {
							mIsInit = true;
							getIAD().setADListener(interstitialADListener);
							getIAD().loadAD();
						} catch (Throwable e) {
							e.printStackTrace();
							CheckState();
						}
					}

				}
			}, 3 * 1000);
		}
	}

	// 产生插屏广告
	protected InterstitialAD getIAD() {
		// Created lazily and reused, so every load and show goes through the same instance.
		if (iad == null) {
			iad = new InterstitialAD(mActivity, appid, interKey);
		}
		return iad;
	}

	public void load() {
		// Ignored until CheckState has seen the SDK initialized; the listener is set again before
		// each load.
		if (mIsInit) {
			getIAD().setADListener(interstitialADListener);
			getIAD().loadAD();
		}
	}

	public boolean isReady() {
		return mIsReady;
	}

	public void show() {
		// Does nothing before initialization.
		if (mIsInit) {
			getIAD().show();
		}
	}

}
