package com.amazon.inapp.purchasing;

import java.util.Collections;

/**
 * Stand-in for the Amazon IAP (v1) PurchasingManager: a local store that answers unpaid, at once,
 * to the registered observer. Registering reports the SDK available (sandbox). The purchase
 * history is always empty, every purchase request FAILS with no receipt, and the user id is a
 * fixed local one. Nothing here ever reports a purchase as made.
 */
public class PurchasingManager {

	static BasePurchasingObserver observer = null;

	public static void registerObserver(BasePurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
		if (observer != null) observer.onSdkAvailable(true);
	}

	public static void initiatePurchaseUpdatesRequest(Offset offset) {
		if (observer != null) observer.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL, Collections.<Receipt>emptySet(), Collections.<String>emptySet(), offset, false));
	}

	public static void initiatePurchaseRequest(String sku) {
		if (observer != null) observer.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.PurchaseRequestStatus.FAILED, null));
	}

	public static void initiateGetUserIdRequest() {
		if (observer != null) observer.onGetUserIdResponse(new GetUserIdResponse(GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL, "local-user"));
	}
}
