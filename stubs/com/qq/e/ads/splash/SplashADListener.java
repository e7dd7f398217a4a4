// Stand-in for the GDT ad SDK's SplashADListener: the splash ad's callbacks.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {

	void onADPresent();

	void onADClicked();

	void onADTick(long millisUntilFinished);

	void onADExposure();

	void onADDismissed();

	void onNoAD(AdError error);
}
