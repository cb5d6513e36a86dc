// Stand-in for the billing service's helper: consuming a purchase reports it to the listener.
package com.doodlemobile.gamecenter.billing.util;

public class IabHelper {

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		listener.onConsumeFinished(purchase);
	}
}
