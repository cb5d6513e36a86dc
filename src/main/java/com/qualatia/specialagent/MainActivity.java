/*
 * Hosts a Unity game on Android and gives the Unity side public methods for ads, billing, sharing,
 * vibration, notifications, Flurry analytics and a daily bonus. Calls that touch views, toasts,
 * the store or some ad actions are posted to the private MyHandler, which runs them on the thread
 * that built the activity. DoodleAds callbacks go back to Unity through UnitySendMessage,
 * addressed to the object named by UnityPlatformObjName. onCreate must run first: it picks the A/B
 * group, loads bonus and preference state and adds the loading overlay. Purchases need
 * internalCreateBilling to have run, because only the HANDLER_BILLING_CREATE message builds the
 * Store and IabHelper.
 */
package com.qualatia.specialagent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.doodlemobile.gamecenter.billing.Goods;
import com.doodlemobile.gamecenter.billing.Store;
import com.doodlemobile.gamecenter.billing.util.IabHelper;
import com.doodlemobile.gamecenter.billing.util.Purchase;
import com.doodlemobile.helper.AdsType;
import com.doodlemobile.helper.BannerConfig;
import com.doodlemobile.helper.BannerSize;
import com.doodlemobile.helper.DAdsConfig;
import com.doodlemobile.helper.DoodleAds;
import com.doodlemobile.helper.DoodleAdsListener;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends UnityPlayerActivity implements DoodleAdsListener {

	/**
	 * Name of the Unity GameObject that receives every UnitySendMessage callback in this class. It
	 * is public and static, so it can be changed before callbacks fire.
	 */
	public static String UnityPlatformObjName = "Platform";

	/**
	 * Filled by internalCreateBilling, one entry per product id. MSG_CALL_BILLING searches it by
	 * SKU to find what to buy.
	 */
	private Goods[] goodsArray;
	/**
	 * Stays null until MyHandler processes HANDLER_BILLING_CREATE.
	 */
	private Store store;
	/**
	 * The large value keeps this message code apart from the small HANDLER_ codes that share the
	 * same switch in MyHandler.
	 */
	public static final int MSG_CALL_BILLING = 100001;
	public Handler billHandler;

	private RelativeLayout fakeLoading;
	private long endLoadingTime;
	/**
	 * Loaded from prefs in onCreate and written by setAdsFree. When true, the banner and
	 * interstitial entry points return early.
	 */
	private boolean adsFree;

	/**
	 * Holds the last duration passed to vibrate(long). The HANDLER_VIBRATE case reuses it.
	 */
	private long virbateTime = 40;

	/**
	 * Reported as the Exit_Page value when the app quits. It keeps this default until
	 * saveGameExitPage is called.
	 */
	private String exitPageName = "NoData";

	/**
	 * Message codes for MyHandler.handleMessage. Each needs a matching case there, or the message
	 * is ignored by the default branch.
	 */
	private final int HANDLER_FAKE_LOADING_HIDE = 1;
	private final int HANDLER_ShowBanner = 2;
	private final int HANDLER_HideBanner = 3;
	private final int HANDLER_ShowInterstitial = 4;
	private final int HANDLER_ShowVideoAds = 5;
	private final int HANDLER_BILLING_CREATE = 8;
	private final int HANDLER_SHOW_TOAST_LONG = 9;
	private final int HANDLER_SHOW_TOAST_SHORT = 10;
	private final int HANDLER_MOREGAMES = 11;
	private final int HANDLER_RATING = 12;
	private final int HANDLER_VIBRATE = 15;

	/**
	 * Set by saveGamePlayTime and bucketed as minutes in SaveInfoOnAppQuit.
	 */
	private long gamePlay;
	private long totalPlay;

	private boolean test = true;

	/**
	 * Built with no Looper argument during field setup, so it binds to the thread that constructs
	 * the activity and runs every posted message there.
	 */
	private MyHandler myHandler = new MyHandler();
	/**
	 * Replaced with the device's SDK_INT in onCreate. Both vibrate methods compare it against
	 * Android O to choose an API.
	 */
	private int API_LEVEL = Build.VERSION_CODES.FROYO;
	/**
	 * Free memory in MiB, filled in onCreate. It stays 0 if the lookup fails.
	 */
	private long phoneMemory = 0;

	private boolean isNotificationOn = true;

	private SharedPreferences prefs;


	/**
	 * Seconds in one day (86400). Bonus times are Unix seconds, so dividing by XDAY gives a UTC
	 * day number.
	 */
	private final static long XDAY = 1 * 24 * 3600;
	private final static String First_Install_Key = "isFirstInstall";
	/**
	 * Static store for the daily bonus, assigned by init. Every static bonus method that writes
	 * depends on init having run first.
	 */
	private static SharedPreferences preferences;

	private static final String ABTest_Prefs_Key = "ABTest_Prefs_Key";
	/**
	 * The A/B group is stored under this key. initABTest also reads two other key strings so that
	 * a group stored earlier under either one blocks a new assignment.
	 */
	private static final String ABTest_CurType_Key = "ABTest_CurType_Key_1.0.8";

	/**
	 * 0 while no group is assigned; initABTest sets 1 or 2 for a first install.
	 */
	private int abTestType;

	/**
	 * Durations used by vibrate(boolean). vibrate(long) matches them exactly to choose an
	 * amplitude.
	 */
	private long vibrateSamllTime = 20;
	private long vibrateBigTime = 40;

	private boolean isFirstInstall;

	/**
	 * Appended to the Flurry event name built in SaveInfoOnAppQuit, for example "Time_A".
	 */
	private String abTestPostfix = "A";

	/**
	 * -1 means no bonus was ever claimed. Otherwise it counts the claims made after the first one.
	 */
	private static int bonusCount;

	/**
	 * Unix seconds of the last claim, or 0 when nothing has been stored.
	 */
	private static long bonusTime;

	@SuppressLint("NewApi")
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Immersive sticky mode needs KitKat. The flags are applied again each time the window
		// regains focus, because the system can reset them while focus is elsewhere.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
			findViewById(android.R.id.content).setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide
																	// nav bar
							| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Log.i("openGame", "main onCreate 1 :: " + System.currentTimeMillis());

		// Memory is read before super.onCreate. A failure only leaves phoneMemory at 0.
		try {

			phoneMemory = _GetPhoneMemory(this);
		} catch (Exception e) {

			e.printStackTrace();
		}


		try {

			API_LEVEL = Build.VERSION.SDK_INT;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The steps after this line rely on the base activity's setup, including getActivity and
		// addContentView.
		super.onCreate(savedInstanceState);

		// Runs before other Flurry use: it builds the Flurry agent, which onStart later uses to
		// open a session.
		initABTest();


		// Loads the static bonus state so the bonus getters return stored values.
		init(getActivity());
		InitPurchase();
		// getPreferences gives a file private to this activity class, separate from the static
		// bonus store.
		prefs = getPreferences(MODE_PRIVATE);
		adsFree = prefs.getBoolean("adsFree", false);
		isNotificationOn = prefs.getBoolean("notification", true);


		// Inflates the overlay with the centred logo, which is laid over the Unity view until
		// Unity hides it.
		LayoutInflater factory = getLayoutInflater();
		final View abs = factory.inflate(
				R.layout.main,
				null);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float s_width = metrics.widthPixels, s_height = metrics.heightPixels;
		float scaleW, scaleH, scale;
		scaleW = s_width / 720;
		scaleH = s_height / 1280;
		// After this division scaleW is the screen's aspect ratio relative to 720x1280, capped at
		// 1, so scale works out to min(w/720, h/1280). On a 1080x2400 screen: scaleW=1.5,
		// scaleH=1.875, ratio 0.8, scale=1.5, and the logo becomes 777x283.
		scaleW /= scaleH;
		if (scaleW > 1)
			scaleW = 1;
		scale = scaleW * scaleH;
		ImageView logoImg = abs.findViewById(R.id.logo);
		int imageWidth = (int) (518 * scale);
		int imageHeight = (int) (189 * scale);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				logoImg.getLayoutParams());
		// Centres the logo with left and top margins. On 1080x2400 with a 777x283 logo, that is
		// left (int)151.5=151 and top (int)1058.5=1058.
		lp.setMargins((int) (s_width * 0.5f - imageWidth * 0.5f),
				(int) (s_height * 0.5f - imageHeight * 0.5f), 0, 0);
		lp.width = imageWidth;
		lp.height = imageHeight;

		logoImg.setLayoutParams(lp);

		// addContentView stacks the overlay above the existing Unity content instead of replacing
		// it.
		addContentView(abs, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));

		fakeLoading = findViewById(R.id.fake_loading);
		// Taken at the time the overlay appears.
		endLoadingTime = System.currentTimeMillis();

		// Ad timing values and the video strategy are static settings, assigned before
		// DoodleAds.onCreate receives this activity as both context and listener.
		DoodleAds.TIME_INTERSTITIAL_DELAY = 400L;
		DoodleAds.TIME_VIDEOADS_DELAY = 400L;
		DoodleAds.setVideoShowStrategy(DoodleAds.VideoShowStrategy.FirstFirst);

		DoodleAds.onCreate(MainActivity.this, MainActivity.this);

		// Facebook setup runs only on API 15 and above. Its exceptions are caught so startup
		// carries on without it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			try {
				FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));

				FacebookSdk.sdkInitialize(getApplicationContext());

				AppEventsLogger.activateApp(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		Log.i("openGame", "main onCreate 2 :: " + System.currentTimeMillis());
	}

	/**
	 * Looks up the platform dimension by name. getIdentifier returns 0 when the name is absent, so
	 * the method returns -1 in that case.
	 */
	public static int getNavigationBarHeight(Context context) {
		Resources resources = context.getResources();
		int id = resources.getIdentifier("navigation_bar_height", "dimen",
				"android");
		if (id > 0) {
			return resources.getDimensionPixelSize(id);
		}
		return -1;
	}


	/**
	 * Alternates Facebook and AdMob units across three index pairs. Each Var array needs at least
	 * three entries, or this throws.
	 */
	@Override
	public DAdsConfig[] getInterstitialConfigs() {
		return new DAdsConfig[] {
				new DAdsConfig(AdsType.Facebook, Var.FBInterstitials[0]),
				new DAdsConfig(AdsType.Admob, Var.AdmobInterstitials[0]),
				new DAdsConfig(AdsType.Facebook, Var.FBInterstitials[1]),
				new DAdsConfig(AdsType.Admob, Var.AdmobInterstitials[1]),
				new DAdsConfig(AdsType.Facebook, Var.FBInterstitials[2]),
				new DAdsConfig(AdsType.Admob, Var.AdmobInterstitials[2]) };
	}

	@Override
	public BannerConfig[] getAdmobBannerConfigs() {
		return new BannerConfig[] { new BannerConfig(AdsType.Admob,
				"YOUR_ADMOB_BANNER_UNIT_ID", true,
				BannerSize.BANNER) };
	}

	@Override
	public void onInterstitialAdLoaded() {

	}

	/**
	 * Unity receives an empty argument. The video callbacks below pass the ad type instead.
	 */
	@Override
	public void onInterstitialAdClosed() {

		UnityPlayer.UnitySendMessage(UnityPlatformObjName,
				"onInterstitialAdClosed", "");

	}

	@Override
	public DAdsConfig[] getVideoAdsConfigs() {
		return new DAdsConfig[] {
				new DAdsConfig(AdsType.Facebook, Var.FacebookVideoId[0]),
				new DAdsConfig(AdsType.Admob, Var.AdmobVideoId[0]),
				new DAdsConfig(AdsType.UnityAds, "YOUR_UNITY_ADS_GAME_ID",
						"rewardedVideo") };

	}

	/**
	 * Concatenating with "" turns the enum into its name string for Unity.
	 */
	@Override
	public void onVideoAdsReady(AdsType adsType) {
		UnityPlayer.UnitySendMessage(UnityPlatformObjName, "onVideoAdsReady",
				"" + adsType);

	}

	@Override
	public void onVideoAdsClosed(AdsType adsType) {

		UnityPlayer.UnitySendMessage(UnityPlatformObjName, "onVideoAdsClosed",
				"" + adsType);
	}

	@Override
	public void onVideoShowStart(AdsType adsType) {

	}

	/**
	 * Sends an empty argument, unlike the ready and closed callbacks.
	 */
	@Override
	public void onVideoAdsSkipped(AdsType adsType) {
		UnityPlayer.UnitySendMessage(UnityPlatformObjName, "onVideoAdsSkipped",
				"");
	}

	

	/**
	 * The store gets the first chance at the result, and super runs only when it reports the
	 * result as unhandled. This requires store to be built already.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!store.onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Paired with onEndSession in onStop, so each visible period of the activity is one Flurry
	 * session.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onPause() {
		super.onPause();
		DoodleAds.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		DoodleAds.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Ad teardown and the quit analytics run before the process is killed, because nothing runs
	 * after killProcess.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		DoodleAds.onDestroy();
		SaveInfoOnAppQuit();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Product ids arrive joined by '#'. For example, "a#b" gives two HintGoods, and trailing empty
	 * parts are dropped by split. The Store itself is built later, on the handler thread.
	 */
	public void internalCreateBilling(String productIdArray) {
		String productIdStrArr[] = productIdArray.split("#");

		goodsArray = new Goods[productIdStrArr.length];
		for (int i = 0; i < productIdStrArr.length; i++) {
			goodsArray[i] = new HintGoods(MainActivity.this,
					productIdStrArr[i], 0, true);
		}
		myHandler.sendEmptyMessage(HANDLER_BILLING_CREATE);
	}

	/**
	 * The SKU travels in msg.obj. MSG_CALL_BILLING matches it against goodsArray.
	 */
	public void internalBilling(final String iapProductID) {
		myHandler.sendMessage(myHandler.obtainMessage(MSG_CALL_BILLING,
				iapProductID));
	}

	/**
	 * When ad-free, nothing is posted. Otherwise the handler shows the banner.
	 */
	public void internalShowAdsBanner() {
		Log.i("tag", " adsFree=" + adsFree);

		if (adsFree) {
			return;
		}
		myHandler.sendEmptyMessage(HANDLER_ShowBanner);

	}

	/**
	 * Unlike internalShowAdsBanner, this calls DoodleAds directly on the caller's thread, with the
	 * given interval and animation flag.
	 */
	public void showBanner(int interval, boolean animation) {

		if (adsFree) {
			return;
		}

		DoodleAds.showBanner(interval, animation);

	}

	public boolean isBannerVisible() {
		return DoodleAds.isBannerVisible();
	}

	public boolean internalBannerAdsReady() {
		Log.i("android platfrom", "internal banner ads ready call");
		return DoodleAds.isBannerLoaded();
	}

	public void internalHideAdsBanner() {
		myHandler.sendEmptyMessage(HANDLER_HideBanner);
	}

	public boolean internalIsInterstitialAdsReady() {
		Log.i("android platfrom", "internal isinterstitial ready call");
		return DoodleAds.hasInterstitialAdsReady();
	}

	/**
	 * This calls DoodleAds directly rather than posting HANDLER_ShowInterstitial.
	 */
	public void internalShowAdsInterstitial() {
		Log.i("tag", " adsFree=" + adsFree);

		if (adsFree) {
			return;
		}
		Log.d("Video", "internalShowAdsInterstitial");
		DoodleAds.showInterstitial();
	}

	/**
	 * Not checked against adsFree, so video ads remain available to ad-free users.
	 */
	public void internalShowVideoAds() {
		Log.d("Video", "internalShowVideoAds");
		myHandler.sendEmptyMessage(HANDLER_ShowVideoAds);
	}

	public boolean internalIsVideoAdsReady() {
		Log.d("ads test", "internal video is ready call");
		return DoodleAds.isVideoAdsReady();
	}

	public boolean internalIsAdsFree() {
		return adsFree;
	}

	public void internalHideFakeLoading() {
		Log.i("tag", "internalHideFakeLoading");

		myHandler.sendEmptyMessage(HANDLER_FAKE_LOADING_HIDE);
	}

	public void internalMoreGames() {
		myHandler.sendEmptyMessage(HANDLER_MOREGAMES);
	}

	public void internalRating() {
		Log.i("tag", " rating game");
		myHandler.sendEmptyMessage(HANDLER_RATING);
	}

	// Flurry遊戲行為統計
	public void flurryLogEvent(String eventName) {
		FlurryAgent.logEvent(eventName);
	}

	// Flurry遊戲行為統計
	public void flurryLogEventMap(String eventName, String keyMap, String valueMap) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(keyMap,valueMap);
		FlurryAgent.logEvent(eventName,map);
	}

	/**
	 * Milliseconds are divided by 1000 to get the Unix seconds that GetBonusCount expects.
	 */
	public int internalGetBonusCount() {
		Log.i("bonus","internalGetBonusCount :: " + GetBonusCount(System.currentTimeMillis() / 1000));
		return GetBonusCount(System.currentTimeMillis() / 1000);
	}

	public int internalGetBonusAlreadyGet() {
		return GetBonusAlreadyGot();
	}

	/**
	 * Records a claim at the current Unix second. SetBonusCount decides whether it counts.
	 */
	public void internalSetBonusCount(){
		SetBonusCount(System.currentTimeMillis() / 1000);
	}

	/**
	 * Must run before any static bonus method that writes, since those write through preferences.
	 */
	public static void init(Context context) {
		preferences = context
				.getSharedPreferences(".dmgames_prefs", MODE_PRIVATE);
		InitDailyBonus();
	}

	/**
	 * A fresh install reads -1 and 0, the "never claimed" state.
	 */
	private static void InitDailyBonus() {
		bonusCount = preferences.getInt("BonusCount", -1);
		bonusTime = preferences.getLong("BonusTime", 0);
	}

	public static int GetBonusAlreadyGot() {
		return bonusCount;
	}

	/**
	 * Returns -1 for a non-positive time or when no bucket has passed since the last claim, 0 when
	 * no bonus was ever claimed, otherwise the next count (bonusCount + 1). "unix" is Unix time in
	 * seconds; a stored bonusTime of 0 is treated as "now", so dayDiff is 0.
	 */
	public static int GetBonusCount(long unix) {
		if (unix <= 0)
			return -1;

		long firstTimeUnix = bonusTime;
		if (firstTimeUnix == 0) {
			firstTimeUnix = unix;
		}
		// Integer division compares calendar days, not elapsed hours. With bonusTime 86399 and
		// unix 86400, dayDiff is 1 even though only one second has passed.
		long dayDiff = (unix / XDAY) - (firstTimeUnix / XDAY);

		if (bonusCount == -1) {

			return 0;
		}

		if (dayDiff >= 1) {
			return bonusCount + 1;
		} else {
			return -1;
		}
	}

	/**
	 * Silently ignores non-positive times. The first claim sets the count to 0. Later claims add
	 * one only on a later UTC day, so repeat calls on the same day change nothing.
	 */
	public static void SetBonusCount(long unix) {
		if (unix <= 0)
			return;

		long firstTimeUnix = bonusTime;
		if (firstTimeUnix == 0) {
			firstTimeUnix = unix;
		}
		// Example: bonusCount 2, last claim on day 10, now day 12. dayDiff is 2, but the count
		// still rises by exactly one, to 3.
		long dayDiff = (unix / XDAY) - (firstTimeUnix / XDAY);

		if (bonusCount == -1) {
			bonusCount = 0;
			bonusTime = unix;
			// Each value is committed synchronously in its own edit.
			preferences.edit().putInt("BonusCount", bonusCount).commit();
			preferences.edit().putLong("BonusTime", bonusTime).commit();
		} else if (dayDiff > 0) {
			bonusCount++;
			bonusTime = unix;
			preferences.edit().putInt("BonusCount", bonusCount).commit();
			preferences.edit().putLong("BonusTime", bonusTime).commit();
		}
	}

	public String getModel() {
		return Build.MODEL;
	}

	/**
	 * Runs on the UI thread. A null, empty or missing path falls back to a text share carrying the
	 * message and a store link.
	 */
	public void shareImage(final String path, final String shareMsg,
                           final int highScore) {

		runOnUiThread(new Runnable() {
			public void run() {

				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				boolean isTxt = false;
				if (path == null || path.equals("")) {
					isTxt = true;
				}else{
					File shareFile = new File(path);
					if (!shareFile.exists() || !shareFile.isFile()) {
						isTxt = true;
					}
				}
				
				if (isTxt) {
					sharingIntent.setType("text/plain");
					sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMsg
							+ "\""
							+ getString(R.string.app_name) + "\" "
							+ "This game is so AWESOME！My best score is "
							+ highScore + ",come and beat me now！"
							+ "Download from Google Play! "
							+ "https://play.google.com/store/apps/details?id=" + getPackageName() + "&" + "referrer=utm_source%3Dshare"
					);
				} else {
					// The authority is the package name plus ".fileprovider", so a FileProvider
					// with that authority must be declared, or getUriForFile throws.
					Uri uri = FileProvider.getUriForFile(MainActivity.this,
							getPackageName() + ".fileprovider", new File(path));
					sharingIntent.setType("image/png");
					sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
				}

				sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
						getString(R.string.app_name));
				// NEW_TASK lets the chooser start as a separate task.
				sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(sharingIntent,
						"Share image using"));
			}
		});
	}

	/**
	 * Toasts are posted to MyHandler, so this may be called from any thread. A null message is
	 * skipped by the handler.
	 */
	public void showToastLong(String message) {
		try {
			myHandler.sendMessage(myHandler.obtainMessage(HANDLER_SHOW_TOAST_LONG,
					message));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void showToastShort(String message) {
		try {
			myHandler.sendMessage(myHandler.obtainMessage(HANDLER_SHOW_TOAST_SHORT,
					message));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public int getAPILevel() {
		return API_LEVEL;
	}

	public long getPhoneMemory() {
		return phoneMemory;
	}

	public boolean isNotificationOn() {
		return isNotificationOn;
	}

	/**
	 * Only stores the flag. Alarms change only when setNotificationAlarm or clearNotification
	 * runs.
	 */
	public void setNotificationStatus(boolean isOn) {
		isNotificationOn = isOn;
		try {
			prefs.edit().putBoolean("notification", isNotificationOn).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void clearNotification() {
		MyReceiver.cancelAll(getActivity());
	}

	/**
	 * Each call cancels first and then adds only when notifications are on, so calling it again
	 * does not stack schedules.
	 */
	public void setNotificationAlarm() {
		Log.i("Platform", "android set notification call");

		Log.i("Platform", "is notification on" + isNotificationOn);
		MyReceiver.cancelAll(getActivity());
		if (isNotificationOn) {
			MyReceiver.add(getActivity());
		}
	}

	public long _GetPhoneMemory(Context mContext) {
		try {
			ActivityManager mActivityManager = (ActivityManager) mContext
					.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			mActivityManager.getMemoryInfo(mi);
			// Shifting right by 20 converts bytes to MiB; for example, 3221225472 bytes gives
			// 3072.
			return mi.availMem >> 20;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;

	}

	/**
	 * Returns false when there is no active network or when the lookup throws.
	 */
	public boolean CheckNetworkAccess() {

		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo activeNetworkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (activeNetworkInfo != null) {
				return activeNetworkInfo.isConnected();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * An unchanged value returns early, which avoids a redundant disk commit. A banner already
	 * showing is not hidden here.
	 */
	public void setAdsFree(boolean isFree) {
		if (adsFree == isFree) {
			return;
		}
		adsFree = isFree;
		try {
			prefs.edit().putBoolean("adsFree", adsFree).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Twenty fixed slots hold purchases waiting for certification.
	 */
	Purchase[] purchases;

	void InitPurchase() {
		purchases = new Purchase[20];
		for (int i = 0; i < purchases.length; i++) {
			purchases[i] = null;
		}
	}

	/**
	 * Stores the purchase in the first empty slot. If all 20 are full, it is dropped without
	 * notice.
	 */
	public void CertifyPurchase(Purchase purchase) {
		if (purchase == null)
			return;
		for (int i = 0; i < purchases.length; i++) {
			if (purchases[i] == null) {
				purchases[i] = purchase;
				break;
			}
		}
	}

	/**
	 * Consumes and frees only the first slot whose SKU matches. Other purchases with the same SKU
	 * wait for later calls.
	 */
	public void OnCertifySuccess(String CertifiedSKU) {
		for (int i = 0; i < purchases.length; i++) {
			if (purchases[i] != null
					&& purchases[i].getSku().equals(CertifiedSKU)) {
				ConsumePurchase(purchases[i]);
				purchases[i] = null;
				break;
			}
		}
	}

	/**
	 * Both are set by HANDLER_BILLING_CREATE. Before that, ConsumePurchase logs the nulls and
	 * skips the purchase.
	 */
	IabHelper mHelper;
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener;

	public void ConsumePurchase(Purchase purchase) {

		try {
			if (mHelper != null && purchase != null
					&& mConsumeFinishedListener != null) {
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			} else {
				Log.e("DoodleStore", "StartConsumeListener failed, mHelper = "
						+ mHelper + ", purchase = " + purchase
						+ ", mConsumeFinishedlistener = "
						+ mConsumeFinishedListener);
			}

		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Below O it vibrates 80 or 50 ms. On O and above with amplitude control it uses 40 ms at 50
	 * or 20 ms at 20. Without amplitude control the durations grow to 120 or 40 ms at default
	 * strength.
	 */
	@SuppressLint("NewApi")
	public void vibrate(boolean hint) {
		if (getAPILevel() < Build.VERSION_CODES.O) {
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			if (hint) {
				vibrator.vibrate(80);
			} else {
				vibrator.vibrate(50);
			}
		} else {
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			int amplitudeValue = 0;
			long pulseTime = 0;
			if (hint) {
				amplitudeValue = 50;
				pulseTime = vibrateBigTime;
			}else{
				amplitudeValue = 20;
				pulseTime = vibrateSamllTime;
			}

			if (vibrator.hasAmplitudeControl()) {
				vibrator.vibrate(VibrationEffect.createOneShot(
						pulseTime, amplitudeValue));
			} else {
				if (hint) {
					pulseTime *= 3;
				}else{
					pulseTime *= 2;
				}
				vibrator.vibrate(VibrationEffect.createOneShot(
						pulseTime, VibrationEffect.DEFAULT_AMPLITUDE));
			}

		}
	}

	/**
	 * Stores the duration in virbateTime, then vibrates with it, choosing the API by level.
	 */
	@SuppressLint("NewApi")
	public void vibrate(long time) {
		Log.e("vibrate", Float.toString(time));

		virbateTime = time;
		if (getAPILevel() < Build.VERSION_CODES.O) {
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(virbateTime);
		} else {
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			int amplitudeVal = VibrationEffect.DEFAULT_AMPLITUDE;
			// Amplitudes 20 and 50 are picked only when the time equals vibrateSamllTime (20) or
			// vibrateBigTime (40); other times use the default amplitude.
			if (virbateTime == vibrateSamllTime) {
				amplitudeVal = 20;
			}else if (virbateTime == vibrateBigTime) {
				amplitudeVal = 50;
			}

			vibrator.vibrate(VibrationEffect.createOneShot(virbateTime,
					amplitudeVal));
		}
	}

	/**
	 * Only stores the values. They are reported when onDestroy runs SaveInfoOnAppQuit.
	 */
	public void saveGamePlayTime(long _gamePlayTime, long _totalPlayTime) {
		gamePlay = _gamePlayTime;
		totalPlay = _totalPlayTime;
	}

	public void saveGameExitPage(String _exitPage) {
		exitPageName = _exitPage;
	}

	public void saveABTestPostfix(String _postfix){
		abTestPostfix = _postfix;
	}

	/**
	 * Both play times are reported under "Time_" plus the A/B postfix. For example, gamePlay 30
	 * logs "30" under LV1, gamePlay 75 logs "75" under LV2, and anything from 99 logs "99+".
	 */
	private void SaveInfoOnAppQuit() {

		String totalPlayEvent = "Time_" + abTestPostfix;

		if (gamePlay < 50) {
			flurryLogEventMap(totalPlayEvent, "Time_Play_LV1(0-49 min)", Long.toString(gamePlay));
		} else {
			flurryLogEventMap(totalPlayEvent, "Time_Play_LV2(50-99+ min)", gamePlay >= 99 ? "99+" : Long.toString(gamePlay));
		}

		String time = "";

		// Total time falls into 10-minute buckets. For example, 137 gives 13, so the label is
		// "130-140m". From 490 up, the label is "490+ m".
		if ((int) (totalPlay / 10) < 49) {
			time = Integer.toString((int) (totalPlay / 10) * 10)
					+ "-"
					+ Integer.toString((((int) (totalPlay / 10)) + 1) * 10)
					+ "m";
		} else {
			time = Integer.toString(49 * 10) + "+ m";
		}

		flurryLogEventMap(totalPlayEvent, "Time_Total_Play", time);

		flurryLogEventMap("Tools", "Exit_Page", exitPageName);
	}

	/**
	 * Always returns true. Reaching it at all shows that the call crossed the bridge.
	 */
	public boolean IsUnityAndroidConnectSuccess(){
		return true;
	}

	///////////////開始ABTest///////////////////

	public int internalGetABTestType(){
		return abTestType;
	}

	/**
	 * Decides whether this launch is a first install and, if so, assigns a random A/B group. The
	 * result is stored, so later launches keep the group.
	 */
	private void initABTest(){

		isFirstInstall = false;


		String flurryVersionName = "Unknown";


		PackageManager pm = getPackageManager();
		SharedPreferences ABTestPrefs;

		ABTestPrefs = getSharedPreferences(ABTest_Prefs_Key, Context.MODE_PRIVATE);
		try {
			flurryVersionName =	pm.getPackageInfo(getPackageName(), 0).versionName;
			// Defaults to true when the flag was never written.
			isFirstInstall = ABTestPrefs.getBoolean(First_Install_Key, true);

			//info from unity
			SharedPreferences unityPreference = getSharedPreferences(getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE);
			// Unity's player prefs file for this package counts as first-install only while it
			// lacks the IsNewPlayer key.
			boolean unityFirstInstall = !unityPreference.contains("IsNewPlayer");
			Log.i("ABTest", "Unity First Install: " + unityFirstInstall);
			isFirstInstall = unityFirstInstall && isFirstInstall;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}



		int ABTestType_OldVersion106 = ABTestPrefs.getInt("ABTest_CurType_Key_1.0.6", 0);
		int ABTestType_OldVersion = ABTestPrefs.getInt("ABTest_CurType_Key_1.0", 0);
		abTestType = ABTestPrefs.getInt(ABTest_CurType_Key, 0);
		// First install holds only if both checks said so and no group is stored under any of the
		// three keys. Writing the flag back makes later launches return false.
		isFirstInstall = (abTestType != 0 || !isFirstInstall ||
				ABTestType_OldVersion106 != 0 || ABTestType_OldVersion != 0) ? false : true;

		ABTestPrefs.edit().putBoolean(First_Install_Key, isFirstInstall).commit();
		if (isFirstInstall) {
			// Math.random()*2 lies in [0, 2), so the cast gives 0 or 1, and the group is 1 or 2.
			abTestType = (int) (Math.random() * 2) + 1;
			ABTestPrefs.edit().putInt(ABTest_CurType_Key, abTestType).commit();
		}

		Log.i("ABTest", "isFirstInstall: " + isFirstInstall + "  flurryVersionName:" + flurryVersionName + " postfix: ");
		FlurryAgent.setVersionName("" + flurryVersionName);
		new FlurryAgent.Builder()
				.withLogEnabled(false)
				.build(this, "YOUR_FLURRY_API_KEY");


	}

	///////////////結束ABTest/////////////////////////


	private class MyHandler extends Handler {
		
		
		
		/**
		 * The whole switch sits in a try, so a failing action is logged and the handler keeps
		 * processing later messages.
		 */
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case HANDLER_FAKE_LOADING_HIDE:
					fakeLoading.setVisibility(View.GONE);
					break;
				case HANDLER_ShowBanner:
					DoodleAds.showBanner(true);
					break;
				case HANDLER_HideBanner:
					DoodleAds.showBanner(false);
					break;
				case HANDLER_ShowInterstitial:
					DoodleAds.showInterstitial();
					break;
				case HANDLER_ShowVideoAds:
					Log.d("Video", "show video ads");
					DoodleAds.showVideoAds();
					break;
				case HANDLER_BILLING_CREATE:

					// Creates the Store from goodsArray, which internalCreateBilling must already
					// have filled.
					LogUtils.out("handler billing create");
					store = new Store(Var.base64EncodedPublicKey,
							goodsArray);
					billHandler = store.getBillingHandler();
					mHelper = new IabHelper();
					// The consume listener only logs the consumed SKU.
					mConsumeFinishedListener = purchase -> LogUtils.out("consumed " + purchase.getSku());

					break;
				case HANDLER_SHOW_TOAST_LONG:
					if (msg.obj != null)
						Toast.makeText(MainActivity.this, (String) msg.obj,
								Toast.LENGTH_LONG).show();
					break;
				case HANDLER_SHOW_TOAST_SHORT:
					if (msg.obj != null)
						Toast.makeText(MainActivity.this, (String) msg.obj,
								Toast.LENGTH_SHORT).show();
					break;

				// Opens the store page for this package. If no app handles the market URI, it
				// shows a toast instead.
				case HANDLER_RATING:
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id="
							+ getPackageName()));
					try {
						startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(MainActivity.this, "Market Not Work",
								Toast.LENGTH_LONG).show();
					}
					break;

				case HANDLER_MOREGAMES:
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
								"market://search?q=pub:" + Var.PublisherName)));
					} catch (Exception e) {
						Toast.makeText(MainActivity.this, "Market Not Work",
								Toast.LENGTH_LONG).show();
					}
					break;

				// Reuses the duration last stored by vibrate(long).
				case HANDLER_VIBRATE:
					Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(virbateTime);
					break;

				case MSG_CALL_BILLING:
					LogUtils.out("handler billing calling");
					String iapProductID = (String) msg.obj;
					// Buys the first product whose SKU matches and returns. An unknown SKU does
					// nothing.
					for (int i = 0; i < goodsArray.length; i++) {
						if (goodsArray[i].getSku().equals(iapProductID)) {
							store.buy(goodsArray[i]);
							return;
						}
					}

					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void platformTest(){
	}

	/**
	 * Always returns 0.
	 */
	public long internalGetServerTime(){
		return 0;
	}

	/**
	 * Lets shared code such as init and MyReceiver receive this activity as the Activity.
	 */
	@Override
	public Activity getActivity() {
		return this;
	}
}
