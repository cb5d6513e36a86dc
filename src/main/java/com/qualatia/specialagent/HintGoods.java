/*
 * Answers the store's callbacks for one sku: success stores the purchase in MainActivity and then
 * tells Unity's platform object, while failure only tells Unity. Both messages carry the sku.
 */
package com.qualatia.specialagent;

import com.doodlemobile.gamecenter.billing.Goods;
import com.doodlemobile.gamecenter.billing.util.Purchase;
import com.unity3d.player.UnityPlayer;

/**
 * Goods that report the outcome of a purchase to Unity. A purchase that went through waits in
 * MainActivity until it is certified.
 */
public class HintGoods extends Goods {

	private final MainActivity activity;

	public HintGoods(MainActivity activity, String sku, int type, boolean consumable) {
		super(sku, type, consumable);
		this.activity = activity;
	}

	@Override
	public void onPurchaseSuccess(Purchase purchase) {
		// Stored first, so the purchase is already waiting when Unity answers with a
		// certification.
		activity.CertifyPurchase(purchase);
		UnityPlayer.UnitySendMessage(MainActivity.UnityPlatformObjName, "onPurchaseSuccess",
				getSku());
	}

	@Override
	public void onPurchaseFailed() {
		UnityPlayer.UnitySendMessage(MainActivity.UnityPlatformObjName, "onPurchaseFailed",
				getSku());
	}
}
