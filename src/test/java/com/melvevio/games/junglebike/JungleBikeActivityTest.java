/*
 * Drives JungleBikeActivity under Robolectric the way the game would. setUp builds and starts the
 * activity, then takes the JungleBike it hosts and the banner container from its layout; each test
 * then sends ids or events through game.callback. Results are read from view state, from the next
 * intent the shadow activity recorded, and from counts of ShadowLog lines. Ad loads here answer on
 * the main looper, so a test calls idle() after a load before checking what the load caused.
 */
package com.melvevio.games.junglebike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.badlogic.gdx.backends.android.surfaceview.GLSurfaceView20;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class JungleBikeActivityTest {
	
	/**
	 * The activity's store and share intents are checked against this address: the store page must
	 * equal it, and share texts must end with it.
	 */
	private static final String STORE_URL = "https://play.google.com/store/apps/details?id=com.belranor.JungleMotorcyrcleClimbHill";
	
	private JungleBikeActivity activity;
	private JungleBike game;
	private ViewGroup content;
	private ViewGroup banner;
	
	@Before
	public void setUp() {
		// AsyncTask work runs inline on the calling thread instead of on a background executor, so
		// it has finished by the time the call that started it returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = Robolectric.buildActivity(JungleBikeActivity.class).setup().get();
		// Runs what starting the activity posted to the main looper; the banner load begun there
		// is answered now, which is why a later test counts two "banner loaded" lines after only
		// one manual load.
		idle();
		game = (JungleBike) activity.getApplicationListener();
		// The activity's own layout: child 0 is the GL surface and child 1 the banner container,
		// as the first test asserts.
		content = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		banner = (ViewGroup) content.getChildAt(1);
	}
	
	/**
	 * Runs every task queued on the paused main looper, including the answers that ad loads post
	 * there.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	/**
	 * Counts the ShadowLog lines with this tag whose text equals message exactly; a null message
	 * counts every line of the tag, as the analytics test does for Tracker.
	 */
	private static int logged(String tag, String message) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (message == null || item.msg.equals(message)) {
				count++;
			}
		}
		return count;
	}
	
	@Test
	public void startShowsGameAndLoadsHiddenBanner() {
		// setUp never reached game.create(), so the banner container is still GONE even though its
		// AdView is already in place.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(2, content.getChildCount());
		assertTrue(content.getChildAt(0) instanceof GLSurfaceView20);
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals(1, banner.getChildCount());
		assertTrue(banner.getChildAt(0) instanceof AdView);
	}
	
	@Test
	public void bannerShowsHidesAndIsAddedOnce() {
		game.create();
		// create() sends 1 and 3; the banner is checked only after the main looper has run what
		// they queued.
		idle();
		assertEquals(View.VISIBLE, banner.getVisibility());
		game.callback.sendMessage(2);
		assertEquals(View.GONE, banner.getVisibility());
		
		((AdView) banner.getChildAt(0)).loadAd(new AdRequest.Builder().build());
		idle();
		assertEquals(2, logged("JungleBikeActivity", "banner loaded"));
		assertEquals(1, banner.getChildCount());
	}
	
	@Test
	public void interstitialLoadsOnceShowsWhenLoadedAndReloadsAfterShow() {
		game.create();
		// create() has started the first load, but its answer is still queued, so id 4 finds
		// nothing loaded and logs the skip once.
		game.callback.sendMessage(4);
		assertEquals(1, logged("JungleBikeActivity", "... not loaded yet, skip it"));
		idle();
		// The ad is loaded now, so this second 3 starts no new load and "init Interstitial" stays
		// at one.
		game.callback.sendMessage(3);
		idle();
		assertEquals(1, logged("JungleBikeActivity", "init Interstitial"));
		
		game.callback.sendMessage(4);
		assertEquals(1, logged("InterstitialAd", "shown: YOUR_ADMOB_INTERSTITIAL_ID"));
		// show() used the ad up, so this 3 loads again and the count becomes two.
		game.callback.sendMessage(3);
		idle();
		assertEquals(2, logged("JungleBikeActivity", "init Interstitial"));
	}
	
	@Test
	public void failedInterstitialWithAdbuddizOffStaysOnAdmob() {
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the connected network can be restored later; setting null makes the ad load
		// begun by create() fail with network error code 2.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		game.create();
		idle();
		assertEquals(1, logged("JungleBikeActivity", "interstitial failed, code = 2"));
		
		shadowOf(connectivity).setActiveNetworkInfo(online);
		game.callback.sendMessage(3);
		idle();
		game.callback.sendMessage(4);
		idle();
		// The failure does not switch full-screen ads to AdBuddiz: no "loadFullAds adbuddiz" line
		// is logged, and id 4 shows the AdMob ad loaded after going back online.
		assertEquals(0, logged("JungleBikeActivity", "loadFullAds adbuddiz"));
		assertEquals(1, logged("InterstitialAd", "shown: YOUR_ADMOB_INTERSTITIAL_ID"));
	}
	
	@Test
	public void storePageOpensInTheStore() {
		// Id 5 starts the view intent at once, with no idle needed.
		game.callback.sendMessage(5);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(STORE_URL, started.getDataString());
	}
	
	private void installShareApp(String packageName) {
		// Registers an activity of that package that answers text/plain ACTION_SEND, so the
		// package manager lists it as a share app.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".ShareActivity";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
	}
	
	@Test
	public void shareTargetsTheNamedAppsOrFallsBackToAnyApp() {
		installShareApp("com.facebook.katana");
		installShareApp("com.example.notes");
		installShareApp("com.facebook.lite");
		
		// With three share apps, the facebook one registered first becomes the chooser's main
		// intent, com.facebook.lite its only initial intent, and com.example.notes is left out.
		game.callback.sendMessage(6);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent main = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.facebook.katana", main.getPackage());
		assertEquals("Jungle Bike", main.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(main.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE_URL));
		Parcelable[] initial = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
		assertEquals(1, initial.length);
		assertEquals("com.facebook.lite", ((Intent) initial[0]).getPackage());
		assertEquals(1, logged("JungleBikeActivity", "sendEvent = fb_share"));
		
		// No twitter app is registered, so id 7 falls back to an untargeted send in a chooser
		// titled "Share via"; the event is still logged.
		game.callback.sendMessage(7);
		chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
		main = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertNull(main.getPackage());
		assertTrue(main.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE_URL));
		assertEquals(1, logged("JungleBikeActivity", "sendEvent = twitter_share"));
	}
	
	@Test
	public void shareWithNoShareAppStartsNothing() {
		// With no share app at all, id 6 starts no intent, not even a fallback chooser.
		game.callback.sendMessage(6);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
	
	@Test
	public void analyticsWithoutTrackingIdOnlyLogs() {
		game.callback.sendEvent("level_done");
		game.callback.trackScreen("menu");
		assertEquals(1, logged("JungleBikeActivity", "sendEvent = level_done"));
		assertEquals(1, logged("JungleBikeActivity", "trackScreen = menu"));
		// No Tracker line at all: without a tracking id the activity only logs the event and
		// screen names, and none of them reaches a Tracker.
		assertEquals(0, logged("Tracker", null));
	}
	
	@Test
	public void otherIdIsOnlyLogged() {
		// An id with no action is logged as "sendMessage : 9" and changes nothing: no intent is
		// started and the banner stays GONE.
		game.callback.sendMessage(9);
		idle();
		assertEquals(1, logged("JungleBikeActivity", "sendMessage : 9"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(View.GONE, banner.getVisibility());
	}
}
