// Stand-in for the GDT ad SDK's GDTADManager: one instance, initialised by a non-empty app ID.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {

	private static final GDTADManager INSTANCE = new GDTADManager();
	private boolean initialized;

	public static GDTADManager getInstance() {
		return INSTANCE;
	}

	public boolean initWith(Context context, String appId) {
		initialized = appId != null && !appId.isEmpty();
		return initialized;
	}

	public boolean isInitialized() {
		return initialized;
	}
}
