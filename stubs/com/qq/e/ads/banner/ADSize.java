// Stand-in for the GDT ad SDK's ADSize: the banner size, in dp.
package com.qq.e.ads.banner;

public enum ADSize {
	BANNER(320, 50);

	public final int width;
	public final int height;

	ADSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
