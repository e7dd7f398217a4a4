// Stand-in for the GDT ad SDK's SplashAD: fetches at once (it needs no SDK init); with both IDs
// given it shows a placeholder ad and a Skip button, ticks each second for 5 s, then dismisses
// once. Callbacks are posted to the main looper.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final SplashADListener listener;
	private long left = 5000;
	private boolean dismissed = false;

	/**
	 * fetchDelay is ignored in this stub, whereas in the SDK it bounds how long the fetch may wait
	 * for an ad.
	 */
	public SplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String appId, String posId,
			SplashADListener listener, int fetchDelay) {
		this.listener = listener;
		if (appId == null || appId.isEmpty() || posId == null || posId.isEmpty()) {
			handler.post(() -> listener.onNoAD(AdError.EMPTY_ID));
			return;
		}
		TextView ad = new TextView(activity);
		ad.setText("AD");
		ad.setGravity(Gravity.CENTER);
		ad.setTextColor(Color.WHITE);
		ad.setBackgroundColor(Color.rgb(230, 120, 20));
		ad.setOnClickListener(v -> handler.post(listener::onADClicked));
		adContainer.addView(ad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		View skip = skipContainer;
		if (skip == null) {
			Button button = new Button(activity);
			button.setText("Skip");
			adContainer.addView(button, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			skip = button;
		}
		skip.setOnClickListener(v -> dismiss());
		handler.post(() -> {
			listener.onADPresent();
			listener.onADExposure();
			tick();
		});
	}

	private void tick() {
		if (left <= 0) {
			dismiss();
			return;
		}
		listener.onADTick(left);
		left -= 1000;
		handler.postDelayed(this::tick, 1000);
	}

	private void dismiss() {
		if (dismissed) return;
		dismissed = true;
		handler.removeCallbacksAndMessages(null);
		listener.onADDismissed();
	}
}
