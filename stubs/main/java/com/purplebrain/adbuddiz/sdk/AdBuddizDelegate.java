package com.purplebrain.adbuddiz.sdk;

/** Stand-in for AdBuddiz's delegate (the ad service is not rebuilt): what an ad tells the app. */
public interface AdBuddizDelegate {
	
	void didCacheAd();
	
	void didShowAd();
	
	void didFailToShowAd(AdBuddizError error);
	
	void didClick();
	
	void didHideAd();
}
