// Stand-in for the ads service's config of one ad: its network and ids.
package com.doodlemobile.helper;

public class DAdsConfig {

	public final AdsType type;

	public DAdsConfig(AdsType type, String... ids) {
		this.type = type;
	}
}
