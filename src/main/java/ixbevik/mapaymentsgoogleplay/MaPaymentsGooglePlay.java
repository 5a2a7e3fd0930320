package ixbevik.mapaymentsgoogleplay;

import android.content.Context;
import android.content.Intent;

import ixbevik.android.MaPayments;

/**
 * Google Play payments, on a billing stand-in: the Play billing service is not rebuilt here. The
 * store answers unpaid: the inventory holds nothing, so it counts as loaded at once, and every
 * purchase fails. Nothing ever marks a product as owned.
 */
public class MaPaymentsGooglePlay extends MaPayments {

	public MaPaymentsGooglePlay(Context context, String googleIAP) {
		super(context);
		inventoryLoaded = true;
	}

	@Override
	public void purchase(String productKey) {
		// Callers learn of the failure only through lastResult; nothing is thrown.
		lastResult = "failed";
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// No billing screen is ever started, so no result is ours.
		return false;
	}

	@Override
	public void destroy() {
	}
}
