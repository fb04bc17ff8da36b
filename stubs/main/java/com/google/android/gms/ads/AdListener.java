package com.google.android.gms.ads;

/** Stand-in for AdMob's AdListener (the ad service is not rebuilt): the callbacks of a load. */
public abstract class AdListener {
	
	public void onAdLoaded() {
	}
	
	public void onAdFailedToLoad(int errorCode) {
	}
}
