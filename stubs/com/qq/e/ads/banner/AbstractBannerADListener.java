// Stand-in for the GDT ad SDK's AbstractBannerADListener: the banner's callbacks.
package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

public abstract class AbstractBannerADListener {

	public abstract void onADReceiv();

	public abstract void onNoAD(AdError error);

	public void onADClicked() {
	}

	public void onADCloseOverlay() {
	}

	public void onADClosed() {
	}

	public void onADExposure() {
	}

	public void onADLeftApplication() {
	}

	public void onADOpenOverlay() {
	}
}
