/*
 * Hosts the libGDX game in a full-screen Android activity and carries out the platform requests
 * the game sends through a callback: banner and full-screen ads, a store link, sharing and
 * analytics hits. onCreate builds a relative layout holding the game view and a hidden banner
 * container, then sets up each ad and analytics service whose id is non-empty. AdMob views and
 * requests are built in small AsyncTasks, and their results are applied in onPostExecute. Flags
 * shared by the UI-thread helpers and the ad listeners decide whether a load request starts a new
 * AdMob interstitial and which network handles full-screen requests.
 */
package com.melvevio.games.junglebike;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizDelegate;
import com.purplebrain.adbuddiz.sdk.AdBuddizError;

import java.util.ArrayList;
import java.util.List;

public class JungleBikeActivity extends AndroidApplication{
	
	/**
	 * These ids decide setup in onCreate: a service whose id is empty is never initialised, and
	 * its calls then do nothing.
	 */
	private final static String admob_banner_id = "YOUR_ADMOB_BANNER_ID";
	private final static String admob_inter_id = "YOUR_ADMOB_INTERSTITIAL_ID";
	private final static String adbuddiz_id = "";
	private final static String admob_test_device = "YOUR_TEST_DEVICE_ID";

	private final static String ga_tracking_id = "";
	
	/**
	 * Set once in onCreate from whether the interstitial id is non-empty; loadAdmobInterstitial
	 * never starts a task while it is false.
	 */
	private boolean enableAdmobInterstitials;
	/**
	 * True from the moment a load is requested until the interstitial is shown or fails to load,
	 * so repeated load messages do not start overlapping loads.
	 */
	private boolean interstitialHasInited = false;
	
	/**
	 * Fixed in onCreate; useAdbuddiz can only become true when this is true.
	 */
	private boolean enableAdbuddiz;
	private boolean useAdbuddiz = false;
	
	private static final String TAG = "JungleBikeActivity";

	private RelativeLayout mainView;
	/**
	 * Always in the layout from onCreate on, but empty until the first banner load succeeds and
	 * the AdView is added to it.
	 */
	private ViewGroup bannerContainer;
	private AdView bannerView;
	/**
	 * Created on the first interstitial task and reused for every later load, keeping the same
	 * listener.
	 */
	private InterstitialAd interstitial;
	private RelativeLayout.LayoutParams bannerParams;
	
	/**
	 * Stays null unless a tracking id is set, and sendEvent and trackScreen then skip sending.
	 */
	private Tracker tracker;
	
