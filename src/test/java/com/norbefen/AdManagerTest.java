/*
 * Tests of AdManager run under Robolectric, with the ad SDK and Unity replaced by the stubs. setUp
 * builds the game activity, then an AdManager, and inits the SDK with a non-empty app ID. Each
 * test calls the plug-in's methods and advances the main looper with idle so the stubs' posted
 * callbacks run. It then checks what reached the game through messages() and the banner containers
 * that container() finds over the game's view. The static helpers idle, messages, params and
 * clickClose are package-visible, so the other tests and GameExample reuse them.
 */
package com.norbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.managers.GDTADManager;
import com.unity3d.player.UnityPlayerActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The game's side: AdManager created while UnityPlayerActivity is Unity's current activity. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

	/**
	 * Built before the AdManager in setUp. The stub's onCreate makes it
	 * UnityPlayer.currentActivity and puts its own empty FrameLayout as the first child of the
	 * content view.
	 */
	UnityPlayerActivity game;
	AdManager ads;

	/** What the game received, as the Unity stand-in logs it. */
	static List<String> messages() {
		// The stub UnitySendMessage logs each message as object.method(argument) under the tag
		// Unity, so this list holds the game's messages in the order they were sent.
		return ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg).collect(Collectors.toList());
	}

	static void idle(int seconds) {
		// Runs every main-looper task that falls due within the span, including the stubs' delayed
		// posts. idle(0) runs only the tasks already due, such as callbacks posted with no delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so currentActivity is set
		// before the AdManager is made.
		game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		ads = new AdManager();
		// The non-empty ID initialises the shared stub SDK, which every banner and interstitial
		// load checks before it can succeed.
		ads.init("app");
	}

	/** The banner containers, in the order they were added over the game's own view. */
	ViewGroup container(int index) {
		ViewGroup content = game.findViewById(android.R.id.content);
		// Child 0 is the game's own FrameLayout, so banner container 0 is child 1, container 1 is
		// child 2, and so on.
		return (ViewGroup) content.getChildAt(index + 1);
	}

	static FrameLayout.LayoutParams params(View container) {
		return (FrameLayout.LayoutParams) container.getLayoutParams();
	}

	@Test
	public void bannerWaitsForInitOfTheSdk() {
		// An empty app ID leaves the shared stub SDK uninitialised again, undoing setUp's init.
		// The test expects no banner callback to reach the game in 7 s, and onADReceive to be the
		// first message within 3 s of a later init.
		GDTADManager.getInstance().initWith(game, "");
		ads.initBanner("app", "banner", 0, 0);
		ads.showBanner();
		idle(7);
		assertTrue(messages().isEmpty());
		ads.init("app");
		idle(3);
		assertEquals("AdManager.AdReciver(Banner|onADReceive)", messages().get(0));
	}

	@Test
	public void bannerLoadsAtTheBottomAndReportsToTheGame() {
		ads.initBanner("app", "banner", 0, 0);
		ads.showBanner();
		idle(4);
		assertTrue(messages().contains("AdManager.AdReciver(Banner|onADReceive)"));
		assertTrue(messages().contains("AdManager.AdReciver(Banner|onADExposure)"));
		assertTrue(ads.isBannerReady());
		assertTrue(container(0).getChildAt(0) instanceof BannerView);
		// Arguments 0, 0 give bottom centre and a width of 320. Arguments 1, 1 in the next test
		// give top and WRAP_CONTENT.
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, params(container(0)).gravity);
		assertEquals(320, params(container(0)).width);
	}

	@Test
	public void bannerAtTheTopWithWrappedWidth() {
		ads.initBanner("app", "banner", 1, 1);
		// Asserted straight after initBanner, with no show or idle, so initBanner itself sets the
		// container's layout.
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, params(container(0)).gravity);
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, params(container(0)).width);
	}

	@Test
	public void closedBannerIsEmptiedAndShowsAgain() {
		ads.initBanner("app", "banner", 0, 0);
		ads.showBanner();
		idle(4);
		ads.closeBanner();
		// closeBanner empties the container but leaves it in place. The next show reuses container
		// 0, and its reload sends a second onADReceive.
		assertEquals(0, container(0).getChildCount());
		ads.showBanner();
		idle(1);
		assertTrue(container(0).getChildAt(0) instanceof BannerView);
		assertEquals(2, messages().stream().filter(m -> m.endsWith("(Banner|onADReceive)")).count());
	}

	@Test
	public void setBannerUpMovesTheNextShowToTheTopAndBack() {
		ads.initBanner("app", "banner", 0, 0);
		ads.showBanner();
		idle(4);
		// The gravity is checked with no idle after showBanner, so the move takes effect at once
		// while a BannerView stays in the container.
		ads.setBannerUp(true);
		ads.showBanner();
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, params(container(0)).gravity);
		assertTrue(container(0).getChildAt(0) instanceof BannerView);
		ads.setBannerUp(false);
		ads.showBanner();
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, params(container(0)).gravity);
		assertTrue(container(0).getChildAt(0) instanceof BannerView);
	}

	@Test
	public void bannerWithNoAdRetriesEveryThreeSecondsAndComesBackAfterClose() {
		ads.initBanner("app", "", 0, 0);
		ads.showBanner();
		idle(4);
		// An empty position ID makes the stub post onNoAD with code 4002 at once. Idling 3 s more
		// adds one retry's failure, giving 2 messages, and after closeBanner no more arrive within
		// the next retry span.
		assertEquals(List.of("AdManager.AdReciver(Banner|onNoAD|4002)"), messages());
		assertFalse(ads.isBannerReady());
		idle(3);
		assertEquals(2, messages().size());
		ads.closeBanner();
		idle(3);
		// The retry found no view, so init laid out a new container for the next show.
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, params(container(1)).gravity);
		assertEquals(2, messages().size());
	}

	/** Loads, shows and closes an interstitial with its Close button. */
	void showAndCloseInsert() {
		ads.initInsert("app", "inters");
		idle(4);
		assertTrue(ads.isInsertReady());
		ads.showInsert();
		// idle(0) delivers the onADOpened and onADExposure callbacks that the stub posts while it
		// shows its dialog.
		idle(0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		clickClose(dialog);
		// The Close button dismisses the dialog itself and posts onADClosed, which idle(0)
		// delivers before the callers' checks.
		idle(0);
		assertFalse(dialog.isShowing());
	}

	static void clickClose(Dialog dialog) {
		ArrayList<View> close = new ArrayList<>();
		// The stub's dialog views have no IDs, so the button is found by its text. get(0) throws
		// if no view reads Close.
		dialog.getWindow().getDecorView().findViewsWithText(close, "Close", View.FIND_VIEWS_WITH_TEXT);
		close.get(0).performClick();
	}

	@Test
	public void interstitialShowsClosesAndIsReloaded() {
		showAndCloseInsert();
		assertTrue(messages().contains("AdManager.AdReciver(Inters|onADOpened)"));
		assertTrue(messages().contains("AdManager.AdReciver(Inters|onADClosed)"));
		idle(1);
		// One onADReceive comes from the first load. The second comes from a reload that the close
		// sets off within a second.
		assertEquals(2, messages().stream().filter(m -> m.endsWith("(Inters|onADReceive)")).count());
		assertTrue(ads.isInsertReady());
	}

	@Test
	public void isInsertReadyStartsALoadWhenNotReady() {
		showAndCloseInsert();
		// The shown ad is used up, so this call answers false. The call also starts a load, and
		// the stub posts onADReceive with no delay, so idle(0) is enough to make the next call
		// true.
		assertFalse(ads.isInsertReady());
		idle(0);
		assertTrue(ads.isInsertReady());
	}

	@Test
	public void interstitialWithNoAdRetries() {
		ads.initInsert("app", "");
		idle(4);
		// Same 3 s retry as the banner: one 4002 failure at first, a second one after 3 more
		// seconds, and the ad is never ready.
		assertEquals(List.of("AdManager.AdReciver(Inters|onNoAD|4002)"), messages());
		idle(3);
		assertEquals(2, messages().size());
		assertFalse(ads.isInsertReady());
	}

	@Test
	public void loggerCanBeSilencedAndCanToast() {
		try {
			// MyLogger's switches are static, so the finally block restores them; otherwise later
			// tests would run silenced or toasting.
			MyLogger.showLog(false);
			MyLogger.log(this, "quiet");
			// The tag is Unity_GDT_ plus the class name of the object passed in, here
			// AdManagerTest.
			assertTrue(ShadowLog.getLogsForTag("Unity_GDT_" + getClass().getName()).isEmpty());
			MyLogger.showToast(true);
			MyLogger.logError(this, "shown");
			assertEquals("错误: shown", ShadowToast.getTextOfLatestToast());
		} finally {
			MyLogger.showLog(true);
			MyLogger.showToast(false);
		}
	}
}
