package com.amazon.inapp.purchasing;

import android.content.Context;

/** Stand-in for the Amazon IAP (v1) BasePurchasingObserver: callbacks that do nothing unless overridden. */
public class BasePurchasingObserver {

	public BasePurchasingObserver(Context context) {
	}

	public void onSdkAvailable(boolean isSandboxMode) {
	}

	public void onGetUserIdResponse(GetUserIdResponse getUserIdResponse) {
	}

	public void onItemDataResponse(ItemDataResponse itemDataResponse) {
	}

	public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
	}

	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) {
	}
}
