package com.purplebrain.adbuddiz.sdk;

/** Stand-in for AdBuddiz's errors (the ad service is not rebuilt). */
public enum AdBuddizError {
	/**
	 * The SDK's enum has more values.
	 */
	NO_AD_CACHED
}
