package com.iqiyi.video.qyplayersdk.config;

import java.util.HashMap;

/**
 * Holds a static app key field and a static initializer run once at class load.
 */
public class Settings2 {

	public static String appKey = "YOUR_APP_KEY";

	// Allocated at class load; the map is not kept.
	static {
		new HashMap<String, String[]>(2);
	}
}
