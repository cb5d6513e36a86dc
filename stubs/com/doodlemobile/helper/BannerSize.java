// Stand-in for the ads service's banner sizes.
package com.doodlemobile.helper;

public enum BannerSize {
	BANNER
}
