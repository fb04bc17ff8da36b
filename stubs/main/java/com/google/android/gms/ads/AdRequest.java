package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AdMob's AdRequest (the ad service is not rebuilt). No ad server is reached: a load
 * answers its listener later on the main looper, loaded when the device has an active network
 * connection, else failed with the network error code.
 */
public class AdRequest {
	
	public static final String DEVICE_ID_EMULATOR = "emulator";
	
	static final int ERROR_CODE_NETWORK_ERROR = 2;
	
	public static class Builder {
		
		/**
		 * The id is ignored here; AdMob's builder records it so that device is served test ads.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}
		
		public AdRequest build() {
			return new AdRequest();
		}
	}
	
	void load(Context context, final AdListener listener, final Runnable loaded) {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		final boolean online = network != null && network.isConnected();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			
			@Override
			public void run() {
				if (!online) {
					if (listener != null) {
						listener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
					}
				} else {
					loaded.run();
					if (listener != null) {
						listener.onAdLoaded();
					}
				}
			}
		});
	}
}
