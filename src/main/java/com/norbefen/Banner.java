/*
 * Shows a GDT banner in a RelativeLayout container that is added over the activity content at the
 * top or bottom centre. init builds the container at once, but the BannerView is created only
 * after polling every 3 seconds until the SDK reports it is initialized. A show() made before that
 * retries itself each second. The listener mirrors ad events to Unity and keeps the ready flag,
 * while setUp and close tear the view down so that the next show() rebuilds it.
 */
package com.norbefen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

// banner管理类
public class Banner {

	String appid;
	BannerView banner;
	ViewGroup bannerContainer;
	String bannerKey;
	Activity mActivity = null;
	boolean mPosUp = false;
	boolean mMatchWidth = false;

	private boolean mIsReady = false;
	private boolean mIsInit = false;
	/**
	 * Cached screen density; -1 means not read yet, and dpToPx fills it on first use.
	 */
	private float density = -1;

	Handler delayHandler = new Handler();
	/**
	 * The pending show() retry, kept so that a later show() or close() can cancel it.
	 */
	Runnable countRunnable = null;

	// banner广告回调
	AbstractBannerADListener bannerADListener = new AbstractBannerADListener() {

		@Override
		public void onADReceiv() {
			AdManager.UnitySendMessage("Banner|onADReceive");
			mIsReady = true;
		}

		@Override
		public void onNoAD(AdError pAdError) {
			AdManager.UnitySendMessage("Banner|onNoAD|" + pAdError.getErrorCode());
			mIsReady = false;
			// After a failed load, retries in 3 seconds: it reloads the existing view, or reruns
			// init with the stored settings if close() or setUp() destroyed the view.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (banner != null) {
						banner.loadAD();
					} else {
						// The booleans are turned back into the 1/0 ints that init expects.
						init(mActivity, appid, bannerKey, mPosUp ? 1 : 0, mMatchWidth ? 1 : 0);
					}
				}
			}, 3 * 1000);
		}

		@Override
		public void onADClicked() {
			AdManager.UnitySendMessage("Banner|onADClicked");
		}

		@Override
		public void onADCloseOverlay() {
			AdManager.UnitySendMessage("Banner|onADCloseOverlay");
		}

		@Override
		public void onADClosed() {
			AdManager.UnitySendMessage("Banner|onADClosed");
		}

		@Override
		public void onADExposure() {
			AdManager.UnitySendMessage("Banner|onADExposure");
		}

		@Override
		public void onADLeftApplication() {
			MyLogger.log(this, "onADLeftApplication");
			AdManager.UnitySendMessage("Banner|onADLeftApplication");
		}

		@Override
		public void onADOpenOverlay() {
			MyLogger.log(this, "onADOpenOverlay");
			AdManager.UnitySendMessage("Banner|onADOpenOverlay");
		}

	};

	public void init(Activity activity, String APPID, String BannerPosID, int posUp, int match) {
		appid = APPID;
		bannerKey = BannerPosID;
		mActivity = activity;
		mPosUp = posUp != 0;
		mMatchWidth = match != 0;

		setBannerLayout(mActivity, mPosUp, mMatchWidth);
		CheckState();
	}

	void CheckState() {
		if (!mIsInit) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// Polls until the SDK is ready; each miss posts another 3-second check.
					if (!GDTADManager.getInstance().isInitialized()) {
						CheckState();
					} else {
						try {
							mIsInit = true;
							initBannerView();
						} catch (Throwable e) {
							e.printStackTrace();
							CheckState();
						}
					}

				}
			}, 3 * 1000);
		}
	}

	// 初始化Banner
	private void initBannerView() {
		banner = new BannerView(mActivity, ADSize.BANNER, appid, bannerKey);
		banner.setRefresh(30);
		banner.setADListener(bannerADListener);
		// The view is attached to the current container, so after setUp it lands in the new one.
		bannerContainer.addView(banner);
	}

	public boolean isReady() {
		return mIsReady;
	}

	// 展示banner
	public void show() {
		if (mIsInit) {
			if (banner == null) {
				// Rebuilds the view after close() or setUp() has destroyed it.
				initBannerView();
			}
			banner.loadAD();
			if (countRunnable != null) {
				delayHandler.removeCallbacks(countRunnable);
				countRunnable = null;
			}
		} else {
			// Not initialized yet: store a new retry and try again in 1 second.
			countRunnable = new Runnable() {

				@Override
				public void run() {
					show();
				}
			};
			delayHandler.postDelayed(countRunnable, 1 * 1000);
		}
	}

	// 关闭banner
	public void close() {
		if (countRunnable != null) {
			delayHandler.removeCallbacks(countRunnable);
			countRunnable = null;
		}
		if (mIsInit) {
			// The views are removed before the banner is destroyed; the container itself stays in
			// the layout for the next show().
			bannerContainer.removeAllViews();
			if (banner != null) {
				banner.destroy();
				banner = null;
			}
		}
	}

	/**
	 * The old container is replaced by a new one with the new gravity; the next show() builds the
	 * view into it.
	 */
	public void setUp(boolean isUpPos) {
		mPosUp = isUpPos;
		if (banner != null) {
			banner.destroy();
			banner = null;
		}
		((ViewGroup) bannerContainer.getParent()).removeView(bannerContainer);
		setBannerLayout(mActivity, mPosUp, mMatchWidth);
	}

	// 设置BANNER基础布局
	public void setBannerLayout(Activity act, boolean up, boolean matchWidth) {
		bannerContainer = new RelativeLayout(act);
		// FrameLayout params, because the container goes into the activity's content frame, where
		// gravity places it.
		FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		if (up) {
			bannerParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		} else {
			bannerParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		}

		// Without match width the slot is fixed at 320dp; with it, the width stays WRAP_CONTENT.
		if (!matchWidth) bannerParams.width = dpToPx(act, 320);// 宽度320dp
		act.addContentView(bannerContainer, bannerParams);
	}

	public int dpToPx(Context pContext, int pDp) {
		density = density > 0 ? density : pContext.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 320dp at density 2.75 gives 880 + 0.5, which the cast turns
		// into 880.
		return (int) (pDp * density + 0.5f);
	}

}
