// Stand-in for the GDT ad SDK's BannerView: a load shows a placeholder ad (a solid bar with a word
// on it) once the SDK is initialised and both IDs are given; callbacks are posted to the main looper.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class BannerView extends FrameLayout {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ADSize size;
	private final String appId;
	private final String posId;
	private AbstractBannerADListener listener;

	public BannerView(Activity activity, ADSize size, String appId, String posId) {
		super(activity);
		this.size = size;
		this.appId = appId;
		this.posId = posId;
	}

	/** The stand-in does not refresh: each loadAD shows one ad. */
	public void setRefresh(int seconds) {
	}

	public void setADListener(AbstractBannerADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		final AdError error = AdError.forLoad(appId, posId);
		if (error != null) {
			handler.post(() -> listener.onNoAD(error));
			return;
		}
		removeAllViews();
		TextView ad = new TextView(getContext());
		ad.setText("AD");
		ad.setGravity(Gravity.CENTER);
		ad.setTextColor(Color.WHITE);
		ad.setBackgroundColor(Color.rgb(230, 120, 20));
		ad.setOnClickListener(v -> handler.post(() -> listener.onADClicked()));
		float density = getResources().getDisplayMetrics().density;
		addView(ad, new LayoutParams((int) (size.width * density), (int) (size.height * density)));
		handler.post(() -> listener.onADReceiv());
		handler.post(() -> listener.onADExposure());
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		removeAllViews();
	}
}
