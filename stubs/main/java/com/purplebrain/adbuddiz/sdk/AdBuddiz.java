package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * Stand-in for the AdBuddiz SDK (the ad service is not rebuilt). No ad server is reached: an ad
 * is cached when a publisher key is set and the device is online; a show uses it up, and is only
 * logged.
 */
public final class AdBuddiz {
	
	private static String publisherKey;
	private static AdBuddizDelegate delegate;
	private static boolean cached;
	
	public static void setPublisherKey(String key) {
		publisherKey = key;
	}
	
	public static void setDelegate(AdBuddizDelegate adBuddizDelegate) {
		delegate = adBuddizDelegate;
	}
	
	public static void cacheAds(Activity activity) {
		NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (publisherKey != null && network != null && network.isConnected()) {
			cached = true;
			if (delegate != null) {
				delegate.didCacheAd();
			}
		}
	}
	
	public static boolean isReadyToShowAd(Activity activity) {
		return cached;
	}
	
	public static void showAd(Activity activity) {
		if (cached) {
			cached = false;
			Log.i("AdBuddiz", "shown: " + publisherKey);
			if (delegate != null) {
				delegate.didShowAd();
			}
		} else if (delegate != null) {
			delegate.didFailToShowAd(AdBuddizError.NO_AD_CACHED);
		}
	}
}
