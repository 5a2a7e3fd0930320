package com.amazon.inapp.purchasing;

/** Stand-in for the Amazon IAP (v1) Receipt: a sku, its item type and a purchase token. The stand-in store never issues one. */
public class Receipt {

	public enum ItemType {
		ENTITLED
	}

	String sku;
	ItemType itemType;
	String purchaseToken;

	public Receipt(String sku, ItemType itemType, String purchaseToken) {
		this.sku = sku;
		this.itemType = itemType;
		this.purchaseToken = purchaseToken;
	}

	public ItemType getItemType() {
		return itemType;
	}

	public String getSku() {
		return sku;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}
}
