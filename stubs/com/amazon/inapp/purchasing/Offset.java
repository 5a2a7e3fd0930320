package com.amazon.inapp.purchasing;

/** Stand-in for the Amazon IAP (v1) Offset: the position in the purchase history; only the start exists. */
public enum Offset {
	BEGINNING
}
