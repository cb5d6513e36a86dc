// Stand-in for the billing service's record of a purchase that went through.
package com.doodlemobile.gamecenter.billing.util;

public class Purchase {

	private final String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
