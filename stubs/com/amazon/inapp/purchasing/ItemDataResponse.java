package com.amazon.inapp.purchasing;

/** Stand-in for the Amazon IAP (v1) ItemDataResponse: a parameter type only; never sent. */
public class ItemDataResponse {
}
