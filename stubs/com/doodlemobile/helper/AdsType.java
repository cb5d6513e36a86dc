// Stand-in for the ads service's ad networks.
package com.doodlemobile.helper;

public enum AdsType {
	Facebook, Admob, UnityAds
}
