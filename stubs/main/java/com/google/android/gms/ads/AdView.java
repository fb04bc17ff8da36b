package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for AdMob's banner view (the ad service is not rebuilt): once a load succeeds it shows
 * a plain grey block of the banner's size; see AdRequest for how a load is answered.
 */
public class AdView extends View {
	
	private AdSize adSize;
	private String adUnitId;
	private AdListener adListener;
	
	public AdView(Context context) {
		super(context);
	}
	
	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}
	
	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}
	
	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}
	
	/**
	 * No check that size and unit id were set; AdMob's loadAd throws IllegalStateException if
	 * either is missing.
	 */
	public void loadAd(AdRequest request) {
		request.load(getContext(), adListener, new Runnable() {
			
			@Override
			public void run() {
				float density = getResources().getDisplayMetrics().density;
				setMinimumWidth((int) (adSize.width * density));
				setMinimumHeight((int) (adSize.height * density));
				setBackgroundColor(Color.GRAY);
				Log.i("AdView", "loaded: " + adUnitId);
			}
		});
	}
}
