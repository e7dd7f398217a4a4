// Stand-in for the GDT ad SDK's AbstractInterstitialADListener: the interstitial's callbacks.
package com.qq.e.ads.interstitial;

import com.qq.e.comm.util.AdError;

public abstract class AbstractInterstitialADListener {

	public abstract void onADReceive();

	public abstract void onNoAD(AdError error);

	public void onADOpened() {
	}

	public void onADExposure() {
	}

	public void onADClicked() {
	}

	public void onADLeftApplication() {
	}

	public void onADClosed() {
	}
}
