// Stand-in for the ads service, which is not rebuilt: an ad kind with configs counts as loaded,
// and showing one reports what a real ad reports when the user closes it at once.
package com.doodlemobile.helper;

import android.app.Activity;
import android.util.Log;

/**
 * onCreate keeps the listener and its three config arrays in static fields. Each readiness check
 * tests whether one array is non-empty, and each show calls the listener's callbacks at once, so
 * it relies on onCreate's listener.
 */
public class DoodleAds {

	public enum VideoShowStrategy {
		FirstFirst
	}

	public static long TIME_INTERSTITIAL_DELAY;
	public static long TIME_VIDEOADS_DELAY;

	private static final String TAG = "DoodleAds";
	private static DoodleAdsListener listener;
	private static DAdsConfig[] interstitials = {}, banners = {}, videos = {};
	private static boolean bannerVisible;

	public static void setVideoShowStrategy(VideoShowStrategy strategy) {
	}

	public static void onCreate(Activity activity, DoodleAdsListener adsListener) {
		listener = adsListener;
		interstitials = adsListener.getInterstitialConfigs();
		banners = adsListener.getAdmobBannerConfigs();
		videos = adsListener.getVideoAdsConfigs();
		bannerVisible = false;
		if (hasInterstitialAdsReady()) {
			listener.onInterstitialAdLoaded();
		}
		if (isVideoAdsReady()) {
			listener.onVideoAdsReady(videos[0].type);
		}
	}

	public static void onPause() {
	}

	public static void onResume() {
	}

	public static void onDestroy() {
		listener = null;
	}

	public static void showBanner(boolean show) {
		bannerVisible = show && isBannerLoaded();
		Log.i(TAG, "banner visible " + bannerVisible);
	}

	public static void showBanner(int interval, boolean animation) {
		showBanner(true);
	}

	public static boolean isBannerVisible() {
		return bannerVisible;
	}

	public static boolean isBannerLoaded() {
		return banners.length > 0;
	}

	public static boolean hasInterstitialAdsReady() {
		return interstitials.length > 0;
	}

	public static void showInterstitial() {
		if (hasInterstitialAdsReady()) {
			Log.i(TAG, "interstitial " + interstitials[0].type + " shown and closed");
			listener.onInterstitialAdClosed();
		}
	}

	public static boolean isVideoAdsReady() {
		return videos.length > 0;
	}

	public static void showVideoAds() {
		if (isVideoAdsReady()) {
			Log.i(TAG, "video " + videos[0].type + " shown and closed");
			listener.onVideoShowStart(videos[0].type);
			listener.onVideoAdsClosed(videos[0].type);
		}
	}
}
