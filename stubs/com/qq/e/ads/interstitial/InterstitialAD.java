// Stand-in for the GDT ad SDK's InterstitialAD: a load holds a placeholder ad once the SDK is
// initialised and both IDs are given; show puts it in a dialog with a Close button, which uses it
// up. Callbacks are posted to the main looper.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class InterstitialAD {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Activity activity;
	private final String appId;
	private final String posId;
	private AbstractInterstitialADListener listener;
	private boolean held = false;

	public InterstitialAD(Activity activity, String appId, String posId) {
		this.activity = activity;
		this.appId = appId;
		this.posId = posId;
	}

	public void setADListener(AbstractInterstitialADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		final AdError error = AdError.forLoad(appId, posId);
		if (error != null) {
			handler.post(() -> listener.onNoAD(error));
			return;
		}
		held = true;
		handler.post(() -> listener.onADReceive());
	}

	public void show() {
		if (!held) {
			handler.post(() -> listener.onNoAD(AdError.NO_AD_LOADED));
			return;
		}
		held = false;
		final Dialog dialog = new Dialog(activity);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView ad = new TextView(activity);
		ad.setText("AD");
		ad.setGravity(Gravity.CENTER);
		ad.setTextColor(Color.WHITE);
		ad.setBackgroundColor(Color.rgb(230, 120, 20));
		ad.setHeight((int) (250 * activity.getResources().getDisplayMetrics().density));
		ad.setOnClickListener(v -> handler.post(() -> listener.onADClicked()));
		Button close = new Button(activity);
		close.setText("Close");
		close.setOnClickListener(v -> {
			dialog.dismiss();
			handler.post(() -> listener.onADClosed());
		});
		layout.addView(ad);
		layout.addView(close);
		dialog.setContentView(layout);
		dialog.setCancelable(false);
		dialog.show();
		handler.post(() -> listener.onADOpened());
		handler.post(() -> listener.onADExposure());
	}
}