	/**
	 * Game-to-platform bridge. Ids: 1 show banner, 2 hide banner, 3 preload a full-screen ad, 4
	 * show it, 5 open the store page, 6 and 7 share to a named app. Any other id is only logged.
	 * Banner, load and show requests are posted to the UI thread, where the views, the ad flags
	 * and the ad callbacks live.
	 */
	private GameCallback callback = new GameCallback() {
		
		@Override
		public void sendMessage(int id) {
			Gdx.app.log(TAG,"sendMessage : "+id);
			
			if(id==1){
				// show banner
				JungleBikeActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						showBanner();
					}
				});
			}else if(id==2){
				// hide banner
				JungleBikeActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						hideBanner();
					}
				});
				
			} else if (id==3) {
				// load full screen ads
				JungleBikeActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						loadFullAds();
					}
				});
				
			} else if (id==4) {
				// show full screen ads
				JungleBikeActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						 
						showFullAds();
					}
				});
				
			} else if (id==5) {
				// open the store page
				Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.belranor.JungleMotorcyrcleClimbHill");
				// Unlike ids 1 to 4, the store and share intents are started directly on the
				// calling thread rather than posted.
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(goToMarket);
				
			} else if (id==6) {
				// share on facebook
				shareApp("face");
				// The event is sent as soon as the chooser is started, whether or not any app
				// matched or the user completes the share.
				sendEvent("fb_share");
				
			} else if (id==7) {
				// share on twitter
				shareApp("twitter");
				sendEvent("twitter_share");
			}
		}
		
		@Override
		public void sendEvent(String label) {
			Gdx.app.log(TAG,"sendEvent = "+label);
			if (tracker != null) {
				// Build and send an Event.
				tracker.send(new HitBuilders.EventBuilder()
				    .setCategory("game")
				    .setAction("event")
				    .setLabel(label)
				    .build());
			}
			
		}
		
		@Override
		public void trackScreen(String screenName) {
			Gdx.app.log(TAG,"trackScreen = "+screenName);
			if (tracker != null) {
				// The screen name is stored on the tracker, so it applies to this view hit and to
				// later hits until changed.
				tracker.setScreenName(screenName);
				tracker.send(new HitBuilders.AppViewBuilder().build());
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this line has to stay ahead
		// of the layout setup.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
		
		mainView = new RelativeLayout(this);
		setContentView(mainView);
		
		// The game gets the callback here, which is how its messages reach the ad, share and
		// analytics code below.
		View gameView = initializeForView(new JungleBike(callback));
		mainView.addView(gameView);
		
		bannerParams = new RelativeLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT, 
								LayoutParams.WRAP_CONTENT);
		bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bannerContainer = new LinearLayout(this);
		// Added after the game view so it is drawn on top along the bottom edge, centred; it stays
		// GONE until the game sends id 1.
		mainView.addView(bannerContainer, bannerParams);
		bannerContainer.setVisibility(View.GONE);
		
		if (!admob_banner_id.equals("") && admob_banner_id != null) {
			new AdmobBannerTask().execute();
		}
		
		if (!ga_tracking_id.equals("") && ga_tracking_id != null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			tracker = analytics.newTracker(ga_tracking_id);
		}
		
		if (admob_inter_id.equals("") || admob_inter_id == null) {
			enableAdmobInterstitials = false;
		}else {
			enableAdmobInterstitials = true;

		}
		
		if (adbuddiz_id.equals("") || adbuddiz_id == null) {
			enableAdbuddiz = false;
		} else {
			enableAdbuddiz = true;
			// The delegate is what lets a failed AdBuddiz show switch full-screen ads back to
			// AdMob.
			AdBuddiz.setPublisherKey(adbuddiz_id);
			AdBuddiz.setDelegate(adbuddizListener);
		}
		// Full-screen ads start on AdMob. They switch to AdBuddiz, if it is enabled, when an AdMob
		// interstitial fails to load, and back when AdBuddiz fails to show.
		useAdbuddiz = false;
	}
	
	/**
	 * Generic text share through the system chooser, used when no installed app matches the
	 * requested name.
	 */
	private void shareApp() {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String shareTitle = "Jungle Bike";
		String shareBody = "Check out this great game : ";
		shareBody += "https://play.google.com/store/apps/details?id=com.belranor.JungleMotorcyrcleClimbHill";
			 
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareTitle);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}
	
	private void shareApp(String nameApp) {
		// Each installed activity that accepts plain-text shares gets its own intent pinned to its
		// package if its package or class name, lowercased, contains nameApp; with "twitter", only
		// such activities are kept.
		List<Intent> targetedShareIntents = new ArrayList<Intent>();
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");
		List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
		
		// If no activity handles text sharing at all, nothing is started, not even the generic
		// chooser.
		if(!resInfo.isEmpty()){
	        for (ResolveInfo info : resInfo) {
	            Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
	            targetedShare.setType("text/plain");
	            String shareTitle = "Jungle Bike";
                String shareBody = "Check out this great game : ";
                shareBody += "https://play.google.com/store/apps/details?id=com.belranor.JungleMotorcyrcleClimbHill";

	            if ( info.activityInfo.packageName.toLowerCase().contains(nameApp) || info.activityInfo.name.toLowerCase().contains(nameApp) ) {
	                targetedShare.putExtra(android.content.Intent.EXTRA_SUBJECT, shareTitle);
	                targetedShare.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
	                targetedShare.setPackage(info.activityInfo.packageName);
	                targetedShareIntents.add(targetedShare);
	                
	            }
	        }
	        
	        if (targetedShareIntents.size() == 0){
	        	shareApp();
	            return;
	        }
	        // The first matching intent becomes the chooser's main target and the rest are added
	        // as initial intents, so three matches give one main entry plus two extra ones.
	        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
	        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
	        startActivity(chooserIntent);
	        
		}
	    
	}
			 	
	private  void showBanner(){
		Gdx.app.log(TAG,"show banner");
		// Only toggles visibility; before a banner has loaded, the container is empty and nothing
		// appears.
		bannerContainer.setVisibility(View.VISIBLE);
	}

	private  void hideBanner(){
		Gdx.app.log(TAG,"hide banner");
		bannerContainer.setVisibility(View.GONE);
	}
	
	private  void  loadFullAds() {
		if(useAdbuddiz){
			Gdx.app.log(TAG,"loadFullAds adbuddiz");
			loadAdbuddiz();
		}else {
			Gdx.app.log(TAG,"loadFullAds admob");
			loadAdmobInterstitial();
		}
	}
	
	/**
	 * Reads the same flag as loadFullAds, but the flag can change in between, because an AdMob
	 * load failure switches it; showAdbuddiz then shows nothing unless an ad is ready.
	 */
	private  void  showFullAds() {
		if(useAdbuddiz){
			showAdbuddiz();
		}else {
			showAdmobInterstitial();
		}
	}
	private AdListener bannerListener = new AdListener () {

		@Override
		public void onAdLoaded() {
			Gdx.app.log(TAG,"banner loaded");
			
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					 LayoutParams.WRAP_CONTENT, 
	                 LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// A loaded AdView is attached only once; adding a view that already has a parent
			// throws IllegalStateException when the banner reports a later load.
			if(bannerView.getParent() == null) {
				bannerContainer.addView(bannerView, lp);
			}

			super.onAdLoaded();
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			Gdx.app.log(TAG,"banner failed : "+errorCode);

			super.onAdFailedToLoad(errorCode);
		}

	};
	
	private AdListener interstitialListener = new AdListener()  {

		// Clearing the flag lets the next load request start a fresh attempt instead of being
		// ignored.
		@Override
		public void onAdFailedToLoad(int errorCode) {
			//don't init it until we try to show it again
			interstitialHasInited = false;
			
			//turn on adbuddiz instead, if it is enabled
			useAdbuddiz = enableAdbuddiz;
			Gdx.app.log(TAG,"interstitial failed, code = "+errorCode);
		}

		@Override
		public void onAdLoaded() {
			Gdx.app.log(TAG,"interstitial loaded");
		}

	};
	
	private void loadAdmobInterstitial() {
		if(!interstitialHasInited) {
			interstitialHasInited = true;
			if(enableAdmobInterstitials) {
				new AdmobInterstitialsTask().execute();
			}
		}
	}
	
	/**
	 * An ad that is not loaded yet is skipped without resetting interstitialHasInited, so no new
	 * load starts, and a later show can still display it once loaded.
	 */
	private void showAdmobInterstitial() {
		if(interstitial != null) {
			Gdx.app.log(TAG,"show interstitials");
			if(interstitial.isLoaded()) {
				interstitial.show();
				// Reset after showing, so the next load message fetches a new ad.
				interstitialHasInited = false;
			} else {
				Gdx.app.log(TAG,"... not loaded yet, skip it");
			}
		}
		
	}
	
	private void loadAdbuddiz() {
		if(enableAdbuddiz) {
			AdBuddiz.cacheAds(this);
		}
	}
	
	private void showAdbuddiz() {
		if(enableAdbuddiz) {
			// If no ad is cached, the request is dropped without waiting.
			if(AdBuddiz.isReadyToShowAd(this)) {
				AdBuddiz.showAd(this);
			}
		}
	}
	
	private AdBuddizDelegate adbuddizListener = new AdBuddizDelegate () {

		@Override
		public void didShowAd() {
			Gdx.app.log(TAG,"adbuddiz didShowAd");
		}

		@Override
		public void didFailToShowAd(AdBuddizError error) {
			// The next load and show requests go to AdMob again; AdMob only hands them back after
			// another interstitial load failure.
			Gdx.app.log(TAG,"adbuddiz didFailToShowAd="+error);
			//turn it off
			useAdbuddiz = false;
			
		}

		@Override
		public void didHideAd() {
			Gdx.app.log(TAG,"adbuddiz didHideAd");
		}

		@Override
		public void didClick() {
		}

		@Override
		public void didCacheAd() {
			Gdx.app.log(TAG,"adbuddiz didCacheAd");
		}

	};
	
	/**
	 * The AdView is constructed in doInBackground, then configured and loaded in onPostExecute,
	 * which runs on the UI thread where bannerListener and the container are used.
	 */
	private class AdmobBannerTask extends AsyncTask<Void,Void,AdView> {
		

		@Override
		protected AdView doInBackground(Void... params) {
			
			return new AdView(JungleBikeActivity.this);
		}

		@Override
		protected void onPostExecute(AdView result) {
			bannerView = result;
			
			bannerView.setAdSize(AdSize.BANNER);
			bannerView.setAdUnitId(admob_banner_id);

			// Registers the emulator and the configured device as test devices for this request.
			AdRequest adRequest = new AdRequest.Builder()
			    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			   .addTestDevice(admob_test_device) 
			    .build();
			bannerView.setAdListener(bannerListener);
			bannerView.loadAd(adRequest);
			 
			Gdx.app.log(TAG,"load banner");
		}
		
	}
	
	
	/**
	 * Builds the request and, on the first run only, the InterstitialAd in the background; loadAd
	 * is called in onPostExecute on the UI thread.
	 */
	private class AdmobInterstitialsTask extends AsyncTask<Void,Void,AdRequest> {
		

		@Override
		protected AdRequest doInBackground(Void... params) {
			Gdx.app.log(TAG,"init Interstitial");
			AdRequest adRequest = new AdRequest.Builder()
			   .addTestDevice(admob_test_device) 
			    .build();
			if(interstitial == null){
				interstitial = new InterstitialAd(JungleBikeActivity.this);
				interstitial.setAdUnitId(admob_inter_id);
				interstitial.setAdListener(interstitialListener);
			}
			return adRequest;
		}

		@Override
		protected void onPostExecute(AdRequest result) {
			if(result != null) {
				interstitial.loadAd(result);
			}
		}
		
	}
	
}
