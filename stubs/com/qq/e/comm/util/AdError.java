// Stand-in for the GDT ad SDK's AdError. Each cause of failure in the stand-in has its own code.
package com.qq.e.comm.util;

import com.qq.e.comm.managers.GDTADManager;

public class AdError {

	public static final AdError NOT_INITIALIZED = new AdError(4001, "SDK not initialised");
	public static final AdError EMPTY_ID = new AdError(4002, "empty app or position ID");
	public static final AdError NO_AD_LOADED = new AdError(4003, "no ad loaded");

	private final int code;
	private final String msg;

	public AdError(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public int getErrorCode() {
		return code;
	}

	public String getErrorMsg() {
		return msg;
	}

	/** The stand-in's own check before a banner or interstitial load: null when it can load. */
	public static AdError forLoad(String appId, String posId) {
		if (appId == null || appId.isEmpty() || posId == null || posId.isEmpty()) return EMPTY_ID;
		return GDTADManager.getInstance().isInitialized() ? null : NOT_INITIALIZED;
	}
}
