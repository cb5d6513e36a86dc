// Stand-in for the ads service's listener: the configs it asks for and the events it reports.
package com.doodlemobile.helper;

import android.app.Activity;

public interface DoodleAdsListener {

	DAdsConfig[] getInterstitialConfigs();

	BannerConfig[] getAdmobBannerConfigs();

	void onInterstitialAdLoaded();

	void onInterstitialAdClosed();

	DAdsConfig[] getVideoAdsConfigs();

	void onVideoAdsReady(AdsType adsType);

	void onVideoAdsClosed(AdsType adsType);

	void onVideoShowStart(AdsType adsType);

	void onVideoAdsSkipped(AdsType adsType);

	Activity getActivity();
}
