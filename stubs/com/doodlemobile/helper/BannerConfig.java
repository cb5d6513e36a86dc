// Stand-in for the ads service's config of one banner.
package com.doodlemobile.helper;

public class BannerConfig extends DAdsConfig {

	public BannerConfig(AdsType type, String id, boolean adaptive, BannerSize size) {
		super(type, id);
	}
}
