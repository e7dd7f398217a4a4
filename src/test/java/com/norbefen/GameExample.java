/*
 * Scripted walk-through rather than a check: it echoes every log line, the Unity messages
 * included, to standard output and prints each step's state. The launch splash is granted its
 * permissions and its 5 s ad runs out. The game activity is then built from the intent the splash
 * started. AdManager then goes through banner, interstitial and in-game splash in turn. IDs come
 * from system properties with non-empty defaults, so the stubs load ads unless a property is set
 * empty.
 */
package com.norbefen;

import static com.norbefen.AdManagerTest.clickClose;
import static com.norbefen.AdManagerTest.idle;
import static com.norbefen.AdManagerTest.params;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs the plug-in as Android and a Unity game would, printing the log. Run it with
 * mvn -B test -Dtest=GameExample [-Dapp=... -Dbanner=... -Dinterstitial=... -Dsplash=...].
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

	static void step(String what) {
		System.out.println("\n=== " + what);
	}

	@Test
	public void run() {
		ShadowLog.stream = System.out;
		String app = System.getProperty("app", "1000000000");

		step("Android launches SplashActivity; the user grants its permissions");
		Activity splash = SplashActivityTest.launch().get();
		shadowOf(splash.getApplication()).grantPermissions(SplashActivityTest.PERMISSIONS);
		SplashActivityTest.answer(splash, PackageManager.PERMISSION_GRANTED);
		// The stub splash ticks for 5 s after its first post and then dismisses, so 6 s covers the
		// whole ad.
		idle(6);
		// Robolectric records the start without creating the activity, so the game activity is
		// built from this intent next.
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("splash finished: " + splash.isFinishing() + ", started: " + next.getComponent().getClassName());
		Activity game = Robolectric.buildActivity(UnityPlayerActivity.class, next).setup().get();

		step("The game creates AdManager and inits the SDK");
		AdManager ads = new AdManager();
		ads.init(app);

		step("initBanner (bottom, 320dp) + showBanner");
		ads.initBanner(app, System.getProperty("banner", "2000000000"), 0, 0);
		ads.showBanner();
		idle(4);
		printBanner(game, ads);

		step("setBannerUp(true) + showBanner");
		ads.setBannerUp(true);
		ads.showBanner();
		idle(1);
		printBanner(game, ads);

		step("closeBanner");
		ads.closeBanner();
		idle(1);
		printBanner(game, ads);

		step("initInsert + isInsertReady + showInsert, then its Close button");
		ads.initInsert(app, System.getProperty("interstitial", "3000000000"));
		idle(4);
		System.out.println("isInsertReady: " + ads.isInsertReady());
		ads.showInsert();
		idle(1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// With an empty interstitial ID the stub posts onNoAD and shows no dialog, and the latest
		// dialog may be an old, closed one; hence both checks.
		if (dialog != null && dialog.isShowing()) clickClose(dialog);
		idle(1);
		System.out.println("isInsertReady after close: " + ads.isInsertReady());
		idle(1);
		System.out.println("isInsertReady after reload: " + ads.isInsertReady());

		step("initSplash + showSplash");
		ads.initSplash(app, System.getProperty("splash", "4000000000"));
		ads.showSplash();
		// showSplash only records a start of SplashActivity from the game. Building the activity
		// from that intent runs the in-game splash.
		Activity inGame = Robolectric.buildActivity(SplashActivity.class, shadowOf(game).getNextStartedActivity())
				.setup().get();
		idle(6);
		System.out.println("in-game splash finished: " + inGame.isFinishing() + ", started: "
				+ shadowOf(inGame).getNextStartedActivity());
	}

	static void printBanner(Activity game, AdManager ads) {
		ViewGroup content = game.findViewById(android.R.id.content);
		// Starts at 1 to skip the game's own view at child 0; each later child is a banner
		// container.
		for (int i = 1; i < content.getChildCount(); i++) {
			ViewGroup container = (ViewGroup) content.getChildAt(i);
			FrameLayout.LayoutParams params = params(container);
			System.out.println("banner container " + i + ": gravity 0x" + Integer.toHexString(params.gravity)
					+ ", width " + params.width + ", views " + container.getChildCount());
		}
		System.out.println("isBannerReady: " + ads.isBannerReady());
	}
}
