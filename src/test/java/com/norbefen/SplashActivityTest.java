/*
 * Tests SplashActivity in its two uses. When Android launches it, it requests three permissions,
 * shows the splash ad and then starts UnityPlayerActivity. When AdManager.showSplash starts it
 * with the INGAME extra, it reports to the game and only finishes. The stub ad posts its first
 * callback on creation, ticks at 5000, 4000, 3000, 2000 and 1000 ms left one second apart, and
 * dismisses 5 s after the first tick, so idle(4) falls before the dismissal and idle(6) after it.
 * launch, answer and inGame are shared with GameExample.
 */
package com.norbefen;

import static com.norbefen.AdManagerTest.idle;
import static com.norbefen.AdManagerTest.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayerActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/**
	 * The order matters: the first test compares this array with the activity's request as a list.
	 */
	static final String[] PERMISSIONS = { Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION };

	static ActivityController<SplashActivity> launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.norbefen", SplashActivity.class.getName());
		// An explicit launcher intent, as Android would send to start the app. setup() brings the
		// activity to resumed, so its permission request has already been made when this returns.
		return Robolectric.buildActivity(SplashActivity.class, intent).setup();
	}

	/** Answers the activity's permission request with one result for all it asked. */
	static void answer(Activity activity, int result) {
		// Throws a NullPointerException if the activity made no request.
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		int[] results = new int[request.requestedPermissions.length];
		java.util.Arrays.fill(results, result);
		// Drops the starts recorded so far, so getNextStartedActivity afterwards returns only what
		// the answer led to.
		shadowOf(activity).clearNextStartedActivities();
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
	}

	/** Starts the in-game splash as the game does, and builds the activity it started. */
	static SplashActivity inGame(boolean withIds) {
		Application app = RuntimeEnvironment.getApplication();
		// Granted up front because these tests never answer a request. The game activity is built
		// next so it is UnityPlayer.currentActivity when showSplash runs.
		shadowOf(app).grantPermissions(PERMISSIONS);
		Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		AdManager ads = new AdManager();
		if (withIds) ads.initSplash("app", "splash");
		ads.showSplash();
		Intent intent = shadowOf(game).getNextStartedActivity();
		// The INGAME extra is what marks this start as in-game rather than a launch.
		assertTrue(intent.getBooleanExtra("INGAME", false));
		return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
	}

	@Test
	public void launchSplashAsksPermissionsShowsTheAdAndJumpsToTheGame() {
		SplashActivity splash = launch().get();
		assertEquals(List.of(PERMISSIONS), List.of(shadowOf(splash).getLastRequestedPermission().requestedPermissions));
		assertEquals("GDT Ads", splash.getTitle().toString());
		assertNull(splash.getActionBar());
		answer(splash, PackageManager.PERMISSION_GRANTED);
		// At 4 s the stub ad still has ticks left; by 6 s it has dismissed and the activity has
		// moved on to the game.
		idle(4);
		assertFalse(splash.isFinishing());
		idle(2);
		assertTrue(splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
		// Unity hears nothing of the launch splash.
		assertTrue(messages().isEmpty());
	}

	@Test
	public void launchWithoutMetaDataUsesTheDefaultsAndJumpsToTheGame() throws Exception {
		PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
		ActivityInfo info = packageManager.getActivityInfo(
				new ComponentName("com.norbefen", SplashActivity.class.getName()), PackageManager.GET_META_DATA);
		// With the meta-data cleared from the registered activity info, the activity must fall
		// back to its own defaults and still start the game within 6 s.
		info.metaData = null;
		shadowOf(packageManager).addOrUpdateActivity(info);
		SplashActivity splash = launch().get();
		answer(splash, PackageManager.PERMISSION_GRANTED);
		idle(6);
		assertEquals(UnityPlayerActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void deniedPermissionToastsOpensSettingsAndFinishes() {
		SplashActivity splash = launch().get();
		// A denial acts at once: no idle comes before the checks on the toast, the settings intent
		// for this package and the finishing.
		answer(splash, PackageManager.PERMISSION_DENIED);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("权限"));
		Intent settings = shadowOf(splash).getNextStartedActivity();
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
		assertEquals("package:com.norbefen", settings.getDataString());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void dismissedWhilePausedJumpsOnlyOnceResumed() {
		ActivityController<SplashActivity> controller = launch();
		answer(controller.get(), PackageManager.PERMISSION_GRANTED);
		// Paused before the 6 s pass, so the dismissal lands while the activity is paused. It
		// starts the game and finishes only on resume.
		controller.pause();
		idle(6);
		assertFalse(controller.get().isFinishing());
		controller.resume();
		assertTrue(controller.get().isFinishing());
		assertEquals(UnityPlayerActivity.class.getName(),
				shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backAndHomeAreConsumed() {
		SplashActivity splash = launch().get();
		// onKeyDown returning true means the key is consumed, and the splash stays unfinished.
		assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
		assertFalse(splash.isFinishing());
	}

	@Test
	public void inGameSplashReportsToTheGameAndFinishesStartingNothing() {
		SplashActivity splash = inGame(true);
		idle(6);
		// The in-game splash sends the game only exposure and closed, with no present or tick
		// messages. After finishing it leaves no started activity behind.
		assertEquals(List.of("AdManager.AdReciver(Splash|onADExposure)", "AdManager.AdReciver(Splash|onADClosed)"),
				messages());
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void inGameSplashWithoutInitSplashGetsNoAdAndFinishes() {
		SplashActivity splash = inGame(false);
		// No initSplash means empty IDs, so the stub posts onNoAD with code 4002 at construction
		// and idle(0) delivers it. The activity then finishes without starting anything.
		idle(0);
		assertEquals(List.of("AdManager.AdReciver(Splash|onNoAD|4002)"), messages());
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
