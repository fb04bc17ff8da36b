package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for AdMob's full-screen ad (the ad service is not rebuilt): loaded after a load that
 * succeeded (see AdRequest) until show() uses the ad up; a show is only logged.
 */
public class InterstitialAd {
	
	private final Context context;
	private String adUnitId;
	private AdListener adListener;
	private boolean loaded;
	
	public InterstitialAd(Context context) {
		this.context = context;
	}
	
	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}
	
	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}
	
	/**
	 * No unit id check; AdMob throws IllegalStateException when loadAd comes before setAdUnitId.
	 */
	public void loadAd(AdRequest request) {
		request.load(context, adListener, new Runnable() {
			
			@Override
			public void run() {
				loaded = true;
			}
		});
	}
	
	public boolean isLoaded() {
		return loaded;
	}
	
	public void show() {
		if (loaded) {
			loaded = false;
			Log.i("InterstitialAd", "shown: " + adUnitId);
		}
	}
}
