package com.melvevio.games.junglebike.stubs;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's OpenGL ES, under Robolectric only: EGL's native code is not on the
 * JVM, so libGDX's GL 2.0 check answers true and the activity can start.
 */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
	
	@Implementation
	protected boolean checkGL20() {
		return true;
	}
}
