/*
 * Acts as the libGDX application: when created it sends ids 1 and 3 through the callback it was
 * given, and each frame it only clears the screen to one green.
 */
package com.melvevio.games.junglebike;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

/**
 * The game. Its art, levels and screens are not in this project: this placeholder clears the
 * screen to one jungle green and, at start-up, asks the platform for the banner and a full-screen ad.
 */
public class JungleBike extends ApplicationAdapter {
	
	/**
	 * Package-visible, so the activity test can send ids to the platform through game.callback.
	 */
	final GameCallback callback;
	
	public JungleBike(GameCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void create() {
		// show banner
		callback.sendMessage(1);
		// preload a full screen ad
		callback.sendMessage(3);
	}
	
	@Override
	public void render() {
		Gdx.gl.glClearColor(0.13f, 0.45f, 0.2f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}
}
