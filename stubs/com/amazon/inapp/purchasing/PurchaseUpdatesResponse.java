/*
 * Answer to a purchase-history request; its status has only SUCCESSFUL, unlike Amazon IAP v1,
 * which also has FAILED.
 */
package com.amazon.inapp.purchasing;

import java.util.Set;

/** Stand-in for the Amazon IAP (v1) PurchaseUpdatesResponse: the receipts and revoked skus since an offset. */
public class PurchaseUpdatesResponse {

	public enum PurchaseUpdatesRequestStatus {
		SUCCESSFUL
	}

	PurchaseUpdatesRequestStatus status;
	Set<Receipt> receipts;
	Set<String> revokedSkus;
	Offset offset;
	boolean more;

	public PurchaseUpdatesResponse(PurchaseUpdatesRequestStatus status, Set<Receipt> receipts, Set<String> revokedSkus, Offset offset, boolean more) {
		this.status = status;
		this.receipts = receipts;
		this.revokedSkus = revokedSkus;
		this.offset = offset;
		this.more = more;
	}

	public PurchaseUpdatesRequestStatus getPurchaseUpdatesRequestStatus() {
		return status;
	}

	public Set<String> getRevokedSkus() {
		return revokedSkus;
	}

	public Set<Receipt> getReceipts() {
		return receipts;
	}

	public Offset getOffset() {
		return offset;
	}

	public boolean isMore() {
		return more;
	}
}
