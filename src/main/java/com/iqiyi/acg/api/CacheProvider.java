/*
 * Contract for a cache source: an enabled flag, setup with a Context, and a cache directory.
 */
package com.iqiyi.acg.api;

import android.content.Context;

import java.io.File;

public interface CacheProvider {
	boolean isEnabled();
	void onCreate(Context context);
	File getCacheDir();
}
