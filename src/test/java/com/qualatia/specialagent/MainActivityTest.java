/*
 * Robolectric tests that drive MainActivity through the methods Unity calls and check the results
 * through shadows, the Android log and shared preferences. Messages to Unity appear in the log
 * under "Unity", analytics under "Flurry", and the app's own lines under LogUtils.TAG. Work that
 * MainActivity posts to the main thread shows only after call idles the looper. Each launch builds
 * a fresh activity, but preferences last for the rest of the test, which is how settings are
 * checked across launches.
 */
package com.qualatia.specialagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.doodlemobile.gamecenter.billing.Store;
import com.doodlemobile.gamecenter.billing.util.Purchase;
import com.doodlemobile.helper.AdsType;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Each job of MainActivity, called as the Unity game calls it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static MainActivity launch() {
		// setup runs create, start and resume, and makes the activity visible.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static MainActivity call(MainActivity activity) {
		// Runs every task posted to the main looper, such as billing callbacks from Store, then
		// returns the activity so a check can follow.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
	}

	private static Intent started(MainActivity activity) {
		// Takes the next started intent off the shadow's queue, so each call sees a later one.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void launchShowsPlayerAndLoadingScreenWithCentredLogo() {
		MainActivity activity = launch();
		View content = activity.findViewById(android.R.id.content);
		assertTrue(activity.findViewById(R.id.fake_loading).isShown());
		assertTrue(((ViewGroup) content).getChildAt(0) instanceof UnityPlayer);
		RelativeLayout.LayoutParams logo = (RelativeLayout.LayoutParams) activity
				.findViewById(R.id.logo).getLayoutParams();
		// At 360x640 dp and xxhdpi (3x) the screen is 1080x1920 px. The 777x283 logo is centred at
		// (1080-777)/2 = 151.5 and (1920-283)/2 = 818.5, each cut to a whole pixel.
		assertEquals(777, logo.width);
		assertEquals(283, logo.height);
		assertEquals(151, logo.leftMargin);
		assertEquals(818, logo.topMargin);
		// Focus makes the activity hide the system bars in sticky immersive mode.
		activity.onWindowFocusChanged(true);
		assertTrue((content.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
	}

	@Test
	public void hideFakeLoading() {
		MainActivity activity = launch();
		activity.internalHideFakeLoading();
		// The hide is posted, so the view is gone only after the looper runs.
		assertEquals(View.GONE, call(activity).findViewById(R.id.fake_loading).getVisibility());
	}

	@Test
	public void bannerShowsAndHides() {
		MainActivity activity = launch();
		assertTrue(activity.internalBannerAdsReady());
		activity.internalShowAdsBanner();
		assertTrue(call(activity).isBannerVisible());
		activity.internalHideAdsBanner();
		assertFalse(call(activity).isBannerVisible());
		// showBanner(30, true) shows the banner without a looper run, unlike the internal methods.
		activity.showBanner(30, true);
		assertTrue(activity.isBannerVisible());
	}

	@Test
	public void interstitialClosedReachesUnity() {
		MainActivity activity = launch();
		assertTrue(activity.internalIsInterstitialAdsReady());
		activity.internalShowAdsInterstitial();
		// Index 0 is the onVideoAdsReady message that launch already sent, and the interstitial
		// here is shown and closed at once.
		assertEquals("Platform.onInterstitialAdClosed()", logs("Unity").get(1));
	}

	@Test
	public void videoEventsReachUnityWithAdType() {
		MainActivity activity = launch();
		assertTrue(activity.internalIsVideoAdsReady());
		activity.internalShowVideoAds();
		// Ready and closed carry the type of the first video config, Facebook. Skipped reaches
		// Unity without any type, so the Admob passed here does not show.
		call(activity).onVideoAdsSkipped(AdsType.Admob);
		assertEquals(List.of("Platform.onVideoAdsReady(Facebook)", "Platform.onVideoAdsClosed(Facebook)",
				"Platform.onVideoAdsSkipped()"), logs("Unity"));
	}

	@Test
	public void adsFreeLastsAcrossLaunchesAndShowsNoAds() {
		// Set on one launch and read on the next, through preferences.
		launch().setAdsFree(true);
		MainActivity activity = launch();
		assertTrue(activity.internalIsAdsFree());
		activity.internalShowAdsBanner();
		activity.showBanner(30, true);
		activity.internalShowAdsInterstitial();
		assertFalse(call(activity).isBannerVisible());
		// No interstitial was shown, since its close message never reached Unity.
		assertFalse(logs("Unity").contains("Platform.onInterstitialAdClosed()"));
	}

	@Test
	public void unpaidPurchaseFailsAndUnknownIdBuysNothing() {
		MainActivity activity = launch();
		// Two skus joined by '#'. "c" is not among them, so buying it sends Unity nothing, while
		// the unpaid "a" fails.
		activity.internalCreateBilling("a#b");
		activity.internalBilling("a");
		activity.internalBilling("c");
		call(activity);
		assertEquals(List.of("Platform.onVideoAdsReady(Facebook)", "Platform.onPurchaseFailed(a)"),
				logs("Unity"));
	}

	@Test
	public void paidPurchaseWaitsUntilCertifiedThenIsConsumed() {
		MainActivity activity = launch();
		activity.internalCreateBilling("a#b");
		// Lets only the next buy succeed.
		Store.payNextPurchase();
		activity.internalBilling("a");
		call(activity);
		assertEquals("Platform.onPurchaseSuccess(a)", logs("Unity").get(1));
		// Certifying another sku leaves a's purchase waiting in slot 0, while certifying a
		// consumes it and frees the slot.
		activity.OnCertifySuccess("b");
		assertEquals("a", activity.purchases[0].getSku());
		activity.OnCertifySuccess("a");
		assertNull(activity.purchases[0]);
		assertEquals(List.of("handler billing create", "handler billing calling", "consumed a"),
				logs(LogUtils.TAG));
	}

	@Test
	public void twentyFirstWaitingPurchaseIsNotStored() {
		MainActivity activity = launch();
		// The waiting list holds 20 purchases: p0 to p19 fill it and p20 is dropped. Certifying
		// p20 therefore finds nothing, and all 20 stay.
		for (int i = 0; i < 21; i++) {
			activity.CertifyPurchase(new Purchase("p" + i));
		}
		assertEquals("p19", activity.purchases[19].getSku());
		activity.OnCertifySuccess("p20");
		assertEquals(20, Arrays.stream(activity.purchases).filter(p -> p != null).count());
	}

	@Test
	public void dailyBonusIsClaimedOncePerDayAndKept() {
		MainActivity activity = launch();
		// 0 before any claim, -1 once claimed today, and 1 for a time one day later, in seconds.
		assertEquals(0, activity.internalGetBonusCount());
		activity.internalSetBonusCount();
		assertEquals(-1, activity.internalGetBonusCount());
		assertEquals(0, launch().internalGetBonusAlreadyGet());
		assertEquals(1, MainActivity.GetBonusCount(System.currentTimeMillis() / 1000 + 24 * 3600));
	}

	@Test
	public void bonusDayRules() {
		launch();
		// Times are seconds, and today is a whole number of days, so today+day-1 is its last
		// second and today+day starts the next day.
		long day = 24 * 3600, today = 20000 * day;
		assertEquals(-1, MainActivity.GetBonusCount(0));
		MainActivity.SetBonusCount(today + 10);
		assertEquals(0, MainActivity.GetBonusAlreadyGot());
		MainActivity.SetBonusCount(today + day - 1);
		assertEquals(0, MainActivity.GetBonusAlreadyGot());
		// The same day as the last claim gives -1 and the next day gives 1. Claiming on the next
		// day raises GetBonusAlreadyGot from 0 to 1.
		assertEquals(-1, MainActivity.GetBonusCount(today + day - 1));
		assertEquals(1, MainActivity.GetBonusCount(today + day));
		MainActivity.SetBonusCount(today + day);
		assertEquals(1, MainActivity.GetBonusAlreadyGot());
	}

	@Test
	public void reminderIsScheduledOnlyWhenNotificationsAreOn() {
		MainActivity activity = launch();
		ShadowAlarmManager alarms = shadowOf(
				(AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		activity.setNotificationAlarm();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// Due one day ahead, allowing 1 s for the time that passed since it was set.
		assertEquals(System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, alarm.getTriggerAtMs(), 1000);
		alarms.fireAlarm(alarm);
		call(activity);
		NotificationManager notifications = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Special Agent", shadowOf(notifications).getAllNotifications().get(0).extras
				.getString(android.app.Notification.EXTRA_TITLE));
		activity.setNotificationAlarm();
		// Clearing drops both the pending alarm and the notification it posted.
		activity.clearNotification();
		assertNull(alarms.peekNextScheduledAlarm());
		assertEquals(0, shadowOf(notifications).size());

		// Turned off on one launch, the setting stays off on the next, and no alarm is set.
		launch().setNotificationStatus(false);
		activity = launch();
		assertFalse(activity.isNotificationOn());
		activity.setNotificationAlarm();
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void shareOpensChooserForImageOrText() throws Exception {
		MainActivity activity = launch();
		// A one-byte file in the app's external files dir. The chooser's EXTRA_INTENT carries the
		// share, and its stream must read back that byte.
		File image = new File(activity.getExternalFilesDir(null), "score.png");
		Files.write(image.toPath(), new byte[] {7});
		activity.shareImage(image.getPath(), "", 7);
		Intent share = started(call(activity)).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", share.getType());
		Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(7, activity.getContentResolver().openInputStream(stream).read());
		// An empty path shares text instead: the given text, the quoted app name and the score.
		activity.shareImage("", "Hi ", 7);
		share = started(call(activity)).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).matches("Hi \"Special Agent\" .*score is 7,.*"));
	}

	@Test
	public void toastsShowTheirTextAndNullShowsNothing() {
		MainActivity activity = launch();
		activity.showToastLong("long");
		activity.showToastShort("short");
		// Null shows no toast, so two are counted and the latest is "short".
		activity.showToastShort(null);
		call(activity);
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("short", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void vibrateReachesVibratorForHintsAndAnyTime() {
		MainActivity activity = launch();
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// A hint vibrates for 120 ms and anything else for 40 ms, while the long overload uses the
		// given ms.
		activity.vibrate(true);
		assertEquals(120, shadowOf(vibrator).getMilliseconds());
		activity.vibrate(false);
		assertEquals(40, shadowOf(vibrator).getMilliseconds());
		activity.vibrate(100L);
		assertEquals(100, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void ratingAndMoreGamesOpenTheStoreOrToast() {
		MainActivity activity = launch();
		activity.internalRating();
		assertEquals("market://details?id=com.qualatia.specialagent",
				started(call(activity)).getDataString());
		activity.internalMoreGames();
		assertEquals("market://search?q=pub:" + Var.PublisherName,
				started(call(activity)).getDataString());
		// From here on, a start with no activity to handle it fails, so both calls fall back to
		// the "Market Not Work" toast.
		shadowOf(activity.getApplication()).checkActivities(true);
		activity.internalRating();
		activity.internalMoreGames();
		call(activity);
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("Market Not Work", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void playTimeExitPageAndPostfixAreLoggedOnQuit() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)
				.setup();
		MainActivity activity = controller.get();
		activity.flurryLogEvent("Start");
		activity.saveGamePlayTime(120, 125);
		activity.saveGameExitPage("Shop");
		activity.saveABTestPostfix("B");
		// Pausing and destroying ends the session and logs the bucketed play time, with the A/B
		// postfix in the event name, and the exit page.
		controller.pause().stop().destroy();
		List<String> events = logs("Flurry");
		// The first two entries, logged before the session starts, are skipped.
		assertEquals(List.of("session start", "event Start", "session end",
				"event Time_B {Time_Play_LV2(50-99+ min)=99+}", "event Time_B {Time_Total_Play=120-130m}",
				"event Tools {Exit_Page=Shop}"), events.subList(2, events.size()));
	}

	@Test
	public void abTestTypeIsPickedOnFirstInstallAndKept() {
		int type = launch().internalGetABTestType();
		// Either 1 or 2 on first launch, and the same on the next launch, as stored in
		// preferences.
		assertTrue(type == 1 || type == 2);
		assertEquals(type, launch().internalGetABTestType());
		assertEquals(type, RuntimeEnvironment.getApplication()
				.getSharedPreferences("ABTest_Prefs_Key", Context.MODE_PRIVATE)
				.getInt("ABTest_CurType_Key_1.0.8", 0));
	}

	@Test
	public void deviceFacts() {
		MainActivity activity = launch();
		assertTrue(activity.CheckNetworkAccess());
		// With no active network the check fails.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		assertFalse(activity.CheckNetworkAccess());
		int id = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		// Matches the system's navigation_bar_height dimen in pixels.
		assertEquals(activity.getResources().getDimensionPixelSize(id),
				MainActivity.getNavigationBarHeight(activity));
	}
}
