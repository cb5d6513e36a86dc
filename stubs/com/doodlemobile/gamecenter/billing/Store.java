// Stand-in for the billing service, which is not rebuilt. It answers unpaid: a purchase fails
// unless a test's own call to payNextPurchase() lets the next one go through. It starts no
// activity, so onActivityResult hands every result back.
package com.doodlemobile.gamecenter.billing;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.doodlemobile.gamecenter.billing.util.Purchase;

public class Store {

	private static boolean payNext;
	private final Handler billingHandler = new Handler(Looper.getMainLooper());

	public Store(String base64EncodedPublicKey, Goods[] goods) {
	}

	public static void payNextPurchase() {
		payNext = true;
	}

	public Handler getBillingHandler() {
		return billingHandler;
	}

	public void buy(final Goods goods) {
		final boolean paid = payNext;
		payNext = false;
		billingHandler.post(() -> {
			if (paid) {
				goods.onPurchaseSuccess(new Purchase(goods.getSku()));
			} else {
				goods.onPurchaseFailed();
			}
		});
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
