/*
 * Carries the game's requests to the platform: numbered commands by sendMessage, plus analytics
 * events and screen names to track.
 */
package com.melvevio.games.junglebike;

/**
 * Game-to-platform bridge that the game calls; the ids of sendMessage are listed on the
 * activity's implementation.
 */
public interface GameCallback {
	
	public void sendMessage(int id);
	
	public void sendEvent(String label);
	
	public void trackScreen(String screenName);
}
