package com.amazon.inapp.purchasing;

/** Stand-in for the Amazon IAP (v1) PurchaseResponse: a request status and, for a purchase made, its receipt. */
public class PurchaseResponse {

	public enum PurchaseRequestStatus {
		SUCCESSFUL,
		FAILED
	}

	PurchaseRequestStatus status;
	Receipt receipt;

	public PurchaseResponse(PurchaseRequestStatus status, Receipt receipt) {
		this.status = status;
		this.receipt = receipt;
	}

	public PurchaseRequestStatus getPurchaseRequestStatus() {
		return status;
	}

	public Receipt getReceipt() {
		return receipt;
	}
}
