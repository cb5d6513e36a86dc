/*
 * Constant ids for the ad networks: three interstitial ids each for Facebook and AdMob and one
 * video id each, plus the billing key. The store search link for more games is built from
 * PublisherName.
 */
package com.qualatia.specialagent;

/**
 * Ids and keys of the ad, billing and store accounts. Replace each "YOUR_..." placeholder with the
 * real value before a release.
 */
public class Var {

	public static final String[] FBInterstitials = { "YOUR_FB_INTERSTITIAL_ID_1",
			"YOUR_FB_INTERSTITIAL_ID_2", "YOUR_FB_INTERSTITIAL_ID_3" };

	public static final String[] AdmobInterstitials = { "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_1",
			"YOUR_ADMOB_INTERSTITIAL_UNIT_ID_2", "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_3" };

	public static final String[] FacebookVideoId = { "YOUR_FB_VIDEO_ID" };

	public static final String[] AdmobVideoId = { "YOUR_ADMOB_VIDEO_UNIT_ID" };

	public static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	/** The publisher whose games "more games" lists in the store. */
	public static final String PublisherName = "YOUR_PUBLISHER_NAME";
}
