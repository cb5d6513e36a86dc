// Stand-in for the billing service's goods: its sku, and the callbacks through which the store
// reports a purchase's outcome.
package com.doodlemobile.gamecenter.billing;

import com.doodlemobile.gamecenter.billing.util.Purchase;

public abstract class Goods {

	private final String sku;

	public Goods(String sku, int type, boolean consumable) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}

	public abstract void onPurchaseSuccess(Purchase purchase);

	public abstract void onPurchaseFailed();
}
