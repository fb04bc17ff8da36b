package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Google Analytics' hit builders (the analytics service is not rebuilt). */
public class HitBuilders {
	
	public static class EventBuilder {
		
		private final Map<String, String> hit = new HashMap<String, String>();
		
		public EventBuilder setCategory(String category) {
			hit.put("category", category);
			return this;
		}
		
		public EventBuilder setAction(String action) {
			hit.put("action", action);
			return this;
		}
		
		public EventBuilder setLabel(String label) {
			hit.put("label", label);
			return this;
		}
		
		/**
		 * Uses plain key names; Google Analytics' builders use protocol parameters such as &t and
		 * &ec instead.
		 */
		public Map<String, String> build() {
			Map<String, String> built = new HashMap<String, String>(hit);
			built.put("type", "event");
			return built;
		}
	}
	
	public static class AppViewBuilder {
		
		public Map<String, String> build() {
			Map<String, String> built = new HashMap<String, String>();
			built.put("type", "screenview");
			return built;
		}
	}
}
