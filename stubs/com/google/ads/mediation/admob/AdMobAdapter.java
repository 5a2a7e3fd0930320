package com.google.ads.mediation.admob;

/** Stand-in for the AdMob mediation adapter: only its class object is used, to key request extras. */
public class AdMobAdapter {
}
